/*
 * Runs once when the process starts and passes this context and the app name string to
 * LocalGameUtil.init.
 */
package com.lz.localgamewxcs;

import android.app.Application;

import com.lz.localgamewxcs.utils.LocalGameUtil;

/**
 * 应用入口：初始化下载、提示、缓存与广告
 */
public class WxcsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, "", "", 0, "", getString(R.string.app_name), "");
    }
}
