/*
 * Manages the capped set of collected TiMuBean items stored through DbService. Non-VIP users are
 * limited to a capacity read from SharedPreferencesUtil, which is 20 when unset. addCollect
 * refuses when checkVolumeEnough reports the cap is reached, and that check also posts a
 * full-screen overlay on the UI thread. The overlay offers a rewarded ad through AdPlayUtil, which
 * raises the stored cap by 10, or the VIP screen through ClickUtil. Its close and action buttons
 * dismiss it by clicking its root view.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.ClickBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class CollectionUtils {
    /**
     * Created lazily on the first getInstance call, without synchronization; the instance holds no
     * other state.
     */
    private static CollectionUtils instance;

    public static CollectionUtils getInstance() {
        if (instance == null) instance = new CollectionUtils();
        return instance;
    }

    private CollectionUtils() {
    }

    //查询最大会员收藏数量
    public int queryMaxVolume(Context context) {
        int maxCollectionVolumeByUser = SharedPreferencesUtil.getInstance(context).getMaxCollectionVolumeByUser();
        // Any stored value of zero or below, including an unset one, falls back to 20.
        if (maxCollectionVolumeByUser <= 0) maxCollectionVolumeByUser = 20;
        return maxCollectionVolumeByUser;
    }

    public boolean addCollect(Context context, TiMuBean collectTmBean) {
        // Null beans and empty tids are rejected before the capacity check or the database is
        // touched.
        if (collectTmBean == null || TextUtils.isEmpty(collectTmBean.getTid())) return false;
        // When the cap is reached this returns false at once, and the overlay is drawn later on
        // the UI thread.
        boolean b = checkVolumeEnough(context);
        if (!b) return false;

        return DbService.getInstance().insertCollectTm(context, collectTmBean);
    }

    public boolean removeCollect(Context context, String tid) {
        // Passes straight to DbService, with no tid check and no effect on capacity.
        return DbService.getInstance().removeCollectTm(context, tid);
    }

    //检查容量是否足够，不够的话弹窗界面引导添加收藏
    public boolean checkVolumeEnough(Context context) {
        // VIP users skip the count, so no cap applies to them.
        if (UserAccountUtil.canUseVip(context)) return true;
        int collectionTmCnt = DbService.getInstance().queryCollectTmCnt(context);
        // Storage counts as full once the count reaches the cap: with the default of 20, an add
        // attempted when 20 items are stored fails.
        if (collectionTmCnt >= queryMaxVolume(context)) {
            // A context that is not an Activity still gets false, but no overlay is shown.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = View.inflate(activity, R.layout.view_float_collection_full, null);
                        Window window = activity.getWindow();
                        if (window != null) {
                            // The overlay is laid over the activity content at match_parent size
                            // and stays until the root click handler removes it from its parent.
                            window.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        FrameLayout flFloat = view.findViewById(R.id.fl_float);
                        int height = ScreenUtils.getFitScreenSizeDp2Px(context, 244);
                        if (ScreenUtils.isPad(context)) {
                            // On tablets the card width is 70% of the screen width minus a fitted
                            // 100dp; for example, 2000px gives 1400px minus that margin. Phones
                            // use a fitted 244dp square.
                            int width = (int) (ScreenUtils.getScreenWidth(context) * 0.7f) - ScreenUtils.getFitScreenSizeDp2Px(context, 100);
                            LayoutParamsUtil.setLinearLayoutParams(flFloat, width, height, null);

                        } else {
                            int width = ScreenUtils.getFitScreenSizeDp2Px(context, 244);
                            LayoutParamsUtil.setLinearLayoutParams(flFloat, width, height, null);
                        }
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(Color.parseColor("#fffaf5"));
                        // The eight values are x/y radius pairs for top-left, top-right,
                        // bottom-right and bottom-left. This gives 15 on the top-left and
                        // bottom-right corners and 2 on the other two.
                        gradientDrawable.setCornerRadii(new float[]{
                                ScreenUtils.getFitScreenSizeDp2Px(context, 15),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 15),

                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),

                                ScreenUtils.getFitScreenSizeDp2Px(context, 15),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 15),

                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),
                        });
                        flFloat.setBackground(gradientDrawable);

                        FrameLayout flPage = view.findViewById(R.id.fl_root);
                        // Tapping the root dismisses the overlay, and the other buttons reuse this
                        // through performClick so there is a single removal path. As a
                        // CustClickListener, every tap here is also reported.
                        flPage.setOnClickListener(new CustClickListener() {
                            private boolean isclick;

                            @Override
                            public void onViewClick(View v) {
                                // The flag blocks re-entry while the overlay is being removed and
                                // is cleared afterwards, so a later tap still works.
                                if (isclick) return;
                                isclick = true;
                                ViewParent parent = view.getParent();
                                if (parent != null && parent instanceof ViewGroup) {
                                    ((ViewGroup) parent).removeView(view);
                                }
                                isclick = false;
                            }
                        });

                        ImageView ivClose = view.findViewById(R.id.iv_close);
                        LayoutParamsUtil.setFrameLayoutParams(ivClose, ScreenUtils.getFitScreenSizeDp2Px(context, 31), ScreenUtils.getFitScreenSizeDp2Px(context, 37), null);
                        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 12),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 9),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 12));
                        ivClose.setOnClickListener(new CustClickListener() {

                            @Override
                            public void onViewClick(View v) {
                                // The close icon only forwards to the root's dismissal.
                                flPage.performClick();
                            }
                        });

                        FrameLayout flTopContent = view.findViewById(R.id.fl_top_content);
                        LayoutParamsUtil.setFrameLayoutParams(flTopContent, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 103), null);

                        GradientDrawable gradientDrawableTop = new GradientDrawable();
                        gradientDrawableTop.setColor(Color.parseColor("#c5cfb7"));
                        // The top band uses 15 on the top-left corner, 2 on the top-right and
                        // bottom-left corners, and a square bottom-right corner.
                        gradientDrawableTop.setCornerRadii(new float[]{
                                ScreenUtils.getFitScreenSizeDp2Px(context, 15),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 15),

                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),

                                ScreenUtils.getFitScreenSizeDp2Px(context, 0),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 0),

                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),
                                ScreenUtils.getFitScreenSizeDp2Px(context, 2),
                        });
                        flTopContent.setBackground(gradientDrawableTop);

                        LinearLayout llTopTitle = view.findViewById(R.id.ll_top_title2_container);
                        LayoutParamsUtil.setFrameLayoutParams(llTopTitle, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 47), 0, 0});

                        ImageView ivIcon = view.findViewById(R.id.iv_collction_full_icon);
                        // A negative top margin pulls the icon up by a fitted 26dp so it overlaps
                        // the edge of its container.
                        LayoutParamsUtil.setFrameLayoutParams(ivIcon, ScreenUtils.getFitScreenSizeDp2Px(context, 56), ScreenUtils.getFitScreenSizeDp2Px(context, 56), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(context, 26), 0, 0});

                        FrameLayout flAddCollection = view.findViewById(R.id.fl_add_collection);
                        LayoutParamsUtil.setFrameLayoutParams(flAddCollection, ScreenUtils.getFitScreenSizeDp2Px(context, 135), ScreenUtils.getFitScreenSizeDp2Px(context, 36), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 131), 0, 0});

                        GradientDrawable gradientDrawableBtn1 = new GradientDrawable();
                        gradientDrawableBtn1.setColor(Color.parseColor("#687e67"));
                        gradientDrawableBtn1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2));
                        flAddCollection.setBackground(gradientDrawableBtn1);

                        ImageView ivAd = view.findViewById(R.id.iv_ad_icon);
                        LayoutParamsUtil.setFrameLayoutParams(ivAd, ScreenUtils.getFitScreenSizeDp2Px(context, 21), ScreenUtils.getFitScreenSizeDp2Px(context, 21), new int[]{0, -ScreenUtils.getFitScreenSizeDp2Px(context, 6), -ScreenUtils.getFitScreenSizeDp2Px(context, 7), 0});
                        flAddCollection.setOnClickListener(new CustClickListener() {
                            // Set while an ad is playing so that repeated taps do not start a
                            // second ad; both result callbacks clear it.
                            private boolean isShowAd;

                            @Override
                            public void onViewClick(View v) {
                                if (isShowAd) return;
                                isShowAd = true;
                                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean adShowBean) {

                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean adSuccessBean) {
                                        // Adds 10 to the current effective cap, so the default 20
                                        // is stored as 30 and the next reward makes it 40.
                                        SharedPreferencesUtil.getInstance(activity).setMaxCollectionVolumeByUser(queryMaxVolume(activity) + 10);
                                        flPage.performClick();
                                        ToastUtils.showShortToast("已增加10条收藏容量!");
                                        isShowAd = false;
                                        // The capacity is raised and the overlay closed before
                                        // this check, so a null bean only skips the ad report.
                                        if (adSuccessBean == null) return;
                                        String codeid = adSuccessBean.getCodeid();
                                        String type = adSuccessBean.getType();
                                        int clickCnt = adSuccessBean.getClickCnt();

                                        // Reports the ad view under the "add_collection" action,
                                        // with the ad's type, code id and click count.
                                        GameActionUpLoadUtil.submitAdAction(activity, "add_collection", type, codeid, clickCnt);
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean adErrorBean) {
                                        isShowAd = false;
                                        // A null error or an error code of -1 shows no toast; any
                                        // other code shows the load-failure toast.
                                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }
                                });
                            }
                        });

                        LinearLayout llCzvip = view.findViewById(R.id.ll_czvip);
                        LayoutParamsUtil.setFrameLayoutParams(llCzvip, ScreenUtils.getFitScreenSizeDp2Px(context, 135), ScreenUtils.getFitScreenSizeDp2Px(context, 36), new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 177), 0, 0});

                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setColor(Color.parseColor("#ab8f6a"));
                        gradientDrawable2.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 2));
                        llCzvip.setBackground(gradientDrawable2);
                        llCzvip.setOnClickListener(new CustClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                // Dismisses the overlay first, then routes through ClickUtil's
                                // "czVip" branch, which starts CzVipActivity for a result from
                                // this activity.
                                flPage.performClick();
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(activity,clickBean);
                            }
                        });

                    }
                });

            }
            // False tells the caller not to add the item; the overlay is the user's only feedback.
            return false;
        } else {
            return true;
        }
    }
}
