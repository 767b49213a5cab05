/*
 * Runs a level-by-level question screen for one class id. It fetches the next question from the
 * server and shows it in mTktView or mXztView according to its tmtype, and it keeps the question's
 * collected state in sync with the local database. Both views report results back through the
 * IOplayGameStatus callbacks. A success posts a level update, waits 1.5 s and fetches again; a
 * failure stores the question locally. initView cuts TiLiUtil once without checking, later fetches
 * check hasTili first and otherwise show a float offering a rewarded ad or a czVip click, and
 * mRunnableAfterBuyVip holds the step to resume when onActivityResult reports a successful
 * payment.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOplayGameStatus;
import com.lz.localgamewxcs.interfac.ISuccess;
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.CollectionUtils;
import com.lz.localgamewxcs.utils.FloatShowUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.LayoutParamsUtil;
import com.lz.localgamewxcs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;
import com.lz.localgamewxcs.utils.TiLiUtil;
import com.lz.localgamewxcs.utils.ToastUtils;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.localgamewxcs.view.TktView;
import com.lz.localgamewxcs.view.XztView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 分类挑战题
 */
public class FltzActivity extends BaseActivity implements IOplayGameStatus {
    /**
     * Float container shared with both question views and FloatShowUtil; every completed float
     * action hides it and removes all of its children.
     */
    private FrameLayout mFrameFloat;
    private int mIntScreenWidth;
    private LinearLayout mLinearLevelInfo;
    private TextView mTextLv;
    private ImageView mImageSC;

    /**
     * Scene key from the "tl_scene" extra, passed to every TiLiUtil call in this screen.
     */
    private String mStringTlScene;
    /**
     * Class id from the "classid" extra, sent with the fetch, reset and level-update requests and
     * with the failure record.
     */
    private String mStringClassid;
    private XztView mXztView;
    private TktView mTktView;
    /**
     * Guard that keeps a single reset request in flight; it is cleared on network failure and
     * after the success body is handled.
     */
    private boolean mBooleanIsAgain;
    private LinearLayout mLinearFinishPage;
    /**
     * Question from the last status-0 or status-100 response; null until the first response
     * arrives, and upDateUserLevel and the collection toggle do nothing while it is null.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Guard that drops calls to getNextLevelData while a fetch is still pending.
     */
    private boolean mBooleanIsGetNextLevelData;
    /**
     * Guard that drops calls to upDateUserLevel while one is pending, so a repeated success report
     * cannot send the level twice.
     */
    private boolean mBooleaIsUplaodLevel;
    /**
     * Step to run once onActivityResult sees a successful payment; each czVip flow overwrites it
     * and it is cleared after running, so it fires at most once.
     */
    private Runnable mRunnableAfterBuyVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // Every click registered with mClickListener is routed here and dispatched by view id.
            onPageViewClick(view);
        }
    };
    /**
     * Main-looper handler shared with both question views; it carries the delayed next-question
     * post, and finish clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Scene key from the "ts_scene" extra, given to both question views through setScene.
     */
    private String mStringTsScene;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fltz);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only at creation.
        versionCheck();
    }

    /**
     * 初始化显示控件
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // getStringExtra returns null for a missing extra, and that null is then sent as the
        // classid value.
        mStringClassid = getIntent().getStringExtra("classid");
        mStringTlScene = getIntent().getStringExtra("tl_scene");
        mStringTsScene = getIntent().getStringExtra("ts_scene");
        mFrameFloat = findViewById(R.id.fl_float);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        FrameLayout flTitle = findViewById(R.id.fl_title);
        // The title bar is 60 units tall with a top margin equal to the status bar height, so it
        // sits below the translucent status bar set a few lines above.
        LayoutParamsUtil.setLinearLayoutParams(flTitle, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(60), new int[]{0, statusBarHeight, 0, 0});
        ImageView ivBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(ivBack, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        // The padding shrinks the drawn icon: a 45-wide box minus 17 on each side leaves 11 units
        // of image width, while the whole box stays tappable.
        ivBack.setPadding(getSize(17), getSize(21), getSize(17), getSize(21));
        ivBack.setOnClickListener(mClickListener);
        mLinearLevelInfo = findViewById(R.id.ll_level_info);
        mTextLv = findViewById(R.id.tv_lv);
        mImageSC = findViewById(R.id.iv_sc);
        LayoutParamsUtil.setFrameLayoutParams(mImageSC, getSize(57), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        mImageSC.setPadding(getSize(18), getSize(19.5f), getSize(18), getSize(19.5f));
        mImageSC.setOnClickListener(mClickListener);
        mXztView = findViewById(R.id.view_xzt);
        // Both views get the same scene, float container, handler and status listener, so the one
        // made visible later is already wired up.
        mXztView.setScene(mStringTsScene, mFrameFloat);
        mXztView.checkTsAdIcon();
        mXztView.setmHandler(mHandler);
        mXztView.setiOplayGameStatus(this);
        mTktView = findViewById(R.id.view_tkt);
        mTktView.setScene(mStringTsScene, mFrameFloat);
        mTktView.checkTsAdIcon();
        mTktView.setmHandler(mHandler);
        mTktView.setiOplayGameStatus(this);
        mLinearFinishPage = findViewById(R.id.ll_finish_page);
        FrameLayout flFinishContent = findViewById(R.id.fl_finish_content);
        LayoutParamsUtil.setLinearLayoutParams(flFinishContent, LayoutParamsUtil.ORIGINNAL_SIZE, getSize(230), new int[]{getSize(14), 0, getSize(14), 0});
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#80957b"));
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top-left corner is rounded to 15 and the other three corners
        // use 2.
        drawable.setCornerRadii(new float[]{getSize(15), getSize(15), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2)});
        flFinishContent.setBackground(drawable);
        ImageView ivFinishTopLeft = findViewById(R.id.iv_finish_top_left);
        LayoutParamsUtil.setFrameLayoutParams(ivFinishTopLeft, getSize(37), getSize(35), new int[]{getSize(24), -getSize(11), 0, 0});
        ImageView ivFinishIcon = findViewById(R.id.iv_finish_icon);
        LayoutParamsUtil.setFrameLayoutParams(ivFinishIcon, getSize(112), getSize(74), new int[]{0, getSize(46), 0, 0});
        TextView tvFinishDes1 = findViewById(R.id.tv_finish_des1);
        LayoutParamsUtil.setFrameLayoutParams(tvFinishDes1, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, getSize(140), 0, 0});
        TextView tvFinishDes2 = findViewById(R.id.tv_finish_des2);
        LayoutParamsUtil.setFrameLayoutParams(tvFinishDes2, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, getSize(175), 0, 0});
        TextView tvFinishAgain = findViewById(R.id.tv_finish_again);
        LayoutParamsUtil.setLinearLayoutParams(tvFinishAgain, getSize(180), getSize(46), new int[]{0, getSize(60), 0, 0});
        setDrawable(tvFinishAgain, "#99815b", getSize(2));
        tvFinishAgain.setOnClickListener(mClickListener);
        TextView tvBackIndex = findViewById(R.id.tv_back_index);
        LayoutParamsUtil.setLinearLayoutParams(tvBackIndex, getSize(180), getSize(46), new int[]{0, getSize(23), 0, 0});
        setDrawable(tvBackIndex, "#687e67", getSize(2));
        tvBackIndex.setOnClickListener(mClickListener);
        // On a pad the two question views and the finish page are limited to 70% of the screen
        // width; for example, a 1600 px wide screen gives 1120 px.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(mXztView, (int) (mIntScreenWidth * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
            LayoutParamsUtil.setFrameLayoutParams(mTktView, (int) (mIntScreenWidth * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
            LayoutParamsUtil.setFrameLayoutParams(mLinearFinishPage, (int) (mIntScreenWidth * 0.7f), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }
        // The first cut happens here with no hasTili check; the later flows check before they cut.
        TiLiUtil.cutTili(this, mStringTlScene);
        getNextLevelData();
    }

    /**
     * 获取下一关数据
     */
    private void getNextLevelData() {
        // A second call during a pending fetch returns at once, so quick repeated triggers load a
        // single question.
        if (mBooleanIsGetNextLevelData) {
            return;
        }
        mBooleanIsGetNextLevelData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryFltzNext");
        map.put("classid", mStringClassid);
        HttpUtil.getInstance().postFormRequest(FltzActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // Clearing the guard on network failure lets a later call retry the fetch.
                mBooleanIsGetNextLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // The parsed bean replaces the current question before the status is checked, so a
                // status-100 response also replaces it.
                mCurrentTiMuBean = mGson.fromJson(result, TiMuBean.class);
                int status = mCurrentTiMuBean.getStatus();
                // Status 0 carries a question, status 100 shows the finish page, and any other
                // status goes to RequestFailStausUtil.
                if (status == 0) {
                    mLinearLevelInfo.setVisibility(View.VISIBLE);
                    String lv = mCurrentTiMuBean.getLv();
                    // An empty lv leaves the previous level text in place.
                    if (!TextUtils.isEmpty(lv)) {
                        mTextLv.setText(lv);
                    }
                    String tmtype = mCurrentTiMuBean.getTmtype();
                    // tmtype "tk" shows mTktView and "xz" shows mXztView; any other value hides
                    // both, leaving only the level info visible.
                    if ("tk".equals(tmtype)) {
                        mTktView.setVisibility(View.VISIBLE);
                        mTktView.setLevelData(mCurrentTiMuBean);
                        mXztView.setVisibility(View.GONE);
                    } else if ("xz".equals(tmtype)) {
                        mTktView.setVisibility(View.GONE);
                        mXztView.setVisibility(View.VISIBLE);
                        mXztView.setLevelData(mCurrentTiMuBean);

                    } else {
                        mTktView.setVisibility(View.GONE);
                        mXztView.setVisibility(View.GONE);
                    }
                    // The database lookup runs on the thread pool, and the result is applied on
                    // the UI thread because it changes mImageSC.
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentTiMuBean != null) {
                                String tid = mCurrentTiMuBean.getTid();
                                final boolean hasCollectGs = DbService.getInstance().hasCollectTm(FltzActivity.this, tid);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int scRes;
                                        if (hasCollectGs) {
                                            // This flag is what the iv_sc click reads to choose
                                            // between removing and adding the collection.
                                            mCurrentTiMuBean.setHasCollection(true);
                                            scRes = R.mipmap.public_btn_sced;
                                        } else {
                                            mCurrentTiMuBean.setHasCollection(false);
                                            scRes = R.mipmap.public_btn_sc;
                                        }
                                        if (mImageSC != null) {
                                            mImageSC.setImageResource(scRes);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else if (status == 100) {
                    // The finish page holds the again and back-to-index buttons handled in
                    // onPageViewClick.
                    mLinearFinishPage.setVisibility(View.VISIBLE);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(FltzActivity.this, result);
                }
                // The guard is cleared only after the response has been applied, so a fetch
                // started from a callback inside this body would return early.
                mBooleanIsGetNextLevelData = false;
            }
        });
    }

    /**
     * 区域控件点击事件
     *
     * @param view
     */
    private void onPageViewClick(View view) {
        // mAntiShake drops a click that follows too closely after an earlier one on the same view.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_sc) {
            // The toggle runs on the thread pool; the bean's hasCollection flag decides between
            // removal and addition, and the flag and icon change only when CollectionUtils returns
            // true.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentTiMuBean == null) {
                        return;
                    }
                    if (mCurrentTiMuBean.isHasCollection()) {
                        //取消收藏
                        boolean removeCollect = CollectionUtils.getInstance().removeCollect(FltzActivity.this, mCurrentTiMuBean.getTid());
                        if (removeCollect) {
                            mCurrentTiMuBean.setHasCollection(false);
                        }
                        if (removeCollect && mImageSC != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSC.setImageResource(R.mipmap.public_btn_sc);
                                }
                            });
                        }
                    } else {
                        //收藏
                        boolean addCollect = CollectionUtils.getInstance().addCollect(FltzActivity.this, mCurrentTiMuBean);
                        if (addCollect) {
                            mCurrentTiMuBean.setHasCollection(true);
                        } else {
                            // A failed add clears any pending after-purchase step, so a later
                            // payment result runs nothing from an earlier flow.
                            setmRunnableAfterBuyVip(null);
                        }
                        if (addCollect && mImageSC != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSC.setImageResource(R.mipmap.public_btn_sced);
                                }
                            });
                        }
                    }
                }
            });

        } else if (id == R.id.tv_finish_again) {
            //重新闯关
            exciseAgain();
        } else if (id == R.id.tv_back_index) {
            //退出闯关模式
            Activity selectActivity = AppManager.getInstance().getActivity(SdmzSelectActivity.class);
            // The select screen, if AppManager still holds it, is finished together with this one,
            // so both close.
            if (selectActivity != null) {
                ((SdmzSelectActivity) selectActivity).finish();
            }
            finish();
        }
    }

    /**
     * 重新闯关
     */
    private void exciseAgain() {
        // Guard that keeps a single reset request in flight.
        if (mBooleanIsAgain) {
            return;
        }
        mBooleanIsAgain = true;
        HashMap<String, String> map = new HashMap<>();
        // resetUserLevel with mtype "fltz" and the class id.
        map.put("action", "resetUserLevel");
        map.put("mtype", "fltz");
        map.put("classid", mStringClassid);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsAgain = false;
                ToastUtils.showShortToast("请检查当前网络");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and falls through to the error handler.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    //重置成功，继续答题
                    mLinearFinishPage.setVisibility(View.GONE);
                    // After a reset the flow is the same as after a solved question: cut and fetch
                    // if hasTili allows it, otherwise show the float.
                    if (TiLiUtil.hasTili(FltzActivity.this, mStringTlScene)) {
                        TiLiUtil.cutTili(FltzActivity.this, mStringTlScene);
                        getNextLevelData();
                    } else {
                        // The float reports its button in objects[0]: 0 plays a rewarded ad, and 1
                        // starts the czVip flow.
                        FloatShowUtil.showNoTiliZhlx(FltzActivity.this, mFrameFloat, 1, new IOnBtnClick() {

                            // This flag belongs to each listener instance and blocks a second ad
                            // request while one is loading or playing; both failure and success
                            // clear it.
                            private boolean isShowAd;

                            @Override
                            public void onClick(Object... objects) {
                                if (objects != null && objects.length > 0) {
                                    int btnType = (int) objects[0];
                                    if (btnType == 0) {
                                        //看激励
                                        if (isShowAd) {
                                            return;
                                        }
                                        isShowAd = true;
                                        AdPlayUtil.getInstance(FltzActivity.this).playJlAd(FltzActivity.this, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playShow(AdShowBean adShowBean) {

                                            }

                                            @Override
                                            public void playFailed(AdErrorBean adErrorBean) {
                                                isShowAd = false;
                                                if (adErrorBean != null) {
                                                    int errorCode = adErrorBean.getErrorCode();
                                                    // An error code of -1 fails without a toast; any
                                                    // other code shows one.
                                                    if (errorCode != -1) {
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void playSuccess(AdSuccessBean adSucessBean) {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                //增加一次新的题
                                                TiLiUtil.clearTili(FltzActivity.this, mStringTlScene);
                                                TiLiUtil.cutTili(FltzActivity.this, mStringTlScene);
                                                getNextLevelData();
                                                isShowAd = false;
                                                //上报激励广告
                                                if (adSucessBean != null) {
                                                    String codeid = adSucessBean.getCodeid();
                                                    String playtype = adSucessBean.getType();
                                                    int clickcnt = adSucessBean.getClickCnt();
                                                    // The ad is reported with the "tl" tag and the code
                                                    // id, type and click count from the success bean.
                                                    GameActionUpLoadUtil.submitAdAction(FltzActivity.this, "tl", playtype, codeid, clickcnt);
                                                }
                                            }
                                        });
                                    } else if (btnType == 1) {
                                        //开通会员
                                        setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                //拉取下一个题目
                                                getNextLevelData();
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(FltzActivity.this, clickBean);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(FltzActivity.this, result);
                }
                mBooleanIsAgain = false;
            }
        });
    }

    @Override
    public void finish() {
        // Removing the handler's callbacks cancels a pending 1.5 s next-question post, so it
        // cannot fetch after the screen closes.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The shared SoundPoolUtil instance is released whenever this screen finishes.
        SoundPoolUtil.getInstance().release();
    }

    /**
     * 提示功能需要会员时，去购买会员，购买成功后回调对应题目view
     *
     * @param view 发起提示的题目view
     **/
    @Override
    public void onTiShiCzVip(View view) {
        // The stored step hides the float and calls onCzvipSuccessClickTishi on the view that
        // asked, using instanceof to pick XztView or TktView.
        setmRunnableAfterBuyVip(new Runnable() {
            @Override
            public void run() {
                mFrameFloat.setVisibility(View.GONE);
                mFrameFloat.removeAllViews();
                if (view instanceof XztView) {
                    ((XztView) view).onCzvipSuccessClickTishi();
                } else if (view instanceof TktView) {
                    ((TktView) view).onCzvipSuccessClickTishi();
                }
            }
        });
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(this, clickBean);
    }

    /**
     * Intentionally left empty: grid clicks need no handling on this screen.
     */
    @Override
    public void onGridClick() {

    }

    @Override
    public void onGameFailed() {
        // The failed question is written to the database on the thread pool under "fltz" and the
        // class id; nothing is written while no question is loaded.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mCurrentTiMuBean != null) {
                    DbService.getInstance().insertCTMX(FltzActivity.this, "fltz", mStringClassid, mCurrentTiMuBean);
                }
            }
        });
    }

    @Override
    public void onGameSuccess() {
        //升级关卡
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                //延迟1.5s后进入下一道题
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same check-and-cut branch as in exciseAgain, including the same ad and
                        // czVip float handling.
                        if (TiLiUtil.hasTili(FltzActivity.this, mStringTlScene)) {
                            TiLiUtil.cutTili(FltzActivity.this, mStringTlScene);
                            getNextLevelData();
                        } else {
                            FloatShowUtil.showNoTiliZhlx(FltzActivity.this, mFrameFloat, 1, new IOnBtnClick() {

                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects) {
                                    if (objects != null && objects.length > 0) {
                                        int btnType = (int) objects[0];
                                        if (btnType == 0) {
                                            //看激励
                                            if (isShowAd) {
                                                return;
                                            }
                                            isShowAd = true;
                                            AdPlayUtil.getInstance(FltzActivity.this).playJlAd(FltzActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                @Override
                                                public void playShow(AdShowBean adShowBean) {

                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {
                                                    isShowAd = false;
                                                    if (adErrorBean != null) {
                                                        int errorCode = adErrorBean.getErrorCode();
                                                        if (errorCode != -1) {
                                                            ToastUtils.showShortToast("广告加载失败");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void playSuccess(AdSuccessBean adSucessBean) {
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //增加一次新的题
                                                    TiLiUtil.clearTili(FltzActivity.this, mStringTlScene);
                                                    TiLiUtil.cutTili(FltzActivity.this, mStringTlScene);
                                                    getNextLevelData();
                                                    isShowAd = false;
                                                    //上报激励广告
                                                    if (adSucessBean != null) {
                                                        String codeid = adSucessBean.getCodeid();
                                                        String playtype = adSucessBean.getType();
                                                        int clickcnt = adSucessBean.getClickCnt();
                                                        GameActionUpLoadUtil.submitAdAction(FltzActivity.this, "tl", playtype, codeid, clickcnt);
                                                    }
                                                }
                                            });
                                        } else if (btnType == 1) {
                                            //开通会员
                                            setmRunnableAfterBuyVip(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    //拉取下一个题目
                                                    getNextLevelData();
                                                }
                                            });
                                            ClickBean clickBean = new ClickBean();
                                            clickBean.setMethod("czVip");
                                            ClickUtil.click(FltzActivity.this, clickBean);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 1500);
            }
        });
    }

    /**
     * 更新升级状态
     *
     * @param iSuccess
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        // A call made while an update is pending returns without ever running its callback.
        if (mBooleaIsUplaodLevel) {
            return;
        }
        if (mCurrentTiMuBean == null) {
            return;
        }
        mBooleaIsUplaodLevel = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "updateUserLevel");
        map.put("mtype", "fltz");
        map.put("classid", mStringClassid);
        // The level sent is the lv string of the question just solved.
        map.put("level", mCurrentTiMuBean.getLv());
        HttpUtil.getInstance().postFormRequest(FltzActivity.this, "https://app.example//miniapp/wxcs/wxcs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleaIsUplaodLevel = false;
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // The callback runs for any delivered response; the body is not inspected.
                mBooleaIsUplaodLevel = false;
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }
        });
    }

    /**
     * Overwrites the pending step; passing null cancels it.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling here, even for a request code 1 result.
        if (data == null) {
            return;
        }
        // Only request code 1 with RESULT_OK (-1) and a true "paysuccess" extra counts as a
        // successful payment.
        if (1 == requestCode) {
            if (-1 == resultCode) {
                boolean isSuccess = data.getBooleanExtra("paysuccess", false);
                if (isSuccess) {
                    if (mTktView != null) {
                        // Both views re-run checkTsAdIcon so their icons reflect the new payment
                        // state.
                        mTktView.checkTsAdIcon();
                    }
                    if (mXztView != null) {
                        mXztView.checkTsAdIcon();
                    }
                    if (mRunnableAfterBuyVip != null) {
                        // The pending step runs once and is then cleared, so a repeated result
                        // does not replay it.
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
