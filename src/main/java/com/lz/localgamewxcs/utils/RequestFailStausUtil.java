/*
 * Reacts to a JSON server reply. A status of -7 or -8 sends the user to login through
 * PageUtils.turnLogin; otherwise the reply's msg can be shown as a toast.
 */
package com.lz.localgamewxcs.utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RequestFailStausUtil {

    /**
     * 处理请求状态返回值
     * @param context
     * @param json
     */
    public static void handlerRequestErrorStatus(Context context,String json){
         // This form never shows msg.
         handlerRequestErrorStatus(context,json,false);
    }

    /**
     * 处理请求状态返回值
     * @param context
     * @param json
     */
    public static void handlerRequestErrorStatus(Context context, String json, boolean isShowMsg){
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            // A missing status counts as 0, so only the msg branch can run.
            int status = 0;
            if(jsonObject.has("status")){
                status = jsonObject.getInt("status");
            }

            if(status== -7||status== -8){
                PageUtils.turnLogin(context);
            }else if(isShowMsg){
                String text = JsonUtil.getStringInJson(jsonObject,"msg","");
                if(!TextUtils.isEmpty(text)){
                    // msg is URL-decoded before display. Any parse or decode exception is
                    // swallowed by the catch below.
                    ToastUtils.showShortToast(context, URLDecoder.decode(text));
                }
            }
        }catch (Exception e){

        }
    }

}
