/*
 * Renders a profile page that changes with the stored WeChat login flag and the user's VIP state,
 * shows collection and per-class counts from the local database, and routes taps to login,
 * purchase, legal pages and other screens. initView sizes every view and attaches one shared click
 * listener. onPageVisible refreshes everything: checkUserInfo switches between the logged-in and
 * logged-out layouts and, when logged in, fires the VIP and profile requests. getClassData chains
 * two POST requests into mListClassesBean and a comma-joined id string, then counts matching rows
 * on a worker thread. mListClassesBean, the visibility of mImageCtbVipIcon and the consent flag
 * mBooleanIsCheckBox are read later by onPageViewClick to decide what a tap does.
 */
package com.lz.localgamewxcs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.AboutUsActivity;
import com.lz.localgamewxcs.activity.AccountActivity;
import com.lz.localgamewxcs.activity.CollectionActivity;
import com.lz.localgamewxcs.activity.CtbActivity;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.LxjlActivity;
import com.lz.localgamewxcs.activity.WxQrLoginActivity;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.UserAccountBean;
import com.lz.localgamewxcs.bean.UserInfoBean;
import com.lz.localgamewxcs.bean.VipInfoBean;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.bean.ZskClassListBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnSuccess;
import com.lz.localgamewxcs.interfac.IOnWxLoginOrBind;
import com.lz.localgamewxcs.utils.ApkFile;
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.GlideUtils.GlideUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.UnicodeUtil;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.localgamewxcs.view.MyScrollViewWithListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page fragment whose layout comes from onLayoutRes; mActivity, mGson, mAntiShake and scaleSize
 * are inherited from BaseLazyFragment and used throughout.
 */
public class FragmentMine extends BaseLazyFragment {

    /**
     * mImageMrtx is the default avatar shown while mImageUserHead is hidden, and the two swap
     * visibility. mImageCtbVipIcon doubles as the VIP marker that onPageViewClick checks.
     */
    private ImageView mImageUserHead, mImageCtbVipIcon, mImageUserVipIcon, mImageVipQy, mImageMrtx;

    private ImageView mImageCheckBox;

    private TextView mTextNickName, mTextVipInfo, mTextVipInfoStatusBtn, mTextCollectionCnt, mTextCtCnt, mTextLogout;

    private LinearLayout mLinearLoginArea, llYinSiArea, mLinearTitleNotLoginArea, mLinearTitlehasLoginArea;

    /**
     * mBooleanIsCheckBox mirrors the consent checkbox and must be true before either login button
     * proceeds. mBooleanIsLogout stops a second logout request while one is pending.
     */
    private boolean mBooleanIsCheckBox, mBooleanIsLogout;

    private View mViewCheckBoxBg;

    private MyScrollViewWithListener mScrollView;

    /**
     * Read once in initView and only used to size the content column on tablets.
     */
    private int mIntScreenWidth;

    /**
     * Built up by getClassData from both responses and handed to CtbActivity as the "items" extra.
     * It is cleared at the start of each fetch, so it stays empty until the first response
     * arrives.
     */
    private List<ZskClassBean> mListClassesBean = new ArrayList<>();

    /**
     * Comma-joined class ids with a trailing comma, for example "3,7,"; the last character is cut
     * off before the database query.
     */
    private String mStringClassIds;

    /**
     * True while getClassData's request chain is in flight, so overlapping page visits do not
     * append the same classes twice.
     */
    private boolean mBooleanIsGetClassData;

    /**
     * Single listener shared by every clickable view; each tap is dispatched by view id in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Refresh entry point: optional version check, login-dependent header, collection count, then
     * the class list and its count.
     */
    @Override
    protected void onPageVisible() {
        // The version check runs only when the host activity reports it may.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // Passing false keeps the consent checkbox as the user left it when the page is logged
        // out.
        checkUserInfo(false);

        // The database count runs on the pool thread and the TextView is updated through
        // runOnUiThread, because views may only be touched on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final int collectionCnt = DbService.getInstance().queryCollectTmCnt(mActivity);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A count of zero shows "--" instead of 0.
                        if (collectionCnt > 0) {
                            mTextCollectionCnt.setText(collectionCnt + "");
                        } else {
                            mTextCollectionCnt.setText("--");
                        }
                    }
                });
            }
        });
        getClassData();
    }

    /**
     * Runs two chained requests: the first collects its items, and its success callback sends the
     * second, which adds six more groups. Only after both succeed does it count rows for all the
     * ids. If the first request fails at the network level, the second is never sent.
     */
    private void getClassData() {
        // Returns early while a previous chain has not finished; the flag is cleared only in the
        // terminal callbacks.
        if (mBooleanIsGetClassData) {
            return;
        }
        mBooleanIsGetClassData = true;
        // Both accumulators are reset before the requests, so repeated visits rebuild the list
        // instead of appending to it.
        mStringClassIds = "";
        mListClassesBean.clear();
        HashMap<String, String> mapFjtz = new HashMap<>();
        mapFjtz.put("action", "queryFjtzList");
        // The first request uses action queryFjtzList and an empty fourth argument, which every
        // POST in this file passes.
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//miniapp/wxcs/wxcs.ashx", mapFjtz, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                ZskClassListBean zskClassListBean = mGson.fromJson(result, ZskClassListBean.class);
                // Status 0 is success. Any other status hands the raw body to
                // RequestFailStausUtil, and the second request is still sent.
                if (zskClassListBean.getStatus() == 0) {
                    List<ZskClassBean> items = zskClassListBean.getItems();
                    if (items != null) {
                        mListClassesBean.addAll(items);
                        for (ZskClassBean item : items) {
                            mStringClassIds += (item.getClassid() + ",");
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

                // The second request is nested in the first's success callback, so its items
                // always come after the first response's items in mListClassesBean.
                HashMap<String, String> mapQueryZskClassWithGroup = new HashMap<>();
                mapQueryZskClassWithGroup.put("action", "queryZskClassWithGroup");
                HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//miniapp/wxcs/wxcs.ashx", mapQueryZskClassWithGroup, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The same bean type is reused with different list fields; a group whose
                        // getter returns null is skipped.
                        ZskClassListBean zskClassListBean = mGson.fromJson(result, ZskClassListBean.class);
                        if (zskClassListBean.getStatus() == 0) {
                            // Groups are appended in a fixed order (ticai_jx, ticai, chaodai_jx,
                            // chaodai, zhuanti_jx, zhuanti), and that is the order CtbActivity
                            // receives.
                            List<ZskClassBean> ticai_jx_items = zskClassListBean.getTicai_jx_items();
                            List<ZskClassBean> ticai_items = zskClassListBean.getTicai_items();
                            if (ticai_jx_items != null) {
                                mListClassesBean.addAll(ticai_jx_items);
                                for (ZskClassBean item : ticai_jx_items) {
                                    mStringClassIds += (item.getClassid() + ",");
                                }
                            }
                            if (ticai_items != null) {
                                mListClassesBean.addAll(ticai_items);
                                for (ZskClassBean item : ticai_items) {
                                    mStringClassIds += (item.getClassid() + ",");
                                }
                            }

                            List<ZskClassBean> chaodai_jx_items = zskClassListBean.getChaodai_jx_items();
                            List<ZskClassBean> chaodai_items = zskClassListBean.getChaodai_items();
                            if (chaodai_jx_items != null) {
                                mListClassesBean.addAll(chaodai_jx_items);
                                for (ZskClassBean item : chaodai_jx_items) {
                                    mStringClassIds += (item.getClassid() + ",");
                                }
                            }
                            if (chaodai_items != null) {
                                mListClassesBean.addAll(chaodai_items);
                                for (ZskClassBean item : chaodai_items) {
                                    mStringClassIds += (item.getClassid() + ",");
                                }
                            }

                            List<ZskClassBean> zhuanti_jx_items = zskClassListBean.getZhuanti_jx_items();
                            List<ZskClassBean> zhuanti_items = zskClassListBean.getZhuanti_items();
                            if (zhuanti_jx_items != null) {
                                mListClassesBean.addAll(zhuanti_jx_items);
                                for (ZskClassBean item : zhuanti_jx_items) {
                                    mStringClassIds += (item.getClassid() + ",");
                                }
                            }
                            if (zhuanti_items != null) {
                                mListClassesBean.addAll(zhuanti_items);
                                for (ZskClassBean item : zhuanti_items) {
                                    mStringClassIds += (item.getClassid() + ",");
                                }
                            }

                            // When neither response gave any id, the count query is skipped and
                            // mTextCtCnt keeps its previous text.
                            if (!TextUtils.isEmpty(mStringClassIds)) {
                                // drop the trailing comma
                                final String finalClassIds = mStringClassIds.substring(0, mStringClassIds.length() - 1);
                                // Example: ids "3,7," become "3,7" for queryCtCnt, which runs on
                                // the pool thread; the result is posted back to the UI thread.
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        final int ctCnt = DbService.getInstance().queryCtCnt(mActivity, finalClassIds);

                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // As with the collection count, zero or less shows
                                                // "--".
                                                if (ctCnt > 0) {
                                                    mTextCtCnt.setText(ctCnt + "");
                                                } else {
                                                    mTextCtCnt.setText("--");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // A non-zero status on the second response is reported, and the count
                            // is not refreshed.
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                        // The flag is cleared only here and in the two failure callbacks. A first
                        // response with non-zero status still leads here, through the second
                        // request.
                        mBooleanIsGetClassData = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // Clearing the flag on a network failure lets the next page visit retry
                        // the whole chain.
                        mBooleanIsGetClassData = false;

                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure of the first request ends the chain here, so the flag must be cleared
                // or later visits would never fetch again.
                mBooleanIsGetClassData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    /**
     * Sizes views through scaleSize and LayoutParamsUtil, attaches mClickListener to each tappable
     * view, and sets up the title fade on scroll.
     */
    @Override
    protected void initView(View contentView) {
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        // The status bar height is added to the title background's height and passed as an offset
        // to the title content. If scaleSize(100f) were 300 and the bar 72 px, the background
        // would be 372 tall and the content 300 tall, pushed down by 72.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity);

        final View viewTitleBg = contentView.findViewById(R.id.view_title_bg);
        LayoutParamsUtil.setFrameLayoutParams(viewTitleBg, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(100f) + statusBarHeight, null);

        FrameLayout flTitleContent = contentView.findViewById(R.id.fl_title_content);
        LayoutParamsUtil.setFrameLayoutParams(flTitleContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(100f), new int[]{0, statusBarHeight, 0, 0});

        FrameLayout flHead = contentView.findViewById(R.id.fl_head);
        // The avatar frame is 60 wide and offset 17 from the left, so it ends at 77; both title
        // variants below start at 97, leaving a gap of 20.
        LayoutParamsUtil.setFrameLayoutParams(flHead, scaleSize(60f), scaleSize(60f), new int[]{scaleSize(17f), 0, 0, 0});

        mImageMrtx = contentView.findViewById(R.id.iv_mrtx);
        mImageUserHead = contentView.findViewById(R.id.iv_user_head);
        // The head image is 58 square inside the 60 frame, leaving a 1-unit border on each side.
        LayoutParamsUtil.setFrameLayoutParams(mImageUserHead, scaleSize(58f), scaleSize(58f), null);

        mLinearTitleNotLoginArea = contentView.findViewById(R.id.ll_title_not_login_area);
        LayoutParamsUtil.setFrameLayoutParams(mLinearTitleNotLoginArea, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{scaleSize(97f), 0, 0, 0});

        ImageView ivShare = contentView.findViewById(R.id.iv_share);
        LayoutParamsUtil.setFrameLayoutParams(ivShare, scaleSize(59f), scaleSize(59f), new int[]{0, 0, 0, scaleSize(7f)});
        // With 17 padding on every side, the 59-square share icon has a 25-square drawable area
        // and a larger touch target.
        ivShare.setPadding(scaleSize(17f), scaleSize(17f), scaleSize(17f), scaleSize(17f));
        ivShare.setOnClickListener(mClickListener);

        mLinearTitlehasLoginArea = contentView.findViewById(R.id.ll_title_has_login_area);
        // Uses the same 97 left offset as the logged-out title, so switching between the two
        // layouts does not shift the text.
        mLinearTitlehasLoginArea.setPadding(scaleSize(97f), 0, 0, 0);

        FrameLayout flTopClickArea = contentView.findViewById(R.id.fl_top_click_area);
        // The 59 offset matches the share icon's width, so taps on the share icon are not caught
        // by the full-width header click area.
        LayoutParamsUtil.setFrameLayoutParams(flTopClickArea, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, scaleSize(59f), 0});
        flTopClickArea.setOnClickListener(mClickListener);

        mImageUserVipIcon = contentView.findViewById(R.id.iv_user_vip_icon);
        LayoutParamsUtil.setLinearLayoutParams(mImageUserVipIcon, scaleSize(37.5f), scaleSize(18f), new int[]{scaleSize(5f), 0, 0, 0});

        mTextNickName = contentView.findViewById(R.id.tv_nick_name);

        final LinearLayout llNickContent = contentView.findViewById(R.id.ll_nick_content);
        // Widths are 0 until the first layout pass, so the nickname limit is computed in a
        // one-shot global layout callback.
        llNickContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so later layout passes do not reset the width.
                llNickContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = llNickContent.getWidth();
                // A zero width returns without a limit, and because the listener is already
                // removed it is not tried again.
                if (width <= 0) {
                    return;
                }
                // Leaves room for the VIP icon beside the nickname: 37.5 wide plus a 5 margin is
                // 42.5, inside the 47.5 subtracted.
                mTextNickName.setMaxWidth(width - scaleSize(47.5f));
            }
        });

        LinearLayout llTitleHasLoginDes = contentView.findViewById(R.id.ll_title_has_login_des);
        LayoutParamsUtil.setLinearLayoutParams(llTitleHasLoginDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, scaleSize(4f), 0, 0});

        LinearLayout llContent = contentView.findViewById(R.id.ll_content);
        // On tablets the content column is 85% of the screen width; a 1600 px wide screen gives
        // 1360.
        if (ScreenUtils.isPad(mActivity)) {
            LayoutParamsUtil.setFrameLayoutParams(llContent, (int) (0.85f * mIntScreenWidth), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }

        ImageView ivTopVipTipImage = contentView.findViewById(R.id.iv_content_top);
        LayoutParamsUtil.setLinearLayoutParams(ivTopVipTipImage, scaleSize(290f), scaleSize(81f), new int[]{0, statusBarHeight + scaleSize(15f), scaleSize(15f), 0});

        FrameLayout flVipInfoContent = contentView.findViewById(R.id.fl_vip_info_content);
        // Tablets keep the original width with 12 on each side; phones get a fixed 350 width.
        if (ScreenUtils.isPad(mActivity)) {
            LayoutParamsUtil.setLinearLayoutParams(flVipInfoContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(82f), new int[]{scaleSize(12f), 0, scaleSize(12f), 0});
        } else {
            LayoutParamsUtil.setLinearLayoutParams(flVipInfoContent, scaleSize(350f), scaleSize(82f), new int[]{0, 0, 0, 0});
        }

        flVipInfoContent.setOnClickListener(mClickListener);

        ImageView ivVipInfoIcon = contentView.findViewById(R.id.iv_vip_info_icon);
        LayoutParamsUtil.setFrameLayoutParams(ivVipInfoIcon, scaleSize(82f), scaleSize(17.5f), new int[]{scaleSize(16f), scaleSize(15f), 0, 0});

        mImageVipQy = contentView.findViewById(R.id.iv_vip_info_qy);
        LayoutParamsUtil.setFrameLayoutParams(mImageVipQy, scaleSize(132.5f), scaleSize(21.5f), new int[]{scaleSize(16f), scaleSize(41f), 0, 0});

        mTextVipInfo = contentView.findViewById(R.id.tv_vip_info);
        mTextVipInfoStatusBtn = contentView.findViewById(R.id.tv_vip_status_btn);

        LinearLayout llSctCtbContent = contentView.findViewById(R.id.ll_sct_ctb_content);
        LayoutParamsUtil.setLinearLayoutParams(llSctCtbContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(83f), new int[]{scaleSize(17f), scaleSize(13f), scaleSize(17f), 0});

        LinearLayout llScbContent = contentView.findViewById(R.id.ll_scb_content);
        // The two count tiles and the lower menu block share the same fill colour, with radius 3
        // for the tiles and 2 for the menu.
        setDrawable(llScbContent, "#fffaf5", scaleSize(3f));
        llScbContent.setOnClickListener(mClickListener);

        ImageView ivSctIcon = contentView.findViewById(R.id.iv_scb_icon);
        LayoutParamsUtil.setLinearLayoutParams(ivSctIcon, scaleSize(50f), scaleSize(50f), null);

        mTextCollectionCnt = contentView.findViewById(R.id.tv_collection_cnt);

        LinearLayout llCtbContent = contentView.findViewById(R.id.ll_ctb_content);
        setDrawable(llCtbContent, "#fffaf5", scaleSize(3f));
        llCtbContent.setOnClickListener(mClickListener);

        ImageView ivCtbIcon = contentView.findViewById(R.id.iv_ctb_icon);
        LayoutParamsUtil.setLinearLayoutParams(ivCtbIcon, scaleSize(50f), scaleSize(50f), null);

        mTextCtCnt = contentView.findViewById(R.id.tv_ct_cnt);

        mImageCtbVipIcon = contentView.findViewById(R.id.iv_vip_icon_ctb);
        LayoutParamsUtil.setFrameLayoutParams(mImageCtbVipIcon, scaleSize(30f), scaleSize(16f), new int[]{0, -scaleSize(6f), 0, 0});

        View llLxjl = contentView.findViewById(R.id.ll_lxjl);
        llLxjl.setOnClickListener(mClickListener);

        LinearLayout llBottomEnterContent = contentView.findViewById(R.id.ll_bottom_enter_content);
        LayoutParamsUtil.setLinearLayoutParams(llBottomEnterContent, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(232f), new int[]{scaleSize(17f), scaleSize(11f), scaleSize(17f), 0});
        setDrawable(llBottomEnterContent, "#fffaf5", scaleSize(2f));

        LinearLayout llYhxy = contentView.findViewById(R.id.ll_yhxy);
        llYhxy.setOnClickListener(mClickListener);
        // Each menu row repeats the same 6-square dot and 5-by-9 arrow sizing, so the rows line
        // up.
        View viewYhxyDot = contentView.findViewById(R.id.view_yhxy_dot);
        LayoutParamsUtil.setLinearLayoutParams(viewYhxyDot, scaleSize(6f), scaleSize(6f), new int[]{scaleSize(15f), 0, scaleSize(9f), 0});
        ImageView ivYhxyEnter = contentView.findViewById(R.id.iv_yhxy_enter);
        LayoutParamsUtil.setLinearLayoutParams(ivYhxyEnter, scaleSize(5f), scaleSize(9f), new int[]{0, 0, scaleSize(18f), 0});

        LinearLayout llYszc = contentView.findViewById(R.id.ll_yszc);
        llYszc.setOnClickListener(mClickListener);
        View viewYszcDot = contentView.findViewById(R.id.view_yszc_dot);
        LayoutParamsUtil.setLinearLayoutParams(viewYszcDot, scaleSize(6f), scaleSize(6f), new int[]{scaleSize(15f), 0, scaleSize(9f), 0});
        ImageView ivYszcEnter = contentView.findViewById(R.id.iv_yszc_enter);
        LayoutParamsUtil.setLinearLayoutParams(ivYszcEnter, scaleSize(5f), scaleSize(9f), new int[]{0, 0, scaleSize(18f), 0});

        LinearLayout llYjfk = contentView.findViewById(R.id.ll_yjfk);
        llYjfk.setOnClickListener(mClickListener);
        View viewYjfkDot = contentView.findViewById(R.id.view_yjfk_dot);
        LayoutParamsUtil.setLinearLayoutParams(viewYjfkDot, scaleSize(6f), scaleSize(6f), new int[]{scaleSize(15f), 0, scaleSize(9f), 0});
        ImageView ivYjfkEnter = contentView.findViewById(R.id.iv_yjfk_enter);
        LayoutParamsUtil.setLinearLayoutParams(ivYjfkEnter, scaleSize(5f), scaleSize(9f), new int[]{0, 0, scaleSize(18f), 0});

        LinearLayout llAboutUs = contentView.findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(mClickListener);
        View viewGywmDot = contentView.findViewById(R.id.view_gywm_dot);
        LayoutParamsUtil.setLinearLayoutParams(viewGywmDot, scaleSize(6f), scaleSize(6f), new int[]{scaleSize(15f), 0, scaleSize(9f), 0});
        ImageView ivGywmEnter = contentView.findViewById(R.id.iv_gywm_enter);
        LayoutParamsUtil.setLinearLayoutParams(ivGywmEnter, scaleSize(5f), scaleSize(9f), new int[]{0, 0, scaleSize(18f), 0});

        LinearLayout llLxkf = contentView.findViewById(R.id.ll_lxkf);
        llLxkf.setOnClickListener(mClickListener);
        ImageView ivLxkfIcon = contentView.findViewById(R.id.iv_lxkf_icon);
        LayoutParamsUtil.setLinearLayoutParams(ivLxkfIcon, scaleSize(10f), scaleSize(10f), new int[]{scaleSize(13f), 0, scaleSize(7f), 0});
        ImageView ivLxkfEnter = contentView.findViewById(R.id.iv_lxkf_enter);
        LayoutParamsUtil.setLinearLayoutParams(ivLxkfEnter, scaleSize(5f), scaleSize(9f), new int[]{0, 0, scaleSize(18f), 0});

        // Shown only while logged out; checkUserInfo toggles it.
        mLinearLoginArea = contentView.findViewById(R.id.ll_login_area);

        View flLoginSm = contentView.findViewById(R.id.fl_login_sm);
        flLoginSm.setOnClickListener(mClickListener);
        View flLoginWx = contentView.findViewById(R.id.fl_login_wx);
        flLoginWx.setOnClickListener(mClickListener);
        // Kept as a field because the login taps shake this area when consent is missing.
        llYinSiArea = contentView.findViewById(R.id.ll_yinsi_area);
        LayoutParamsUtil.setLinearLayoutParams(llYinSiArea, LayoutParamsUtil.ORIGINNAL_SIZE, scaleSize(36f), new int[]{-scaleSize(10f), scaleSize(8f), 0, scaleSize(30f)});

        FrameLayout flYinSiCheckBox = contentView.findViewById(R.id.fl_yinsi_check_box);
        LayoutParamsUtil.setLinearLayoutParams(flYinSiCheckBox, scaleSize(42f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        // The padding turns a small checkbox into a 42-wide touch target.
        flYinSiCheckBox.setPadding(scaleSize(18f), scaleSize(10f), scaleSize(8f), scaleSize(10f));

        mViewCheckBoxBg = contentView.findViewById(R.id.view_yinsi_check_box);
        // Starts unchecked as an outlined oval. checkUserInfo and the checkbox tap rebuild the
        // same outline to reset it, and the checked state uses a filled oval of the same colour.
        GradientDrawable gdShape = new GradientDrawable();
        gdShape.setShape(GradientDrawable.OVAL);
        gdShape.setStroke(scaleSize(1f), Color.parseColor("#687e67"));
        mViewCheckBoxBg.setBackground(gdShape);
        mImageCheckBox = contentView.findViewById(R.id.iv_yinsi_check_box);

        flYinSiCheckBox.setOnClickListener(mClickListener);

        TextView tvYhxy = contentView.findViewById(R.id.tv_yonghuxieyi);
        TextView textYszc = contentView.findViewById(R.id.tv_yinsizhengce);

        // The inline legal links and the menu rows of the same name open the same pages in
        // onPageViewClick.
        tvYhxy.setOnClickListener(mClickListener);
        textYszc.setOnClickListener(mClickListener);

        mTextLogout = contentView.findViewById(R.id.tv_logout);
        mTextLogout.setOnClickListener(mClickListener);

        mScrollView = contentView.findViewById(R.id.scrollview);
        // The title background fades in over the first 30 scaled units of scroll. If maxDistance
        // is 90, y = 45 gives alpha 0.5 and y ≥ 90 gives 1.
        final int maxDistance = scaleSize(30f);
        mScrollView.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Overscroll can report y ≤ 0, which is clamped to fully transparent.
                if (y <= 0) {
                    viewTitleBg.setAlpha(0f);
                } else if (y < maxDistance) {
                    viewTitleBg.setAlpha((y * 1f) / maxDistance);
                } else {
                    viewTitleBg.setAlpha(1f);
                }
            }
        });
        // Adds bounce overscroll to the scroll view; the fade clamp above depends on this.
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);
    }

    /**
     * Switches the header, VIP card and login area by the stored login flag. isLogout only matters
     * in the logged-out branch, where true clears the consent checkbox.
     */
    public void checkUserInfo(boolean isLogout) {
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            // Logged in: hide the login buttons, show logout, clear consent so it starts unticked
            // after a later logout, then fetch VIP and profile data in parallel.
            mLinearLoginArea.setVisibility(View.GONE);
            mTextLogout.setVisibility(View.VISIBLE);
            GradientDrawable checkBoxShape = new GradientDrawable();
            checkBoxShape.setShape(GradientDrawable.OVAL);
            checkBoxShape.setStroke(scaleSize(1f), Color.parseColor("#687e67"));
            mViewCheckBoxBg.setBackground(checkBoxShape);
            mImageCheckBox.setImageDrawable(null);
            mBooleanIsCheckBox = false;

            getUserVipData();
            getUserData();
        } else {
            // Logged out: show the non-VIP marker, default avatar, empty nickname, non-VIP card
            // and logged-out title, undoing anything the two requests may have set earlier.
            mImageCtbVipIcon.setVisibility(View.VISIBLE);

            mImageUserHead.setImageDrawable(null);
            mImageUserHead.setVisibility(View.INVISIBLE);
            mImageMrtx.setVisibility(View.VISIBLE);

            mTextNickName.setText("");
            mImageUserVipIcon.setImageResource(R.mipmap.vip22);
            mLinearTitlehasLoginArea.setVisibility(View.INVISIBLE);
            mLinearTitleNotLoginArea.setVisibility(View.VISIBLE);
            mTextVipInfo.setText("");
            mTextVipInfo.setVisibility(View.INVISIBLE);
            mTextVipInfoStatusBtn.setText("立即开通");

            mImageVipQy.setVisibility(View.VISIBLE);

            mLinearLoginArea.setVisibility(View.VISIBLE);

            // Only an actual logout or login callback resets the checkbox; a plain page refresh
            // leaves the user's tick in place.
            if (isLogout) {
                mImageCheckBox.setImageDrawable(null);
                GradientDrawable checkBoxShape = new GradientDrawable();
                checkBoxShape.setShape(GradientDrawable.OVAL);
                checkBoxShape.setStroke(scaleSize(1f), Color.parseColor("#687e67"));
                mViewCheckBoxBg.setBackground(checkBoxShape);
                mBooleanIsCheckBox = false;
            }

            mTextLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the stored VIP flag and the VIP visuals. The visibility of mImageCtbVipIcon set here
     * is what the Ctb tap later uses to decide whether to ask for a purchase.
     */
    private void getUserVipData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored without parsing, so the current VIP display stays.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();

                    // Only the exact string "1" counts as VIP; null or any other value stores
                    // false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));

                    if ("1".equals(isvip)) {
                        // Hiding this marker is what lets the Ctb tile open directly without the
                        // purchase step.
                        mImageCtbVipIcon.setVisibility(View.GONE);
                        mImageUserVipIcon.setImageResource(R.mipmap.vip11);

                        String expire_date = vipInfoBean.getExpire_date();
                        mTextVipInfo.setText("到期时间: " + expire_date);
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        mTextVipInfoStatusBtn.setText("查看");

                        mImageVipQy.setVisibility(View.INVISIBLE);
                    } else {
                        mImageCtbVipIcon.setVisibility(View.VISIBLE);
                        mImageUserVipIcon.setImageResource(R.mipmap.vip22);

                        mTextVipInfo.setText("");
                        mTextVipInfo.setVisibility(View.INVISIBLE);
                        mTextVipInfoStatusBtn.setText("立即开通");

                        mImageVipQy.setVisibility(View.VISIBLE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // Network failures are silent here; the last shown VIP state remains.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Fetches avatar and nickname; the title switches to the logged-in layout only when the
     * response status is 0.
     */
    public void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//webservice/account/UserInfo.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The head URL is URL-decoded before loading. An empty URL keeps the
                        // default avatar visible instead of a blank head image.
                        GlideUtil.loadCircleBitmap(mActivity, mImageUserHead, URLDecoder.decode(headurl));
                        mImageUserHead.setVisibility(View.VISIBLE);
                        mImageMrtx.setVisibility(View.INVISIBLE);
                    }
                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname is URL-decoded and then passed through UnicodeUtil; an
                        // empty nickname keeps whatever text was there.
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                    mLinearTitlehasLoginArea.setVisibility(View.VISIBLE);
                    mLinearTitleNotLoginArea.setVisibility(View.INVISIBLE);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // Failures leave the header unchanged, which may still be the logged-out title.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Central tap handler for every view wired to mClickListener; ids not matched below do
     * nothing.
     */
    private void onPageViewClick(View view) {
        // Repeated taps rejected by mAntiShake are dropped before any id is checked.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.fl_top_click_area) {
            // Logged out: scroll to the bottom where the login buttons are, posted so it runs
            // after any pending layout.
            if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                return;
            }
            Intent intentAccount = new Intent(mActivity, AccountActivity.class);
            // Opens the account screen with request code 0.
            startActivityForResult(intentAccount, 0);
        } else if (id == R.id.fl_vip_info_content) {
            // Clearing the after-purchase action ensures a plain VIP purchase from the card does
            // not then open the Ctb screen set up by an earlier tap.
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.ll_scb_content) {
            startActivity(new Intent(mActivity, CollectionActivity.class));
        } else if (id == R.id.ll_ctb_content) {
            // Does nothing until getClassData has filled the list, so early taps on the tile are
            // ignored.
            if (mListClassesBean != null && mListClassesBean.size() > 0) {
                // The marker is visible when not a VIP, as set in checkUserInfo and
                // getUserVipData, so the purchase flow runs first.
                if (mImageCtbVipIcon.getVisibility() == View.VISIBLE) {
                    // not a VIP yet: open the error book after the purchase
                    mActivity.setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            Intent intentCtb = new Intent(mActivity, CtbActivity.class);
                            Bundle bundleCtb = new Bundle();
                            // The runnable reads the field when it runs, so it passes whatever the
                            // list holds after the purchase. The cast relies on the field being an
                            // ArrayList.
                            bundleCtb.putSerializable("items", (Serializable) mListClassesBean);
                            intentCtb.putExtras(bundleCtb);
                            startActivity(intentCtb);
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(mActivity, clickBean);
                } else {
                    Intent intentCtb = new Intent(mActivity, CtbActivity.class);
                    Bundle bundleCtb = new Bundle();
                    bundleCtb.putSerializable("items", (Serializable) mListClassesBean);
                    intentCtb.putExtras(bundleCtb);
                    startActivity(intentCtb);
                }
            }
        } else if (id == R.id.ll_lxjl) {
            startActivity(new Intent(mActivity, LxjlActivity.class));
        } else if (id == R.id.tv_logout) {
            // Local state is cleared only after the server confirms logout; on failure the user
            // stays logged in here.
            logout(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                    checkUserInfo(true);
                }
            });
        } else if (id == R.id.fl_yinsi_check_box) {
            // Toggles the consent checkbox between an outlined empty oval and a filled oval with a
            // tick image, then flips the flag to match.
            GradientDrawable normalShape = new GradientDrawable();
            normalShape.setShape(GradientDrawable.OVAL);
            normalShape.setStroke(scaleSize(1f), Color.parseColor("#687e67"));

            GradientDrawable clickShape = new GradientDrawable();
            clickShape.setShape(GradientDrawable.OVAL);
            clickShape.setColor(Color.parseColor("#687e67"));

            if (mBooleanIsCheckBox) {
                mViewCheckBoxBg.setBackground(normalShape);
                mImageCheckBox.setImageDrawable(null);
            } else {
                mImageCheckBox.setImageResource(R.mipmap.g);
                mViewCheckBoxBg.setBackground(clickShape);
            }
            mBooleanIsCheckBox = !mBooleanIsCheckBox;
        } else if (id == R.id.fl_login_wx) {
            // Without consent: toast, shake the consent row for 500 ms, and scroll it into view
            // instead of logging in.
            if (!mBooleanIsCheckBox) {
                ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                YoYo.with(Techniques.Shake).duration(500).playOn(llYinSiArea);
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                return;
            }

            // Checks that the WeChat package is installed before touching the SDK; the SDK's own
            // check below repeats the test.
            if (!ApkFile.isAPKinstall(mActivity, "com.tencent.mm")) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }

            // The login result is delivered through IndexActivity's callback, which stores the
            // login flag and refreshes this page. If IndexActivity is not found, the request is
            // still sent but nothing here is told the result.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                IndexActivity indexActivity = (IndexActivity) activity;

                indexActivity.setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                        checkUserInfo(true);
                    }
                });
            }

            // Creates and registers the WeChat API object on every tap with the same app id
            // string.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);
            wxapi.registerApp("YOUR_WX_APP_ID");
            if (!wxapi.isWXAppInstalled()) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }

            // Sends an OAuth SendAuth request with the userinfo scope; the reply is handled
            // outside this class and reaches this page only through the callback set above.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            wxapi.sendReq(req);
        } else if (id == R.id.fl_login_sm) {
            // QR-code login: same consent gate, callback setup and follow-up refresh as the WeChat
            // button, but without the install check, before opening WxQrLoginActivity.
            if (!mBooleanIsCheckBox) {
                ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                YoYo.with(Techniques.Shake).duration(500).playOn(llYinSiArea);
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                return;
            }

            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                IndexActivity indexActivity = (IndexActivity) activity;

                indexActivity.setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                        checkUserInfo(true);
                    }
                });
            }
            startActivity(new Intent(mActivity, WxQrLoginActivity.class));
        } else if (id == R.id.tv_yonghuxieyi || id == R.id.ll_yhxy) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yinsizhengce || id == R.id.ll_yszc) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_about_us) {
            startActivity(new Intent(mActivity, AboutUsActivity.class));
        } else if (id == R.id.ll_lxkf) {
            // Contacting support also needs WeChat installed, and the float is shown in the host
            // activity's float container.
            if (!ApkFile.isAPKinstall(mActivity, "com.tencent.mm")) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }
            FloatShowUtil.showGoWxkfFloat(mActivity, mActivity.getmFrameFloat());
        } else if (id == R.id.ll_yjfk) {
            // Feedback is opened by name through ClickUtil instead of a direct Intent.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.iv_share) {
            // The share float takes share info kept by the host activity.
            FloatShowUtil.showShareFloat(mActivity, mActivity.getmFrameFloat(), mActivity.getmStringShareInfo());
        }
    }

    /**
     * Sends a logout POST with a null parameter map and calls onSuccess only when the status is 0;
     * overlapping calls return early while a request is pending.
     */
    private void logout(final IOnSuccess onSuccess) {
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // A missing "status" key defaults to -1, so it is treated as an error and passed
                // to RequestFailStausUtil.
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                // The guard is cleared after both the success and error-status branches so the
                // user can try again.
                mBooleanIsLogout = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    /**
     * Public hook that runs the normal logout path by clicking the logout view, so it goes through
     * the same anti-shake check, server request and UI reset; it is skipped if initView has not
     * yet set the view.
     */
    public void onZhuXiaoSuccess() {
        if (mTextLogout != null) {
            mTextLogout.performClick();
        }
    }
}
