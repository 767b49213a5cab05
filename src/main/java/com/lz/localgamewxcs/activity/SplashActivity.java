/*
 * Shows a full-screen splash ad through AdPlayUtil, then removes the splash with an exit animation
 * and finishes. Ad success and ad failure both lead to hideSpalshAd. Success also reports the ad's
 * code id, type and click count through GameActionUpLoadUtil when the bean is not null. finish is
 * overridden so the activity closes with no transition animation.
 */
package com.lz.localgamewxcs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    private int mIntScreenWidth;
    //广告图片区域高度
    private int mIntKpAdHeight;
    //广告容器
    private FrameLayout mFrameLayoutSplashAdContainer;
    //开屏框
    private LinearLayout mLinearSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //隐藏虚拟按键并全屏
        ScreenUtils.hideSystemUI(this);
        //设置透明状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        //获取屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        //开屏广告
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        //开屏广告参数
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer,
                mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // The splash hides before the null check, so a null success bean still
                        // closes the screen; it only skips the action upload.
                        hideSpalshAd();
                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            //action 上传
                            GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        hideSpalshAd();
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
    }

    private void hideSpalshAd() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity finishes only after the exit animation ends, so the animation plays
                // out fully before the screen closes.
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
    }

    @Override
    public void finish() {

        // Passing 0, 0 turns off the enter and exit animations for this close, so the animation
        // already played is the only visible transition.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
