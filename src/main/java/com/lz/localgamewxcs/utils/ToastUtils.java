/*
 * Shows short toasts from any thread: calls on the main thread show at once, and other calls are
 * posted to a main-looper handler. The one-argument form uses the Application stored by init and
 * shows nothing until init has run.
 */
package com.lz.localgamewxcs.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示，任意线程可调用
 */
public class ToastUtils {

    private static Application mApplication;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        mApplication = application;
    }

    public static void showShortToast(String msg) {
        showShortToast(mApplication, msg);
    }

    public static void showShortToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps the toast from holding an Activity that may be finishing.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
