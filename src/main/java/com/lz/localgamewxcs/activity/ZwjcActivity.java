/*
 * Runs a timed quiz round, starting with a call to TiLiUtil.cutTili for the scene and a fetch of
 * question ids for the class, which are shuffled into a queue. Questions are then loaded one at a
 * time and shown in either the TktView or the XztView, depending on their tmtype. Each view
 * reports its answer back through the IOplayGameStatus callbacks, which update the right and wrong
 * counters and ask for the next question 1.5 seconds later on the shared main-thread handler. The
 * first question shown starts a 180-second countdown. When the countdown runs out, or when the id
 * queue is empty, one of two summary pages appears with totals and a right rate, and a class list
 * for CtbActivity is loaded in the background. The summary pages offer a retry, an ad or a VIP
 * purchase that restores the retry control, or a jump to a card activity; the VIP follow-up runs
 * in onActivityResult.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.bean.ZskClassBean;
import com.lz.localgamewxcs.bean.ZskClassListBean;
import com.lz.localgamewxcs.bean.ZwjcIdsBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOplayGameStatus;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.UserAccountUtil;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.localgamewxcs.view.TktView;
import com.lz.localgamewxcs.view.XztView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Receives onGameSuccess and onGameFailed from both question views, which is how an answered
 * question moves the round forward.
 */
public class ZwjcActivity extends BaseActivity implements IOplayGameStatus {

    /**
     * Read once in initView and used only to set both question views to 70% of the screen width on
     * pads.
     */
    private int mIntScreenWidth;
    private FrameLayout mFrameFloat;
    /**
     * Falls back to "0" when the intent extra is empty. It is sent with queryZwjcTids and also
     * picks which card activity the unlock buttons open.
     */
    private String mStringClassid;
    /**
     * Read only when the class id is not one of "11" to "14": the value "0" selects the green card
     * activity, and anything else, including null, selects the yellow one.
     */
    private String mStringSkinMode;
    /**
     * Passed unchanged to every TiLiUtil call, so the cut, clear and has checks all work on the
     * same scene.
     */
    private String mStringTlScene;

    private TextView mTextRightCnt;
    /**
     * Reset only by the retry click; it accumulates across all questions of a round and feeds both
     * summary pages.
     */
    private int mIntRightCnt;
    private TextView mTextWrongCnt;
    private int mIntWrongCnt;
    private LinearLayout mLinearLimitTime;
    private XztView mXztView;
    private TktView mTktView;

    private TiMuBean mCurrentTiMuBean;
    /**
     * True while a question request is in flight. It stops overlapping fetches and also makes the
     * retry click return early until the reply arrives.
     */
    private boolean mBooleanIsGetNextLevelData;
    /**
     * Shared by both more-chance buttons, so a second tap on either one cannot start another
     * rewarded ad while one is playing.
     */
    private boolean mBooleanIsShowAd;
    /**
     * Queue of ids still to ask. The head is removed only after its question loads with status 0,
     * and an empty queue leads to the no-question summary page.
     */
    private List<ZwjcIdsBean.ItemsBean> mListIds;
    /**
     * Set for the duration of the id request; both callbacks clear it so a later retry can query
     * again.
     */
    private boolean mBooleanIsQueryIds;
    private LinearLayout mLinearEndPage;
    private TextView mTextEndTotalTmCnt;
    private TextView mTextEndRightTmCnt;
    private TextView mTextEndRightRate;
    private TextView mTextEndAgain;
    private LinearLayout mLinearEndNoTiliArea;

    /**
     * Filled by getClassDataForCtb and handed as a Serializable extra to CtbActivity. The
     * see-error buttons do nothing while it is empty.
     */
    private List<ZskClassBean> mListClassesBean;
    private boolean mBooleanIsGetClassData;

    private TextView mTextTime1;
    private TextView mTextTime2;
    private TextView mTextTime3;
    private TextView mTextTime4;
    /**
     * True while the countdown is running. The first question shown in a round sets it; the
     * summary pages and an unknown tmtype clear it.
     */
    private boolean mBooleanHasStartJs;
    private LinearLayout mLinearNoTiMuEndPage;
    private TextView mTextNoTiMuEndTotalTmCnt;
    private TextView mTextNoTiMuEndRightTmCnt;
    private TextView mTextNoTiMuEndRightRate;
    private LinearLayout mLinearNoTiMuEndAgain;
    private LinearLayout mLinearNoTiMuEndNoTiliArea;

    /**
     * Pending action to run after a successful VIP purchase. It is executed at most once from
     * onActivityResult and then cleared.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * Every clickable view on the page funnels through onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * Main-looper handler shared with both question views through setmHandler. Because the views
     * receive this same handler, the removeCallbacksAndMessages(null) calls here also clear
     * whatever they queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //计时模式时间总和(秒)
    private long mLongTotalSeconds = 180;
    //计时模式计时(秒)
    private long mLongJiShiSeconds;
    /**
     * One tick of the countdown. For example, with a total of 180 the first tick leaves 179
     * remaining, giving "02:59", and the four boxes show 0, 2, 5 and 9; index 2 is the colon, so
     * it is skipped. Once the remaining time reaches 0 the end page is shown and the tick is not
     * reposted, which ends the chain. Strings that are not 5 characters long leave the boxes
     * unchanged.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null) return;
            mLongJiShiSeconds++;
            long remainSeconds = mLongTotalSeconds - mLongJiShiSeconds;
            if (remainSeconds <= 0) {
                showEndPage();
            } else {
                String timeStr = second2TimeSecond(remainSeconds);
                if (!TextUtils.isEmpty(timeStr) && timeStr.length() == 5) {
                    if (mTextTime1 != null)
                        mTextTime1.setText("" + timeStr.charAt(0));
                    if (mTextTime2 != null)
                        mTextTime2.setText("" + timeStr.charAt(1));
                    if (mTextTime3 != null)
                        mTextTime3.setText("" + timeStr.charAt(3));
                    if (mTextTime4 != null)
                        mTextTime4.setText("" + timeStr.charAt(4));
                }
                // Reposting itself is what makes the tick repeat every second; removing the
                // callback from the handler is the only way to stop it.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removes any queued tick before posting a new one, so repeated calls never run two chains at
     * once, which would halve the interval. The first tick fires one second after the call.
     */
    private void startJiShi() {
        if (mHandler == null || mRunnableTime == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnableTime);
        mHandler.postDelayed(mRunnableTime, 1000);
    }

    /**
     * Stops the countdown without touching mLongJiShiSeconds; the end pages reset that counter
     * themselves.
     */
    private void cancleJiShi() {
        if (mHandler == null || mRunnableTime == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnableTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwjc);
        initView();
    }

    /**
     * Sets up the layout and reads the intent extras before queryZwjcTids, because that request
     * sends the class id.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);
        mStringClassid = getIntent().getStringExtra("classid");
        if (TextUtils.isEmpty(mStringClassid)) {
            mStringClassid = "0";
        }
        mStringSkinMode = getIntent().getStringExtra("skinmode");

        mStringTlScene = getIntent().getStringExtra("tl_scene");

        mListClassesBean = new ArrayList<>();
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        // The status bar is made translucent above, so the title bar is pushed down by the status
        // bar height to keep it from sitting under the bar.
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.fl_title), LayoutParamsUtil.ORIGINNAL_SIZE,
                getSize(60), new int[]{0, statusBarHeight, 0, 0});
        ImageView imageBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(imageBack, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        imageBack.setPadding(getSize(17), getSize(21), getSize(17), getSize(21));
        imageBack.setOnClickListener(mClickListener);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextWrongCnt = findViewById(R.id.tv_wrong_cnt);
        mLinearLimitTime = findViewById(R.id.ll_limit_time);
        LayoutParamsUtil.setFrameLayoutParams(mLinearLimitTime, LayoutParamsUtil.ORIGINNAL_SIZE,
                getSize(60), new int[]{0, getSize(230), 0, 0});
        mTextTime1 = findViewById(R.id.tv_time1);
        mTextTime2 = findViewById(R.id.tv_time2);
        mTextTime3 = findViewById(R.id.tv_time3);
        mTextTime4 = findViewById(R.id.tv_time4);
        setDrawable(mTextTime4, "#a58b72", getSize(1));
        // Pre-fills the clock with the full total before the first tick. For 180 this gives
        // "03:00", so the boxes show 0, 3, 0 and 0.
        String timeStr = second2TimeSecond(mLongTotalSeconds);
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() == 5) {
            if (mTextTime1 != null)
                mTextTime1.setText("" + timeStr.charAt(0));
            if (mTextTime2 != null)
                mTextTime2.setText("" + timeStr.charAt(1));
            if (mTextTime3 != null)
                mTextTime3.setText("" + timeStr.charAt(3));
            if (mTextTime4 != null)
                mTextTime4.setText("" + timeStr.charAt(4));
        }

        mXztView = findViewById(R.id.view_xzt);
        mXztView.setHasTishi(false);
        mXztView.setResumeLevelWhenWrong(false);
        mXztView.setmHandler(mHandler);
        // From here on, answers in this view arrive at onGameSuccess or onGameFailed below.
        mXztView.setiOplayGameStatus(this);

        mTktView = findViewById(R.id.view_tkt);
        mTktView.setHasTishi(false);
        mTktView.setResumeLevelWhenWrong(false);
        mTktView.setmHandler(mHandler);
        mTktView.setiOplayGameStatus(this);

        // On pads, both question views are narrowed to 70% of the screen width; on other devices
        // the layout size is kept.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(mXztView, (int) (mIntScreenWidth * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
            LayoutParamsUtil.setFrameLayoutParams(mTktView, (int) (mIntScreenWidth * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }

        // Summary page shown when the countdown ends; its retry, more-chance and VIP controls are
        // wired to the same click listener.
        mLinearEndPage = findViewById(R.id.ll_end_page);
        LayoutParamsUtil.setLinearLayoutParams(findViewById(R.id.fl_title_end), LayoutParamsUtil.ORIGINNAL_SIZE,
                getSize(60), new int[]{0, statusBarHeight, 0, 0});
        imageBack = findViewById(R.id.iv_back_end);
        LayoutParamsUtil.setFrameLayoutParams(imageBack, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        imageBack.setPadding(getSize(17), getSize(21), getSize(17), getSize(21));
        imageBack.setOnClickListener(mClickListener);
        ImageView imageEndIcon = findViewById(R.id.iv_end_icon);
        LayoutParamsUtil.setLinearLayoutParams(imageEndIcon, getSize(206), getSize(174), null);
        LinearLayout linearInfo = findViewById(R.id.ll_end_info);
        LayoutParamsUtil.setLinearLayoutParams(linearInfo, getSize(145), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        mTextEndTotalTmCnt = findViewById(R.id.tv_end_total_tm_cnt);
        FrameLayout frameLayout = findViewById(R.id.fl_end_right_tm_cnt_content);
        LayoutParamsUtil.setLinearLayoutParams(frameLayout, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,
                new int[]{0, getSize(5), 0, 0});
        mTextEndRightTmCnt = findViewById(R.id.tv_end_right_tm_cnt);
        frameLayout = findViewById(R.id.fl_end_rate_tm_cnt_content);
        LayoutParamsUtil.setLinearLayoutParams(frameLayout, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,
                new int[]{0, getSize(5), 0, 0});
        mTextEndRightRate = findViewById(R.id.tv_end_right_tm_rate);
        LinearLayout linearSeeErrorContent = findViewById(R.id.ll_end_see_error_content);
        LayoutParamsUtil.setLinearLayoutParams(linearSeeErrorContent, LayoutParamsUtil.ORIGINNAL_SIZE,
                getSize(35), null);
        linearSeeErrorContent.setPadding(getSize(10), 0, getSize(10), 0);
        linearSeeErrorContent.setOnClickListener(mClickListener);
        ImageView imageSeeErrorGo = findViewById(R.id.iv_see_error_go);
        LayoutParamsUtil.setLinearLayoutParams(imageSeeErrorGo, getSize(6), getSize(9), new int[]{getSize(7), 0, 0, 0});

        // Shown instead of the retry button when TiLiUtil.hasTili is false for the scene.
        mLinearEndNoTiliArea = findViewById(R.id.ll_end_no_tili_area);
        TextView textEndNoTiliDes = findViewById(R.id.tv_end_no_tili_des);
        LayoutParamsUtil.setLinearLayoutParams(textEndNoTiliDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, getSize(20), 0, 0});
        frameLayout = findViewById(R.id.fl_end_more_chance);
        LayoutParamsUtil.setLinearLayoutParams(frameLayout, getSize(164), getSize(43), new int[]{0, getSize(30), 0, 0});
        setDrawable(frameLayout, "#687e67", getSize(2));
        frameLayout.setOnClickListener(mClickListener);
        LinearLayout linearEndCzvip = findViewById(R.id.ll_end_czvip);
        LayoutParamsUtil.setLinearLayoutParams(linearEndCzvip, getSize(164), getSize(43), new int[]{0, getSize(14), 0, 0});
        linearEndCzvip.setOnClickListener(mClickListener);
        mTextEndAgain = findViewById(R.id.tv_end_again);
        mTextEndAgain.setOnClickListener(mClickListener);

        // Second summary page, shown when no questions remain. It has the same controls as the
        // first, plus two unlock-more buttons.
        mLinearNoTiMuEndPage = findViewById(R.id.ll_no_timu_end_page);
        ImageView noTimuBackEnd = findViewById(R.id.iv_no_timu_back_end);
        noTimuBackEnd.setOnClickListener(mClickListener);
        mTextNoTiMuEndTotalTmCnt = findViewById(R.id.tv_no_timu_end_total_tm_cnt);
        mTextNoTiMuEndRightTmCnt = findViewById(R.id.tv_no_timu_end_right_tm_cnt);
        mTextNoTiMuEndRightRate = findViewById(R.id.tv_no_timu_end_right_tm_rate);
        LinearLayout noTimuSeeErrorContent = findViewById(R.id.ll_no_timu_end_see_error_content);
        noTimuSeeErrorContent.setOnClickListener(mClickListener);
        mLinearNoTiMuEndNoTiliArea = findViewById(R.id.ll_no_timu_end_no_tili_area);
        FrameLayout noTimuFrameMoreChance = findViewById(R.id.fl_no_timu_end_more_chance);
        noTimuFrameMoreChance.setOnClickListener(mClickListener);
        LinearLayout noTiMuLinearCzVip = findViewById(R.id.ll_no_timu_end_czvip);
        noTiMuLinearCzVip.setOnClickListener(mClickListener);
        TextView noTiMuNoTiliUnlockMore = findViewById(R.id.tv_no_timu_no_tili_unlock_more);
        noTiMuNoTiliUnlockMore.setOnClickListener(mClickListener);
        TextView noTiMuEndAgain = findViewById(R.id.tv_no_timu_end_again);
        noTiMuEndAgain.setOnClickListener(mClickListener);
        TextView noTiMuEndUnlockMore = findViewById(R.id.tv_no_timu_end_unlock_more);
        noTiMuEndUnlockMore.setOnClickListener(mClickListener);
        mLinearNoTiMuEndAgain = findViewById(R.id.ll_no_timu_end_again_area);

        //关卡开始前减少体力
        TiLiUtil.cutTili(this, mStringTlScene);

        // Must exist before queryZwjcTids, because its callback clears and fills this list and
        // getNextLevelData reads it.
        mListIds = new ArrayList<>();

        //查询字词句Ids
        queryZwjcTids();
    }

    /**
     * 查询字词句Ids
     */
    private void queryZwjcTids() {
        // Returns early while a query is pending. The flag is cleared only in the callbacks, so a
        // second call before the reply is ignored.
        if (mBooleanIsQueryIds) return;
        mBooleanIsQueryIds = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryZwjcTids");
        map.put("classid", mStringClassid);

        HttpUtil.getInstance().postFormRequest(this,
                "https://app.example//miniapp/wxcs/wxcs.ashx",
                map, "", new HttpUtil.DataCallBack() {
            public void requestSuccess(String result) throws Exception {
                ZwjcIdsBean zwjcIdsBean = mGson.fromJson(result, ZwjcIdsBean.class);
                // A status of 0 means success. Any other status is passed to RequestFailStausUtil
                // and no question is requested.
                if (zwjcIdsBean.getStatus() == 0) {
                    List<ZwjcIdsBean.ItemsBean> items = zwjcIdsBean.getItems();
                    // Old ids are cleared first, so a retry replaces the queue instead of
                    // appending duplicates to it.
                    mListIds.clear();
                    if (items != null && items.size() > 0) {
                        mListIds.addAll(items);
                        // Shuffling gives each round a different question order.
                        Collections.shuffle(mListIds);
                    }
                    // Called even when the server returned no ids; the empty queue then routes
                    // straight to the no-question summary page.
                    getNextLevelData();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ZwjcActivity.this, result);
                }
                mBooleanIsQueryIds = false;
            }

            @Override
            public void requestFailure(okhttp3.Request request, IOException e) {
                mBooleanIsQueryIds = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * The empty check comes before the busy check, so an empty queue always reaches the summary
     * page, even while a fetch is flagged.
     */
    private void getNextLevelData() {
        if (mListIds.size() <= 0) {
            showNoTiMuEndPage();
            return;
        }
        if (mBooleanIsGetNextLevelData) {
            return;
        }
        mBooleanIsGetNextLevelData = true;
        // Reads the head without removing it, so a failed or non-zero reply leaves the same id to
        // be tried again on the next call.
        ZwjcIdsBean.ItemsBean itemsBean = mListIds.get(0);
        // Whether this request was sent during a running countdown. If that round has ended by the
        // time the reply comes (the end page is up), the question is not shown.
        final boolean isInRound = mBooleanHasStartJs;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryZwjcLevel");
        map.put("tmtype", itemsBean.getTmtype());
        map.put("tid", itemsBean.getTid());

        HttpUtil.getInstance().postFormRequest(this,
                "https://app.example//miniapp/wxcs/wxcs.ashx",
                map, "", new HttpUtil.DataCallBack() {
                    public void requestSuccess(String result) throws Exception {
                        if (isInRound && !mBooleanHasStartJs) {
                            // The busy flag must be cleared on this early return; otherwise every
                            // later fetch and the retry button would keep returning early.
                            mBooleanIsGetNextLevelData = false;
                            return;
                        }
                        // Assigned before the status check, so a failed reply still replaces the
                        // question that onGameFailed saves.
                        mCurrentTiMuBean = mGson.fromJson(result, TiMuBean.class);
                        if (mCurrentTiMuBean.getStatus() == 0) {
                            //获取数据成功 移除已取到的题目
                            mListIds.remove(itemsBean);
                            String tmtype = mCurrentTiMuBean.getTmtype();
                            //显示答题界面 隐藏结束页面
                            mLinearEndPage.setVisibility(View.GONE);
                            mLinearNoTiMuEndPage.setVisibility(View.GONE);
                            if ("tk".equals(tmtype)) {
                                mTktView.setVisibility(View.VISIBLE);
                                mTktView.setLevelData(mCurrentTiMuBean);
                                mXztView.setVisibility(View.GONE);
                                mLinearLimitTime.setVisibility(View.VISIBLE);
                                // Only the first question of a round starts the countdown; later
                                // questions leave the running clock alone.
                                if (!mBooleanHasStartJs) {
                                    mBooleanHasStartJs = true;
                                    startJiShi();
                                }
                            } else if ("xz".equals(tmtype)) {
                                mTktView.setVisibility(View.GONE);
                                mXztView.setVisibility(View.VISIBLE);
                                mXztView.setLevelData(mCurrentTiMuBean);
                                mLinearLimitTime.setVisibility(View.VISIBLE);
                                if (!mBooleanHasStartJs) {
                                    mBooleanHasStartJs = true;
                                    startJiShi();
                                }
                            } else {
                                mTktView.setVisibility(View.GONE);
                                mXztView.setVisibility(View.GONE);
                                mLinearLimitTime.setVisibility(View.INVISIBLE);
                                mBooleanHasStartJs = false;
                                cancleJiShi();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(ZwjcActivity.this, result);
                        }
                        mBooleanIsGetNextLevelData = false;
                    }

                    @Override
                    public void requestFailure(okhttp3.Request request, IOException e) {
                        mBooleanIsGetNextLevelData = false;
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    private void onPageViewClick(View view) {
        // When mAntiShake.check(view) returns true the click is ignored, so every button below
        // goes through this filter.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.iv_back_end || id == R.id.iv_no_timu_back_end) {
            finish();
        } else if (id == R.id.ll_end_see_error_content || id == R.id.ll_no_timu_end_see_error_content) {
            List<ZskClassBean> listClassesBean = mListClassesBean;
            if (listClassesBean != null && listClassesBean.size() > 0) {
                if (!UserAccountUtil.canUseVip(this)) {
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ZwjcActivity.this, CtbActivity.class);
                            Bundle bundle = new Bundle();
                            // mListClassesBean is the ArrayList created in initView, which is why
                            // the cast to Serializable holds.
                            bundle.putSerializable("items", (Serializable) mListClassesBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(this, clickBean);
                } else {
                    Intent intent = new Intent(ZwjcActivity.this, CtbActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("items", (Serializable) mListClassesBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.fl_end_more_chance) {
            if (mBooleanIsShowAd) {
                return;
            }
            mBooleanIsShowAd = true;
            AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    //清理体力
                    TiLiUtil.clearTili(ZwjcActivity.this, mStringTlScene);
                    //返回总结页面
                    mTextEndAgain.setVisibility(View.VISIBLE);
                    mLinearEndNoTiliArea.setVisibility(View.GONE);
                    mBooleanIsShowAd = false;
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String adtype = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(ZwjcActivity.this, "tl", adtype, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanIsShowAd = false;
                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            });
        } else if (id == R.id.fl_no_timu_end_more_chance) {
            if (mBooleanIsShowAd) {
                return;
            }
            mBooleanIsShowAd = true;
            AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    //清理体力
                    TiLiUtil.clearTili(ZwjcActivity.this, mStringTlScene);
                    //返回总结页面
                    mLinearNoTiMuEndAgain.setVisibility(View.VISIBLE);
                    mLinearNoTiMuEndNoTiliArea.setVisibility(View.GONE);
                    mBooleanIsShowAd = false;
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String adtype = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(ZwjcActivity.this, "tl", adtype, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanIsShowAd = false;
                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            });
        } else if (id == R.id.ll_end_czvip) {
            // The retry button is revealed only by the post-purchase action, so backing out of the
            // purchase leaves the page as it was.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mTextEndAgain.setVisibility(View.VISIBLE);
                    mLinearEndNoTiliArea.setVisibility(View.GONE);
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.ll_no_timu_end_czvip) {
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mLinearNoTiMuEndAgain.setVisibility(View.VISIBLE);
                    mLinearNoTiMuEndNoTiliArea.setVisibility(View.GONE);
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.tv_no_timu_no_tili_unlock_more || id == R.id.tv_no_timu_end_unlock_more) {
            Intent intent = new Intent();
            if ("11".equals(mStringClassid)) {
                intent.setClass(this, SgyyCardActivity.class);
            } else if ("12".equals(mStringClassid)) {
                intent.setClass(this, ShzCardActivity.class);
            } else if ("13".equals(mStringClassid)) {
                intent.setClass(this, HlmCardActivity.class);
            } else if ("14".equals(mStringClassid)) {
                intent.setClass(this, XyjCardActivity.class);
            } else {
                if ("0".equals(mStringSkinMode)) {
                    intent.setClass(this, CommonGreenCardActivity.class);
                } else {
                    intent.setClass(this, CommonYellowCardActivity.class);
                }
                intent.putExtra("classid", mStringClassid);
            }
            startActivity(intent);
            finish();
        } else if (id == R.id.tv_end_again || id == R.id.tv_no_timu_end_again) {
            // Ignored while a question fetch is in flight. The summary page stays up until the
            // first question of the new round arrives.
            if (mBooleanIsGetNextLevelData) {
                return;
            }
            // Refetches and reshuffles the ids; counters are reset below before the reply comes
            // back.
            queryZwjcTids();
            //关卡开始前减少体力
            TiLiUtil.cutTili(this, mStringTlScene);

            mIntWrongCnt = 0;
            mIntRightCnt = 0;
            mTextRightCnt.setText("" + mIntRightCnt);
            mTextWrongCnt.setText("" + mIntWrongCnt);
        }
    }

    /**
     * Two chained requests fill the list. The second is sent after the first returns, whatever its
     * status. Items are appended in order: the queryFjtzList items, then the ticai_jx, ticai,
     * chaodai_jx, chaodai, zhuanti_jx and zhuanti items. The flag stays set until the second
     * request finishes or either one fails.
     */
    private void getClassDataForCtb() {
        if (mBooleanIsGetClassData) return;
        mBooleanIsGetClassData = true;
        // Clearing here keeps a later summary page from appending a second copy of the classes.
        mListClassesBean.clear();

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryFjtzList");
        HttpUtil.getInstance().postFormRequest(this,
                "https://app.example//miniapp/wxcs/wxcs.ashx",
                map, "", new HttpUtil.DataCallBack() {
            public void requestSuccess(String result) throws Exception {
                ZskClassListBean zskClassListBean = mGson.fromJson(result, ZskClassListBean.class);
                if (zskClassListBean.getStatus() == 0) {
                    List<ZskClassBean> items = zskClassListBean.getItems();
                    if (items != null) {
                        mListClassesBean.addAll(items);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ZwjcActivity.this, result);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "queryZskClassWithGroup");
                HttpUtil.getInstance().postFormRequest(ZwjcActivity.this,
                        "https://app.example//miniapp/wxcs/wxcs.ashx",
                        map, "", new HttpUtil.DataCallBack() {
                    public void requestSuccess(String result) throws Exception {
                        ZskClassListBean zskClassListBean = mGson.fromJson(result, ZskClassListBean.class);
                        if (zskClassListBean.getStatus() == 0) {
                            //题材
                            List<ZskClassBean> items = zskClassListBean.getTicai_jx_items();
                            List<ZskClassBean> items2 = zskClassListBean.getTicai_items();
                            // Each group is optional in the reply; a null group is skipped without
                            // stopping the rest.
                            if (items != null) {
                                mListClassesBean.addAll(items);
                            }
                            if (items2 != null) {
                                mListClassesBean.addAll(items2);
                            }

                            //朝代
                            items = zskClassListBean.getChaodai_jx_items();
                            items2 = zskClassListBean.getChaodai_items();
                            if (items != null) {
                                mListClassesBean.addAll(items);
                            }
                            if (items2 != null) {
                                mListClassesBean.addAll(items2);
                            }

                            //专题
                            items = zskClassListBean.getZhuanti_jx_items();
                            items2 = zskClassListBean.getZhuanti_items();
                            if (items != null) {
                                mListClassesBean.addAll(items);
                            }
                            if (items2 != null) {
                                mListClassesBean.addAll(items2);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(ZwjcActivity.this, result);
                        }
                        mBooleanIsGetClassData = false;
                    }

                    @Override
                    public void requestFailure(okhttp3.Request request, IOException e) {
                        mBooleanIsGetClassData = false;
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
            }

            @Override
            public void requestFailure(okhttp3.Request request, IOException e) {
                mBooleanIsGetClassData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 销毁时移除所有回调并释放音效
     */
    @Override
    public void finish() {
        // Runs from finish() rather than onDestroy, so the cleanup happens as soon as the page is
        // closed through any of the back or unlock buttons.
        super.finish();
        if (mHandler != null) {
            // A null token removes every pending callback and message, including the countdown
            // tick and any delayed next-question request, so none of them fire after the page
            // closes.
            mHandler.removeCallbacksAndMessages(null);
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Left empty; the interface requires it but this page does not react to grid clicks.
     */
    @Override
    public void onGridClick() {

    }

    @Override
    public void onTiShiCzVip(View view) {
    }

    /**
     * Saves the current question on a worker thread with the tags "zwjc" and "0", counts the wrong
     * answer, and asks for the next question after 1500 ms. A summary page that clears the handler
     * before then cancels that request.
     */
    @Override
    public void onGameFailed() {
        //错题保存
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Null before any question has loaded; the check keeps the insert from running
                // with nothing to save.
                if (mCurrentTiMuBean != null) {
                    DbService.getInstance().insertCTMX(ZwjcActivity.this, "zwjc", "0", mCurrentTiMuBean);
                }
            }
        });
        mIntWrongCnt++;
        mTextWrongCnt.setText(mIntWrongCnt + "");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextLevelData();
            }
        }, 1500);
    }

    @Override
    public void onGameSuccess() {
        mIntRightCnt++;
        mTextRightCnt.setText(mIntRightCnt + "");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextLevelData();
            }
        }, 1500);
    }

    /**
     * Reached from the countdown when the remaining time hits 0. The handler is cleared before the
     * guard, so the clock and any queued next question stop even if the no-question page is
     * already showing.
     */
    private void showEndPage() {
        mHandler.removeCallbacksAndMessages(null);
        if (mLinearNoTiMuEndPage.getVisibility() == View.VISIBLE) {
            return;
        }
        //获取错题本分类数据
        getClassDataForCtb();

        mLinearEndPage.setVisibility(View.VISIBLE);

        mBooleanHasStartJs = false;
        // Resets the clock so the next round counts from the full total again.
        mLongJiShiSeconds = 0;
        cancleJiShi();
        String timeStr = second2TimeSecond(mLongTotalSeconds);
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() == 5) {
            if (mTextTime1 != null)
                mTextTime1.setText("" + timeStr.charAt(0));
            if (mTextTime2 != null)
                mTextTime2.setText("" + timeStr.charAt(1));
            if (mTextTime3 != null)
                mTextTime3.setText("" + timeStr.charAt(3));
            if (mTextTime4 != null)
                mTextTime4.setText("" + timeStr.charAt(4));
        }

        //总页面
        int totalCnt = mIntRightCnt + mIntWrongCnt;
        mTextEndTotalTmCnt.setText("" + totalCnt);
        mTextEndRightTmCnt.setText("" + mIntRightCnt);
        // The rate is truncated, not rounded: 7 right of 10 gives 70%, and 2 right of 3 gives
        // 66.67, which becomes 66%. A total of 0 skips the division and shows 0%.
        int totalPercent = 0;
        if (totalCnt > 0) {
            totalPercent = (int) (mIntRightCnt * 1.0f / totalCnt * 100);
        }
        mTextEndRightRate.setText(totalPercent + "%");

        //无体力 状态处理
        if (TiLiUtil.hasTili(this, mStringTlScene)) {
            mTextEndAgain.setVisibility(View.VISIBLE);
            mLinearEndNoTiliArea.setVisibility(View.GONE);
        } else {
            mTextEndAgain.setVisibility(View.GONE);
            mLinearEndNoTiliArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached when the id queue is empty, including when the server returns no ids at all. It
     * mirrors showEndPage and returns early when the timed summary page is already visible.
     */
    private void showNoTiMuEndPage() {
        mHandler.removeCallbacksAndMessages(null);
        if (mLinearEndPage.getVisibility() == View.VISIBLE) {
            return;
        }
        //获取错题本分类数据
        getClassDataForCtb();

        mLinearNoTiMuEndPage.setVisibility(View.VISIBLE);

        mBooleanHasStartJs = false;
        mLongJiShiSeconds = 0;
        cancleJiShi();
        String timeStr = second2TimeSecond(mLongTotalSeconds);
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() == 5) {
            if (mTextTime1 != null)
                mTextTime1.setText("" + timeStr.charAt(0));
            if (mTextTime2 != null)
                mTextTime2.setText("" + timeStr.charAt(1));
            if (mTextTime3 != null)
                mTextTime3.setText("" + timeStr.charAt(3));
            if (mTextTime4 != null)
                mTextTime4.setText("" + timeStr.charAt(4));
        }

        //总页面
        int totalCnt = mIntRightCnt + mIntWrongCnt;
        mTextNoTiMuEndTotalTmCnt.setText("" + totalCnt);
        mTextNoTiMuEndRightTmCnt.setText("" + mIntRightCnt);
        int totalPercent = 0;
        if (totalCnt > 0) {
            totalPercent = (int) (mIntRightCnt * 1.0f / totalCnt * 100);
        }
        mTextNoTiMuEndRightRate.setText(totalPercent + "%");

        //无体力 状态处理
        if (TiLiUtil.hasTili(this, mStringTlScene)) {
            mLinearNoTiMuEndAgain.setVisibility(View.VISIBLE);
            mLinearNoTiMuEndNoTiliArea.setVisibility(View.GONE);
        } else {
            mLinearNoTiMuEndAgain.setVisibility(View.GONE);
            mLinearNoTiMuEndNoTiliArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 时间转换(秒)，无小时部分时返回 mm:ss
     */
    public static String second2TimeSecond(long second) {
        // For example, 179 gives hh 0, mm 2, ss 59, which is "02:59". 3661 gives "01:01:01". The
        // hours part is added only when hh is above 0, so callers checking for length 5 rely on
        // totals under 3600.
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        // Values below 10 get a leading zero and 0 becomes "00": mm 3 gives "03", and an hour
        // count of 100 or more keeps all its digits.
        String strHh = hh < 10 ? (hh == 0 ? "00" : ("0" + String.valueOf(hh))) : String.valueOf(hh);
        String strMm = mm < 10 ? (mm == 0 ? "00" : ("0" + String.valueOf(mm))) : String.valueOf(mm);
        String strSs = ss < 10 ? (ss == 0 ? "00" : ("0" + String.valueOf(ss))) : String.valueOf(ss);
        if (hh > 0) {
            return strHh + ":" + strMm + ":" + strSs;
        } else {
            return strMm + ":" + strSs;
        }
    }

    //购买会员 后跳转页面
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        // Replaces any earlier pending action, so only the most recent one runs after a purchase.
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data the pending action never runs, even when the result code is OK.
        if (data == null) return;
        // 判断是否支付成功
        if (1 == requestCode && -1 == resultCode) {
            //购买会员成功
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            // The extra defaults to false, so a result missing this key counts as a failed
            // purchase.
            if (paysuccess) {
                //数据刷新 去除广告
                if (mTktView != null) mTktView.checkTsAdIcon();
                if (mXztView != null) mXztView.checkTsAdIcon();

                //执行购买后回调
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after running, so a later purchase result cannot repeat the same
                    // action.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
