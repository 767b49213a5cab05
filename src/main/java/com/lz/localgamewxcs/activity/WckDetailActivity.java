/*
 * Shows one class's items as numbered pages, with the class id and display name taken from intent
 * extras. Setup sizes the title bar, list and page selector, then asks the server for the class
 * totals. Only a successful totals reply shows the selector and loads page 1. Each previous/next
 * tap passes through the debounced click handler into getPageData, which moves mIntPageNo before
 * the request, clamps it to 1..total_page, replaces the list contents, and restores the old page
 * number if the request fails. Users who cannot use VIP and have reached the free-page limit get a
 * floating prompt; the runnable it stores is run from onActivityResult after a successful payment
 * and moves on to the next page.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.WckDetailAdapter;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.WckDetailBean;
import com.lz.localgamewxcs.bean.WckDetailTotalBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.UserAccountUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class WckDetailActivity extends BaseActivity {

    private TextView mTextCurrentPage;
    private TextView mTextTotalPage;
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Used only to give the list a 15% side inset on tablets.
     */
    private int mIntScreenWidth;
    private String mStringClassName;
    private String mStringClassId;
    private List<WckDetailBean.ItemsBean> mListData;
    private WckDetailAdapter mAdapter;
    /**
     * Stays 0 until the first page loads, then holds the page on screen. getPageData changes it
     * before its request returns and puts it back on failure.
     */
    private int mIntPageNo;
    private FrameLayout mFrameSelectContent;
    /**
     * Stays null until queryWckTotal returns status 0; the next-page handler checks for that null.
     */
    private WckDetailTotalBean mWckDetailTotalBean;
    /**
     * Set while a page request is in flight, so extra taps are dropped and cannot move the page
     * twice.
     */
    private boolean mBooleanIsGetPageData;
    private FrameLayout mFrameFloat;
    /**
     * Set when the user taps the no-free-page prompt. onActivityResult runs it at most once, then
     * clears it.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxk_detail);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mFrameFloat = findViewById(R.id.fl_float);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mStringClassName = getIntent().getStringExtra("classname");
        mStringClassId = getIntent().getStringExtra("classid");
        mIntPageNo = 0;
        //title
        FrameLayout flTitle = findViewById(R.id.fl_title);
        LayoutParamsUtil.setLinearLayoutParams(flTitle, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(70), new int[]{0, statusBarHeight, 0, 0});

        ImageView imageView = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(imageView, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        imageView.setPadding(getSize(17), getSize(26), getSize(17), getSize(26));
        imageView.setOnClickListener(mClickListener);

        TextView textView = findViewById(R.id.tv_class_name);
        if (!TextUtils.isEmpty(mStringClassName)) {
            // The name arrives URL-encoded and is decoded only for display.
            textView.setText(URLDecoder.decode(mStringClassName));
        }
        if (TextUtils.isEmpty(mStringClassId)) {
            // finish() only schedules the close. The rest of initView still runs, including the
            // totals request.
            finish();
        }
        //RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recycler);
        if (ScreenUtils.isPad(this)) {
            // Each side gets 15% of the screen width; a 1000px-wide screen gives 150px left and
            // right.
            recyclerView.setPadding((int) (mIntScreenWidth * 0.15f), 0, (int) (mIntScreenWidth * 0.15f), 0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        // The adapter keeps this same list instance. getPageData clears and refills it in place,
        // so mListData must never be reassigned.
        recyclerView.setAdapter(mAdapter = new WckDetailAdapter(this, R.layout.item_wck_detail, mListData));
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        //选择页数
        mFrameSelectContent = findViewById(R.id.fl_select_page);
        LayoutParamsUtil.setFrameLayoutParams(mFrameSelectContent, getSize(177), getSize(42), new int[]{0, 0, 0, getSize(20)});
        setDrawable(mFrameSelectContent, "#990d1e0e", getSize(4));
        // Stays hidden until the totals request succeeds.
        mFrameSelectContent.setVisibility(View.GONE);

        mImageLast = findViewById(R.id.iv_last_page);
        LayoutParamsUtil.setFrameLayoutParams(mImageLast, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        mImageLast.setPadding(getSize(10), getSize(8.5f), getSize(10), getSize(8.5f));
        // The start state matches page 1: the "_h" previous image is the one getPageData shows at
        // the first page.
        mImageLast.setImageResource(R.mipmap.qyy_h);
        mImageLast.setOnClickListener(mClickListener);

        mImageNext = findViewById(R.id.iv_next_page);
        LayoutParamsUtil.setFrameLayoutParams(mImageNext, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        mImageNext.setPadding(getSize(10), getSize(8.5f), getSize(10), getSize(8.5f));
        mImageNext.setImageResource(R.mipmap.hyy);
        mImageNext.setOnClickListener(mClickListener);

        mTextCurrentPage = findViewById(R.id.tv_current_page);
        mTextTotalPage = findViewById(R.id.tv_total_page);

        // Page data is fetched only from this request's success path, because getPageData reads
        // mWckDetailTotalBean for clamping.
        getWckTotal();
    }

    private void getWckTotal() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "queryWckTotal");
        params.put("classid", mStringClassId);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mWckDetailTotalBean = mGson.fromJson(result, WckDetailTotalBean.class);
                if (mWckDetailTotalBean.getStatus() == 0) {
                    // mIntPageNo is still 0 here, so the forward step lands on page 1.
                    getPageData(true);
                    mFrameSelectContent.setVisibility(View.VISIBLE);
                    mTextTotalPage.setText(mWckDetailTotalBean.getTotal_page());
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WckDetailActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


    /**
     * next往后翻
     *
     */
    private void getPageData(boolean isNext) {
        if (mBooleanIsGetPageData) {
            return;
        }
        mBooleanIsGetPageData = true;
        //请求失败时退回到当前显示的页码
        final int intShowPageNo = mIntPageNo;
        if (isNext) {
            mIntPageNo = mIntPageNo + 1;
        } else {
            mIntPageNo = mIntPageNo - 1;
        }
        // Clamped into 1..total_page. From page 1, previous gives 0, which becomes 1. With
        // total_page "5", next from 5 gives 6, which becomes 5. In both cases the same page is
        // requested again.
        if (mIntPageNo <= 0) {
            mIntPageNo = 1;
        }
        if (!TextUtils.isEmpty(mWckDetailTotalBean.getTotal_page())) {
            // Integer.parseInt throws NumberFormatException if total_page is not numeric.
            if (mIntPageNo >= Integer.parseInt(mWckDetailTotalBean.getTotal_page())) {
                mIntPageNo = Integer.parseInt(mWckDetailTotalBean.getTotal_page());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "queryWckList");
        params.put("classid", mStringClassId);
        params.put("pageno", mIntPageNo + "");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                WckDetailBean bean = mGson.fromJson(result, WckDetailBean.class);
                if (bean.getStatus() == 0) {
                    List<WckDetailBean.ItemsBean> items = bean.getItems();
                    // Each reply replaces the whole list rather than appending. A null items array
                    // leaves the page empty.
                    mListData.clear();
                    if (items != null) {
                        mListData.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The label changes only after a successful reply, so it never shows a page
                    // that failed to load.
                    mTextCurrentPage.setText(mIntPageNo + "");

                    // The "_h" variant marks an arrow that is at its limit: previous on page 1,
                    // next on or past the last page.
                    if (mIntPageNo == 1) {
                        mImageLast.setImageResource(R.mipmap.qyy_h);
                    } else {
                        mImageLast.setImageResource(R.mipmap.qyy);
                    }

                    if (!TextUtils.isEmpty(mWckDetailTotalBean.getTotal_page())
                            && mIntPageNo >= Integer.parseInt(mWckDetailTotalBean.getTotal_page())) {
                        mImageNext.setImageResource(R.mipmap.hyy_h);
                    } else {
                        mImageNext.setImageResource(R.mipmap.hyy);
                    }
                } else {
                    // A non-zero status is handled like a network failure for paging: the counter
                    // goes back to the displayed page.
                    mIntPageNo = intShowPageNo;
                    RequestFailStausUtil.handlerRequestErrorStatus(WckDetailActivity.this, result);
                }
                // Cleared after both status branches so the next tap can request again.
                mBooleanIsGetPageData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mIntPageNo = intShowPageNo;
                mBooleanIsGetPageData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void onPageViewClick(View v) {
        // mAntiShake drops rapid repeat taps on the same view before any navigation happens.
        if (mAntiShake.check(v)) {//防抖
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;

            case R.id.iv_last_page: {
                // A value of 0 means nothing has loaded yet. On page 1 the request still goes out
                // and getPageData clamps it back to 1.
                if (mIntPageNo <= 0) {
                    return;
                }
                getPageData(false);
            }
            break;

            case R.id.iv_next_page: {
                // Next does nothing until the totals have loaded.
                if (mWckDetailTotalBean == null || TextUtils.isEmpty(mWckDetailTotalBean.getTotal_page())) {
                    return;
                } else {
                    if (mIntPageNo >= Integer.parseInt(mWckDetailTotalBean.getTotal_page())) {
                        return;
                    } else {
                        if (!UserAccountUtil.canUseVip(this)) {
                            // Free-page gate. With free_page "3", a user without VIP on page 3
                            // sees the prompt instead of page 4. An empty free_page puts no limit
                            // on them.
                            if (!TextUtils.isEmpty(mWckDetailTotalBean.getFree_page()) && mIntPageNo >= Integer.parseInt(mWckDetailTotalBean.getFree_page())) {
                                FloatShowUtil.showNoFreePage(this, mFrameFloat, new IOnBtnClick() {
                                    @Override
                                    public void onClick(Object... objects) {
                                        //升级VIP支付成功之后的操作
                                        setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The prompt stays in mFrameFloat until this point,
                                                // so the overlay is hidden and emptied before the
                                                // next page loads.
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                getPageData(true);
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(WckDetailActivity.this, clickBean);
                                    }
                                });
                                // Returning here keeps the page from advancing while the prompt is
                                // shown.
                                return;
                            }
                        }
                        getPageData(true);
                    }
                }
            }
            break;
        }
    }

    /**
     * Public so code outside the activity can also set the post-payment action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data, even RESULT_OK does nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // The stored runnable runs only for request code 1 with RESULT_OK and a true
            // paysuccess extra.
            case 1: {
                if (RESULT_OK == resultCode) {
                    boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                    if (paysuccess) {
                        if (mRunnableAfterBuyVip != null) {
                            mRunnableAfterBuyVip.run();
                            // Cleared after running so a later result cannot repeat the page step.
                            mRunnableAfterBuyVip = null;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * The back, previous and next views share this one listener, and all of them are routed to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}
