/*
 * Shows a server-fetched list of LxjlBean records split into four groups, with a tab row choosing
 * which group is visible. initView builds the RecyclerView and its adapter, starts the request,
 * wires the tab buttons and clicks the first tab. The success callback gives each bean a count
 * from the local database, sorts the beans into four per-group lists and renders the selected one.
 * Tab clicks restyle the tab headers and refill the adapter's list from the chosen group.
 * mBooleanIsGetClassData blocks both a second request and any rendering while a request is
 * pending.
 */
package com.lz.localgamewxcs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.LxjlAdapter;
import com.lz.localgamewxcs.bean.LxjlBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.db.DbService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class LxjlActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * This is the list handed to the adapter; renderCurGroupList refills this same instance in
     * place and then notifies the adapter.
     */
    private List<LxjlBean> mListData;
    private LxjlAdapter mAdapter;
    /**
     * True only while a request is pending: set just before sending and cleared in both the
     * success and the failure callback.
     */
    private boolean mBooleanIsGetClassData;

    /**
     * Per-group caches filled from the response by groupid 0 to 3. They are never cleared, so
     * every successful response appends to them.
     */
    private List<LxjlBean> mListItemsData_xueduan;
    private List<LxjlBean> mListItemsData_ticai;
    private List<LxjlBean> mListItemsData_chaodai;
    private List<LxjlBean> mListItemsData_zhuanti;

    private LinearLayout btn_xueduan;
    private LinearLayout btn_ticai;
    private LinearLayout btn_chaodai;
    private LinearLayout btn_zhuanti;
    private TextView tv_xueduan;
    private TextView tv_ticai;
    private TextView tv_chaodai;
    private TextView tv_zhuanti;
    private View line_xueduan;
    private View line_ticai;
    private View line_chaodai;
    private View line_zhuanti;

    /**
     * The selected tab's button, label and underline, kept together so clickTab can undo the old
     * styling. They are null until the first clickTab.
     */
    private LinearLayout btn_tab_selected;
    private TextView tv_tab_selected;
    private View line_tab_selected;

    /**
     * Sends every click on this page through onPageViewClick, which filters repeated clicks and
     * dispatches by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxjl);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);//隐藏状态栏
        StatusBarUtils.setTranslucentStatusBar(this);//设置安卓系统状态栏颜色透明
        StatusBarUtils.setStatusBarFontColor(this,true);//设置安卓系统状态栏字体颜色黑色

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(LxjlActivity.this));

        mListData = new ArrayList<>();
        mAdapter = new LxjlAdapter(LxjlActivity.this, R.layout.item_lxjl, mListData);
        recyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);//纵向回弹效果

        mListItemsData_xueduan = new ArrayList<>();
        mListItemsData_ticai = new ArrayList<>();
        mListItemsData_chaodai = new ArrayList<>();
        mListItemsData_zhuanti = new ArrayList<>();

        // Started before the tabs are wired. While it is pending, the flag makes
        // renderCurGroupList return early, and the success callback renders the selected group
        // once the lists are filled.
        queryListData();

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        btn_xueduan = findViewById(R.id.btn_xueduan);
        btn_ticai = findViewById(R.id.btn_ticai);
        btn_chaodai = findViewById(R.id.btn_chaodai);
        btn_zhuanti = findViewById(R.id.btn_zhuanti);
        tv_xueduan = findViewById(R.id.tv_xueduan);
        tv_ticai = findViewById(R.id.tv_ticai);
        tv_chaodai = findViewById(R.id.tv_chaodai);
        tv_zhuanti = findViewById(R.id.tv_zhuanti);
        line_xueduan = findViewById(R.id.line_xueduan);
        line_ticai = findViewById(R.id.line_ticai);
        line_chaodai = findViewById(R.id.line_chaodai);
        line_zhuanti = findViewById(R.id.line_zhuanti);

        btn_xueduan.setOnClickListener(mClickListener);
        btn_ticai.setOnClickListener(mClickListener);
        btn_chaodai.setOnClickListener(mClickListener);
        btn_zhuanti.setOnClickListener(mClickListener);

        // performClick runs the listener, so this goes through onPageViewClick into
        // clickTab(btn_xueduan) and sets up the first selection state.
        btn_xueduan.performClick();//程序初始默认选择"学段"标签
    }

    private void queryListData(){
        // Ignores a call made while an earlier request is still pending.
        if(mBooleanIsGetClassData){
            return;
        }
        mBooleanIsGetClassData = true;

        HashMap<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("action","queryLxjlList");

        HttpUtil.getInstance().postFormRequest(LxjlActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", paramsMap, "",new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first so the renderCurGroupList call at the end is not blocked. It is
                // also cleared when status is nonzero or items is empty.
                mBooleanIsGetClassData = false;

                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1, so it counts as not 0 and nothing is parsed or
                // rendered.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0){
                    String itemsJsonData = JsonUtil.getStringInJson(jsonObject, "items", "");

                    // An empty items string returns without rendering, so the list stays empty.
                    if(TextUtils.isEmpty(itemsJsonData)){
                        return;//异常
                    }else {
                        // The items value must be a JSON array that Gson can map onto LxjlBean.
                        List<LxjlBean> itemsData = gson.fromJson(itemsJsonData, new TypeToken<List<LxjlBean>>() {}.getType());

                        for (LxjlBean bean : itemsData) {
                            // The count is the number of rows from the local "fltz" query for this
                            // class id as a string. For example, classid 12 queries "12", and
                            // three rows give a count of 3.
                            bean.setWrong_cnt(DbService.getInstance().queryCtMxById(LxjlActivity.this,"fltz",bean.getClassid()+"").size());

                            // Routes each bean by groupid. For example, groupid 2 goes to the
                            // chaodai list, while a groupid outside 0 to 3, such as 4, is dropped.
                            if (bean.getGroupid() == 0) {
                                mListItemsData_xueduan.add(bean);
                            } else if (bean.getGroupid() == 1) {
                                mListItemsData_ticai.add(bean);
                            } else if (bean.getGroupid() == 2) {
                                mListItemsData_chaodai.add(bean);
                            } else if (bean.getGroupid() == 3) {
                                mListItemsData_zhuanti.add(bean);
                            }
                        }
                        // Shows the currently selected tab's group now that all four lists are
                        // filled.
                        renderCurGroupList();
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clears the flag so a later query can run. The group lists stay as they were.
                mBooleanIsGetClassData = false;

                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void renderCurGroupList(){
        // Skips rendering while the request is pending, when the group lists are not yet filled.
        if(mBooleanIsGetClassData){
            return;
        }

        // Replaces the visible rows with a full copy of the selected group's list.
        mListData.clear();

        // Matches the button by reference. If no tab is selected yet, the list stays empty.
        if(btn_tab_selected == btn_xueduan){
            mListData.addAll(mListItemsData_xueduan);
        }else if(btn_tab_selected == btn_ticai){
            mListData.addAll(mListItemsData_ticai);
        }else if(btn_tab_selected == btn_chaodai){
            mListData.addAll(mListItemsData_chaodai);
        }else if(btn_tab_selected == btn_zhuanti){
            mListData.addAll(mListItemsData_zhuanti);
        }

        mAdapter.notifyDataSetChanged();

        // Resets the scroll so a new group always starts at its first row.
        recyclerView.scrollToPosition(0);
    }

    private void clickTab(LinearLayout btnCur){
        // Clicking the tab that is already selected does nothing, with no restyle and no
        // re-render.
        if(btnCur == btn_tab_selected){
            return;
        }

        // There is no previous tab to reset on the first selection.
        if(btn_tab_selected != null){
            // The unselected style is the same color at 16sp, not bold, with the underline hidden.
            // The selected style below differs only in 18sp, bold and a visible underline.
            tv_tab_selected.setTextColor(Color.parseColor("#41643f"));
            tv_tab_selected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_tab_selected.getPaint().setFakeBoldText(false);//取消粗体
            line_tab_selected.setVisibility(View.INVISIBLE);//隐藏
        }

        if(btnCur == btn_xueduan){
            tv_xueduan.setTextColor(Color.parseColor("#41643f"));
            tv_xueduan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_xueduan.getPaint().setFakeBoldText(true);//粗体
            line_xueduan.setVisibility(View.VISIBLE);//可见

            // Stores this trio so the next clickTab can reset it.
            btn_tab_selected = btnCur;
            tv_tab_selected = tv_xueduan;
            line_tab_selected = line_xueduan;
        }else if(btnCur == btn_ticai){
            tv_ticai.setTextColor(Color.parseColor("#41643f"));
            tv_ticai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_ticai.getPaint().setFakeBoldText(true);//粗体
            line_ticai.setVisibility(View.VISIBLE);//可见

            btn_tab_selected = btnCur;
            tv_tab_selected = tv_ticai;
            line_tab_selected = line_ticai;
        }else if(btnCur == btn_chaodai){
            tv_chaodai.setTextColor(Color.parseColor("#41643f"));
            tv_chaodai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_chaodai.getPaint().setFakeBoldText(true);//粗体
            line_chaodai.setVisibility(View.VISIBLE);//可见

            btn_tab_selected = btnCur;
            tv_tab_selected = tv_chaodai;
            line_tab_selected = line_chaodai;
        }else if(btnCur == btn_zhuanti){
            tv_zhuanti.setTextColor(Color.parseColor("#41643f"));
            tv_zhuanti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_zhuanti.getPaint().setFakeBoldText(true);//粗体
            line_zhuanti.setVisibility(View.VISIBLE);//可见

            btn_tab_selected = btnCur;
            tv_tab_selected = tv_zhuanti;
            line_tab_selected = line_zhuanti;
        }

        // Runs after the selection fields change, so it reads the newly chosen group.
        renderCurGroupList();
    }

    private void onPageViewClick(View v) {
        // If the BaseActivity check returns true, the click is dropped before any dispatch.
        if (mAntiShake.check(v)) return;

        // Dispatches by view id. Ids other than these do nothing.
        int id = v.getId();
        if(id == R.id.iv_back) {
            finish();
        }else if(id == R.id.btn_xueduan) {
            clickTab(btn_xueduan);
        }else if(id == R.id.btn_ticai) {
            clickTab(btn_ticai);
        }else if(id == R.id.btn_chaodai) {
            clickTab(btn_chaodai);
        }else if(id == R.id.btn_zhuanti) {
            clickTab(btn_zhuanti);
        }
    }

}
