/*
 * Thin wrappers that load a URL into an ImageView with Glide, either plain or cropped to a circle,
 * once canLoad has rejected null arguments and finishing or destroyed Activities.
 */
package com.lz.localgamewxcs.utils.GlideUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片加载
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // asBitmap decodes an animated image as a still first frame.
        Glide.with(context).asBitmap().load(url).into(imageView);
    }

    //圆形图片（头像）
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).asBitmap().load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    //页面已销毁时 Glide 会抛异常，不再加载
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed needs API 17, so on older versions the check is skipped and isFinishing
            // decides alone.
            return !activity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        // Non-Activity contexts, such as the Application, are always allowed.
        return true;
    }
}
