/*
 * Sends form-encoded POST requests through one shared OkHttpClient and adds the stored userid and
 * token from SharedPreferencesUtil to every body. Responses are read on OkHttp's thread, then
 * handed to DataCallBack on the main thread. requestSuccess receives the body text. requestFailure
 * covers network errors, non-2xx codes, unreadable bodies and exceptions thrown by requestSuccess
 * itself. mapUrl redirects every request to another host when the wxcs.backend system property is
 * set.
 */
package com.lz.localgamewxcs.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST，自动带上 userid 和 token，回调在主线程
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    //设置后，所有请求的协议、域名和端口换成该地址，如 http://127.0.0.1:18080
    public static final String BACKEND_PROPERTY = "wxcs.backend";
    //WebView UA 中的应用标记
    private static final String UA_MARKER = "wxcs_app";

    private static HttpUtil instance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpUtil() {
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, final DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings, so each key still appears in the body.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        String userid = "";
        String token = "";
        if (context != null) {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            userid = sp.getUserid();
            token = sp.getToken();
        }
        // These are added after the caller's params, so a caller-supplied userid or token produces
        // a duplicate field instead of being replaced.
        builder.add("userid", userid == null ? "" : userid);
        builder.add("token", token == null ? "" : token);

        // Request.Builder.url throws IllegalArgumentException for a bad URL right here on the
        // caller's thread, before any callback.
        final Request request = new Request.Builder().url(mapUrl(url)).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    if (!response.isSuccessful()) {
                        postFailure(callBack, request, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // body().string() reads the whole body into memory and must not run on the
                    // main thread; that holds because this is OkHttp's callback thread.
                    result = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    postFailure(callBack, request, e);
                    return;
                } finally {
                    // The finally block closes the response on every path, including the early
                    // non-2xx return.
                    response.close();
                }
                // Even with a null callback, the body has already been read and closed, so the
                // connection is released.
                if (callBack == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This runs on the main thread. Any exception thrown here, not just a
                            // parse error, is wrapped in an IOException and passed to
                            // requestFailure with the same request.
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            Log.e(TAG, "requestSuccess: " + request.url(), e);
                            //回复无法解析时按请求失败回调，调用方由此清除请求中的标记
                            callBack.requestFailure(request, new IOException(e));
                        }
                    }
                });
            }
        });
    }

    private void postFailure(final DataCallBack callBack, final Request request, final IOException e) {
        Log.w(TAG, "request failed: " + request.url(), e);
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }

    //有 wxcs.backend 时替换协议、域名和端口，路径和参数照旧
    private static String mapUrl(String url) {
        // The property is read on every call, so setting it at runtime affects the next request.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend) || url == null) {
            return url;
        }
        // A URL without :// is left untouched, since its host cannot be located.
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        // The default of url.length() covers a URL with no path, query or fragment; then the whole
        // URL is replaced by the backend alone.
        int pathStart = url.length();
        for (int i = hostStart + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        // Trailing slashes are trimmed because the kept part already begins with /, ? or #.
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + url.substring(pathStart);
    }

    public void setWebViewUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        if (userAgent == null) {
            userAgent = "";
        }
        // Checking for the marker stops repeated calls on the same WebView from appending it
        // twice.
        if (!userAgent.contains(UA_MARKER)) {
            settings.setUserAgentString(userAgent + " " + UA_MARKER);
        }
    }

    public interface DataCallBack {
        /**
         * Both callbacks run on the main thread, and throwing from requestSuccess turns the call
         * into a requestFailure.
         */
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
