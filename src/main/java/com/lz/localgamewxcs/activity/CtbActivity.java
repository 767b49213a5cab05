/*
 * Shows groups of records read through DbService.queryCtMxById, or an empty page when there are
 * none. initView sets up the title bar, the empty page and a RecyclerView whose CtbAdapter is
 * bound to mListData, and reads the class list from the intent's "items" extra. Every onResume
 * calls initData, which queries the groups on a ThreadPoolUtils thread and then swaps the results
 * into mListData on the UI thread, so the list is rebuilt each time the screen returns to the
 * front.
 */
package com.lz.localgamewxcs.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.adapter.CtbAdapter;
import com.lz.localgamewxcs.bean.CtMxBean;
import com.lz.localgamewxcs.bean.CtbBean;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.db.DbService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CtbActivity extends BaseActivity {
    private LinearLayout mLinearEmptyPage;
    private FrameLayout mFrameList;

    private List<CtbBean> mListData;
    /**
     * Classes from the intent; stays null when the intent has no extras, and then only the two
     * fixed groups can be built.
     */
    private List<ZskClassBean> mListClassesBean;
    private CtbAdapter mAdapter;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb);
        initView();
    }

    /**
     * Reloading on each resume shows records that changed while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        final int statusHeight = StatusBarUtils.getStatusBarHeight(this);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mListClassesBean = (List<ZskClassBean>) bundle.getSerializable("items");
        }

        FrameLayout frameTitle = findViewById(R.id.fl_title);
        // Title bar height is getSize(60), with a top margin equal to the status bar height
        // because the status bar is translucent.
        LayoutParamsUtil.setLinearLayoutParams(frameTitle, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(60), new int[]{0, statusHeight, 0, 0});

        ImageView imageBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(imageBack, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        imageBack.setPadding(getSize(17), getSize(21), getSize(17), getSize(21));
        imageBack.setOnClickListener(mClickListener);


        mLinearEmptyPage = findViewById(R.id.ll_empty_page);
        ImageView imageEmptyIcon = findViewById(R.id.iv_empty_icon);
        LayoutParamsUtil.setLinearLayoutParams(imageEmptyIcon, getSize(173), getSize(173), null);


        mListData = new ArrayList<>();
        mFrameList = findViewById(R.id.fl_list);

        // On pads the list frame is narrowed to three quarters of the screen width, e.g. 1600 px
        // gives 1200 px.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(mFrameList, (int) (ScreenUtils.getScreenWidth(this) * 0.75f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this list instance, so later updates change its contents instead of
        // replacing the field.
        mAdapter = new CtbAdapter(this, R.layout.item_ctb, mListData);
        recyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

    }

    private void initData() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //在后台线程里只填本地列表，交给主线程再换进适配器的列表
                final List<CtbBean> listData = new ArrayList<>();
                // The two fixed groups come first, zhlx then zwjc, each added only when it has at
                // least one record, and both use class id "0".
                List<CtMxBean> listZhlxItems = DbService.getInstance().queryCtMxById(CtbActivity.this, "zhlx", "0");
                if (listZhlxItems != null && listZhlxItems.size() > 0) {
                    final CtbBean itemBean = new CtbBean();
                    itemBean.setMtype("zhlx");
                    itemBean.setClassid("0");
                    itemBean.setClassName("综合练习");
                    itemBean.setItems(listZhlxItems);
                    listData.add(itemBean);
                }

                List<CtMxBean> listZwjcItems = DbService.getInstance().queryCtMxById(CtbActivity.this, "zwjc", "0");
                if (listZwjcItems != null && listZwjcItems.size() > 0) {
                    final CtbBean itemBean = new CtbBean();
                    itemBean.setMtype("zwjc");
                    itemBean.setClassid("0");
                    itemBean.setClassName("自我检测");
                    itemBean.setItems(listZwjcItems);
                    listData.add(itemBean);
                }

                // Then one fltz group per passed class, in the intent's order, skipping classes
                // with an empty name or no records; the stored class name is URL-decoded for
                // display.
                if (mListClassesBean != null) {
                    for (ZskClassBean classBean : mListClassesBean) {
                        String classid = classBean.getClassid();
                        String className = classBean.getClassname();

                        List<CtMxBean> listItems = DbService.getInstance().queryCtMxById(CtbActivity.this, "fltz", classid);
                        if (!TextUtils.isEmpty(className) && listItems != null && listItems.size() > 0) {
                            final CtbBean itemBean = new CtbBean();
                            itemBean.setMtype("fltz");
                            itemBean.setClassid(classid);
                            itemBean.setItems(listItems);
                            itemBean.setClassName(URLDecoder.decode(className));
                            listData.add(itemBean);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before addAll drops the groups of the previous resume. The
                        // adapter is notified only when something is shown; with no groups the
                        // list frame is hidden and the empty page shown instead.
                        mListData.clear();
                        mListData.addAll(listData);
                        if (mListData.size() > 0) {
                            mFrameList.setVisibility(View.VISIBLE);
                            mLinearEmptyPage.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mFrameList.setVisibility(View.GONE);
                            mLinearEmptyPage.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });

    }


    private void onPageViewClick(View v) {
        // Clicks that mAntiShake.check flags are dropped before the view id is looked at.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }


}
