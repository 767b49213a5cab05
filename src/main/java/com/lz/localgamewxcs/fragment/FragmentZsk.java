/*
 * Shows three tabs, each with a horizontal header strip and a vertical list, all filled from one
 * grouped server response. getZskClassData fetches both lists of every tab at once into six cache
 * lists. renderCurGroupList copies the selected tab's pair into mListJxData and mListItemsData,
 * the lists the header and main adapters display. clickTab tracks the selected button, label and
 * underline, and mBooleanIsGetClassData blocks rendering while a fetch runs, so the response later
 * renders whichever tab is selected by then. initView must build the adapters and caches before it
 * selects the first tab.
 */
package com.lz.localgamewxcs.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.ZskClassAdapter;
import com.lz.localgamewxcs.adapter.ZskHeadSdmzAdapter;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.bean.ZskClassListBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class FragmentZsk extends BaseLazyFragment {
    private boolean mBooleanIsFirstVisible;

    private LinearLayout btn_chaodai, btn_tab_selected, btn_ticai, btn_zhuanti;
    private TextView tv_chaodai, tv_tab_selected, tv_ticai, tv_zhuanti;
    private View line_chaodai, line_tab_selected, line_ticai, line_zhuanti;

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        getZskClassData();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_zsk;
    }

    private HeaderAndFooterWrapper mAdapterItem;
    private RecyclerView recyclerView;
    /**
     * The six suffixed lists are per-tab caches filled from the response; the two unsuffixed lists
     * are the display lists owned by the adapters, and they are only ever cleared and refilled.
     */
    private List<ZskClassBean> mListJxData_ticai, mListItemsData_ticai, mListJxData_chaodai, mListItemsData_chaodai, mListJxData_zhuanti, mListItemsData_zhuanti, mListJxData, mListItemsData;

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListItemsData = new ArrayList<>();

        ZskClassAdapter classAdapter = new ZskClassAdapter(mActivity, R.layout.item_zsk_class_item, mListItemsData);
        // The wrapper puts the header view above the class items, so change notifications go to
        // the wrapper and not to classAdapter.
        mAdapterItem = new HeaderAndFooterWrapper(classAdapter);

        View headView = View.inflate(mActivity, R.layout.view_head_zsk_class_sdmz, null);
        // This must run before the tab is selected below, since it creates mListJxData and
        // mHeadAdapter, which renderCurGroupList uses.
        initHeadSdmz(headView);
        mAdapterItem.addHeaderView(headView);

        recyclerView.setAdapter(mAdapterItem);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);


        mListJxData_ticai = new ArrayList<>();
        mListItemsData_ticai = new ArrayList<>();
        mListJxData_chaodai = new ArrayList<>();
        mListItemsData_chaodai = new ArrayList<>();
        mListJxData_zhuanti = new ArrayList<>();
        mListItemsData_zhuanti = new ArrayList<>();

        btn_ticai = view.findViewById(R.id.btn_ticai);
        btn_chaodai = view.findViewById(R.id.btn_chaodai);
        btn_zhuanti = view.findViewById(R.id.btn_zhuanti);
        tv_ticai = view.findViewById(R.id.tv_ticai);
        tv_chaodai = view.findViewById(R.id.tv_chaodai);
        tv_zhuanti = view.findViewById(R.id.tv_zhuanti);
        line_ticai = view.findViewById(R.id.line_ticai);
        line_chaodai = view.findViewById(R.id.line_chaodai);
        line_zhuanti = view.findViewById(R.id.line_zhuanti);

        btn_ticai.setOnClickListener(mClickListener);
        btn_chaodai.setOnClickListener(mClickListener);
        btn_zhuanti.setOnClickListener(mClickListener);

        // Selects the third tab through the click listener, so the call goes through the AntiShake
        // check and clickTab like a tap; the caches are still empty here, so both lists render
        // empty until getZskClassData answers.
        btn_zhuanti.performClick();
    }

    private ZskHeadSdmzAdapter mHeadAdapter;

    private void initHeadSdmz(View view) {
        FrameLayout frameContent = view.findViewById(R.id.fl_content);
        // Sizes the header frame from the screen width through LayoutParamsUtil.
        LayoutParamsUtil.setFrameLayoutParams(frameContent, ScreenUtils.getScreenWidth(mActivity), LayoutParamsUtil.ORIGINNAL_SIZE, null);

        RecyclerView headRecyclerView = view.findViewById(R.id.recyclerview);
        // The header list scrolls horizontally inside the vertically scrolling main list.
        headRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mListJxData = new ArrayList<>();
        mHeadAdapter = new ZskHeadSdmzAdapter(mActivity, R.layout.item_zsk_sdmz, mListJxData);
        headRecyclerView.setAdapter(mHeadAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(headRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }

    private void clickTab(LinearLayout btn_current) {
        // A tap on the tab that is already selected does nothing, not even a re-render.
        if (btn_current == btn_tab_selected) return;

        // Null only before the first selection, when there is no previous tab to restore.
        if (btn_tab_selected != null) {
            tv_tab_selected.setTextColor(Color.parseColor("#bdc9b2"));
            line_tab_selected.setVisibility(View.INVISIBLE);
        }

        // Each branch highlights its own label and underline and stores all three views, so the
        // next call can restore them without knowing which tab they belong to.
        if (btn_current == btn_ticai) {
            tv_ticai.setTextColor(Color.parseColor("#efece4"));
            line_ticai.setVisibility(View.VISIBLE);

            btn_tab_selected = btn_current;
            tv_tab_selected = tv_ticai;
            line_tab_selected = line_ticai;
        } else if (btn_current == btn_chaodai) {
            tv_chaodai.setTextColor(Color.parseColor("#efece4"));
            line_chaodai.setVisibility(View.VISIBLE);

            btn_tab_selected = btn_current;
            tv_tab_selected = tv_chaodai;
            line_tab_selected = line_chaodai;
        } else if (btn_current == btn_zhuanti) {
            tv_zhuanti.setTextColor(Color.parseColor("#efece4"));
            line_zhuanti.setVisibility(View.VISIBLE);

            btn_tab_selected = btn_current;
            tv_tab_selected = tv_zhuanti;
            line_tab_selected = line_zhuanti;
        }
        renderCurGroupList();
    }

    private void renderCurGroupList() {
        // While a request is running, the lists keep what they show. For example, tapping
        // btn_ticai mid-request only restyles the tab, and the success callback then renders the
        // ticai caches, because btn_tab_selected already points at btn_ticai.
        if (mBooleanIsGetClassData) return;

        mListJxData.clear();
        mListItemsData.clear();
        // Compares by reference against the three buttons; if none is selected, both display lists
        // stay empty.
        if (btn_tab_selected == btn_ticai) {
            mListJxData.addAll(mListJxData_ticai);
            mListItemsData.addAll(mListItemsData_ticai);
        } else if (btn_tab_selected == btn_chaodai) {
            mListJxData.addAll(mListJxData_chaodai);
            mListItemsData.addAll(mListItemsData_chaodai);
        } else if (btn_tab_selected == btn_zhuanti) {
            mListJxData.addAll(mListJxData_zhuanti);
            mListItemsData.addAll(mListItemsData_zhuanti);
        }

        mHeadAdapter.notifyDataSetChanged();
        mAdapterItem.notifyDataSetChanged();
        // Jumps back to the top, the header row, so a newly shown tab does not open at the
        // previous tab's scroll offset.
        recyclerView.scrollToPosition(0);
    }

    private boolean mBooleanIsGetClassData;

    //获取分组分类列表
    private void getZskClassData() {
        // Ignores calls while a request is in flight, e.g. when the page is hidden and shown again
        // quickly.
        if (mBooleanIsGetClassData) return;
        mBooleanIsGetClassData = true;

        HashMap<String, String> params = new HashMap();
        params.put("action", "queryZskClassWithGroup");

        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing so that the guard in renderCurGroupList does not block
                // the render calls below.
                mBooleanIsGetClassData = false;
                ZskClassListBean zskClassListBean = mGson.fromJson(result, ZskClassListBean.class);

                if (zskClassListBean.getStatus() == 0) {
                    List<ZskClassBean> listJx = zskClassListBean.getTicai_jx_items();
                    mListJxData_ticai.clear();
                    // Each cache is cleared first, so a missing or empty array in the response
                    // empties that tab instead of keeping old entries.
                    if (listJx != null && listJx.size() > 0) {
                        mListJxData_ticai.addAll(listJx);
                    }

                    List<ZskClassBean> listItems = zskClassListBean.getTicai_items();
                    mListItemsData_ticai.clear();
                    if (listItems != null && listItems.size() > 0) {
                        mListItemsData_ticai.addAll(listItems);
                    }

                    listJx = zskClassListBean.getChaodai_jx_items();
                    mListJxData_chaodai.clear();
                    if (listJx != null && listJx.size() > 0) {
                        mListJxData_chaodai.addAll(listJx);
                    }

                    listItems = zskClassListBean.getChaodai_items();
                    mListItemsData_chaodai.clear();
                    if (listItems != null && listItems.size() > 0) {
                        mListItemsData_chaodai.addAll(listItems);
                    }

                    listJx = zskClassListBean.getZhuanti_jx_items();
                    mListJxData_zhuanti.clear();
                    if (listJx != null && listJx.size() > 0) {
                        mListJxData_zhuanti.addAll(listJx);
                    }

                    listItems = zskClassListBean.getZhuanti_items();
                    mListItemsData_zhuanti.clear();
                    if (listItems != null && listItems.size() > 0) {
                        mListItemsData_zhuanti.addAll(listItems);
                    }

                    renderCurGroupList();
                } else {
                    // On a non-zero status the caches keep their earlier content, and the tab
                    // selected meanwhile is shown from them.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                    renderCurGroupList();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetClassData = false;
                // Renders the selected tab from what the caches held before, which is empty if no
                // request has succeeded yet.
                renderCurGroupList();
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
        // When mAntiShake.check reports true for this view, the tap is dropped before the id
        // switch.
        if (mAntiShake.check(v)) return;

        int id = v.getId();

        switch (id) {
            case R.id.btn_ticai:
                clickTab(btn_ticai);
                break;
            case R.id.btn_chaodai:
                clickTab(btn_chaodai);
                break;
            case R.id.btn_zhuanti:
                clickTab(btn_zhuanti);
                break;
            default:
                break;
        }
    }
}
