/*
 * Shows a VIP purchase page: it fetches up to three wares from the server, puts them into three
 * fixed price cards, and lets the user pick one and pay through a QR pay overlay. initView starts
 * two form POSTs to the same endpoint. getVipWares fills the cards and picks an initial selection.
 * getUserVipData runs only when a login flag is set and shows the user's VIP status. The selection
 * is held in mFrameCurrentSelect and mIntSelectIndex, and setWaresData, the wares callback and the
 * card click branches always update the two together. The buy button checks login, buyability and
 * the agreement tick before it shows the pay overlay, and finish returns mBooleanIsVip to the
 * caller.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.UserAccountBean;
import com.lz.localgamewxcs.bean.VipInfoBean;
import com.lz.localgamewxcs.bean.VipWaresBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnWxLoginOrBind;
import com.lz.localgamewxcs.utils.ApkFile;
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.view.MyScrollViewWithListener;
import com.lz.localgamewxcs.view.QrPayFloatView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view set up in this class routes through mClickListener into onPageViewClick,
 * which dispatches on the view id.
 */
public class CzVipActivity extends BaseActivity {

    private int          mIntScreenWidth;
    private TextView     mTextOldPriceCz1;
    private TextView     mTextOldPriceCz2;
    private TextView     mTextOldPriceCz3;
    private TextView     mTextVipInfo;
    private TextView     mTextPriceCz1;
    private TextView     mTextPriceCz2;
    private TextView     mTextPriceCz3;
    private FrameLayout  mFrameCz1;
    private FrameLayout  mFrameCz2;
    private FrameLayout  mFrameCz3;
    private TextView     mTextDesCz1;
    private TextView     mTextDesCz2;
    private TextView     mTextDesCz3;
    private TextView     mTextNameCz1;
    private TextView     mTextNameCz2;
    private LinearLayout mLinearPriceCz1;
    private LinearLayout mLinearPriceCz2;
    private LinearLayout mLinearPriceCz3;
    private TextView     mTextPriceFuhaoCz1;
    private TextView     mTextPriceFuhaoCz2;
    private TextView     mTextPriceFuhaoCz3;
    /**
     * The card frame that is highlighted now, or null before any selection. It is compared by
     * reference against mFrameCz1, mFrameCz2 and mFrameCz3 to decide which price texts to
     * recolour.
     */
    private FrameLayout  mFrameCurrentSelect;
    private LinearLayout mLinearStartCz;
    private FrameLayout  mFrameFloat;
    private TextView     mTextNameCz3;
    private View         mViewCzJianGe1;
    private View         mViewCzJianGe2;
    private View         mViewCzJianGe3;
    private View         mViewCzJianGe4;
    /**
     * Index into mListWares of the selected ware, kept in step with mFrameCurrentSelect: 0, 1 or 2
     * for cards one to three. It stays -1 until something selects a card, and the buy branch
     * treats -1 as nothing to buy.
     */
    private int          mIntSelectIndex = -1;
    /**
     * Wares from the last successful getVipWares response. Card N shows item N, so mIntSelectIndex
     * indexes straight into this list.
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    private LinearLayout                 mLinearNotConfirm;
    private LinearLayout                 mLinearNeedConfirmArea;

    /**
     * Copied from IndexActivity in initView. Only the exact value "1" shows the agreement check
     * box and makes ticking it a precondition for paying. It stays null when no IndexActivity is
     * found, and null counts as not required.
     */
    private String  mStringShow_pay_confirm;
    /**
     * Check box views and the two sizes of the ring behind the box. The sizes are computed once in
     * initView and reused on every toggle.
     */
    private ImageView mImageCheckBox;
    private View      mViewCheckBoxBg;
    private int       mIntCheckBoxBgSelectSize;
    private int       mIntCheckBoxBgUnSelectSize;
    /**
     * Tick state of the agreement check box. It is false on each page start and flips on every tap
     * on fl_check_box.
     */
    private boolean   mBooleanHasSelectCheckBox;

    /**
     * VIP state reported through finish. getUserVipData sets it from the server and pay_success
     * sets it to true.
     */
    private boolean mBooleanIsVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * Bound to the main looper, so messages posted to it by the pay overlay it is handed to run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.activity_czvip);
        initView();
    }

    /**
     * Binds views and sets up layout in an order that matters: the price cards are hidden before
     * the wares request starts, so no card appears until setWaresData fills it. Then the agreement
     * area, scroll fade and VIP status request are set up.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);
        LinearLayout mLinearKefu = findViewById(R.id.ll_kefu);
        mLinearKefu.setOnClickListener(mClickListener);

        mTextVipInfo = findViewById(R.id.tv_vip_info);

        LinearLayout mLinearThreeWares = findViewById(R.id.ll_three_wares);
        // On a tablet the ware row gets a fixed width of 375 scaled units, and on a phone it keeps
        // its layout width. Both get height 123 and a top margin of 28 scaled units.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setLinearLayoutParams(mLinearThreeWares, scaleSize(375),
                                                   scaleSize(123), new int[]{0, scaleSize(28), 0,
                                                                             0});
        } else {
            LayoutParamsUtil.setLinearLayoutParams(mLinearThreeWares, LayoutParamsUtil.ORIGINNAL_SIZE,
                                                   scaleSize(123), new int[]{0, scaleSize(28), 0,
                                                                             0});
        }

        mFrameCz1 = findViewById(R.id.fl_cz1);
        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceFuhaoCz1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);

        mFrameCz2 = findViewById(R.id.fl_cz2);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceFuhaoCz2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);

        mFrameCz3 = findViewById(R.id.fl_cz3);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);
        mTextPriceFuhaoCz3 = findViewById(R.id.tv_prive_fuhao_cz3);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);

        // Old prices are drawn struck through, so they read as the price before the discount next
        // to the current price.
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);

        // Each call sets the card to GONE and its tag and price row to INVISIBLE. The name and old
        // price views passed in are not changed here.
        setPriceParams(mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1,
                       mTextOldPriceCz1);
        setPriceParams(mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceCz2,
                       mTextOldPriceCz2);
        setPriceParams(mFrameCz3, mTextDesCz3, mTextNameCz3, mLinearPriceCz3, mTextPriceCz3,
                       mTextOldPriceCz3);

        mLinearStartCz = findViewById(R.id.ll_lijikaitong);

        mFrameFloat = findViewById(R.id.fl_float);

        // Starts the wares request. Its success callback is what wires the buy button, so taps on
        // the button before a successful response do nothing.
        getVipWares();

        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        TextView mTextHuiYuanXieYi = findViewById(R.id.tv_huiyuanxieyi);
        TextView mTextYongHuXieYi = findViewById(R.id.tv_yonghuxieyi);
        mTextHuiYuanXieYi.setOnClickListener(mClickListener);
        mTextYongHuXieYi.setOnClickListener(mClickListener);

        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        FrameLayout frameCheckBox = findViewById(R.id.fl_check_box);
        mImageCheckBox = findViewById(R.id.iv_check_box);
        mViewCheckBoxBg = findViewById(R.id.view_check_box_bg);

        // The check box starts unticked with no image, matching mBooleanHasSelectCheckBox = false
        // below.
        mImageCheckBox.setImageDrawable(null);

        // The ring behind the box is 14 scaled units when unticked and 16 when ticked. The click
        // branch switches between these sizes.
        mIntCheckBoxBgUnSelectSize = scaleSize(14);
        mIntCheckBoxBgSelectSize = scaleSize(16);

        TextView mTextHuiYuanXieYiConfirm = findViewById(R.id.tv_huiyuanxieyi_confirm);
        mTextHuiYuanXieYiConfirm.setOnClickListener(mClickListener);

        mBooleanHasSelectCheckBox = false;

        frameCheckBox.setOnClickListener(mClickListener);

        // Reads the pay-confirm setting from the running IndexActivity instance. If AppManager
        // finds none, the field stays null and the page shows the area that needs no confirmation.
        Activity mIndexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (null != mIndexActivity) {
            mStringShow_pay_confirm = ((IndexActivity) mIndexActivity).getmStringShow_pay_confirm();
        }
        if ("1".equals(mStringShow_pay_confirm)) {
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }

        final MyScrollViewWithListener mScrollView = findViewById(R.id
                                                                                                     .scrollview);
        // The title background fades in over the first 30 scaled units of scroll.
        final int maxHeight = scaleSize(30);
        final View mViewTitleBg = findViewById(R.id.view_title_bg);
        mScrollView.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Alpha grows linearly with y. For example, if maxHeight came out as 60 px, y = 30
                // gives 0.5. A y of 0 or less gives 0, and a y of 60 or more stays at 1.
                if (y <= 0) {
                    mViewTitleBg.setAlpha(0);
                } else if (y < maxHeight) {
                    mViewTitleBg.setAlpha(1.0f * y / maxHeight);
                } else {

                    mViewTitleBg.setAlpha(1.0f);
                }
            }
        });
        // Adds over-scroll bounce to the custom scroll view. The scroll listener set above still
        // receives the y offset.
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        // The VIP status request runs only when the login flag is set. Otherwise a static prompt
        // is shown and mBooleanIsVip stays false.
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            getUserVipData();
        } else {
            mTextVipInfo.setText("立即开通VIP尊享权益");
        }

    }

    /**
     * 获取用户vip数据
     */
    private void getUserVipData() {
        // Posts a getUserVipInfo form request. On a status of 0 the callback updates the stored
        // VIP flag, mBooleanIsVip and the status text together.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance()
                .postFormRequest(this, "https://app.vendor.example//miniapp/com/vip/vip.ashx", params, "",
                                 new HttpUtil.DataCallBack() {
                                     @Override
                                     public void requestSuccess(String result) throws Exception {
                                         // An empty body is ignored and the status text keeps
                                         // whatever it showed before.
                                         if (TextUtils.isEmpty(result)) {
                                             return;
                                         }
                                         VipInfoBean mVipInfoBean = mGson.fromJson(
                                                 result, VipInfoBean.class);
                                         // Status 0 means success. Any other status passes the raw
                                         // body to RequestFailStausUtil.
                                         if (mVipInfoBean.getStatus() == 0) {
                                             //是否是VIP
                                             String is_vip = mVipInfoBean.getIsvip();
                                             // Only the exact string "1" counts as VIP for both
                                             // the stored flag and mBooleanIsVip. Null or any
                                             // other value sets both to false.
                                             SharedPreferencesUtil.getInstance(
                                                     CzVipActivity.this)
                                                     .setIsVip("1".equals(is_vip));
                                             mBooleanIsVip = "1".equals(is_vip);
                                             // For a VIP, the expiry date from the response is
                                             // shown as-is after a fixed prefix. Otherwise the
                                             // prompt to open VIP replaces any earlier text.
                                             if ("1".equals(is_vip)) {
                                                 String expire_date = mVipInfoBean
                                                         .getExpire_date();
                                                 mTextVipInfo.setText("VIP到期时间: " + expire_date);
                                             } else {
                                                 mTextVipInfo.setText("立即开通VIP尊享权益");
                                             }
                                         } else {
                                             RequestFailStausUtil.handlerRequestErrorStatus(
                                                     CzVipActivity.this, result);
                                         }
                                     }

                                     // Network failures are dropped, so the text and both VIP
                                     // flags keep their current values.
                                     @Override
                                     public void requestFailure(Request mRequest, IOException e) {
                                     }
                                 });
    }

    /**
     * 商品数据返回前先隐藏价格区域
     */
    private void setPriceParams(FrameLayout frame, TextView textDes, TextView textName,
                                LinearLayout linearPrice, TextView textPrice, TextView textOldPrice) {
        // Only the frame, description and price-row visibility change here. setWaresData later
        // makes the frame VISIBLE and sets the tag and price visibility from the item.
        frame.setVisibility(View.GONE);
        textDes.setVisibility(View.INVISIBLE);
        linearPrice.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取会员商品
     */
    private void getVipWares() {
        // Posts a getVipWares form request. On success it fills up to three cards and makes sure
        // one card is selected.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getVipWares");
        HttpUtil.getInstance().postFormRequest(this, "https://app.vendor.example//miniapp/com/vip/vip.ashx",
                                               params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // Empty bodies, and below that a null parse result, end the callback
                        // silently and leave every card hidden.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipWaresBean mVipWaresBean = mGson.fromJson(result, VipWaresBean.class);
                        if (null == mVipWaresBean) {
                            return;
                        }
                        if (mVipWaresBean.getStatus() == 0) {
                            mListWares = mVipWaresBean.getItems();
                            // A null or empty item list also leaves all cards hidden and the buy
                            // button without a listener.
                            if (null == mListWares || mListWares.size() <= 0) {
                                return;
                            }
                            // The number of cards follows the list size. One item shows card one
                            // only, two items show cards one and two, and three or more fill all
                            // three and ignore the rest. Separators two and three are hidden along
                            // with the missing cards, and separators one and four stay.
                            if (mListWares.size() == 1) {
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe2.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1,
                                             mLinearPriceCz1, mTextPriceCz1,
                                             mTextOldPriceCz1);
                            } else if (mListWares.size() == 2) {
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1,
                                             mLinearPriceCz1, mTextPriceCz1,
                                             mTextOldPriceCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2,
                                             mLinearPriceCz2, mTextPriceCz2,
                                             mTextOldPriceCz2);
                            } else {
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1,
                                             mLinearPriceCz1, mTextPriceCz1,
                                             mTextOldPriceCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2,
                                             mLinearPriceCz2, mTextPriceCz2,
                                             mTextOldPriceCz2);
                                setWaresData(mListWares.get(2), mFrameCz3, mTextDesCz3, mTextNameCz3,
                                             mLinearPriceCz3, mTextPriceCz3,
                                             mTextOldPriceCz3);
                            }

                            // Runs after setWaresData, which selects the first card whose canbuy
                            // is "1". If no card qualified, card one is selected anyway with a
                            // white fill, a 2-unit #f4b75b stroke and #f08570 price text. This
                            // look differs from the style a click gives, so a later tap on any
                            // card changes it.
                            if (null == mFrameCurrentSelect) {
                                mIntSelectIndex = 0;
                                mFrameCurrentSelect = mFrameCz1;

                                GradientDrawable mDrawableSelect = new GradientDrawable();
                                mDrawableSelect.setColor(Color.parseColor("#ffffff"));
                                mDrawableSelect.setCornerRadius(scaleSize(5));
                                mDrawableSelect.setStroke(scaleSize(2), Color.parseColor
                                        ("#f4b75b"));
                                mFrameCz1.setBackground(mDrawableSelect);

                                mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#f08570"));
                                mTextPriceCz1.setTextColor(Color.parseColor("#f08570"));
                            }
                            // The buy button becomes tappable only here, once mListWares holds the
                            // parsed items.
                            mLinearStartCz.setOnClickListener(mClickListener);
                        } else {
                            // A non-zero status goes to RequestFailStausUtil and the cards stay
                            // hidden.
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,
                                                                           result);
                        }
                    }

                    // A failure leaves the cards hidden and the buy button without a listener.
                    @Override
                    public void requestFailure(Request mRequest, IOException e) {

                    }
                });
    }

    /**
     * Fills one card from one ware. The calls run in card order, so when nothing is selected yet,
     * the first item whose canbuy is "1" becomes the selection. mIntSelectIndex is then taken from
     * which frame it is, which matches the item's position in the list.
     */
    private void setWaresData(VipWaresBean.ItemsBean itemsBean, FrameLayout frameLayout, TextView
            textDes, TextView textName, LinearLayout linearPrice, TextView textPrice, TextView
                                      textOldPrice) {
        // A null item hides its card and returns before the click listener is set, so that card
        // cannot be tapped.
        if (null == itemsBean) {
            frameLayout.setVisibility(View.GONE);
            return;
        } else {
            frameLayout.setVisibility(View.VISIBLE);
        }

        // mDrawableSelect and mDrawableUnselect are built with the same colour and corner radius. The
        // selected and unselected states therefore differ only in the price text colour, #d37700
        // against #93754d.
        GradientDrawable mDrawableSelect = new GradientDrawable();
        mDrawableSelect.setColor(Color.parseColor("#e7d5b2"));
        mDrawableSelect.setCornerRadius(scaleSize(2));

        GradientDrawable mDrawableUnselect = new GradientDrawable();
        mDrawableUnselect.setColor(Color.parseColor("#e7d5b2"));
        mDrawableUnselect.setCornerRadius(scaleSize(2));

        // Only the exact value "1" lets a card become the initial selection. Any other value,
        // including null, shows the card unselected. Its click listener is still set below, so the
        // card can still be chosen by tapping.
        String canbuy = itemsBean.getCanbuy();
        if ("1".equals(canbuy)) {
            if (null == mFrameCurrentSelect) {
                mFrameCurrentSelect = frameLayout;
                frameLayout.setBackground(mDrawableSelect);
                if (frameLayout == mFrameCz1) {
                    mIntSelectIndex = 0;
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#d37700"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#d37700"));
                } else if (frameLayout == mFrameCz2) {
                    mIntSelectIndex = 1;
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#d37700"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#d37700"));
                } else if (frameLayout == mFrameCz3) {
                    mIntSelectIndex = 2;
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#d37700"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#d37700"));
                }
            } else {
                // A later buyable card is shown unselected because an earlier card already took
                // the selection.
                frameLayout.setBackground(mDrawableUnselect);
                if (frameLayout == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#93754d"));
                } else if (frameLayout == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#93754d"));
                } else if (frameLayout == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#93754d"));
                }
            }
        } else {
            frameLayout.setBackground(mDrawableUnselect);
            if (frameLayout == mFrameCz1) {
                mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#93754d"));
                mTextPriceCz1.setTextColor(Color.parseColor("#93754d"));
            } else if (frameLayout == mFrameCz2) {
                mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#93754d"));
                mTextPriceCz2.setTextColor(Color.parseColor("#93754d"));
            } else if (frameLayout == mFrameCz3) {
                mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#93754d"));
                mTextPriceCz3.setTextColor(Color.parseColor("#93754d"));
            }
        }
        // Set for every non-null item, buyable or not. The buy branch checks canbuy again when the
        // user pays.
        frameLayout.setOnClickListener(mClickListener);

        // The tag is URL-decoded and then rendered as HTML. An empty tag makes the description
        // INVISIBLE rather than GONE, so the card keeps its space.
        String waresTag = itemsBean.getTag();
        if (!TextUtils.isEmpty(waresTag)) {
            textDes.setVisibility(View.VISIBLE);
            textDes.setText(Html.fromHtml(URLDecoder.decode(waresTag)));
        } else {
            textDes.setVisibility(View.INVISIBLE);
        }

        // The name is URL-decoded, and an empty name clears any earlier text.
        String waresname = itemsBean.getWaresname();
        if (!TextUtils.isEmpty(waresname)) {
            textName.setText(URLDecoder.decode(waresname));
        } else {
            textName.setText("");
        }

        // With no current price the whole price row is INVISIBLE, and the currency symbol view
        // inside it is hidden too.
        String nprice = itemsBean.getNprice();
        if (!TextUtils.isEmpty(nprice)) {
            textPrice.setText(URLDecoder.decode(nprice));
            linearPrice.setVisibility(View.VISIBLE);
        } else {
            linearPrice.setVisibility(View.INVISIBLE);
        }

        // The old price gets the currency sign from the literal and a space in front. For example,
        // an oprice of 30 shows as the sign followed by " 30". An empty value clears the text.
        String oprice = itemsBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) {
            textOldPrice.setText("\u00A5 " + URLDecoder.decode(oprice));
        } else {
            textOldPrice.setText("");
        }
    }

    /**
     * Converts a design-size value to pixels for this screen through ScreenUtils. Every size on
     * this page goes through this method.
     */
    private int scaleSize(float dpValue) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, dpValue);
    }

    @Override
    public void finish() {
        // Every exit, including the back button, returns RESULT_OK. The caller must read the
        // "paysuccess" extra, which holds mBooleanIsVip: set by getUserVipData and by a payment
        // made on this page.
        Intent mIntent = new Intent();
        mIntent.putExtra("paysuccess", mBooleanIsVip);
        setResult(Activity.RESULT_OK, mIntent);
        super.finish();
        // mHandler is passed to QrPayFloatView. Clearing its queue here keeps pending
        // payment messages from running after the page has closed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Dispatches on the view id in one if/else chain, so each tap runs at most one branch.
     */
    private void onPageViewClick(View view) {
        // When mAntiShake.check reports true for this view, the tap is dropped before any branch
        // runs.
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.ll_kefu) {
            // The support overlay opens only when the package named in the call is installed.
            // Otherwise a toast is shown and nothing else happens.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            FloatShowUtil.showGoWxkfFloat(this, mFrameFloat);
        } else if (viewId == R.id.fl_cz1) {
            // Uses the same pair of drawables as setWaresData, so the visible change comes from
            // the price colours.
            GradientDrawable mDrawableSelect = new GradientDrawable();
            mDrawableSelect.setColor(Color.parseColor("#e7d5b2"));
            mDrawableSelect.setCornerRadius(scaleSize(2));

            GradientDrawable mDrawableUnselect = new GradientDrawable();
            mDrawableUnselect.setColor(Color.parseColor("#e7d5b2"));
            mDrawableUnselect.setCornerRadius(scaleSize(2));

            // The previous card is found by reference comparison and reset to #93754d. Tapping the
            // card that is already selected resets it and then selects it again, ending in the
            // same state.
            if (null != mFrameCurrentSelect) {
                mFrameCurrentSelect.setBackground(mDrawableUnselect);
                if (mFrameCurrentSelect == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#93754d"));
                } else if (mFrameCurrentSelect == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#93754d"));
                } else if (mFrameCurrentSelect == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#93754d"));
                }
            }

            // Both selection fields are updated together, so the buy branch reads index 0 for card
            // one.
            mFrameCurrentSelect = mFrameCz1;
            mFrameCurrentSelect.setBackground(mDrawableSelect);
            mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#d37700"));
            mTextPriceCz1.setTextColor(Color.parseColor("#d37700"));
            mIntSelectIndex = 0;
        } else if (viewId == R.id.fl_cz2) {
            // Card two runs the same steps as card one and ends with index 1.
            GradientDrawable mDrawableSelect = new GradientDrawable();
            mDrawableSelect.setColor(Color.parseColor("#e7d5b2"));
            mDrawableSelect.setCornerRadius(scaleSize(2));

            GradientDrawable mDrawableUnselect = new GradientDrawable();
            mDrawableUnselect.setColor(Color.parseColor("#e7d5b2"));
            mDrawableUnselect.setCornerRadius(scaleSize(2));

            if (null != mFrameCurrentSelect) {
                mFrameCurrentSelect.setBackground(mDrawableUnselect);
                if (mFrameCurrentSelect == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#93754d"));
                } else if (mFrameCurrentSelect == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#93754d"));
                } else if (mFrameCurrentSelect == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#93754d"));
                }
            }

            mFrameCurrentSelect = mFrameCz2;
            mFrameCurrentSelect.setBackground(mDrawableSelect);
            mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#d37700"));
            mTextPriceCz2.setTextColor(Color.parseColor("#d37700"));
            mIntSelectIndex = 1;
        } else if (viewId == R.id.fl_cz3) {
            // Card three runs the same steps and ends with index 2.
            GradientDrawable mDrawableSelect = new GradientDrawable();
            mDrawableSelect.setColor(Color.parseColor("#e7d5b2"));
            mDrawableSelect.setCornerRadius(scaleSize(2));

            GradientDrawable mDrawableUnselect = new GradientDrawable();
            mDrawableUnselect.setColor(Color.parseColor("#e7d5b2"));
            mDrawableUnselect.setCornerRadius(scaleSize(2));

            if (null != mFrameCurrentSelect) {
                mFrameCurrentSelect.setBackground(mDrawableUnselect);
                if (mFrameCurrentSelect == mFrameCz1) {
                    mTextPriceFuhaoCz1.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz1.setTextColor(Color.parseColor("#93754d"));
                } else if (mFrameCurrentSelect == mFrameCz2) {
                    mTextPriceFuhaoCz2.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz2.setTextColor(Color.parseColor("#93754d"));
                } else if (mFrameCurrentSelect == mFrameCz3) {
                    mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#93754d"));
                    mTextPriceCz3.setTextColor(Color.parseColor("#93754d"));
                }
            }

            mFrameCurrentSelect = mFrameCz3;
            mFrameCurrentSelect.setBackground(mDrawableSelect);
            mTextPriceFuhaoCz3.setTextColor(Color.parseColor("#d37700"));
            mTextPriceCz3.setTextColor(Color.parseColor("#d37700"));
            mIntSelectIndex = 2;
        } else if (viewId == R.id.tv_huiyuanxieyi || viewId == R.id.tv_huiyuanxieyi_confirm) {
            // Both agreement links open the same page through ClickUtil with method "WebView". The
            // config is a JSON string holding only the url.
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject mJsonConfig = new JSONObject();
                mClickBean.setMethod("WebView");
                mJsonConfig.put("url", "https://app.vendor.example//miniapp/com/page/vip_fwxy.aspx");
                mClickBean.setConfig(mJsonConfig.toString());
                ClickUtil.click(this, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.tv_yonghuxieyi) {
            // The user agreement loads a file bundled in the app assets, through method
            // "WebViewWithoutParams".
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject mJsonConfig = new JSONObject();
                mClickBean.setMethod("WebViewWithoutParams");
                mJsonConfig.put("url", "file:///android_asset/yonghuxieyi.html");
                mClickBean.setConfig(mJsonConfig.toString());
                ClickUtil.click(this, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.fl_check_box) {
            // Unticking clears the image and draws a 1-unit #d37700 ring at the 14-unit size.
            if (mBooleanHasSelectCheckBox) {
                mImageCheckBox.setImageDrawable(null);

                GradientDrawable mDrawableUnselect = new GradientDrawable();
                mDrawableUnselect.setShape(GradientDrawable.OVAL);
                mDrawableUnselect.setStroke(scaleSize(1),
                                            Color.parseColor("#d37700"));
                mViewCheckBoxBg.setBackground(mDrawableUnselect);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg,
                                                      mIntCheckBoxBgUnSelectSize,
                                                      mIntCheckBoxBgUnSelectSize, null);
            } else {
                // Ticking sets the check image and draws a filled #d37700 circle at the 16-unit
                // size, so the background grows by 2 scaled units.
                mImageCheckBox.setImageResource(R.mipmap.g);

                GradientDrawable mDrawableSelect = new GradientDrawable();
                mDrawableSelect.setShape(GradientDrawable.OVAL);
                mDrawableSelect.setColor(Color.parseColor("#d37700"));
                mViewCheckBoxBg.setBackground(mDrawableSelect);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg,
                                                      mIntCheckBoxBgSelectSize,
                                                      mIntCheckBoxBgSelectSize, null);
            }
            // The flag flips after drawing, so it matches the state just shown on screen.
            mBooleanHasSelectCheckBox = !mBooleanHasSelectCheckBox;
        } else if (viewId == R.id.ll_lijikaitong) {
            //开通
            if (mIntSelectIndex < 0) {
                // The guards run in order: no selection (index -1), no wares, then an index past
                // the end of the list. For example, a selection of 2 with only two items returns
                // at the third guard.
                return;
            }
            if (null == mListWares || mListWares.size() <= 0) {
                return;
            }
            if (mListWares.size() <= mIntSelectIndex) {
                return;
            }

            // When the login flag is not set, the login overlay is shown and this tap ends. After
            // logging in, the user must tap the button again.
            if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                FloatShowUtil.showWxLoginFloat(this, mFrameFloat,
                                               new IOnWxLoginOrBind() {
                                                   @Override
                                                   public void onBindOrLoginResult(UserAccountBean
                                                                                                   bean) {
                                                       // On a login result the overlay is hidden and
                                                       // emptied, and then the VIP status is requested
                                                       // again, which may set mBooleanIsVip.
                                                       mFrameFloat.setVisibility(View.GONE);
                                                       mFrameFloat.removeAllViews();
                                                       getUserVipData();
                                                   }
                                               });
                return;
            }

            // The index was bounds-checked above, so get cannot throw here. A null entry still
            // ends the tap.
            VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
            if (null == itemsBean) {
                return;
            }

            // Only the exact value "0" blocks payment and shows the URL-decoded buymsg when there
            // is one. Any other value, including null, goes on to payment.
            String canbuy = itemsBean.getCanbuy();
            if ("0".equals(canbuy)) {
                String buymsg = itemsBean.getBuymsg();
                if (!TextUtils.isEmpty(buymsg)) {
                    ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                }
                return;
            }

            // The agreement tick is required only when mStringShow_pay_confirm is "1". Otherwise
            // the hidden check box state is ignored.
            if ("1".equals(mStringShow_pay_confirm)) {
                if (!mBooleanHasSelectCheckBox) {
                    ToastUtils.showShortToast("请先同意会员服务协议");
                    // Shakes the agreement row for 500 ms to draw attention to the missing tick.
                    YoYo.with(Techniques.Shake).duration(500).playOn(mLinearNeedConfirmArea);
                    return;
                }
            }

            // A new overlay is built on each tap, with the chosen item and mHandler.
            QrPayFloatView mSelectPayTypeFloatView = new QrPayFloatView(this);
            mSelectPayTypeFloatView.setConfig(itemsBean, mHandler, new QrPayFloatView
                    .IQrPayFloatDelegate
                    () {
                 @Override
                 public void pay_success() {
                     // Stores the VIP flag and sets mBooleanIsVip so finish reports true, then
                     // closes the page.
                     SharedPreferencesUtil.getInstance(CzVipActivity.this)
                             .setIsVip(true);
                     mBooleanIsVip = true;
                     ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                     finish();
                 }

                 // Closing the overlay changes no state here, so the selection and the tick stay
                 // as they were.
                 @Override
                 public void close() {

                 }
             }
            );
            // The QR pay float is shown inside mFrameFloat, the same container used by the
            // login and support overlays.
            FloatShowUtil.ShowFC(mFrameFloat, mSelectPayTypeFloatView);
        }
    }
}
