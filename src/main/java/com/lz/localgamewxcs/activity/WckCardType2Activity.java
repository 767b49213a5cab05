/*
 * Shows one class's cards as a swipeable paged list and fetches them from the server by period
 * number (cardxh). Pages are appended or prepended as the user reaches either end of the list.
 * After the newest card, the reply can ask for an ad-unlock or VIP cover. Finishing an ad or a VIP
 * payment loads the period after the last real card. mListData is the single list shared by the
 * adapter binders, the page loader and the period picker. mBooleanIsGetCardData lets only one page
 * request run at a time. The current real card's period is saved per class in SharedPreferences,
 * so reopening the screen resumes there.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOnSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.view.FitSizeTextView;
import com.lz.localgamewxcs.view.cardview.CardBean;
import com.lz.localgamewxcs.view.cardview.CardInfoBean;
import com.lz.localgamewxcs.view.cardview.CardInfoListBean;
import com.lz.localgamewxcs.view.cardview.CardUtil;
import com.lz.localgamewxcs.view.cardview.CardView;
import com.lz.localgamewxcs.view.cardview.OnItemStatusChange;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Screen for one class id. Real cards and unlock covers share one CardView, and each item's layout
 * resource chooses how it is bound.
 */
public class WckCardType2Activity extends BaseActivity {

    private CardView mCardView;
    /**
     * Backing list handed to CardView. It holds real cards in server period order, and unlock
     * covers are appended at its end.
     */
    private List<CardBean> mListData;
    private String mStringClassId;
    private FrameLayout mFrameFloat;
    /**
     * Both counts are taken from the latest successful page reply and start at 0. The period
     * picker opens only once both are positive.
     */
    private int mIntTotalCnt, mIntUnlockCnt;//总卡牌数量，已解锁的卡牌数量
    /**
     * True while a page request is in flight. Any getCardData call made meanwhile is dropped, not
     * queued, and the flag is cleared in both request callbacks.
     */
    private boolean mBooleanIsGetCardData;//是否获取卡牌内容的状态标志
    private ImageView mImageLast, mImageNext;//左右页面切换按钮
    /**
     * Kept current by onItemPositionChanged. A backward load adds the prepended count to it, so
     * the view stays on the same card.
     */
    private int mIntRecycCurrentIndex;//当前列表页面下标
    /**
     * Built as a fixed prefix plus the class id, so each class remembers its own position.
     */
    private String mStringCardXhKey;//保存卡牌的期数,前缀
    /**
     * Intent extra. When present, loading starts at this period instead of the saved one, and the
     * title view is made visible.
     */
    private String mStringCardXh;//当传入此数据时，为指定查看具体期数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wck_card_type2);
        initView();
    }

    /**
     * Reads the intent extras, wires the buttons, installs the adapter callbacks, and then starts
     * the first page load. The callbacks read mListData, so the list is created before setAdapter.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mStringClassId = getIntent().getStringExtra("classid");
        mStringCardXh = getIntent().getStringExtra("cardxh");
        // With an empty class id the activity finishes. getCardData also returns early on an empty
        // class id, so no request is sent.
        if (TextUtils.isEmpty(mStringClassId)) {
            finish();
        }
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.ll_show_cardxh_list).setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        mStringCardXhKey = "key_cardxh_wck_" + mStringClassId;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // The three layout ids must match the resLayout values getCardData and the cover logic
        // assign. Any other layout id is bound by none of the branches.
        mCardView.setAdapter(new int[]{R.layout.item_wck_card_type2, R.layout.item_wck_card_ad2, R.layout.item_wck_card_vip2}, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                int resLayout = cardBean.getResLayout();
                if (resLayout == R.layout.item_wck_card_type2) {//卡牌内容
                    // Items in the list are created as CardInfoBean, both server items and covers,
                    // so these casts hold.
                    setType2CardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_wck_card_ad2) {//广告控件数据设置
                    setType2AdCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_wck_card_vip2) {//vip控件数据设置
                    setType2VipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isUnlockPage) {
                super.onItemPositionChanged(position, isUnlockPage);
                // Saves the index first, because prepending pages and the picker rely on it.
                mIntRecycCurrentIndex = position;
                // Only a real card is saved as the remembered cardxh. An unlock card does not
                // overwrite it.
                if (!isUnlockPage && mListData != null && mListData.size() > position) {//保存当前页面值，即当前卡牌期数
                    SharedPreferencesUtil.getInstance(WckCardType2Activity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                }
                // Greys out the left arrow on the first item and the right arrow on the last item,
                // covers included.
                if (position == 0) {//控制左右切换按钮
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_leftoff);
                } else {
                    mImageLast.setImageResource(R.mipmap.cardyellow_btn_lefton);
                }
                if (mListData != null && mListData.size() > 0 && position == mListData.size() - 1) {
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_rightoff);
                } else {
                    mImageNext.setImageResource(R.mipmap.cardyellow_btn_righton);
                }
            }

            @Override
            public void onLoadLastPage(int cardxh) {
                super.onLoadLastPage(cardxh);
                // CardView's cardxh value is sent as the starting cardxh. isNextPage false means
                // the reply is prepended.
                getCardData(cardxh, false, null);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                super.onLoadNextPage(cardxh);
                // Moving past the end loads forward from the period CardView passes. The reply is
                // appended, and any trailing cover is removed first.
                getCardData(cardxh, true, null);
            }
        });
        // Starts as -1 and is replaced either by the intent period or by the saved value for this
        // class.
        int cardXh = -1;
        if (!TextUtils.isEmpty(mStringCardXh)) {//指定了查看某一期
            cardXh = Integer.parseInt(mStringCardXh);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        } else {
            cardXh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);//读取卡牌当前位置
        }
        // The anonymous callback needs an effectively final copy of the starting period.
        final int finalCardXh = cardXh;
        // The first load appends into the empty list. Afterwards the loaded cards are searched for
        // the starting period by string equality (period 12 matches cardxh "12"), and the view
        // jumps there if it is found.
        getCardData(cardXh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int index = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    String ncardxh = mListData.get(i).getCardxh();
                    if (("" + finalCardXh).equals(ncardxh)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    mCardView.scrollToPosition(index);
                }
            }
        });
    }

    /**
     * 设置卡牌数据
     */
    private void setType2CardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        //卡牌title
        TextView tvTitle = holder.getView(R.id.tv_title);
        // Card fields arrive URL-encoded. Null or empty becomes "" before decoding, so decode only
        // sees real text.
        String title = cardInfoBean.getTitle();
        title = TextUtils.isEmpty(title) ? "" : URLDecoder.decode(title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        // Titles that begin with 《 are pulled 10dp left. Other titles reset the margin to 0, which
        // matters because a recycled holder would keep an earlier card's margin.
        if (title.startsWith("《")) {
            layoutParams.leftMargin = -ScreenUtils.dp2px(this, 10);
        } else {
            layoutParams.leftMargin = 0;
        }
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setText(title);
        //卡牌内容
        TextView tvintro = holder.getView(R.id.tv_intro);
        String intro = cardInfoBean.getIntro();
        intro = TextUtils.isEmpty(intro) ? "" : URLDecoder.decode(intro);
        tvintro.setText(intro);
        //卡牌期数
        TextView tvCardxh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardInfoBean.getCardxh();
        cardxh = TextUtils.isEmpty(cardxh) ? "" : URLDecoder.decode(cardxh);
        tvCardxh.setText(cardxh);
        //卡牌总量
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        total_cnt = TextUtils.isEmpty(total_cnt) ? "" : URLDecoder.decode(total_cnt);
        // Shown beside the period as a "/ total" suffix.
        tvTotalCnt.setText("/ " + total_cnt);
        //揭秘字
        LinearLayout llZP = holder.getView(R.id.ll_zp);
        String dbz = cardInfoBean.getDbz();
        // When dbz is non-empty, its bracketed names are shown as one styled line each. Otherwise
        // the whole block is hidden.
        if (!TextUtils.isEmpty(dbz)) {
            llZP.setVisibility(View.VISIBLE);
            LinearLayout ll_zp_container = holder.getView(R.id.ll_zp_container);
            // childCount is read before any views are added. All existing children are hidden
            // first, because a recycled holder may carry more lines from a previous card.
            int childCount = ll_zp_container.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View childAt = ll_zp_container.getChildAt(j);
                childAt.setVisibility(View.GONE);
            }
            String ndbz = URLDecoder.decode(dbz);
            // Both brackets turn into separators. Example: "《A》 《B》" becomes ";A; ;B;", which
            // splits to "", "A", " ", "B". After trimming and dropping empties, the list is A, B.
            String[] split = ndbz.replaceAll("《", ";").replaceAll("》", ";").split(";");
            List<String> allDbzList = new ArrayList<>();
            for (int j = 0; j < split.length; j++) {
                String trim = split[j].trim();
                if (!TextUtils.isEmpty(trim)) {
                    allDbzList.add(trim);
                }
            }
            // The first childCount lines reuse existing children, which are cast to
            // FitSizeTextView. Any extra line gets a new view appended to the container.
            for (int j = 0; j < allDbzList.size(); j++) {
                FitSizeTextView textView = null;
                if (j < childCount) {
                    textView = (FitSizeTextView) ll_zp_container.getChildAt(j);
                } else {
                    textView = new FitSizeTextView(WckCardType2Activity.this);
                    ll_zp_container.addView(textView);
                }
                textView.setVisibility(View.VISIBLE);
                textView.getPaint().setFakeBoldText(true);
                // Auto-size is switched off so the fixed single line and the 23dp size take effect
                // while text is set. It is switched back on after layout in the posted runnable.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                textView.setLines(1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(this, 23));
                // Lines alternate between two colours by index: even lines use the first, odd
                // lines the second.
                if (j % 2 == 0) {
                    textView.setTextColor(Color.parseColor("#876b2c"));
                } else {
                    textView.setTextColor(Color.parseColor("#41643f"));
                }
                // The brackets removed by the split are put back around each name.
                textView.setText("《" + allDbzList.get(j) + "》");
                FitSizeTextView finalTextView = textView;
                // Posted so uniform auto-size, between 5 and 23 dp in 1dp steps, is applied after
                // the view is attached and measured, shrinking long names to fit one line.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(finalTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(finalTextView, 5, 23, 1, TypedValue.COMPLEX_UNIT_DIP);
                    }
                });
            }
        } else {
            llZP.setVisibility(View.GONE);
        }
        //卡牌简介
        LinearLayout llJj = holder.getView(R.id.ll_jj);
        TextView tvJj = holder.getView(R.id.tv_jj);
        String txt = cardInfoBean.getWcinfo();
        // The info block is shown only when wcinfo is present. Its text is URL-decoded like the
        // other fields.
        if (!TextUtils.isEmpty(txt)) {
            llJj.setVisibility(View.VISIBLE);
            tvJj.setText(URLDecoder.decode(txt));
        } else {
            llJj.setVisibility(View.GONE);
        }
    }

    /**
     * 设置广告数据
     */
    private void setType2AdCardData(ViewHolder holder, final CardInfoBean cardInfoBean, int position) {
        //广告解锁卡牌数
        TextView tvAdUnlockCnt = holder.getView(R.id.tv_ad_unlock_cnt);
        // The raw string is kept final: it is shown on the cover and later sent as unlock_cnt.
        // Only the displayed text defaults to "0".
        final String ad_unlock_cnt = cardInfoBean.getAd_unlock_cnt();
        tvAdUnlockCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        //卡牌总量
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        total_cnt = TextUtils.isEmpty(total_cnt) ? "0" : total_cnt;
        tvTotalCnt.setText(total_cnt);
        //看广告处理
        TextView tv_see_ad = holder.getView(R.id.tv_see_ad);
        // A new listener is created on each bind. Its isShowAd flag blocks repeat taps while an ad
        // or its unlock request is running, and every outcome clears it again.
        tv_see_ad.setOnClickListener(new CustClickListener() {
            private boolean isShowAd;

            @Override
            protected void onViewClick(View v) {
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                // Rewarded ad playback. Only playSuccess reports the unlock to the server.
                // playShow does nothing here.
                AdPlayUtil.getInstance(WckCardType2Activity.this).playJlAd(WckCardType2Activity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccess) {
                        //告知服务器广告已完成
                        HashMap<String, String> map = new HashMap<>();
                        // Unlock request for this class, sending the ad's unlock count from the
                        // cover.
                        map.put("action", "addUnlockCardCnt");
                        map.put("mtype", "wck");
                        map.put("classid", mStringClassId);
                        map.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(WckCardType2Activity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject obj = new JSONObject(result);
                                // A missing status reads as -1 and goes to the shared error
                                // handler.
                                int status = JsonUtil.getIntInJson(obj, "status", -1);
                                if (status == 0) {
                                    //请求下一期数据
                                    if (mListData != null) {
                                        // Walks back from the end, skipping covers, to the last
                                        // real card and requests the period after it. Example:
                                        // periods 5, 6, 7 then a cover gives a load from 8. The
                                        // isNextPage load then drops the trailing cover.
                                        for (int j = mListData.size() - 1; j >= 0; j--) {
                                            CardBean bean = mListData.get(j);
                                            if (CardUtil.isUnlockCard(bean.getResLayout())) {
                                                continue;
                                            } else {
                                                String cardxh = bean.getCardxh();
                                                if (!TextUtils.isEmpty(cardxh)) {
                                                    // If a page load is already in flight, getCardData
                                                    // returns without loading.
                                                    getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType2Activity.this, result);
                                }
                                // Cleared only after the reply is handled, so the cover cannot
                                // start a second ad while the unlock is being reported.
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        //提交广告点击
                        if (adSuccess != null) {
                            String codeid = adSuccess.getCodeid();
                            String type = adSuccess.getType();
                            int clickCnt = adSuccess.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(WckCardType2Activity.this,"jiesuo_wck_card_"+mStringClassId, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;
                        // An error code of -1 shows no toast. Any other failure shows the
                        // load-failed message.
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                    }
                });
            }
        });
        //充值会员
        LinearLayout ll_czvip = holder.getView(R.id.ll_czvip);
        ll_czvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The runnable is stored before the purchase flow starts, so onActivityResult can
                // run it when a successful payment result arrives. Like the ad path, it then loads
                // the period after the last real card.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //请求下一期数据
                        if (mListData != null) {
                            for (int j = mListData.size() - 1; j >= 0; j--) {
                                CardBean bean = mListData.get(j);
                                if (CardUtil.isUnlockCard(bean.getResLayout())) {
                                    continue;
                                } else {
                                    String cardxh = bean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                // The purchase flow is started through ClickUtil with the "czVip" method name.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType2Activity.this, clickBean);
            }
        });
    }

    /**
     * 设置VIP数据
     */
    private void setType2VipCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        // The VIP cover only offers purchase. It stores the same next-period reload runnable as
        // the ad cover's VIP button.
        TextView tv_czvip = holder.getView(R.id.tv_czvip);
        tv_czvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //请求下一期数据
                        if (mListData != null) {
                            for (int j = mListData.size() - 1; j >= 0; j--) {
                                CardBean bean = mListData.get(j);
                                if (CardUtil.isUnlockCard(bean.getResLayout())) {
                                    continue;
                                } else {
                                    String cardxh = bean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(WckCardType2Activity.this, clickBean);
            }
        });
    }

    /**
     * 获取卡牌数据
     */
    private void getCardData(final int cardXh, final boolean isNextPage, final IOnSuccess onSuccess) {
        // Drops the call when a load is already running or the class id is empty. No callback
        // fires in that case, so callers get no onSuccess.
        if (mBooleanIsGetCardData || TextUtils.isEmpty(mStringClassId)) {
            return;
        }
        // Set before sending. It is cleared at the end of requestSuccess and in requestFailure.
        mBooleanIsGetCardData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryWckCardPage");
        map.put("classid", mStringClassId);
        // The server returns a page of periods starting from this value.
        map.put("cardxh", cardXh + "");//期数从该值开始
        HttpUtil.getInstance().postFormRequest(WckCardType2Activity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // mGson and mAntiShake are not declared here and are used as inherited.
                CardInfoListBean cardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                if (cardInfoListBean.getStatus() == 0) {
                    // Empty counts become 0.
                    mIntTotalCnt = TextUtils.isEmpty(cardInfoListBean.getTotal_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getTotal_cnt());
                    mIntUnlockCnt = TextUtils.isEmpty(cardInfoListBean.getUnlock_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getUnlock_cnt());
                    //移除最后广告或开通会员封面
                    if (isNextPage && mListData.size() > 0) {
                        CardBean cardBean = mListData.get(mListData.size() - 1);
                        if (CardUtil.isUnlockCard(cardBean.getResLayout())) {
                            mListData.remove(cardBean);
                        }
                    }
                    //重复添加
                    List<CardInfoBean> items = cardInfoListBean.getItems();
                    int scrollIndex = -1;//向前加载后需要定位的位置
                    // These bound the periods already loaded. Both stay -1 when the list is empty
                    // or parsing fails.
                    int firstPageIndex = -1, lastPageIndex = -1;//屏蔽页面重复数据的
                    try {
                        if (mListData.size() > 0) {
                            CardBean firstBean = mListData.get(0);
                            CardBean lastBean = null;
                            // Searches backward past covers so the last real card, not a cover,
                            // sets the upper bound.
                            for (int j = mListData.size() - 1; j >= 0; j--) {//从尾部往前找非封面
                                CardBean bean = mListData.get(j);
                                if (CardUtil.isUnlockCard(bean.getResLayout())) {
                                    continue;
                                } else {
                                    lastBean = bean;
                                    break;
                                }
                            }
                            firstPageIndex = Integer.parseInt(firstBean.getCardxh());//取第一个目前期数
                            if (lastBean != null) {
                                lastPageIndex = Integer.parseInt(lastBean.getCardxh());//最后期
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (items != null) {
                        List<CardBean> itemsAdd = new ArrayList<>();
                        for (CardInfoBean bean : items) {
                            String tmtype = bean.getTmtype();
                            int ncardXh = Integer.parseInt(bean.getCardxh());
                            // Items inside the loaded range are dropped as duplicates. Example:
                            // loaded 5..7 and a reply of 6..9 adds only 8 and 9. With an empty
                            // list the range is -1..-1.
                            if (ncardXh >= firstPageIndex && ncardXh <= lastPageIndex) {
                            } else {
                                // Only items whose tmtype is "wck" are kept. Each one gets the
                                // card layout plus the reply's totals, because the binders read
                                // the counts from each bean.
                                if ("wck".equals(tmtype)) {
                                    bean.setResLayout(R.layout.item_wck_card_type2);
                                    bean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                    bean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                                    itemsAdd.add(bean);
                                }
                            }
                        }
                        if (isNextPage) {

                            mListData.addAll(itemsAdd);
                        } else {
                            // Prepends keep the same card on screen. Example: at index 2 with
                            // three cards added, the view scrolls to 5.
                            mListData.addAll(0, itemsAdd);
                            scrollIndex = mIntRecycCurrentIndex + itemsAdd.size();
                        }
                    }
                    //根据接口返回添加尾页页面
                    String nextpage_locktype = cardInfoListBean.getNextpage_locktype();
                    // The lock type chooses the tail cover: "1" adds the ad cover and "2" the VIP
                    // cover, and any other value adds none. It is appended even after a backward
                    // load.
                    if ("1".equals(nextpage_locktype) || "2".equals(nextpage_locktype)) {
                        CardInfoBean cardInfoBean = new CardInfoBean();
                        cardInfoBean.setResLayout("1".equals(nextpage_locktype) ? R.layout.item_wck_card_ad2 : R.layout.item_wck_card_vip2);
                        cardInfoBean.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                        cardInfoBean.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                        mListData.add(cardInfoBean);
                    }
                    // Notifies first and scrolls afterwards, so the scroll target exists in the
                    // adapter.
                    mCardView.notifyDataSetChanged();
                    if (scrollIndex >= 0) {
                        mCardView.scrollToPosition(scrollIndex);
                    }
                    // onSuccess runs only for status 0, after the list and the scroll have been
                    // updated.
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WckCardType2Activity.this, result);
                }
                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * One shared listener for the back, arrow and period-list buttons.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * 点击事件
     */
    private void onPageViewClick(View v) {
        // Taps that the inherited anti-shake check reports are ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_last_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (id == R.id.iv_next_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        } else if (id == R.id.ll_show_cardxh_list) {
            // The picker needs both counts from a loaded page and the per-class key. Before the
            // first successful load, the tap does nothing.
            if (!(mIntTotalCnt > 0 && mIntUnlockCnt > 0) || TextUtils.isEmpty(mStringCardXhKey)) {
                return;
            }
            //获取当前期数
            int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
            // Opens the period picker in mFrameFloat, passing the unlocked and total counts and
            // the saved current period. The selection comes back as params[0].
            FloatShowUtil.showSelectCardTitleFloat(WckCardType2Activity.this, mFrameFloat, mStringClassId, R.layout.item_select_card_title_s, 2, mIntUnlockCnt, cardxh, mIntTotalCnt, new IOnBtnClick() {
                @Override
                public void onClick(Object... params) {
                    if (params != null && params.length > 0) {
                        // The picker's first parameter is unboxed as an int period.
                        final int selectCardxh = (int) params[0];
                        if (mListData == null) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            return;
                        }
                        // A period already in the list is scrolled to directly and covers are
                        // skipped. Otherwise, unless a page load is in flight, the list is
                        // cleared and reloaded starting at that period.
                        for (int i = 0; i < mListData.size(); i++) {
                            CardBean bean = mListData.get(i);
                            if (CardUtil.isUnlockCard(bean.getResLayout())) {//解锁封面页
                            } else {
                                if (("" + selectCardxh).equals(bean.getCardxh())) {//符合需要请求的期数
                                    mCardView.scrollToPosition(i);
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    return;
                                }
                            }
                        }
                        // If a load is in flight, the selection is ignored and the float stays
                        // open.
                        if (mBooleanIsGetCardData) return;
                        // Clearing empties the list, so the dedupe range falls back to -1 and the
                        // new page starts a fresh list at the chosen period.
                        mListData.clear();
                        mCardView.notifyDataSetChanged();
                        getCardData(selectCardxh, true, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                int index = -1;
                                for (int i = 0; i < mListData.size(); i++) {
                                    String ncardxh = mListData.get(i).getCardxh();
                                    if (("" + selectCardxh).equals(ncardxh)) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    mCardView.scrollToPosition(index);
                                }
                                // The float closes only after a successful load. On failure it
                                // stays visible.
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                        });
                    } else {
                        // A selection without parameters just closes the float.
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                }
            });
        }
    }

    /**
     * Holds only the last runnable set by a VIP button, so a later tap replaces an earlier one.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Runs the stored reload only for request code 1, RESULT_OK and a true "paysuccess" extra.
        // It is nulled after one run, so a later result cannot repeat it.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data.getBooleanExtra("paysuccess", false)) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
