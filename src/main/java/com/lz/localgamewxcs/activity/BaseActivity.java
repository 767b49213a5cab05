/*
 * Base class for the app's activities. onCreate registers each one with AppManager and finish
 * unregisters it, and onCreate gives subclasses an AntiShake instance while the shared Gson is
 * ready at construction. onResume runs a version check for every subclass except IndexActivity,
 * and the check can show an update dialog. Once an install path is set through
 * setmStringInstallPath, returning with REQUEST_INSTALL, either from an activity result or a
 * permission result, opens the APK installer. Denial of the storage permission leads to a toast or
 * a dialog that points to the settings page. attachBaseContext pins fontScale to 1, and small
 * helpers convert sizes and build rounded backgrounds.
 */
package com.lz.localgamewxcs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lz.localgamewxcs.bean.VersionCheckBean;
import com.lz.localgamewxcs.utils.ApkFile;
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.DialogUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.ShakeUtils.AntiShake;
import com.lz.localgamewxcs.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseActivity extends AppCompatActivity {

    /**
     * Used as both an activity request code and a permission request code; both handlers below
     * branch on it.
     */
    public static final int REQUEST_INSTALL = 101;
    public static final int REQUEST_SDCARD = 102;

    //防抖动
    public AntiShake mAntiShake;
    /**
     * An empty string means no install is pending, and both install paths return early on it.
     */
    private String mStringInstallPath = "";

    /**
     * Shared parser that subclasses such as AccountActivity use for server responses.
     */
    public Gson mGson = new Gson();

    /**
     * Must be called before the install permission or settings flow starts, or the later handlers
     * find no path.
     */
    public void setmStringInstallPath(String mStringInstallPath) {
        this.mStringInstallPath = mStringInstallPath;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理版本请求返回
        if (requestCode == REQUEST_INSTALL) {
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(mStringInstallPath)) {
                    // After the activity result comes back RESULT_OK, ApkFile.install opens the
                    // stored file.
                    ApkFile.install(this, new File(mStringInstallPath));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //处理版本请求结果
        if (requestCode == REQUEST_INSTALL) { //成功开启权限后进行安装
            try {
                // This branch does not read grantResults; any result for this code with a stored
                // path starts the installer.
                if (TextUtils.isEmpty(mStringInstallPath)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this, ApkFile.getProviderAuthor(this), new File(mStringInstallPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(mStringInstallPath)), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            } catch (Exception e) {
                // Any failure is only printed, and the install is dropped without telling the
                // user.
                e.printStackTrace();
            }
        }else if(requestCode == REQUEST_SDCARD){ //存储权限请求
            // Counts as denied when results are empty or the first entry is not granted; only the
            // first permission is checked.
            if(grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if(permissions != null && permissions.length > 0){
                    // The rationale check returns true after a plain denial and false once the
                    // user has chosen not to be asked again, which selects toast or dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        ToastUtils.showShortToast(this, "请先允许权限再下载！");
                    } else {//选择了禁止且下次不提示
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("温馨提示");
                        builder.setMessage("请在设置界面打开储存权限！");
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        builder.setCancelable(false);
                        builder.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the negative button goes on to open this app's settings
                                // page through ApkFile.toSelfSetting.
                                ApkFile.toSelfSetting(BaseActivity.this);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //添加到堆栈
        AppManager.getInstance().addActivity(this);
        //防抖动
        mAntiShake = new AntiShake();
    }

    @Override
    protected void onDestroy() {
        // DialogUtil holds a single shared dialog, so it is dismissed only when this activity owns
        // it; leaving it showing would leak its window.
        if (DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() != null
                && DialogUtil.getInstance().getMyDialog().getOwnerActivity() == this) {
            DialogUtil.getInstance().getMyDialog().dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        //移除堆栈
        try {
            // The try block keeps a failed removal from blocking super.finish.
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every other subclass checks again on each resume, including a return from the
        // background.
        if (!(this instanceof IndexActivity)) {
            versionCheck();
        }
    }

    //版本检测
    public void versionCheck() {
        // No check is made unless both a user id and a token are stored.
        if(TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getUserid()) || TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getToken())){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/VersionCheck.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(!TextUtils.isEmpty(result)){
                    VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                    if(versionCheckBean != null){
                        if(versionCheckBean.getStatus() == 0){
                            String versionname = versionCheckBean.getVersionname();
                            String forceupdate = versionCheckBean.getForceupdate();
                            String note = versionCheckBean.getNote();
                            String url = versionCheckBean.getUrl();
                            String dloadtype = versionCheckBean.getDloadtype();

                            // A forceupdate of 1 is an optional update, shown only when
                            // versionname differs from the saved one; for example, saved "1.2" and
                            // server "1.3" shows the dialog, while saved "1.3" shows nothing. A
                            // value of 2 shows it on every resume.
                            if(Integer.valueOf(forceupdate) == 1){ //说明有新版本，就跟之前保存的比较一下
                                if(!versionname.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())){
                                    DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                                }
                            }else if(Integer.valueOf(forceupdate) == 2){ //说明是强制更新，直接弹窗
                                DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                            }
                        }else{
                            // A non-zero status goes to the shared error handler with the raw
                            // body.
                            RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this, result);
                        }
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    //长度转换
    public int getSize(float width) {
        // Converts a design size in dp to pixels fitted to the screen.
        return ScreenUtils.getFitScreenSizeDp2Px(this, width);
    }

    //统一控件样式
    public void setDrawable(View view, String color, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        gradientDrawable.setColor(Color.parseColor(color));
        gradientDrawable.setCornerRadius(radius);//设置圆圈半径大小
        view.setBackground(gradientDrawable);
    }

    //设置边框
    public void setDrawableWithStroke(View view, String color, float radius, String strokeColor, int strokeWidth) {
        if (view == null) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(color));
        gradientDrawable.setCornerRadius(radius);//设置圆圈半径大小
        // strokeWidth is applied in pixels as given, with no getSize conversion.
        gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        view.setBackground(gradientDrawable);
    }

    //适配手机字体设置
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    private static Context getConfigurationContext(Context ctx) {
        Configuration configuration = ctx.getResources().getConfiguration();

        //取消字体缩放
        configuration.fontScale = 1f;

        // The activity reads its resources from this new context, so the pinned font scale applies
        // to every view it inflates.
        return ctx.createConfigurationContext(configuration);
    }
}
