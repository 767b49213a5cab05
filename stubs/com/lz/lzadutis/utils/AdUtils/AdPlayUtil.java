// Plain stand-in of the maker's ad SDK (not served by any registry): shows no ad and reports each
// play as shown and then played to the end, on the main thread, so the app's reward paths run.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    private static AdPlayUtil instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdPlayUtil() {
    }

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlayUtil();
        }
        return instance;
    }

    //开屏广告
    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus adPlayStatus) {
        report(adPlayStatus, "kp", "playKpAd");
    }

    //激励视频广告
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        report(adPlayStatus, "jl", "playJlAd");
    }

    private void report(final AdPlayStatus adPlayStatus, final String type, final String codeid) {
        if (adPlayStatus == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playShow(new AdShowBean());
                adPlayStatus.playSuccess(new AdSuccessBean(codeid, type, 0));
            }
        });
    }

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }
}
