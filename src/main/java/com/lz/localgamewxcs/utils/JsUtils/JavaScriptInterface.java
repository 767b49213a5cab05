package com.lz.localgamewxcs.utils.JsUtils;

import android.content.Context;

/**
 * 以 "android" 名字挂到网页上的对象。应用的网页不调用任何原生方法，所以这里没有 @JavascriptInterface 方法；
 * 网页调用原生走 LDJSService 的 ldjsbridge:// 地址
 */
public class JavaScriptInterface {

    private Context mContext;

    public JavaScriptInterface(Context context) {
        mContext = context;
    }
}
