/*
 * Builds the app's shared AlertDialogs and remembers the latest one in mMyDialog through a single
 * process-wide instance. The update dialog drives a download through FileDownLoadUtil and then
 * calls installApk. installApk either sends the user to the unknown-sources permission page or
 * hands the file to ApkFile.install. The install path is parked on a BaseActivity so the install
 * can resume when that page returns with REQUEST_INSTALL. Dialog and button calls here, including
 * those in the download callbacks, run on the main thread.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lz.localgamewxcs.activity.BaseActivity;
import com.lz.localgamewxcs.interfac.IOnBtnClick;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.FileDownLoad.FileDownLoadUtil;

import java.io.File;

/**
 * 公用弹框：版本更新、注销确认。当前显示的弹框记在 mMyDialog，页面销毁时由 BaseActivity 关闭
 */
public class DialogUtil {

    private static DialogUtil instance;
    private Dialog mMyDialog;

    private DialogUtil() {
    }

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public Dialog getMyDialog() {
        return mMyDialog;
    }

    /**
     * 新版本弹框。forceupdate "2" 为强制更新：没有取消按钮，也不能关闭。
     * 点更新后在应用内下载安装包（dloadtype 不区分，应用只有这一种下载方式），下载完打开安装；弹框保留，按钮改为"立即安装"
     */
    public void showUpdataVersionDialog(final Activity activity, String forceupdate, String versionname, String note, final String url, String dloadtype) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //每次回到页面都会检查版本，已有弹框显示时不再叠加
        if (mMyDialog != null && mMyDialog.isShowing()) {
            // Returning here also skips the setNewVerison write below, so only a dialog that is
            // actually shown gets its version recorded.
            return;
        }
        final boolean isForce = "2".equals(forceupdate);
        //记下提示过的版本，forceupdate 为 1 时同一版本只提示一次
        SharedPreferencesUtil.getInstance(activity).setNewVerison(versionname);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(TextUtils.isEmpty(versionname) ? "发现新版本" : "发现新版本 " + versionname);
        builder.setMessage(note);
        // setCancelable governs the back key and setCanceledOnTouchOutside below governs outside
        // taps; both must be off in the forced case.
        builder.setCancelable(!isForce);
        // The null listener is replaced after show, because a listener set through the builder
        // would dismiss the dialog on click.
        builder.setPositiveButton("立即更新", null);
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        mMyDialog = dialog;
        dialog.show();

        // Example: versionname 2.1 gives update_2.1.apk, and an empty name gives update_new.apk;
        // downloading the same name again overwrites the earlier file.
        final String fileName = "update_" + (TextUtils.isEmpty(versionname) ? "new" : versionname) + ".apk";
        // getButton returns the button only after show has built the dialog's views, so this
        // lookup must stay below show.
        final Button btnUpdate = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        //点击后弹框不关闭，按钮显示下载状态
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            // The file is kept in the listener so that a tap after a finished download installs it
            // instead of downloading again.
            private File mFileApk;

            @Override
            public void onClick(View v) {
                if (mFileApk != null && mFileApk.exists()) {
                    installApk(activity, mFileApk);
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShortToast(activity, "下载地址无效");
                    return;
                }
                // Disabling the button stops repeat taps from starting parallel downloads to the
                // same file.
                btnUpdate.setEnabled(false);
                btnUpdate.setText("下载中…");
                FileDownLoadUtil.downLoadFile(url, fileName, new FileDownLoadUtil.IDownLoadListener() {
                    @Override
                    public void onSuccess(File file) {
                        mFileApk = file;
                        btnUpdate.setEnabled(true);
                        btnUpdate.setText("立即安装");
                        // The button is updated even if the dialog was dismissed, but installation
                        // starts by itself only while the dialog is showing and the activity is
                        // not finishing.
                        if (dialog.isShowing() && !activity.isFinishing()) {
                            installApk(activity, file);
                        }
                    }

                    @Override
                    public void onFailure() {
                        btnUpdate.setEnabled(true);
                        btnUpdate.setText("立即更新");
                        ToastUtils.showShortToast(activity, "下载失败，请重试");
                    }
                });
            }
        });
    }

    private void installApk(Activity activity, File file) {
        //记下安装包，从"安装未知应用"设置页返回后由 BaseActivity 安装
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setmStringInstallPath(file.getAbsolutePath());
        }
        // canRequestPackageInstalls is an API 26 call, hence the version check ahead of it. When
        // the permission is not granted, the settings page for this package opens and this method
        // returns without installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, BaseActivity.REQUEST_INSTALL);
            return;
        }
        ApkFile.install(activity, file);
    }

    /**
     * 注销相关的提示框。点确定回调 onClick(0)，点取消回调 onClick(1)；不显示取消时不能关闭
     */
    public void showZhuxiaoDialog(Activity activity, String title, String message, String okText, String cancelText, boolean showCancel, final IOnBtnClick iOnBtnClick) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Unlike the update dialog, a new notice replaces whatever dialog is showing, including a
        // forced update prompt.
        if (mMyDialog != null && mMyDialog.isShowing()) {
            mMyDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(showCancel);
        // Buttons set through the builder dismiss the dialog after the callback runs, so the
        // caller does not need to close it.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        // Only the latest dialog stays reachable through getMyDialog.
        mMyDialog = dialog;
        dialog.show();
    }
}
