/*
 * Shows the user's collected questions, read from the database on a background thread, above a
 * header giving the current count against the collection capacity. onCreate calls initView, which
 * sizes and styles the views, routes clicks through one shared listener to onPageViewClick, and
 * ends by calling loadCurrentTmList to fill the list that the adapter shares. The adapter reports
 * each add or remove through IOnBtnClick, and the header count is then changed by parsing its own
 * text. A dialog lets a non-VIP user raise the capacity by 10 after watching a rewarded ad, or go
 * to a VIP purchase. A successful purchase comes back through onActivityResult, which runs a
 * stored callback once.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.MyCollectionAdapter;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.CollectionUtils;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.UserAccountUtil;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 收藏汇总
 */

public class CollectionActivity extends BaseActivity {

    /**
     * One listener instance is shared by the back button, the expand text, the dialog background,
     * its close icon, the ad button and the VIP button, so every one of those clicks goes through
     * onPageViewClick and its mAntiShake check.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    private LinearLayout mLinearCollecitonInfo;
    private TextView mTextCurrentCnt;
    private TextView mTextTotalRongLiang;
    private LinearLayout mLinearEmptyPage;
    /**
     * The adapter is given this same list instance at creation, so it must be changed in place
     * (clear, then addAll) and followed by notifyDataSetChanged. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<TiMuBean> mListData;
    private MyCollectionAdapter mAdapter;
    private LinearLayout mLinearKuoRongPage;
    /**
     * Set when a rewarded ad is requested and cleared in playSuccess and playFailed, so repeated
     * taps cannot start a second ad while one is pending.
     */
    private boolean mBooleanIsShowAd;
    private TextView mTextKuoRong;
    private FrameLayout mFrameList;
    /**
     * Stored before the VIP purchase is opened. onActivityResult runs it once on a successful
     * payment and then sets it to null.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        //标题栏
        FrameLayout titleContainer = findViewById(R.id.fl_title);
        // The status bar is translucent, so the title bar is pushed down by the status bar height.
        LayoutParamsUtil.setLinearLayoutParams(titleContainer, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(60), new int[]{0, statusBarHeight, 0, 0});
        ImageView backView = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(backView, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        backView.setPadding(getSize(17), getSize(21), getSize(17), getSize(21));
        //返回按钮
        backView.setOnClickListener(mClickListener);
        //设置容量
        LinearLayout contentContainer = findViewById(R.id.ll_title_content);
        contentContainer.setPadding(0, getSize(2), 0, 0);
        mLinearCollecitonInfo = findViewById(R.id.ll_collection_info);
        LayoutParamsUtil.setLinearLayoutParams(mLinearCollecitonInfo, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, -getSize(2), 0, 0});
        mTextCurrentCnt = findViewById(R.id.tv_current_cnt);
        mTextTotalRongLiang = findViewById(R.id.tv_rongliang_cnt);
        mTextKuoRong = findViewById(R.id.tv_kuorong);
        //是否是VIP没有VIP，显示扩容
        if (UserAccountUtil.canUseVip(this)) {
            mTextKuoRong.setVisibility(View.GONE);
        } else {
            mTextKuoRong.setVisibility(View.VISIBLE);
        }
        mTextKuoRong.setOnClickListener(mClickListener);
        //没有内容的样式
        mLinearEmptyPage = findViewById(R.id.ll_empty_page);
        ImageView emptyIcon = findViewById(R.id.iv_empty_icon);
        LayoutParamsUtil.setLinearLayoutParams(emptyIcon, getSize(173), getSize(173), null);
        mListData = new ArrayList<>();
        //内容列表
        mFrameList = findViewById(R.id.fl_list);
        // On a pad the list frame is limited to 75% of the screen width, so a 1600 px wide screen
        // gives a 1200 px list.
        if (ScreenUtils.isPad(this)) {
            int padScreenWidth = (int) (ScreenUtils.getScreenWidth(this) * 0.75f);
            LayoutParamsUtil.setFrameLayoutParams(mFrameList, padScreenWidth, LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyCollectionAdapter(this, R.layout.item_collection, mListData);
        recyclerView.setAdapter(mAdapter);
        // The count is worked out from the header texts, not from a stored number. params[0] must
        // be an Integer: 0 means one item was removed, and any other value means one was added.
        // For example, with "5" and "/10", an add gives 6 and is capped at 10, while a remove from
        // 0 stays at 0.
        mAdapter.setiOnBtnClick(new IOnBtnClick() {
            @Override
            public void onClick(Object... params) {
                if (null == mTextCurrentCnt || null == mTextTotalRongLiang) {
                    return;
                }
                String currentCnt = mTextCurrentCnt.getText().toString();
                String totalRongliang = mTextTotalRongLiang.getText().toString();
                // Both texts are empty until loading has filled them, for example when the empty
                // page is shown, so the callback does nothing in that case.
                if (TextUtils.isEmpty(currentCnt) || TextUtils.isEmpty(totalRongliang)) {
                    return;
                }
                // The capacity text is stored as "/10", so the slash has to be removed before
                // Integer.parseInt, which would throw on "/10".
                totalRongliang = totalRongliang.replace("/", "");
                int currentCntNum = Integer.parseInt(currentCnt);
                // A finite capacity caps the count. The else branch handles the "/无限" text set for
                // VIP users, where the count can grow without limit.
                if (!totalRongliang.contains("无限")) {
                    int trueRongLiang = Integer.parseInt(totalRongliang);
                    int addOrRemove = (int) params[0];
                    //减
                    if (0 == addOrRemove) {
                        currentCntNum--;
                        if (currentCntNum < 0) {
                            currentCntNum = 0;
                        }
                        mTextCurrentCnt.setText("" + currentCntNum);
                        return;
                    }
                    //加
                    currentCntNum++;
                    if (currentCntNum > trueRongLiang) {
                        currentCntNum = trueRongLiang;
                    }
                    mTextCurrentCnt.setText("" + currentCntNum);
                } else {
                    int addOrRemove = (int) params[0];
                    //减
                    if (0 == addOrRemove) {
                        currentCntNum--;
                        if (currentCntNum < 0) {
                            currentCntNum = 0;
                        }
                        mTextCurrentCnt.setText("" + currentCntNum);
                        return;
                    }
                    //加
                    currentCntNum++;
                    mTextCurrentCnt.setText("" + currentCntNum);
                }
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        //扩容提示框
        mLinearKuoRongPage = findViewById(R.id.ll_kuorong_page);
        mLinearKuoRongPage.setOnClickListener(mClickListener);
        FrameLayout floatLayout = findViewById(R.id.fl_float);
        int floatHeight = getSize(244);
        if (ScreenUtils.isPad(this)) {
            // On a pad the dialog is 70% of the screen width minus getSize(100). On other devices
            // it is the same getSize(244) as its height.
            int kuoRongWidth = (int) (ScreenUtils.getScreenWidth(this) * 0.7f) - getSize(100);
            LayoutParamsUtil.setLinearLayoutParams(floatLayout, kuoRongWidth, floatHeight, null);
        } else {
            LayoutParamsUtil.setLinearLayoutParams(floatLayout, getSize(244), floatHeight, null);
        }
        GradientDrawable floatBg = new GradientDrawable();
        floatBg.setColor(Color.parseColor("#fffaf5"));
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Here the top-left and bottom-right corners get 15 and the other two get 2.
        floatBg.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(15), getSize(15), getSize(2), getSize(2)});
        floatLayout.setBackground(floatBg);
        ImageView closeView = findViewById(R.id.iv_close);
        LayoutParamsUtil.setFrameLayoutParams(closeView, getSize(31), getSize(37), null);
        closeView.setPadding(getSize(9), getSize(12), getSize(9), getSize(12));
        closeView.setOnClickListener(mClickListener);
        //上面的
        FrameLayout topContainer = findViewById(R.id.fl_top_content);
        LayoutParamsUtil.setFrameLayoutParams(topContainer, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(103), null);
        GradientDrawable topBg = new GradientDrawable();
        topBg.setColor(Color.parseColor("#c5cfb7"));
        // The same corner order applies here: 15 at top-left, 2 at top-right and bottom-left, and
        // 0 at bottom-right, where this block meets the rest of the dialog.
        topBg.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(0), getSize(0), getSize(2), getSize(2)});
        topContainer.setBackground(topBg);
        //下面的内容
        LinearLayout bottomContainer = findViewById(R.id.ll_top_title2_container);
        LayoutParamsUtil.setFrameLayoutParams(bottomContainer, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, getSize(47), 0, 0});
        ImageView statusIcon = findViewById(R.id.iv_collction_full_icon);
        LayoutParamsUtil.setFrameLayoutParams(statusIcon, getSize(56), getSize(56), new int[]{0, -getSize(26), 0, 0});
        FrameLayout adWatch = findViewById(R.id.fl_add_collection);
        LayoutParamsUtil.setFrameLayoutParams(adWatch, getSize(135), getSize(36), new int[]{0, getSize(131), 0, 0});
        GradientDrawable adBg = new GradientDrawable();
        adBg.setColor(Color.parseColor("#687e67"));
        adBg.setCornerRadius(getSize(2));
        adWatch.setBackground(adBg);
        ImageView adIcon = findViewById(R.id.iv_ad_icon);
        LayoutParamsUtil.setFrameLayoutParams(adIcon, getSize(21), getSize(21), new int[]{0, -getSize(6), -getSize(7), 0});
        adWatch.setOnClickListener(mClickListener);
        //购买VIP
        LinearLayout vipBuy = findViewById(R.id.ll_czvip);
        LayoutParamsUtil.setFrameLayoutParams(vipBuy, getSize(135), getSize(36), new int[]{0, getSize(177), 0, 0});
        GradientDrawable vipBg = new GradientDrawable();
        vipBg.setColor(Color.parseColor("#ab8f6a"));
        vipBg.setCornerRadius(getSize(2));
        vipBuy.setBackground(vipBg);
        vipBuy.setOnClickListener(mClickListener);
        //加载当前收藏列表
        loadCurrentTmList();
    }

    /**
     * 加载当前列表
     */
    private void loadCurrentTmList() {
        // The database query runs on a pool thread. The view changes are posted back with
        // runOnUiThread because views may only be touched on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<TiMuBean> tmList = DbService.getInstance().queryAllCollectTm(CollectionActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the list is null or empty, the empty page is shown and the header
                        // and list are hidden. The count and capacity texts are then left unset,
                        // which is what the adapter callback checks for.
                        if (null == tmList || 0 >= tmList.size()) {
                            mLinearEmptyPage.setVisibility(View.VISIBLE);
                            mLinearCollecitonInfo.setVisibility(View.GONE);
                            mFrameList.setVisibility(View.GONE);
                            return;
                        }
                        mLinearEmptyPage.setVisibility(View.GONE);
                        mLinearCollecitonInfo.setVisibility(View.VISIBLE);
                        // The count is the number of rows returned. The capacity is written with a
                        // leading "/", which the adapter callback strips before parsing it.
                        mTextCurrentCnt.setText("" + tmList.size());
                        //容量
                        if (UserAccountUtil.canUseVip(CollectionActivity.this)) {
                            mTextTotalRongLiang.setText("/无限");
                        } else {
                            int maxVolume = CollectionUtils.getInstance().queryMaxVolume(CollectionActivity.this);
                            mTextTotalRongLiang.setText("/" + maxVolume);
                        }
                        mListData.clear();
                        mListData.addAll(tmList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * 页面上的View点击事件
     *
     * @param view 被点击的View
     */
    private void onPageViewClick(View view) {
        // When mAntiShake.check returns true for this view, the click is ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();
        //返回
        if (R.id.iv_back == viewId) {
            finish();
            return;
        }
        //显示容量不足的弹窗
        if (R.id.tv_kuorong == viewId) {
            mLinearKuoRongPage.setVisibility(View.VISIBLE);
            return;
        }
        //点击关闭按钮或弹窗背景
        if (R.id.ll_kuorong_page == viewId || R.id.iv_close == viewId) {
            mLinearKuoRongPage.setVisibility(View.GONE);
            return;
        }
        //点击广告播放
        if (R.id.fl_add_collection == viewId) {//添加收藏
            // An ad is already pending, so a second request is dropped.
            if (mBooleanIsShowAd) {
                return;
            }
            mBooleanIsShowAd = true;
            //播放激励广告
            AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean bean) {
                    //隐藏提示框
                    mLinearKuoRongPage.setVisibility(View.GONE);
                    //提高收藏容量
                    if (UserAccountUtil.canUseVip(CollectionActivity.this)) {//vip
                        mTextTotalRongLiang.setText("/无限");
                    } else {//非vip
                        // The new capacity is the current value plus 10, so 30 becomes 40, and it
                        // is saved through SharedPreferencesUtil. The label then reads the value
                        // again with queryMaxVolume, so it shows whatever that method now returns
                        // rather than the computed target.
                        int sorageCnp = 10;
                        int currentMaxVolume = CollectionUtils.getInstance().queryMaxVolume(CollectionActivity.this);
                        int targetMaxVolume = currentMaxVolume + sorageCnp;
                        SharedPreferencesUtil.getInstance(CollectionActivity.this).setMaxCollectionVolumeByUser(targetMaxVolume);
                        ToastUtils.showShortToast("已增加" + sorageCnp + "条收藏容量!");
                        int checkMaxVolume = CollectionUtils.getInstance().queryMaxVolume(CollectionActivity.this);
                        mTextTotalRongLiang.setText("/" + checkMaxVolume);
                    }
                    mBooleanIsShowAd = false;
                    //数据上报
                    if (null != bean) {
                        String codeId = bean.getCodeid();
                        String glType = bean.getType();
                        int clickCnt = bean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(CollectionActivity.this, "add_collection", glType, codeId, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanIsShowAd = false;
                    // A toast is shown only for a non-null error whose code is not -1. A null
                    // error or code -1 fails silently, but the pending flag is still cleared.
                    if (null != adErrorBean && -1 != adErrorBean.getErrorCode()) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }
            });
            return;
        }
        //跳转购买VIP
        if (R.id.ll_czvip == viewId) {
            //回调
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    //隐藏扩容弹窗
                    mLinearKuoRongPage.setVisibility(View.GONE);
                    mTextKuoRong.setVisibility(View.GONE);
                    mTextTotalRongLiang.setText("/无限");
                }
            });
            //跳转
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(CollectionActivity.this, clickBean);
        }
    }

    /**
     * 设置购买VIP之后的回调
     *
     * @param mRunnableAfterBuyVip 购买成功后执行的回调
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回调
        if (1 == requestCode && -1 == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {//购买成功
                mTextKuoRong.setVisibility(View.GONE);
                mTextTotalRongLiang.setText("/无限");
                // Runs the stored callback once and then clears it, so a later result cannot run
                // it again. The callback also hides the expand dialog, which the two lines above
                // do not do.
                if (null != mRunnableAfterBuyVip) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
