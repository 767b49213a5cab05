/*
 * A short-lived activity that receives WeChat SDK callbacks. Each incoming intent is handed to the
 * SDK, which dispatches it to onReq or onResp, and the activity then finishes at once. A
 * successful authorization response passes its code to the running home activity, found through
 * AppManager, which performs the login exchange.
 */
package com.lz.wxcs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.utils.AppManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权登录返回的 code 交给首页换取账号
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mIWXAPI.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled when an existing instance is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled, denied and non-login responses are ignored; so is a success when the home
        // activity is gone or the code is empty.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null && !TextUtils.isEmpty(code)) {
                ((IndexActivity) activity).wxLogin(code);
            }
        }
    }
}
