package com.lz.localgamewxcs.utils;

import android.app.Application;

import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

public class LocalGameUtil {


    /**
     * 初始化类
     *
     * @param application  所用到的Application
     * @param lzAppId      中心的id 核对用的
     * @param curAppId     自身的Id
     * @param curAppKey    自身的key
     * @param appName      自身的app名字
     * @param appCompany   自身的app公司名
     */
    public static void init(Application application, String lzAppId, String curAppId, long lzUserId, String curAppKey, String appName, String appCompany) {
        // With no Application nothing is set up, including the ad SDK.
        if (application == null) {
            return;
        }
        // Download and toast helpers are set up and the app name and company are saved before the
        // ad and OCPC SDK init runs.
        FileDownLoadUtil.init(application);
        ToastUtils.init(application);
        SharedPreferencesUtil.getInstance(application).setAppCompany(appCompany);
        SharedPreferencesUtil.getInstance(application).setAppName(appName);

        //初始化广告sdk和ocpcsdk
        AdAndOcpcInitUtil.initIds(application, lzAppId, curAppId,lzUserId, curAppKey, appName);
    }

}
