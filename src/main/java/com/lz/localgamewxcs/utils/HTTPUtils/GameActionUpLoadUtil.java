/*
 * Reports one ad action to the statistics endpoint as a form POST through HttpUtil, which also
 * appends the stored userid and token.
 */
package com.lz.localgamewxcs.utils.HTTPUtils;

import android.content.Context;

import java.util.HashMap;

/**
 * 上报广告行为（广告播放完成后）
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String actionName, String adType, String codeId, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addAdAction");
        // Null strings become empty strings, so every field is always present; clickCnt is sent as
        // its decimal text.
        params.put("actionname", actionName == null ? "" : actionName);
        params.put("adtype", adType == null ? "" : adType);
        params.put("codeid", codeId == null ? "" : codeId);
        params.put("clickcnt", "" + clickCnt);
        // The empty tag and null callback mean no result reaches the caller; HttpUtil only logs
        // failures.
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/game/tongji.ashx", params, "", null);
    }
}
