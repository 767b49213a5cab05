/*
 * Shows a vertical list fetched from the server and opens a detail activity for the tapped item.
 * Each time the page becomes visible, onPageVisible may run the host's version check and then
 * calls getWckListData. That method posts a form request, replaces mListData with the returned
 * items and notifies WckAdapter. The adapter reports taps back through onWckClick, which picks the
 * activity class from the item's cardtype and passes its classid.
 */
package com.lz.localgamewxcs.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.WckCardType1Activity;
import com.lz.localgamewxcs.activity.WckCardType2Activity;
import com.lz.localgamewxcs.activity.WckCardType3Activity;
import com.lz.localgamewxcs.activity.WckCardType4Activity;
import com.lz.localgamewxcs.activity.WckCardType5Activity;
import com.lz.localgamewxcs.adapter.WckAdapter;
import com.lz.localgamewxcs.bean.WckBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnSelectWckClick;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class FragmentWck extends BaseLazyFragment implements IOnSelectWckClick {
    private boolean mBooleanIsFirstVisible;
    private int mIntScreenWidth;//屏幕的宽度

    @Override
    protected void onPageVisible() {
        // This runs on every visibility change, not just the first, so the version check and the
        // list refresh repeat whenever the user returns to this page; isCanVercheck decides
        // whether the check runs.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        getWckListData();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_wck;
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;//第一次进入首页
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);


        RecyclerView mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // mListData is the same list object handed to the adapter, so the screen changes only
        // through clear and addAll followed by notifyDataSetChanged; assigning a new list would
        // detach it from the adapter.
        mListData = new ArrayList<>();
        mAdapter = new WckAdapter(mActivity, R.layout.item_wck, mListData, this);
        mRecycler.setAdapter(mAdapter);

        // Adds an elastic over-scroll effect at the vertical ends of the list.
        OverScrollDecoratorHelper.setUpOverScroll(mRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    private WckAdapter mAdapter;
    private List<WckBean.ItemsBean> mListData;

    private boolean mBooleanIsGetData;
    //获取文成库列表
    private void getWckListData() {
        // Skips a new request while one is in flight, e.g. when the page is shown again before the
        // last response arrives; the success and failure callbacks both clear the flag.
        if(mBooleanIsGetData) return;
        mBooleanIsGetData = true;

        HashMap<String, String> params = new HashMap();
        params.put("action", "queryWckClass");


        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                WckBean mBean = mGson.fromJson(result, WckBean.class);

                if (mBean.getStatus() == 0) {
                    //请求成功
                    List<WckBean.ItemsBean> mListItems = mBean.getItems();
                    mListData.clear();
                    // Because the list is cleared first, a missing items array leaves it empty
                    // instead of keeping stale entries.
                    if (mListItems != null) {
                        mListData.addAll(mListItems);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

                mBooleanIsGetData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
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
        if (mAntiShake.check(v)) return;

        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onWckClick(WckBean.ItemsBean item) {
        if (item == null) {
            return;
        }

        // Cardtype values from "1" to "5" each open their own activity with the item's classid in
        // the "classid" extra; null or any other value opens nothing. The checks are separate ifs,
        // but each compares with a different string, so at most one matches.
        if("1".equals(item.getCardtype())){
            Intent intent = new Intent(mActivity, WckCardType1Activity.class);
            intent.putExtra("classid",item.getClassid());
            startActivity(intent);
        }

        if("2".equals(item.getCardtype())){
            Intent intent = new Intent(mActivity, WckCardType2Activity.class);
            intent.putExtra("classid",item.getClassid());
            startActivity(intent);
        }

        if("3".equals(item.getCardtype())){
            Intent intent = new Intent(mActivity, WckCardType3Activity.class);
            intent.putExtra("classid",item.getClassid());
            startActivity(intent);
        }

        if("4".equals(item.getCardtype())){
            Intent intent = new Intent(mActivity, WckCardType4Activity.class);
            intent.putExtra("classid",item.getClassid());
            startActivity(intent);
        }

        if("5".equals(item.getCardtype())){
            Intent intent = new Intent(mActivity, WckCardType5Activity.class);
            intent.putExtra("classid",item.getClassid());
            startActivity(intent);
        }
    }
}
