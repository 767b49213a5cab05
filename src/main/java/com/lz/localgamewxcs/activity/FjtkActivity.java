/*
 * Shows the category list fetched from the server with action "queryFjtzList" in a RecyclerView
 * backed by FjtkAdapter. The list is reloaded on every onResume, and a busy flag collapses
 * overlapping loads. The float container and a one-shot post-purchase Runnable are exposed
 * publicly. onActivityResult runs that Runnable once when a payment result with request code 1
 * reports success.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.FjtkAdapter;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.bean.ZskClassListBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class FjtkActivity extends BaseActivity {

    /**
     * This list is passed to the adapter at construction and is refilled in place rather than
     * replaced.
     */
    private List<ZskClassBean> mListData;
    private FjtkAdapter mAdapter;
    //是否在处于获取列表数据中
    private boolean mBooleanIsGetClassData;
    private FrameLayout mFrameFloat;
    //开通VIP成功后执行的操作
    private Runnable mRunnableAfterBuyVip;
    //按钮点击
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Public so code outside this class can reach the float container.
     */
    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjtk);
        initView();
    }

    private void initView() {
        //隐藏虚拟按键
        ScreenUtils.hideSystemUI(this);
        //修改状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //修改状态栏文字颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);

        //返回按钮
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        //加载题库目录
        RecyclerView recycler = findViewById(R.id.recyclerview);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new FjtkAdapter(this,R.layout.item_fjtk,mListData);
        recycler.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen.
        getListData();
    }

    /**
     * 获取题库目录信息
     */
    private void getListData() {
        if(mBooleanIsGetClassData){
            return;
        }
        mBooleanIsGetClassData = true;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryFjtzList");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                ZskClassListBean zskClassListBean = mGson.fromJson(result, ZskClassListBean.class);
                if (zskClassListBean.getStatus() == 0) {
                    List<ZskClassBean> items = zskClassListBean.getItems();
                    // Cleared before refilling, so a status-0 reply with null or empty items
                    // leaves an empty list instead of stale rows.
                    mListData.clear();
                    if (items != null && items.size() > 0) {
                        mListData.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    // On a non-zero status the previous rows stay and the status is handed to
                    // RequestFailStausUtil.
                    RequestFailStausUtil.handlerRequestErrorStatus(FjtkActivity.this,result);
                }
                // Cleared in both callbacks, so the next onResume can load again.
                mBooleanIsGetClassData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetClassData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void onPageViewClick(View v) {
        //防止按钮重复点击
        if(mAntiShake.check(v)){
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();break;
        }
    }

    /**
     * Public setter; whatever is stored runs at most once, on the next successful payment result.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if(1 == requestCode){//查看是否开通VIP
            // A purchase counts only with request code 1, RESULT_OK and a true "paysuccess" extra;
            // a null data Intent is ignored earlier.
            if(RESULT_OK == resultCode && data.getBooleanExtra("paysuccess",false)){
                if(mRunnableAfterBuyVip!=null){
                    mRunnableAfterBuyVip.run();
                    // Nulled after running, so a repeated payment result cannot run it twice.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
