/*
 * Decides whether a scene (unlock point) is open to the user and, when it is not, shows an overlay
 * where the user can watch a rewarded ad or open VIP. Both checkUnLockStatus overloads return a
 * LockPointBean that starts unlocked. It is closed only by lock type "2" without VIP, or by lock
 * type "1" without VIP and without a stored unlock flag in SharedPreferencesUtil. unLockScene
 * takes that bean, persists the flag after an ad, checks or resets tili under a key from
 * getTiliScene, and reports the outcome through IUnlockSuccess.onSuccess with a code from 0 to 5.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.LockPointBean;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.interfac.IUnlockSuccess;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class LockUtil {
    /**
     * 判断是否上锁
     *
     * @param context  activity 对象
     * @param scene    要去做解锁判断的点位
     * @param locktype 默认的点位被锁的情况  1:广告解锁  2: VIP解锁
     * @return
     */
    public static LockPointBean checkUnLockStatus(Context context, String scene, String locktype) {
        // The bean starts unlocked, so every early return below reports the scene as open and
        // echoes back the caller's lock type.
        LockPointBean unLockPointBean = new LockPointBean();
        unLockPointBean.setScene(scene);
        unLockPointBean.setUnlock(true);
        unLockPointBean.setLocktype(locktype);
        // An empty scene, an empty lock type or a null context is treated as no lock at all.
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(locktype) || context == null) {
            return unLockPointBean;
        }

        // Lock type "2" opens only with VIP. The stored per-scene flag is not read, so an earlier
        // ad unlock does not open it.
        if ("2".equals(locktype)) {//代表被锁定
            if (UserAccountUtil.canUseVip(context)) {//判断用户是否可用VIP状态
                unLockPointBean.setUnlock(true);
            } else {
                unLockPointBean.setUnlock(false);
            }
            return unLockPointBean;
        }

        if ("1".equals(locktype)) {//代表被广告锁定
            if (UserAccountUtil.canUseVip(context)) {//判断用户是否可用VIP状态
                unLockPointBean.setUnlock(true);
                return unLockPointBean;
            } else {
                // Without VIP, an ad-locked scene is open only if a flag is stored under the scene
                // name itself; unLockScene writes that flag after a watched ad.
                boolean unLock = SharedPreferencesUtil.getInstance(context).getUnLock(scene);
                unLockPointBean.setUnlock(unLock);
            }
            return unLockPointBean;
        }

        // Any other lock type value leaves the scene unlocked.
        return unLockPointBean;
    }

    /**
     * 判断场景是否被解锁
     */
    public static LockPointBean checkUnLockStatus(String scene) {
        // Unlike the overload above, the lock type here comes from the bean that IndexActivity
        // holds for the scene, so the result depends on that activity being alive.
        LockPointBean unLockPointBean = new LockPointBean();
        unLockPointBean.setScene(scene);
        unLockPointBean.setUnlock(true);

        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // With no IndexActivity in AppManager there is no lock data, and the scene is reported
        // unlocked with a null lock type.
        if (activity == null) {
            return unLockPointBean;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        if (indexActivity == null) {
            return unLockPointBean;
        }

        if (TextUtils.isEmpty(scene)) {
            return unLockPointBean;
        }

        LockPointBean bean = indexActivity.getUnLockBean(scene);
        // A scene that IndexActivity has no bean for is unlocked, and its lock type stays null.
        if (bean == null) {
            return unLockPointBean;
        }
        String lockType = bean.getLocktype();
        unLockPointBean.setLocktype(lockType);

        if (!"2".equals(lockType)) {//如果不是默认VIP为锁情况的时候，再进行广告锁的判断
            int oldestCode = SharedPreferencesUtil.getInstance(indexActivity).getInstallVerisonCode();
            // For installs whose recorded install version code is from 1 to 1011, four scenes read
            // a different preference key: zwjc reads zwjc, fl_1 reads gjmj, fl_3 reads gdwh and
            // fl_4 reads wgwx. This applies to any lock type other than "2", including types the
            // checks below would leave unlocked. For example, with code 1005, scene fl_3, lock
            // type "1" and no VIP, the result is the gdwh flag, not fl_3. A code of 0 or below
            // skips the block.
            if (oldestCode > 0 && oldestCode <= 1011) {
                if ("zwjc".equals(scene)) {
                    if (UserAccountUtil.canUseVip(indexActivity)) {
                        unLockPointBean.setUnlock(true);
                    } else {
                        boolean jcUnLock = SharedPreferencesUtil.getInstance(indexActivity).getUnLock("zwjc");
                        unLockPointBean.setUnlock(jcUnLock);
                    }

                    // Returning here keeps these scenes from falling through to the scene-keyed
                    // checks below.
                    return unLockPointBean;
                }


                if ("fl_1".equals(scene)) {
                    if (UserAccountUtil.canUseVip(indexActivity)) {
                        unLockPointBean.setUnlock(true);
                    } else {
                        boolean gjmjUnlock = SharedPreferencesUtil.getInstance(indexActivity).getUnLock("gjmj");

                        unLockPointBean.setUnlock(gjmjUnlock);
                    }

                    return unLockPointBean;
                }

                if ("fl_3".equals(scene)) {
                    if (UserAccountUtil.canUseVip(indexActivity)) {
                        unLockPointBean.setUnlock(true);
                    } else {
                        boolean gjmjUnlock = SharedPreferencesUtil.getInstance(indexActivity).getUnLock("gdwh");

                        unLockPointBean.setUnlock(gjmjUnlock);
                    }

                    return unLockPointBean;
                }

                if ("fl_4".equals(scene)) {
                    if (UserAccountUtil.canUseVip(indexActivity)) {
                        unLockPointBean.setUnlock(true);
                    } else {
                        boolean gjmjUnlock = SharedPreferencesUtil.getInstance(indexActivity).getUnLock("wgwx");

                        unLockPointBean.setUnlock(gjmjUnlock);
                    }

                    return unLockPointBean;
                }
            }
        }

        // For a VIP lock, the scene is open only while UserAccountUtil.canUseVip is true.
        if ("2".equals(lockType)) {//代表有VIP锁定
            if (UserAccountUtil.canUseVip(indexActivity)) {
                unLockPointBean.setUnlock(true);
            } else {
                unLockPointBean.setUnlock(false);
            }
        }

        // For an ad lock outside the mapping above, the scene is open with VIP or when the
        // scene-keyed flag is stored. A lock type that is neither "1" nor "2" stays unlocked.
        if ("1".equals(lockType)) {//代表仅有广告锁定
            if (UserAccountUtil.canUseVip(indexActivity)) {
                unLockPointBean.setUnlock(true);
            } else {
                boolean isUnlock = SharedPreferencesUtil.getInstance(indexActivity).getUnLock(scene);
                unLockPointBean.setUnlock(isUnlock);
            }
        }

        return unLockPointBean;
    }


    /**
     * 进行相关的解锁动作
     *
     * @param activity
     * @param flFloat   如果没解锁，则展示在此layour上的浮层视图
     * @param unLock    当前解锁实体
     * @param iOnSuccess 当解锁的时候，通知回调生成现象
     */
    public static void unLockScene(final Activity activity, final FrameLayout flFloat, final LockPointBean unLock, final boolean isFullScreen,
            final IUnlockSuccess iOnSuccess) {
        // A missing activity, bean, overlay or scene reports code 0, so the caller proceeds as if
        // nothing were locked.
        if (activity == null || unLock == null || flFloat == null || TextUtils.isEmpty(unLock.getScene())) {
            if (iOnSuccess != null) {
                iOnSuccess.onSuccess(0);
            }
            return;
        }

        final String scene = unLock.getScene();
        // Computed up front because both the open path and the ad-unlock path use this tili key,
        // which can differ from the scene: fl_1 becomes tl_fltz_1.
        final String tiliScene = getTiliScene(scene);
        if (unLock.isUnlock()) {//点位已解锁，判断体力是否够
            //给该点位设置解锁
            SharedPreferencesUtil.getInstance(activity).setUnLock(scene, true);
            // The scene flag is written before this check even when the bean was open through VIP,
            // so later ad-lock checks find the scene open without VIP. Enough tili gives code 0 at
            // once; otherwise the no-tili overlay is shown.
            if (TiLiUtil.hasTili(activity, tiliScene)) {
                if (iOnSuccess != null) {
                    iOnSuccess.onSuccess(0);
                }
            } else {
                // The overlay's button handler receives the tapped position as objects[0]: 0 plays
                // a rewarded ad and 1 goes to VIP.
                FloatShowUtil.showNoTiliZhlx(activity, flFloat, 0, isFullScreen,new IOnBtnClick() {
                    // Stops a second tap from starting another ad while one is playing. It is
                    // cleared on both success and failure.
                    private boolean isShowAd = false;

                    @Override
                    public void onClick(Object... objects) {
                        if (objects != null && objects.length > 0) {
                            // The first argument must be an Integer, or unboxing throws
                            // ClassCastException.
                            int position = (int) objects[0];

                            if (position == 0) {//立即观看广告
                                if (!isShowAd) {
                                    isShowAd = true;
                                    //进行全屏广告的展示
                                    AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                                        @Override
                                        public void playShow(AdShowBean adShowBean) {

                                        }

                                        @Override
                                        public void playSuccess(AdSuccessBean adSuccessBean) {
                                            // Hides and empties the overlay, resets tili for
                                            // tiliScene, then reports code 1.
                                            flFloat.setVisibility(View.GONE);
                                            flFloat.removeAllViews();
                                            TiLiUtil.clearTili(activity, tiliScene);
                                            if (iOnSuccess != null) {
                                                iOnSuccess.onSuccess(1);
                                            }
                                            isShowAd = false;
                                            if (adSuccessBean != null) {
                                                String adCodeId = adSuccessBean.getCodeid();
                                                String showType = adSuccessBean.getType();
                                                int clickCount = adSuccessBean.getClickCnt();

                                                // Ad results from this path are uploaded under the
                                                // fixed tag "tl" rather than the scene.
                                                GameActionUpLoadUtil.submitAdAction(activity, "tl", showType,
                                                        adCodeId,clickCount);
                                            }
                                        }

                                        @Override
                                        public void playFailed(AdErrorBean adErrorBean) {
                                            isShowAd = false;
                                            if (adErrorBean != null) {
                                                // Error code -1 ends silently. Any other failure
                                                // shows a toast, and the overlay stays up for
                                                // another try.
                                                if (adErrorBean.getErrorCode() != -1) {
                                                    ToastUtils.showShortToast("广告加载失败");
                                                }
                                            }
                                        }
                                    });
                                }

                            } else if (position == 1) {//开通VIP
                                // Code 2 is sent before the VIP page is opened through ClickUtil
                                // with method czVip, so it marks the user's choice, not a
                                // completed purchase.
                                if (iOnSuccess != null) {
                                    iOnSuccess.onSuccess(2);
                                }
                                ClickBean vipClick = new ClickBean();
                                vipClick.setMethod("czVip");
                                ClickUtil.click(activity, vipClick);
                            }
                        }
                    }
                });
            }
            return;
        }

        String lockType = unLock.getLocktype();

        // Only position 0 of the VIP overlay is handled. It reports code 3 and opens the same
        // czVip click.
        if ("2".equals(lockType)) {//代表只能VIP解锁
            FloatShowUtil.showVipUnLockAllFloat(activity, flFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        int position = (int) objects[0];
                        if (position == 0) {
                            if (iOnSuccess != null) {
                                iOnSuccess.onSuccess(3);
                            }
                            ClickBean vipClick = new ClickBean();
                            vipClick.setMethod("czVip");
                            ClickUtil.click(activity, vipClick);

                        }
                    }
                }
            });

            return;
        }


        // The ad-lock overlay has the same two buttons as the no-tili one, and reports codes 4 and
        // 5.
        if ("1".equals(lockType)) {//代表广告解锁点位
            FloatShowUtil.showUnLockFloat(activity, flFloat, new IOnBtnClick() {
                private boolean isShowAd = false;

                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        int position = (int) objects[0];

                        if (position == 0) {//立即观看广告
                            if (!isShowAd) {
                                isShowAd = true;
                                //进行全屏广告的展示
                                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean adShowBean) {

                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean adSuccessBean) {
                                        // After a watched ad, the overlay is removed, the scene
                                        // flag is persisted so later checks find the scene open,
                                        // and tili is reset before code 4 is reported.
                                        flFloat.setVisibility(View.GONE);
                                        flFloat.removeAllViews();
                                        //给该点位设置解锁
                                        SharedPreferencesUtil.getInstance(activity).setUnLock(scene, true);
                                        TiLiUtil.clearTili(activity, tiliScene);



                                        if (iOnSuccess != null) {
                                            iOnSuccess.onSuccess(4);
                                        }
                                        isShowAd = false;
                                        if (adSuccessBean != null) {
                                            String adCodeId = adSuccessBean.getCodeid();
                                            String showType = adSuccessBean.getType();
                                            int clickCount = adSuccessBean.getClickCnt();

                                            // Uploaded under the scene itself, unlike the "tl" tag
                                            // used for the no-tili ad.
                                            GameActionUpLoadUtil.submitAdAction(activity, scene, showType,
                                                    adCodeId,clickCount);
                                        }

                                    }

                                    @Override
                                    public void playFailed(AdErrorBean adErrorBean) {
                                        isShowAd = false;
                                        if (adErrorBean != null) {
                                            if (adErrorBean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }
                                        }
                                    }
                                });
                            }

                        } else if (position == 1) {//开通VIP
                            // Like code 2, code 5 is sent before the VIP page opens.
                            if (iOnSuccess != null) {
                                iOnSuccess.onSuccess(5);
                            }
                            ClickBean vipClick = new ClickBean();
                            vipClick.setMethod("czVip");
                            ClickUtil.click(activity, vipClick);
                        }
                    }
                }
            });
            return;
        }

        //没有锁的情况
        if (iOnSuccess != null) {
            // A locked bean whose lock type is neither "1" nor "2" is passed through as code 0.
            iOnSuccess.onSuccess(0);
        }
    }


    /**
     * 获得体力点使用分场景
     */
    private static String getTiliScene(String oldScene) {
        // Maps a scene to the key its tili is tracked under. zwjc becomes tl_zwjc, fl_1, fl_3,
        // fl_4 and fl_5 become tl_fltz_ with the same number (fl_3 becomes tl_fltz_3), and sdmz_11
        // to sdmz_14 become tl_fltz_11 to tl_fltz_14. Any other scene, including null, is returned
        // unchanged.
        String scene = "";
        if ("zwjc".equals(oldScene)) {
            scene = "tl_zwjc";
            return scene;
        }

        if ("fl_1".equals(oldScene)) {
            scene = "tl_fltz_1";
            return scene;
        }


        if ("fl_3".equals(oldScene)) {
            scene = "tl_fltz_3";
            return scene;
        }

        if ("fl_4".equals(oldScene)) {
            scene = "tl_fltz_4";
            return scene;
        }

        if ("fl_5".equals(oldScene)) {
            scene = "tl_fltz_5";
            return scene;
        }

        if ("sdmz_11".equals(oldScene)) {
            scene = "tl_fltz_11";
            return scene;
        }

        if ("sdmz_12".equals(oldScene)) {
            scene = "tl_fltz_12";
            return scene;
        }

        if ("sdmz_13".equals(oldScene)) {
            scene = "tl_fltz_13";
            return scene;
        }

        if ("sdmz_14".equals(oldScene)) {
            scene = "tl_fltz_14";
            return scene;
        }

        return oldScene;
    }
}
