/*
 * Screen helpers: converting design-sheet units or dp to pixels, reading the display size,
 * detecting tablets, and hiding the navigation bar.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸与适配
 */
public class ScreenUtils {

    //设计稿宽度
    private static final float DESIGN_WIDTH = 375f;
    //平板上页面内容只占屏幕宽度的 70%
    private static final float PAD_CONTENT_SCALE = 0.7f;

    //按设计稿宽度换算成当前屏幕的像素
    public static int getFitScreenSizeDp2Px(Context context, float size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float width = Math.min(dm.widthPixels, dm.heightPixels);
        if (isPad(context)) {
            width *= PAD_CONTENT_SCALE;
        }
        // Uses the shorter side so rotation does not change the result, and rounds by adding 0.5
        // before truncating. Example: on a 1080-px phone, size 20 gives 20×1080/375 = 57.6, which
        // becomes 58. On a tablet whose short side is 1536, width is 1075.2, and 20 gives 57.34,
        // which becomes 57.
        return (int) (size * width / DESIGN_WIDTH + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPad(Context context) {
        // Counts both the large and the xlarge screen layouts as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //隐藏虚拟按键，内容铺到状态栏下
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs the flags into the current ones, so flags already set stay; IMMERSIVE_STICKY lets a
        // swipe show the bars briefly before they hide again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
