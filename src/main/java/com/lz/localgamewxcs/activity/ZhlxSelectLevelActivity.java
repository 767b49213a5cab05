/*
 * Shows the level grid for the zhlx mode and opens ZhlxActivity for the level the user picks. Each
 * onResume posts a queryZhlxList request. On success the items refill the list the adapter shares,
 * the last unlocked entry is flagged as current, and the grid scrolls near it. Tapping an unlocked
 * item opens the level at once when TiLiUtil.hasTili returns true. Otherwise an overlay in
 * mFrameFloat offers a reward ad or a VIP purchase, and the purchase path finishes later in
 * onActivityResult through the stored mRunnableAfterBuyVip.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.SelectLevelAdapter;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.SelectLevelBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOnSelectLevelClick;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * Implements IOnSelectLevelClick and passes itself to the adapter as the last constructor
 * argument, so item taps come back through onItemClick.
 */
public class ZhlxSelectLevelActivity extends BaseActivity implements IOnSelectLevelClick {
    private FrameLayout mFrameFloat;
    private int mIntScreenWidth;
    /**
     * True while a level-list request is in flight, so onResume starts no second request until a
     * callback resets it.
     */
    private boolean mBooleanIsGetData;
    /**
     * Created once and handed to the adapter by reference, so the callback clears and refills this
     * same list and then notifies the adapter instead of replacing the list.
     */
    private List<SelectLevelBean.ItemsBean> mListData;
    private SelectLevelAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Set when the user picks the VIP option in the overlay, run at most once after a successful
     * payment result, then cleared.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhlx_select);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        FrameLayout titleView = findViewById(R.id.fl_title);
        LayoutParamsUtil.setLinearLayoutParams(titleView, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(70), new int[]{0, statusBarHeight, 0, 0});

        ImageView backView = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(backView, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        backView.setPadding(getSize(17), getSize(26), getSize(17), getSize(26));
        backView.setOnClickListener(mClickListener);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // On tablets each side gets extra padding of 15% of the screen width. On a 1000 px wide
        // screen that is 150 px per side on top of the base padding, which narrows the grid.
        if (ScreenUtils.isPad(this)) {
            recyclerView.setPadding((int) (getSize(13) + mIntScreenWidth * 0.15f), 0, (int) (getSize(13) + mIntScreenWidth * 0.15f), 0);
        } else {
            recyclerView.setPadding(getSize(13), 0, getSize(13), 0);
        }
        // Five columns per row, so the ten positions that getLevelListData counts back in its
        // scroll equal exactly two rows.
        mGridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(mGridLayoutManager);
        mListData = new ArrayList<>();
        mAdapter = new SelectLevelAdapter(this, R.layout.item_select_level, mListData, this);
        recyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLevelListData();
    }

    /**
     * Runs on every onResume, so the lock states and current marker are fetched again each time
     * the screen comes back, for example after ZhlxActivity closes.
     */
    private void getLevelListData() {
        if (mBooleanIsGetData) return;
        mBooleanIsGetData = true;

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "queryZhlxList");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", paramsMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The flag is reset before parsing, so a parse exception or an error
                        // status still lets the next onResume retry.
                        mBooleanIsGetData = false;
                        SelectLevelBean bean = mGson.fromJson(result, SelectLevelBean.class);
                        if (bean.getStatus() == 0) {
                            List<SelectLevelBean.ItemsBean> items = bean.getItems();
                            // An empty or missing list leaves the previously shown grid untouched.
                            if (items == null || items.isEmpty()) return;
                            if (mListData == null || mAdapter == null) return;
                            mListData.clear();
                            int currentIndex = 0;
                            // Walks forward until the first item whose islock is "1"; currentIndex
                            // ends on the last non-null item before it. If item 0 is already
                            // locked it stays 0. Example: items 0–23 unlocked and 24 locked gives
                            // 23.
                            for (int i = 0; i < items.size(); i++) {
                                SelectLevelBean.ItemsBean itemsBean = items.get(i);
                                if (itemsBean != null) {
                                    String islock = itemsBean.getIslock();
                                    if ("1".equals(islock)) {
                                        break;
                                    } else {
                                        currentIndex = i;
                                    }
                                }
                            }
                            SelectLevelBean.ItemsBean currentItemBean = items.get(currentIndex);
                            currentItemBean.setCurrent(true);
                            mListData.addAll(items);
                            mAdapter.notifyDataSetChanged();

                            // Places the item ten positions earlier at the top, two rows above the
                            // current item. currentIndex 23 scrolls to position 13, which is row
                            // 2, while the current item sits in row 4. Below 10 the value goes
                            // negative and the grid does not scroll.
                            currentIndex = currentIndex - 10;//显示上面几行
                            if (currentIndex >= 0) {
                                mGridLayoutManager.scrollToPositionWithOffset(currentIndex, 0);
                            }

                        } else {
                            // Any non-zero status hands the raw response to RequestFailStausUtil.
                            RequestFailStausUtil.handlerRequestErrorStatus(ZhlxSelectLevelActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // Reset here too, so a network failure does not block later refreshes.
                        mBooleanIsGetData = false;
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });

    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // Clicks that mAntiShake.check reports are dropped before any handling.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Items whose islock is "1" are ignored. For every other item, opening ZhlxActivity with the
     * item's lv as the "level" extra is wrapped in goRunnable, so the direct, ad and VIP paths all
     * open the level the same way.
     */
    @Override
    public void onItemClick(final SelectLevelBean.ItemsBean itemsBean) {
        String islock = itemsBean.getIslock();
        if ("1".equals(islock)) {//未解锁的关卡点击无效

        } else {
            Runnable goRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ZhlxSelectLevelActivity.this, ZhlxActivity.class);
                    intent.putExtra("level", itemsBean.getLv());
                    startActivity(intent);
                }
            };

            // When this is false the overlay is shown instead, and the level opens only after an
            // ad completes or a VIP payment succeeds.
            boolean hasTili = TiLiUtil.hasTili(this, "tl_zhlx");
            if (hasTili) {//有体力直接跳过去，没有体力充值界面
                goRunnable.run();
            } else {
                FloatShowUtil.showNoTiliZhlx(this, mFrameFloat, 0, new IOnBtnClick() {
                    // Belongs to this overlay's listener: it is set while an ad is requested so
                    // repeated taps on the ad button do not start a second ad, and it is cleared
                    // on both success and failure.
                    private boolean isShowAd;
                    @Override
                    public void onClick(Object... object) {
                        // The overlay passes the chosen button index first: 0 for the ad, 1 for
                        // VIP. Any other value does nothing.
                        if (object == null || object.length <= 0) return;
                        int index = (int) object[0];
                        if (index == 0) {//看广告
                            if (isShowAd == true) return;
                            isShowAd = true;
                            AdPlayUtil.getInstance(ZhlxSelectLevelActivity.this).playJlAd(ZhlxSelectLevelActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean adBean) {
                                    // On a completed ad the overlay is hidden and emptied and
                                    // TiLiUtil.clearTili is called for "tl_zhlx" before the level
                                    // opens.
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();

                                    TiLiUtil.clearTili(ZhlxSelectLevelActivity.this, "tl_zhlx");

                                    goRunnable.run();

                                    isShowAd = false;
                                    // The ad result is reported with action "tl" only when the ad
                                    // library supplies a bean.
                                    if (adBean != null) {
                                        String codeid = adBean.getCodeid();
                                        String type = adBean.getType();
                                        int clickCnt = adBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(ZhlxSelectLevelActivity.this, "tl", type, codeid, clickCnt);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean errorBean) {
                                    isShowAd = false;
                                    if (errorBean != null) {
                                        int errorCode = errorBean.getErrorCode();
                                        // An error code of -1 shows no toast; every other code
                                        // shows the load-failure message.
                                        if (errorCode != -1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }
                                }

                                @Override
                                public void playShow(AdShowBean adShowBean) {

                                }

                            });
                        } else if (index == 1) {//开通vip，由于是跳转支付界面，回调方法在onActivtResult里面
                            // Stored before the purchase starts because its result arrives in
                            // onActivityResult, not in this callback; when run it hides the
                            // overlay and opens the level.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();

                                    goRunnable.run();
                                }
                            });

                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");//购买vip
                            ClickUtil.click(ZhlxSelectLevelActivity.this, clickBean);
                        }
                    }
                });
            }

        }
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * Only request code 1 with resultCode -1 (RESULT_OK) and a true "paysuccess" extra runs the
     * stored action; a null intent returns at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (1 == requestCode && -1 == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after running so a later payment result cannot reopen the same
                    // level.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
