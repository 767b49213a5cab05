/*
 * Dispatches a ClickBean's method string to one action. The actions are a web view activity opened
 * with a decoded config, a browser or chat deep link, a WeChat customer-service chat through the
 * OpenSDK, the feedback screen, or the VIP screen started for a result. Unknown methods and the
 * two share methods do nothing, and any exception is only logged.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamewxcs.activity.CommonWebViewWithoutParams;
import com.lz.localgamewxcs.activity.CzVipActivity;
import com.lz.localgamewxcs.activity.FanKuiActivity;
import com.lz.localgamewxcs.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class ClickUtil {

    public static void click(Context context, ClickBean bean) {
        // A null context or bean, or an empty method, returns without doing anything.
        if (context == null || bean == null) return;
        try {
            String method = bean.getMethod();
            if (TextUtils.isEmpty(method)) return;
            if ("ShowSharePannel".equals(method)) {

            } else if ("Share".equals(method)) {

            } else if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                // The config is URL-decoded before it becomes the "config" extra, so callers pass
                // it still encoded.
                intent.putExtra("config", URLDecoder.decode(bean.getConfig()));
                context.startActivity(intent);
            } else if ("WebViewWithoutParams".equals(method)) {
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                intent.putExtra("config", URLDecoder.decode(bean.getConfig()));
                context.startActivity(intent);
            } else if ("Browser".equals(method)) {
                try {
                    String url = bean.getUrl();
                    // Only an empty URL is skipped; if starting the view intent throws, the
                    // exception is logged here.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenQQ".equals(method)) {
                try {
                    // The value from bean.getQq() is placed into the deep-link query without
                    // escaping.
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + bean.getQq() + "&version=1&src_type=web&web_src=oicqzone.com";
                    // url为你要打开的QQ群或好友的连接
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // 未安装手Q或安装的版本不支持
                    e.printStackTrace();
                }
            } else if ("OpenWxfk".equals(method)) {
                //微信客服
                final String appId = "YOUR_WX_APP_ID"; // 填应用AppId
                IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

                // 判断当前微信的版本是否支持OpenApi
                if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"; // 客户URL

                    // 跳转到微信客服聊天页面
                    api.sendReq(req);
                } else {
                    // 微信版本过低，需要引导用户升级微信
                    ToastUtils.showShortToast(context, "微信版本过低，请先升级微信");
                }
            } else if ("OpenFanKui".equals(method)) {
                context.startActivity(new Intent(context, FanKuiActivity.class));
            }else if ("czVip".equals(method)){
                // Only an Activity can receive the result, which uses request code 1; any other
                // context does nothing.
                if (context instanceof Activity){
                    Activity activity= (Activity) context;
                    activity.startActivityForResult(new Intent(activity,CzVipActivity.class),1);
                }
            }
        } catch (Exception e) {
            // Catch-all, so an exception thrown by any branch is logged instead of reaching the
            // caller.
            e.printStackTrace();
        }
    }
}
