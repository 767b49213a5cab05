/*
 * Static helpers around installed apps: a package-presence check, a FileProvider authority built
 * from the app's own package name, launching the system installer for an APK, and opening this
 * app's settings page. install depends on getProviderAuthor, so the FileProvider declared for the
 * app must use the package name plus ".fileprovider" as its authority; otherwise getUriForFile
 * throws and the catch swallows it.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用安装相关
 */
public class ApkFile {

    //是否安装了某个应用
    public static boolean isAPKinstall(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, so that exception is
        // itself the false answer.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //FileProvider 的 authority
    public static String getProviderAuthor(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    //打开系统安装界面
    public static void install(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        //FileProvider 未配置该目录或没有安装界面时不安装
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // because there is no existing task to join.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, getProviderAuthor(context), apkFile), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开本应用的系统设置页
    public static void toSelfSetting(Context context) {
        // The package-scheme Uri carrying this app's package name tells the settings screen whose
        // details to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
