/*
 * Notifies the page inside a WebView by running a small script that creates a bubbling, cancelable
 * event with the caller's name and dispatches it on document.
 */
package com.lz.localgamewxcs.utils.JsUtils;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 通知网页：在 document 上派发一个同名事件（如 pageViewDidLoaded、pageViewDidAppear、onRefresh）
 */
public class JsUtil {

    public static void webLoadJs(WebView webView, String event) {
        if (webView == null || TextUtils.isEmpty(event)) {
            return;
        }
        // JSONObject.quote turns the name into an escaped, quoted script string, so quotes or
        // backslashes in it cannot break the script.
        webView.evaluateJavascript("(function(){var e=document.createEvent('Events');e.initEvent("
                + JSONObject.quote(event) + ",true,true);document.dispatchEvent(e);})()", null);
    }
}
