/*
 * Runs a level-by-level quiz for one category, taken from the launching intent's classid, and
 * loads each level with a form POST. The response's tmtype decides whether the fill-in view or the
 * choice view shows the question. Both views report back through the IOplayGameStatus callbacks. A
 * wrong answer is stored in the local mistake book. A right answer uploads the user's level and
 * loads the next one, or first shows a VIP or unlock float. State shared across these paths is the
 * current level bean, two busy flags and one pending runnable, which onActivityResult runs once a
 * VIP payment succeeds.
 */
package com.lz.localgamewxcs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IOplayGameStatus;
import com.lz.localgamewxcs.interfac.ISuccess;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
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

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @desc: 关卡答题界面，包含填空题和选择题
 */

public class PassLevelActivity extends BaseActivity implements IOplayGameStatus {


    /**
     * Shows the lv string of the loaded level; it is left unchanged when a response has an empty
     * lv.
     */
    private TextView mTextLv;
    /**
     * Category id from the intent; "0" makes uploads, unlocks and mistake records use mtype
     * "zhlx", and any other value uses "fltz".
     */
    private String mStringClassid;

    /**
     * The tl scene goes to the unlock float and to TiLiUtil for the unlock count.
     */
    private String mStringTlScene;
    /**
     * The ts scene is handed to both question views with the shared float container.
     */
    private String mStringTsScene;

    //访问到下一关卡时，会自动升级，防止用户多次点击，重复请求
    private boolean mBooleaIsUplaodLevel;


    /**
     * Main-looper handler shared with both question views; the 1500 ms next-level loads are queued
     * here, and finish() drops everything still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private XztView mXztView;
    private TktView mTktView;
    /**
     * Replaced by every successful level response, even one with a nonzero status, and read by the
     * success, failure and card-list handlers.
     */
    private TiMuBean mCurrentTiMuBean;

    private LinearLayout mLinearFinishPage;

    private LinearLayout mLinearLevelInfo;

    /**
     * Every click goes to onPageViewClick, which drops rapid repeat taps through mAntiShake before
     * acting.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    //全屏浮层
    private FrameLayout mFrameFloat;
    /**
     * Used to cap tablet layouts at 70% of the width; for example, a 1600 px wide screen gives
     * 1120 px views.
     */
    private int mIntScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fltz);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mStringClassid = getIntent().getStringExtra("classid");
        mStringTlScene = getIntent().getStringExtra("tl_scene");
        mStringTsScene = getIntent().getStringExtra("ts_scene");
        if (TextUtils.isEmpty(mStringClassid)) {
            finish();
        }
        mFrameFloat = findViewById(R.id.fl_float);
        //共用布局里的收藏和重新挑战只属于 FltzActivity
        findViewById(R.id.iv_sc).setVisibility(View.GONE);
        findViewById(R.id.tv_finish_again).setVisibility(View.GONE);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);
        mLinearLevelInfo = findViewById(R.id.ll_level_info);
        mTextLv = findViewById(R.id.tv_lv);
        mXztView = findViewById(R.id.view_xzt);
        // Both views share mFrameFloat, so their floats cover the whole screen; checkTsAdIcon runs
        // again after a VIP payment in onActivityResult.
        mXztView.setScene(mStringTsScene, mFrameFloat);
        mXztView.checkTsAdIcon();

        mXztView.setmHandler(mHandler);
        // The activity itself is the status listener, so the views' success, failure and
        // hint-purchase events land in the overrides below.
        mXztView.setiOplayGameStatus(this);

        mTktView = findViewById(R.id.view_tkt);
        mTktView.setScene(mStringTsScene, mFrameFloat);
        mTktView.checkTsAdIcon();
        mTktView.setmHandler(mHandler);
        mTktView.setiOplayGameStatus(this);
        // On tablets only the width is narrowed; ORIGINNAL_SIZE keeps the layout's own height.
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(mXztView, (int) (mIntScreenWidth * 0.7F), LayoutParamsUtil.ORIGINNAL_SIZE, null);
            LayoutParamsUtil.setFrameLayoutParams(mTktView, (int) (mIntScreenWidth * 0.7F), LayoutParamsUtil.ORIGINNAL_SIZE, null);

        }
        mLinearFinishPage = findViewById(R.id.ll_finish_page);
        FrameLayout mFrameFinishContent = findViewById(R.id.fl_finish_content);
        // The finish card is 230 scaled units high with 14-unit side margins; every size passes
        // through getSize.
        LayoutParamsUtil.setLinearLayoutParams(mFrameFinishContent, LayoutParamsUtil.ORIGINNAL_SIZE,
                getSize(230), new int[]{getSize(14), 0, getSize(14), 0});
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#80957b"));
        // GradientDrawable reads radii as x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top-left corner gets the 15-unit rounding and the rest
        // get 2.
        gradientDrawable.setCornerRadii(new float[]{getSize(15), getSize(15),
                getSize(2), getSize(2), getSize(2), getSize(2), getSize(2), getSize(2)});
        mFrameFinishContent.setBackground(gradientDrawable);
        ImageView mImageFinishTopLeft = findViewById(R.id.iv_finish_top_left);
        // The negative top margin lifts this image 11 scaled units above the card's top edge.
        LayoutParamsUtil.setFrameLayoutParams(mImageFinishTopLeft, getSize(37), getSize(35),
                new int[]{getSize(24), -getSize(11), 0, 0});
        ImageView mImageFinishIcon = findViewById(R.id.iv_finish_icon);
        LayoutParamsUtil.setFrameLayoutParams(mImageFinishIcon, getSize(112), getSize(74),
                new int[]{0, getSize(46), 0, 0});
        TextView mTextBackIndex = findViewById(R.id.tv_back_index);
        mTextBackIndex.setOnClickListener(mClickListener);
        if (ScreenUtils.isPad(this)) {
            LayoutParamsUtil.setFrameLayoutParams(mLinearFinishPage, (int) (mIntScreenWidth * 0.7F), LayoutParamsUtil.ORIGINNAL_SIZE, null);
        }
        LinearLayout mLinearShowCardxhList = findViewById(R.id.ll_show_cardxh_list);
        mLinearShowCardxhList.setOnClickListener(mClickListener);
        // The first load asks for level "0"; later loads pass an explicit level number.
        getLevelData("0");
    }

    /**
     * Set while a level request is in flight so overlapping calls to getLevelData return at once;
     * both callbacks clear it.
     */
    private boolean mBooleanIsGetNextLevelData;

    /**
     * Posts queryFltzLevel with classid and level. Status 0 shows the level, 100 shows the finish
     * page, and any other status is passed to RequestFailStausUtil.
     */
    private void getLevelData(String level) {
        if (mBooleanIsGetNextLevelData) {
            return;
        }
        mBooleanIsGetNextLevelData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryFltzLevel");
        params.put("classid", mStringClassid);
        params.put("level", level);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // The whole response is parsed before its status is checked, so mCurrentTiMuBean
                // also holds finish or error responses.
                mCurrentTiMuBean = mGson.fromJson(result, TiMuBean.class);
                int status = mCurrentTiMuBean.getStatus();
                if (status != 0) {
                    //分类已学完
                    if (status == 100) {
                        mLinearFinishPage.setVisibility(View.VISIBLE);
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(PassLevelActivity.this, result);
                    }
                } else {
                    mLinearFinishPage.setVisibility(View.GONE);
                    mLinearLevelInfo.setVisibility(View.VISIBLE);
                    String lv = mCurrentTiMuBean.getLv();
                    if (!TextUtils.isEmpty(lv)) {
                        mTextLv.setText(lv);
                    }
                    String tmtype = mCurrentTiMuBean.getTmtype();
                    // "tk" shows the fill-in view and "xz" the choice view; any other tmtype hides
                    // both and leaves only the level info bar.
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
                }
                // Cleared only after the UI has been updated, so a tap during the update cannot
                // start a second request.
                mBooleanIsGetNextLevelData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetNextLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Back and the finish page's return button both close the screen; the card-list button opens a
     * level picker.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) return;
        int vId = v.getId();
        if (vId == R.id.iv_back || vId == R.id.tv_back_index) {
            //关闭页面
            finish();
        } else if (vId == R.id.ll_show_cardxh_list) {
            //查看卡片星环列表
            if (mCurrentTiMuBean == null) {
                return;
            }
            // All three fields must hold decimal integer strings, or parseInt throws; the float
            // uses them to bound which levels can be chosen.
            int totalLv = Integer.parseInt(mCurrentTiMuBean.getTotal_level());
            int userLv = Integer.parseInt(mCurrentTiMuBean.getUser_level());
            int currentLv = Integer.parseInt(mCurrentTiMuBean.getLv());
            FloatShowUtil.showSelectCardxhFloat(this, mFrameFloat, userLv, currentLv, totalLv, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    // Every outcome hides and empties the float; only a call with an argument
                    // loads a level.
                    if (objects != null && objects.length > 0) {
                        // The first argument is the chosen level number, sent as a string, so level
                        // 5 requests level "5".
                        int level = (int) objects[0];
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        //直接跳转卡片关卡
                        getLevelData("" + level);
                    } else {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Pending handler callbacks are removed so a queued next-level load cannot run after the
        // screen closes; the shared sound pool is released as well.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Writes the failed question to the database on a pool thread, keeping database work off the
     * main thread.
     */
    @Override
    public void onGameFailed() {
        //答错的题目记入错题本
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The mtype follows the same classid rule as the server uploads.
                if (mCurrentTiMuBean != null) {
                    if ("0".equals(mStringClassid)) {
                        DbService.getInstance().insertCTMX(PassLevelActivity.this, "zhlx", mStringClassid, mCurrentTiMuBean);
                    } else {
                        DbService.getInstance().insertCTMX(PassLevelActivity.this, "fltz", mStringClassid, mCurrentTiMuBean);
                    }
                }
            }
        });
    }

    /**
     * Example traces: lv "5" with user_level "5" and no locks uploads level 5, then loads "6" 1500
     * ms later. Lv "3" with user_level "5" skips the upload and loads "4" after the delay. A
     * locked next level for a non-VIP user shows a float after 1500 ms instead.
     */
    @Override
    public void onGameSuccess() {
        //当前答的题目等级 小于用户等级 答题针对 已学习的关卡复习，答对后不提升用户等级
        // 如果会员专享下一关卡，则弹出会员专享提示
        boolean showVipFloat = false;
        //下一等级是否需要解锁
        boolean showUnlockFloat = false;
        // True only when the played level equals the user's stored level, so replaying an earlier
        // level never uploads progress.
        boolean isCanSubmitLevel = false;
        if (!TextUtils.isEmpty(mCurrentTiMuBean.getLv()) && mCurrentTiMuBean.getLv().equals(mCurrentTiMuBean.getUser_level())) {
            isCanSubmitLevel = true;
        }
        //下一等级的内容是否只有会员可以玩
        if ("1".equals(mCurrentTiMuBean.getNext_level_must_vip()) && !UserAccountUtil.canUseVip(this)) {
            showVipFloat = true;
        }
        // 下一等级的内容是否需要解锁
        if ("1".equals(mCurrentTiMuBean.getNext_level_need_unlock()) && !UserAccountUtil.canUseVip(this)) {
            showUnlockFloat = true;
        }
        // The next level is the current lv plus one, so "7" gives "8"; lv must be numeric here.
        String nexlLevel = Integer.parseInt(mCurrentTiMuBean.getLv()) + 1 + "";
        // On this path the next level loads 1500 ms after the upload succeeds; an upload failure
        // only shows a toast, and no level is loaded.
        if (isCanSubmitLevel && !showVipFloat && !showUnlockFloat) {
            upDateUserLevel(new ISuccess() {
                @Override
                public void success() {
                    //重新获取下一关数据
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLevelData(nexlLevel);
                        }
                    }, 1500L);
                }
            });
            return;
        }
        // These copies exist because Java lets an anonymous class capture only effectively final
        // locals, and the flags above are reassigned.
        boolean nextLevelShowMustVipFloat = showVipFloat;
        boolean nextLevelShowUnlockFloat = showUnlockFloat;
        // The VIP float wins when both flags are set; with neither set, the next level loads
        // without any upload.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //下一关卡会员专享
                if (nextLevelShowMustVipFloat) {
                    FloatShowUtil.showVipUnLockAllFloat(PassLevelActivity.this,
                            mFrameFloat, new IOnBtnClick() {
                                @Override
                                public void onClick(Object... objects) {
                                    if (objects == null || objects.length < 0) {
                                        return;
                                    }
                                    // Status 0 starts a VIP purchase, 3 closes the screen, and any
                                    // other value does nothing.
                                    int status = (int) objects[0];
                                    if (status == 0) {
                                        //去购买会员
                                        setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                //用户购买会员后，升级下一等级
                                                upDateUserLevel(new ISuccess() {
                                                    @Override
                                                    public void success() {
                                                        getLevelData(nexlLevel);
                                                    }
                                                });
                                            }
                                        });
                                        // A ClickBean with method "czVip" asks ClickUtil to start
                                        // the purchase; the result is handled in onActivityResult.
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(PassLevelActivity.this, clickBean);
                                    } else if (status == 3) {
                                        finish();
                                    }
                                }
                            });
                } else if (nextLevelShowUnlockFloat) {
                    // Status 0 or 2 buys VIP, 1 spends an unlock, 3 closes the screen, and other
                    // values do nothing.
                    FloatShowUtil.showUnLockLevelFloat(PassLevelActivity.this, mFrameFloat, mStringTlScene, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            if (objects == null || objects.length < 0) {
                                return;
                            }
                            int status = (int) objects[0];
                            //会员免费解锁
                            if (status == 0 || status == 2) {
                                //去购买会员
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        //用户购买会员后，升级下一等级
                                        upDateUserLevel(new ISuccess() {
                                            @Override
                                            public void success() {
                                                getLevelData(nexlLevel);
                                            }
                                        });
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(PassLevelActivity.this, clickBean);

                            } else if (status == 1) {
                                //解锁关卡
                                addUnlockLevels(new ISuccess() {
                                    @Override
                                    public void success() {

                                        upDateUserLevel(new ISuccess() {
                                            @Override
                                            public void success() {
                                                getLevelData(nexlLevel);
                                            }
                                        });
                                    }
                                });
                            } else if (status == 3) {
                                finish();
                            }
                        }
                    });

                } else {
                    // Neither float is needed, but the played level is below the user's level, so
                    // the next level loads without any upload.
                    getLevelData(nexlLevel);
                }
            }
        }, 1500);
    }

    /**
     * Grid clicks have no effect on this screen.
     */
    @Override
    public void onGridClick() {

    }

    /**
     * 提示功能需要会员时，去购买会员，购买成功后回调对应题目view
     *
     * @param view 发起提示的题目view
     **/
    @Override
    public void onTiShiCzVip(View view) {
        // Either question view can ask for a hint purchase, so the view is type-checked before it
        // is told to continue with the hint.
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
     * Uploads the current bean's lv, not the next level, and calls iSuccess only on a network
     * success. A call made while an upload is in flight, or before any level has loaded, is
     * dropped and its callback never runs.
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        if (mBooleaIsUplaodLevel) {
            return;
        }
        if (mCurrentTiMuBean == null) {
            return;
        }
        mBooleaIsUplaodLevel = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateUserLevel");
        if ("0".equals(mStringClassid)) {
            params.put("mtype", "zhlx");
        } else {
            params.put("mtype", "fltz");
        }

        params.put("classid", mStringClassid);
        params.put("level", mCurrentTiMuBean.getLv());
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleaIsUplaodLevel = false;
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleaIsUplaodLevel = false;
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * unlock_cnt is the default count TiLiUtil gives for the tl scene. This request has no busy
     * flag, so repeated calls each post.
     */
    private void addUnlockLevels(ISuccess onSuccess) {
        int tlCnt = TiLiUtil.getDefaultTiliCnt(mStringTlScene);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addUnlockLevels");
        if ("0".equals(mStringClassid)) {
            params.put("mtype", "zhlx");
        } else {
            params.put("mtype", "fltz");
        }
        params.put("classid", mStringClassid);
        params.put("unlock_cnt", tlCnt + "");

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/wxcs/wxcs.ashx", params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                if (onSuccess != null) {
                    onSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 购买会员后执行的Runnable
     **/
    private Runnable mRunnableAfterBuyVip;

    /**
     * Only one pending action is kept; a later call replaces an earlier one that has not run yet.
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
        // Requires request code 1, resultCode -1 (Activity.RESULT_OK) and a true paysuccess extra;
        // any other result leaves the pending action in place.
        if (1 == requestCode && -1 == resultCode && data.getBooleanExtra("paysuccess", false)) {
            //购买vip成功，刷新提示广告图标
            if (mTktView != null) {
                // The hint icons are refreshed first so both views reflect the new VIP state
                // before the pending action runs.
                mTktView.checkTsAdIcon();
            }
            if (mXztView != null) {
                mXztView.checkTsAdIcon();
            }
            //购买会员成功，执行后续的func
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                // Cleared after running so that a later payment does not repeat the same action.
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
