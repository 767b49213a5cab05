/*
 * Wraps one private SharedPreferences file with typed getters and setters per key, and every
 * setter writes asynchronously with apply. One instance is shared and tied to the application
 * context; getInstance rebuilds it when a call arrives with a different application context.
 * Defaults are empty strings, false, 0, or 1 for card progress, so callers cannot tell an unset
 * key from a stored default value.
 */
package com.lz.localgamewxcs.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 本地缓存：登录信息、VIP、解锁状态、卡片进度等
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "wxcs_data";
    private static SharedPreferencesUtil instance;
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private SharedPreferencesUtil(Context context) {
        // Holding the application context keeps the static instance from keeping an Activity
        // alive; the fallback covers a context whose getApplicationContext returns null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // The comparison is against context.getApplicationContext(), so in a normal
        // single-application process the instance is built once and then reused.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public String getUserid() {
        // Returns an empty string, never null, when nothing is stored; HttpUtil sends this value
        // as the userid form field on every request.
        return mSharedPreferences.getString("userid", "");
    }

    public void setUserid(String userid) {
        mSharedPreferences.edit().putString("userid", userid).apply();
    }

    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString("token", token).apply();
    }

    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean("isWxLogin", false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mSharedPreferences.edit().putBoolean("isWxLogin", isWxLogin).apply();
    }

    public boolean getIsVip() {
        return mSharedPreferences.getBoolean("isVip", false);
    }

    public void setIsVip(boolean isVip) {
        mSharedPreferences.edit().putBoolean("isVip", isVip).apply();
    }

    //场景是否已解锁
    public boolean getUnLock(String scene) {
        // Each scene gets its own key, e.g. a scene named abc is stored under unlock_abc, so
        // scenes never share a flag.
        return mSharedPreferences.getBoolean("unlock_" + scene, false);
    }

    public void setUnLock(String scene, boolean unlock) {
        mSharedPreferences.edit().putBoolean("unlock_" + scene, unlock).apply();
    }

    //卡片进度
    public int getCardXh(String key) {
        // The caller's key is used as-is with no prefix, so it must not collide with the fixed
        // keys used in this class; progress reads as 1 when nothing is stored.
        return mSharedPreferences.getInt(key, 1);
    }

    public void setCardXh(String key, int cardxh) {
        mSharedPreferences.edit().putInt(key, cardxh).apply();
    }

    //收藏容量，0 为未设置
    public int getMaxCollectionVolumeByUser() {
        return mSharedPreferences.getInt("maxCollectionVolume", 0);
    }

    public void setMaxCollectionVolumeByUser(int volume) {
        mSharedPreferences.edit().putInt("maxCollectionVolume", volume).apply();
    }

    //首次安装时的版本号，第一次读取时记下当前版本号
    public int getInstallVerisonCode() {
        // A value of 0 means "not yet recorded". The first call stores the running versionCode, so
        // later calls keep returning that first value even after upgrades.
        int code = mSharedPreferences.getInt("installVersionCode", 0);
        if (code <= 0) {
            try {
                code = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Storing 0 leaves the key in its unrecorded state, so the lookup is retried on
                // the next call.
                code = 0;
            }
            mSharedPreferences.edit().putInt("installVersionCode", code).apply();
        }
        return code;
    }

    //已提示过的新版本名
    public String getNewVerison() {
        return mSharedPreferences.getString("newVersion", "");
    }

    public void setNewVerison(String versionName) {
        mSharedPreferences.edit().putString("newVersion", versionName).apply();
    }

    public String getShareUrl() {
        return mSharedPreferences.getString("shareUrl", "");
    }

    public void setShareUrl(String shareUrl) {
        mSharedPreferences.edit().putString("shareUrl", shareUrl).apply();
    }

    public String getAppName() {
        return mSharedPreferences.getString("appName", "");
    }

    public void setAppName(String appName) {
        mSharedPreferences.edit().putString("appName", appName).apply();
    }

    public String getAppCompany() {
        return mSharedPreferences.getString("appCompany", "");
    }

    public void setAppCompany(String appCompany) {
        mSharedPreferences.edit().putString("appCompany", appCompany).apply();
    }

    //注销后清除数据，保留启动时保存的应用名和公司名
    public void clearData() {
        // An Editor applies clear before the puts whatever the call order, and the two getters run
        // while the chain is being built, before anything is committed, so their current values
        // are written back.
        mSharedPreferences.edit().clear().putString("appName", getAppName())
                .putString("appCompany", getAppCompany()).apply();
    }
}
