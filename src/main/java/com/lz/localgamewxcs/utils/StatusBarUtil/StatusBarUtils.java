/*
 * Status bar helpers for an Activity's window: making the bar transparent with content laid out
 * beneath it, switching between dark and light icons, reading the bar height from the system
 * dimension, and painting the bar with a colour or a drawable. On Lollipop and later the window
 * draws the bar background itself. Older systems either fall back to the translucent flag or get
 * no change.
 */
package com.lz.localgamewxcs.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏：透明、字体颜色、高度、背景
 */
public class StatusBarUtils {

    //透明状态栏，内容从屏幕顶端开始
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would keep the system scrim; clearing it and enabling bar
            // backgrounds lets setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN starts the content at the top of the screen, behind the
            // transparent bar; callers can pad by getStatusBarHeight.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //dark 为 true 时状态栏用深色字体
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        // The light status bar flag exists only from API 23, so older systems keep their default
        // icon colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the system defines no such dimension.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    //状态栏背景：纯色直接设为状态栏颜色，其他图片铺在状态栏位置
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (drawable instanceof ColorDrawable) {
            window.setStatusBarColor(((ColorDrawable) drawable).getColor());
            return;
        }
        // A non-colour drawable cannot be the bar colour, so the bar is made transparent and a
        // view the height of the status bar, with the drawable as its background, is added at the
        // top of the decor view.
        window.setStatusBarColor(Color.TRANSPARENT);
        View barView = new View(activity);
        barView.setBackground(drawable);
        ((ViewGroup) window.getDecorView()).addView(barView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
    }
}
