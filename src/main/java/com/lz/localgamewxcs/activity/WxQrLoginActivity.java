/*
 * Logs in by QR code: creates a server ticket, renders its URL as a QR bitmap off the UI thread,
 * then polls the server once a second until the ticket is scanned or the expiry time passes. On a
 * scan the response is handed to IndexActivity.onLoginSuccess, so the same saving and callback
 * path as WeChat login runs, and this screen closes. mHandler, mRunnableCheckLogin and
 * mBooleanIsChecking together keep one poll timer and at most one query in flight, and onDestroy
 * drops pending polls.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.UserAccountBean;
import com.lz.localgamewxcs.utils.AppManager;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsonUtil;
import com.lz.localgamewxcs.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamewxcs.utils.RequestFailStausUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ThreadPoolUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 扫码登录：显示服务端生成的登录二维码，轮询扫码结果，确认后按微信登录同样处理
 */
public class WxQrLoginActivity extends BaseActivity {
    private static final String URL_ACCOUNT = "https://app.example//webservice/account/account.ashx";
    private ImageView mImageQrCode;
    private TextView mTextMsg;
    private Handler mHandler = new Handler();
    /**
     * Created on the first checkLogin call and reused, so removeCallbacks can cancel the pending
     * poll.
     */
    private Runnable mRunnableCheckLogin;
    /**
     * Wall-clock milliseconds after which polling stops.
     */
    private long mLongExpireTimestamp;
    /**
     * True while a query is in flight, so a slow response does not lead to overlapping requests.
     */
    private boolean mBooleanIsChecking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_qr_login);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mImageQrCode = findViewById(R.id.iv_qrcode);
        mTextMsg = findViewById(R.id.tv_msg);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createTicket();
    }

    //生成登录二维码
    private void createTicket() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "createQrLogin");
        HttpUtil.getInstance().postFormRequest(this, URL_ACCOUNT, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A non-zero status goes to the error handler and no QR code is shown.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WxQrLoginActivity.this, result, true);
                    return;
                }
                final String ticket = JsonUtil.getStringInJson(jsonObject, "ticket", "");
                // qrurl arrives URL-encoded and is decoded before encoding into the QR image.
                final String qrurl = URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "qrurl", ""));
                // expire_min defaults to 5 when absent; 5 gives now plus 5 * 60 * 1000 = 300000
                // ms, and the 1000L makes the product a long.
                mLongExpireTimestamp = System.currentTimeMillis() + JsonUtil.getIntInJson(jsonObject, "expire_min", 5) * 60 * 1000L;
                // Encoding runs on the thread pool, and the bitmap is handed back with
                // runOnUiThread because views may only be touched on the UI thread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 200 dp scaled for the screen, used for both width and height so the
                        // bitmap is square.
                        int size = ScreenUtils.getFitScreenSizeDp2Px(WxQrLoginActivity.this, 200);
                        // Encoded at error-correction level H in black on white.
                        final Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(qrurl, size, size, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0.0f, null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null bitmap means encoding failed; polling never starts in
                                // that case.
                                if (bitmap == null) {
                                    mTextMsg.setText("登录二维码生成失败");
                                    return;
                                }
                                mImageQrCode.setImageBitmap(bitmap);
                                mTextMsg.setText("请使用微信扫码登录");
                                // Polling starts only after the QR code is on screen.
                                checkLogin(ticket);
                            }
                        });
                    }
                });
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mTextMsg.setText("请检查当前网络!");
            }
        });
    }

    //每秒查询一次扫码结果，过期后停止
    private void checkLogin(final String ticket) {
        // The runnable captures the first ticket and is reused for every later poll.
        if (mRunnableCheckLogin == null) {
            mRunnableCheckLogin = new Runnable() {
                @Override
                public void run() {
                    checkLogin(ticket);
                }
            };
        }
        // Expiry is checked before rescheduling, so once time is up no further poll is posted and
        // the expired message stays.
        if (System.currentTimeMillis() > mLongExpireTimestamp) {
            mTextMsg.setText("二维码已过期，请重新进入");
            return;
        }
        // The next tick is posted before the in-flight check, so polling keeps a one-second rhythm
        // while a slow request is pending; ticks during a request only reschedule.
        mHandler.postDelayed(mRunnableCheckLogin, 1000);
        if (mBooleanIsChecking) {
            return;
        }
        mBooleanIsChecking = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryQrLogin");
        params.put("ticket", ticket);
        HttpUtil.getInstance().postFormRequest(this, URL_ACCOUNT, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first so the next tick can query again whatever this response says.
                mBooleanIsChecking = false;
                JSONObject jsonObject = new JSONObject(result);
                // Login completes only when status is 0 and scanstatus is "1"; a missing
                // scanstatus counts as "0", so polling continues.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0 && "1".equals(JsonUtil.getStringInJson(jsonObject, "scanstatus", "0"))) {
                    // Cancels the pending tick so no query runs after login.
                    mHandler.removeCallbacks(mRunnableCheckLogin);
                    // IndexActivity is looked up through AppManager; if it is not found the
                    // account is not saved, but the screen still closes.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        ((IndexActivity) activity).onLoginSuccess(mGson.fromJson(result, UserAccountBean.class));
                    }
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure only clears the flag; the tick already scheduled retries.
                mBooleanIsChecking = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending poll and message on this handler, so nothing runs on
        // a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
