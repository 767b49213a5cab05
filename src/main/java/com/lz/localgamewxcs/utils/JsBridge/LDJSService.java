package com.lz.localgamewxcs.utils.JsBridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lz.localgamewxcs.utils.JsUtils.JsUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网页调用原生的桥。
 * 网页调用 window.LDJSBridge.call(插件名, 方法名, 参数对象, 回调)，即打开
 * ldjsbridge://插件名/方法名?callbackId=..&args=<JSON>；原生交给配置文件里登记的插件执行，
 * 再调用网页的 LDJSBridge._result(callbackId, 是否成功, 结果) 把结果交给回调。
 * 配置文件（assets）：{"plugins":{"插件名":"实现 LDJSService.Plugin 的类名"}}
 */
public class LDJSService {

    private static final String TAG = "LDJSService";

    //网页一侧的 window.LDJSBridge，页面加载完成时注入
    private static final String BRIDGE_JS = "(function(){if(window.LDJSBridge)return;var cbs={},seq=0;"
            + "window.LDJSBridge={call:function(p,a,args,cb){var id='';if(cb){id='cb'+(++seq);cbs[id]=cb;}"
            + "location.href='ldjsbridge://'+p+'/'+a+'?callbackId='+id+'&args='+encodeURIComponent(JSON.stringify(args||{}));},"
            + "_result:function(id,ok,data){var cb=cbs[id];delete cbs[id];if(cb)cb(ok,data);}};})()";

    private final WebView mWebView;
    private final LDJSActivityInterface mActivityInterface;
    private final Map<String, Plugin> mMapPlugins = new HashMap<>();

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configFile) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        loadConfig(configFile);
    }

    private void loadConfig(String configFile) {
        try {
            // Any failure, such as a missing asset, bad JSON or an unknown class name, is logged
            // and stops loading; entries registered before it stay.
            InputStream in = mActivityInterface.getContext().getAssets().open(configFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONObject plugins = new JSONObject(out.toString("UTF-8")).optJSONObject("plugins");
            if (plugins == null) {
                return;
            }
            Iterator<String> names = plugins.keys();
            while (names.hasNext()) {
                String name = names.next();
                // Each listed class is loaded by name and created through its no-argument
                // constructor, then cast to Plugin; a class that is not a Plugin throws
                // ClassCastException and ends loading.
                mMapPlugins.put(name, (Plugin) Class.forName(plugins.getString(name)).newInstance());
            }
        } catch (Exception e) {
            Log.e(TAG, "config " + configFile, e);
        }
    }

    //处理网页打开的 ldjsbridge:// 地址
    public void handleURLFromWebview(String url) {
        Uri uri = Uri.parse(url);
        String pluginName = uri.getHost();
        String action = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        String callbackId = uri.getQueryParameter("callbackId");
        Plugin plugin = mMapPlugins.get(pluginName);
        if (plugin == null) {
            // JSONObject.quote turns the text into a JS string literal, because jsData is spliced
            // into the script as-is.
            sendResult(callbackId, false, JSONObject.quote("no plugin: " + pluginName));
            return;
        }
        try {
            String args = uri.getQueryParameter("args");
            // Missing or empty args become an empty object; malformed JSON throws and is reported
            // as a failure.
            JSONObject result = plugin.execute(mActivityInterface, action, TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args));
            // A null result is sent as the JS literal null.
            sendResult(callbackId, true, result == null ? "null" : result.toString());
        } catch (Exception e) {
            Log.e(TAG, url, e);
            // String.valueOf turns a null exception message into the text null instead of failing.
            sendResult(callbackId, false, JSONObject.quote(String.valueOf(e.getMessage())));
        }
    }

    public void onWebPageFinished() {
        // The injected script returns early if window.LDJSBridge already exists, so re-running it
        // does not reset callbacks still waiting.
        mWebView.evaluateJavascript(BRIDGE_JS, null);
    }

    //通知网页桥已就绪
    public void readyWithEventName(String eventName) {
        JsUtil.webLoadJs(mWebView, eventName);
    }

    private void sendResult(String callbackId, boolean success, String jsData) {
        // An empty callbackId means the page passed no callback, so nothing is sent back.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // The window.LDJSBridge&& guard skips the call when the current page has no bridge object.
        mWebView.evaluateJavascript("window.LDJSBridge&&LDJSBridge._result(" + JSONObject.quote(callbackId) + "," + success + "," + jsData + ")", null);
    }

    //原生插件
    public interface Plugin {
        /**
         * Runs synchronously on the thread that called handleURLFromWebview; a thrown exception
         * becomes a failure reply carrying its message.
         */
        JSONObject execute(LDJSActivityInterface activityInterface, String action, JSONObject args) throws Exception;
    }
}
