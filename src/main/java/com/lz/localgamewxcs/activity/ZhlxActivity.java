/*
 * Runs a level-by-level quiz session: it fetches one level from the server by number, shows it in
 * one of two question views chosen by the level's type, and moves on to the next level when a view
 * reports success. initView lays out the page, spends one stamina unit and starts
 * getNextLevelData; the question views report back through IOplayGameStatus, and onGameSuccess
 * chains upDateUserLevel, a 1.5 second delayed post on mHandler, a stamina check and another
 * getNextLevelData. When stamina runs out, a dialog in mFrameFloat offers a rewarded ad or a VIP
 * purchase. The purchase path stores a Runnable that onActivityResult runs once, after a
 * successful payment result. Two boolean flags keep each network request from being started again
 * while one is still pending.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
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
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.ClickUtil;
import com.lz.localgamewxcs.utils.FloatShowUtil;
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

public class ZhlxActivity extends BaseActivity implements IOplayGameStatus {
    //布局控件
    private TextView mTextLv;
    /**
     * Shared overlay container: the question views and the no-stamina dialog draw into it, and the
     * ad and VIP paths hide and empty it.
     */
    private FrameLayout mFrameFloat;
    private XztView mXztView;
    private TktView mTktView;
    private LinearLayout mLinearFinishPage;

    /**
     * Level number as a decimal string, read from the "level" intent extra and sent as the "level"
     * form field; each level advance parses it and adds one.
     */
    private String mStringLevel;
    /**
     * True while a level query is pending, so extra calls to getNextLevelData are dropped until
     * the success or failure callback clears it.
     */
    private boolean mBooleanIsGetNextLevelData;
    private int mIntScreenWidth;
    /**
     * Same pending-request guard for the level upload in upDateUserLevel.
     */
    private boolean mBooleaIsUplaodLevel;
    /**
     * Main-looper handler handed to both question views and used for the delayed level advance;
     * finish removes all its pending callbacks so nothing runs after the page closes.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhlx);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        // The page needs a level number to query, so a missing or empty extra closes the activity.
        mStringLevel=getIntent().getStringExtra("level");
        if (TextUtils.isEmpty(mStringLevel)){
            finish();
        }
        mFrameFloat = findViewById(R.id.fl_float);

        mIntScreenWidth=ScreenUtils.getScreenWidth(this);
        int statusBarHeight= StatusBarUtils.getStatusBarHeight(this);
        FrameLayout title=findViewById(R.id.fl_title);
        // The status bar is translucent, so the title bar gets a top margin equal to the status
        // bar height to sit below it.
        LayoutParamsUtil.setLinearLayoutParams(title,LayoutParamsUtil.ORIGINNAL_SIZE,getSize(60),new int[]{0,statusBarHeight,0,0});

        ImageView mviewBack= findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(mviewBack, getSize(45), LayoutParamsUtil.ORIGINNAL_SIZE,null);
        mviewBack.setPadding(getSize(17), getSize(21), getSize(17), getSize(21));
        mviewBack.setOnClickListener(mClickListener);

        mTextLv= findViewById(R.id.tv_lv);

        mXztView = findViewById(R.id.view_xzt);
        // Both views get the same scene key, overlay container, handler and listener, so whichever
        // is visible can show overlays in mFrameFloat and report results back here.
        mXztView.setScene("ts_zhlx", mFrameFloat);
        mXztView.checkTsAdIcon();
        mXztView.setmHandler(mHandler);
        mXztView.setiOplayGameStatus(this);

        mTktView = findViewById(R.id.view_tkt);
        mTktView.setScene("ts_zhlx", mFrameFloat);
        mTktView.checkTsAdIcon();
        mTktView.setmHandler(mHandler);
        mTktView.setiOplayGameStatus(this);

        mLinearFinishPage= findViewById(R.id.ll_finish_page);
        FrameLayout content=findViewById(R.id.fl_finish_content);
        LayoutParamsUtil.setLinearLayoutParams(content,LayoutParamsUtil.ORIGINNAL_SIZE,getSize(230),new int[]{getSize(14),0,getSize(14),0});

        GradientDrawable drawable=new GradientDrawable();
        drawable.setColor(Color.parseColor("#80957b"));
        // GradientDrawable reads these as x/y radius pairs for top-left, top-right, bottom-right
        // and bottom-left, so only the top-left corner is rounded at 15 and the rest at 2.
        drawable.setCornerRadii(new float[]{getSize(15),getSize(15),getSize(2),getSize(2),getSize(2),getSize(2),getSize(2),getSize(2)});
        content.setBackground(drawable);

        ImageView mIviewTopLeft = findViewById(R.id.iv_finish_top_left);
        // The negative top margin lifts this icon 11 scaled units above the content box so it
        // overlaps its edge.
        LayoutParamsUtil.setFrameLayoutParams(mIviewTopLeft,getSize(37),getSize(35),new int[]{getSize(24),-getSize(11),0,0});

        ImageView mCongratulationIcon = findViewById(R.id.iv_finish_icon);
        LayoutParamsUtil.setFrameLayoutParams(mCongratulationIcon,getSize(112),getSize(74),new int[]{0,getSize(46),0,0});

        TextView mDesTop= findViewById(R.id.tv_finish_des1);
        LayoutParamsUtil.setFrameLayoutParams(mDesTop,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,getSize(140),0,0});

        TextView mDesBottom= findViewById(R.id.tv_finish_des2);
        LayoutParamsUtil.setFrameLayoutParams(mDesBottom,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,getSize(175),0,0});

        TextView mBtnBackIndex= findViewById(R.id.tv_back_index);
        LayoutParamsUtil.setLinearLayoutParams(mBtnBackIndex,getSize(180),getSize(46),new int[]{0,getSize(60),0,0});
        setDrawable(mBtnBackIndex,"#687e67",getSize(2));
        mBtnBackIndex.setOnClickListener(mClickListener);
        // On tablets the two question views and the finish page are capped at 70% of the screen
        // width; for a 1600 px wide screen that is (int)(1600*0.7f) = 1120 px.
        if (ScreenUtils.isPad(this)){
            //适配平板
            LayoutParamsUtil.setFrameLayoutParams(mXztView,(int)(mIntScreenWidth*0.7f),LayoutParamsUtil.ORIGINNAL_SIZE,null);
            LayoutParamsUtil.setFrameLayoutParams(mTktView,(int)(mIntScreenWidth*0.7f),LayoutParamsUtil.ORIGINNAL_SIZE,null);
            LayoutParamsUtil.setFrameLayoutParams(mLinearFinishPage,(int)(mIntScreenWidth*0.7f),LayoutParamsUtil.ORIGINNAL_SIZE,null);
        }
        //扣除体力
        TiLiUtil.cutTili(this, "tl_zhlx");
        getNextLevelData();

    }

    /**
     * Forwards every click on the back icon and the back-to-index button to onPageViewClick.
     */
    private CustClickListener mClickListener=new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            ZhlxActivity.this.onPageViewClick(view);
        }
    };

    /**
     * Most recently parsed level, null until the first response; onGameFailed records it and
     * upDateUserLevel uploads its level name.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * 获取下一关的数据
     */
    private void getNextLevelData() {
        // Drops the call while a query is pending, so a quick double advance cannot load two
        // levels.
        if(mBooleanIsGetNextLevelData){
            return;
        }
        mBooleanIsGetNextLevelData=true;
        HashMap<String, String> parames = new HashMap<>();
        parames.put("action", "queryZhlxLevel");
        parames.put("level", mStringLevel);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/wxcs/wxcs.ashx", parames,"", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // Parsed with the base class's mGson before the status is checked, so even error
                // responses replace the stored level bean.
                mCurrentTiMuBean = mGson.fromJson(result,TiMuBean.class);
                int status = mCurrentTiMuBean.getStatus();
                // Status 0 carries level data, 100 means there is no further level and shows the
                // finish page, and any other value goes to the shared error handler.
                switch (status) {
                    case 0:
                        String lvname = mCurrentTiMuBean.getLv();
                        if (!TextUtils.isEmpty(lvname)){
                            mTextLv.setText(lvname);
                        }
                        String tmtype = mCurrentTiMuBean.getTmtype();
                        // "tk" shows mTktView and "xz" shows mXztView; only the shown view gets
                        // the bean, and any other type hides both.
                        if ("tk".equals(tmtype)){
                            mTktView.setVisibility(View.VISIBLE);
                            mTktView.setLevelData(mCurrentTiMuBean);
                            mXztView.setVisibility(View.GONE);
                        }else if ("xz".equals(tmtype)){
                            mTktView.setVisibility(View.GONE);
                            mXztView.setVisibility(View.VISIBLE);
                            mXztView.setLevelData(mCurrentTiMuBean);
                        }else {
                            mTktView.setVisibility(View.GONE);
                            mXztView.setVisibility(View.GONE);
                        }
                        break;
                    case 100:
                        //显示完成页
                        mLinearFinishPage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        //请求失败处理
                        RequestFailStausUtil.handlerRequestErrorStatus(ZhlxActivity.this,result);
                        break;
                }

                // The guard is cleared only after the status has been handled, so a new query
                // cannot start mid-update.
                mBooleanIsGetNextLevelData=false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {

                // Clearing the guard on failure lets a later call retry the same level number,
                // which was not changed.
                mBooleanIsGetNextLevelData=false;

                ToastUtils.showShortToast("\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc");
            }
        });
    }

    /**
     * 页面点击：返回或回到首页
     * @param view
     */
    private void onPageViewClick(View view) {
        // The base class's anti-shake check returns true for a repeated fast tap, which is then
        // ignored.
        if (mAntiShake.check(view)){
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_back_index:
                //关闭选关页面和当前页面
                Activity activity = AppManager.getInstance()
                        .getActivity(ZhlxSelectLevelActivity.class);
                if(activity!=null){
                    ((ZhlxSelectLevelActivity)activity).finish();
                }
                finish();
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mHandler!=null){
            // Drops the pending 1500 ms level advance and any callbacks the question views posted,
            // then frees the sound pool.
            mHandler.removeCallbacksAndMessages(null);
        }
        SoundPoolUtil.getInstance().release();
    }

    @Override
    public void onGridClick() {

    }

    //游戏失败
    @Override
    public void onGameFailed() {
        // The database insert runs on the thread pool, off the main thread; it saves the current
        // level under "zhlx" with class "0", and does nothing if no level has loaded.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //插入错题信息
                if (mCurrentTiMuBean!=null) {
                    DbService.getInstance().insertCTMX(ZhlxActivity.this, "zhlx", "0", mCurrentTiMuBean);
                }
            }
        });
    }

    //游戏完成
    @Override
    public void onGameSuccess() {
        //同步成功的关卡信息到服务器
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                //更改当前关数
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //判断体力值是否能够进入下一关
                        if (TiLiUtil.hasTili(ZhlxActivity.this, "tl_zhlx")) {
                            //扣除体力
                            TiLiUtil.cutTili(ZhlxActivity.this, "tl_zhlx");
                            mStringLevel = "" + (Integer.parseInt(mStringLevel) + 1);
                            getNextLevelData();
                        }else {
                            //体力值不够了，弹出恢复体力的提示
                            FloatShowUtil.showNoTiliZhlx(ZhlxActivity.this,mFrameFloat,1, new IOnBtnClick() {
                                // Set while a rewarded ad is playing so a second tap on the ad
                                // button does not start another; both ad outcomes reset it.
                                private boolean isShowAd;
                                @Override
                                public void onClick(Object... objects) {
                                    // objects[0] is the button type: 0 plays a rewarded ad, 1
                                    // starts a VIP purchase, and other values do nothing.
                                    if (objects == null || objects.length <= 0) {
                                        return;
                                    }
                                    int clickType = (int) objects[0];
                                    if(clickType==0){
                                        if (isShowAd){
                                            return;
                                        }
                                        isShowAd=true;
                                        //点击看广告恢复体力
                                        AdPlayUtil.getInstance(ZhlxActivity.this).playJlAd(ZhlxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playShow(AdShowBean showBean) {
                                            }
                                            @Override
                                            public void playSuccess(AdSuccessBean successBean) {
                                                //看广告完成
                                                //全屏dialog消失
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                //体力值恢复
                                                TiLiUtil.clearTili(ZhlxActivity.this, "tl_zhlx");
                                                //扣除体力
                                                TiLiUtil.cutTili(ZhlxActivity.this, "tl_zhlx");
                                                mStringLevel = "" + (Integer.parseInt(mStringLevel) + 1);
                                                getNextLevelData();
                                                isShowAd=false;
                                                //上传广告点击率
                                                if (successBean!=null) {
                                                    String codeId = successBean.getCodeid();
                                                    String adType = successBean.getType();
                                                    int clickCnt = successBean.getClickCnt();
                                                    GameActionUpLoadUtil.submitAdAction(ZhlxActivity.this, "tl", adType, codeId, clickCnt);
                                                }

                                            }
                                            @Override
                                            public void playFailed(AdErrorBean errorBean) {
                                                isShowAd=false;
                                                if ((errorBean != null))
                                                {
                                                    // An error code of -1 shows no toast; any other
                                                    // failure code shows one.
                                                    if (errorBean.getErrorCode() != -1) {
                                                        ToastUtils.showShortToast("\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                                                    }
                                                }

                                            }
                                        });

                                    }else if(clickType==1){
                                        //点击充值vip
                                        // 跳转到充值VIP界面
                                        setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                //全屏dialog消失
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                mStringLevel = "" + (Integer.parseInt(mStringLevel) + 1);
                                                getNextLevelData();
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        // Starts the purchase flow through ClickUtil with method
                                        // "czVip".
                                        ClickUtil.click(ZhlxActivity.this, clickBean);
                                    }
                                }
                            });

                        }

                    }
                },1500);
            }
        });
    }

    /**
     * Called by a question view with itself as the argument; after payment the overlay is cleared
     * and that view's own hint handler is called, chosen by its runtime type.
     */
    @Override
    public void onTiShiCzVip(View view) {
        //跳转到充值VIP界面
        setmRunnableAfterBuyVip(new Runnable() {
            @Override
            public void run() {
                //全屏dialog消失
                mFrameFloat.setVisibility(View.GONE);
                mFrameFloat.removeAllViews();
                if (view instanceof XztView) {
                    XztView xztView = (XztView) view;
                    xztView.onCzvipSuccessClickTishi();
                }else if(view instanceof TktView){
                    TktView tktView = (TktView) view;
                    tktView.onCzvipSuccessClickTishi();
                }
            }
        });
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(ZhlxActivity.this, clickBean);
    }

    /**
     * 同步当前关卡到服务器
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        // Returns without calling iSuccess when an upload is pending or no level has loaded, so in
        // those cases no level advance follows.
        if(mBooleaIsUplaodLevel){
            return;
        }
        if(mCurrentTiMuBean==null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("mtype", "zhlx");
        params.put("classid", "0");
        // The uploaded level is the lv name from the loaded bean, not mStringLevel.
        params.put("level", mCurrentTiMuBean.getLv());
        mBooleaIsUplaodLevel=true;
        HttpUtil.getInstance().postFormRequest(this,"https://app.example//miniapp/wxcs/wxcs.ashx",params,"",new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Any HTTP success counts: the body is not checked before the callback runs.
                mBooleaIsUplaodLevel=false;
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On failure only a toast is shown and iSuccess never runs, so the player stays on
                // the current level.
                mBooleaIsUplaodLevel=false;
                ToastUtils.showShortToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc");
            }
        });
    }

    //充值vip成功之后需要干的一些事情
    private Runnable mRunnableAfterBuyVip;

    /**
     * Replaces any stored action; a null runnable means nothing runs after payment.
     */
    public void setmRunnableAfterBuyVip(Runnable runnable){
        this.mRunnableAfterBuyVip=runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result does nothing and leaves any stored action in place for a later result.
        if(data==null){
            return;
        }
        switch (requestCode){
            case 1:
                //检测是否有免广告的特权
                if (Activity.RESULT_OK==resultCode&&data.getBooleanExtra("paysuccess",false)){
                    if (mTktView!=null){
                        mTktView.checkTsAdIcon();
                    }
                    if (mXztView!=null){
                        mXztView.checkTsAdIcon();
                    }
                    if (mRunnableAfterBuyVip!=null){
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip=null;
                    }
                }
                break;
        }
    }
}
