/*
 * Shows a web page in a WebView, set up from a JSON string in the launching intent's "config"
 * extra that supplies the url and the flags for title bar, pull-to-refresh and back behaviour.
 * onCreate calls initview, which parses the config, lays out either a title bar or a floating back
 * button, configures the WebView and its two clients, creates the LDJSService bridge and only then
 * calls loadUrl. Navigations to "ldjsbridge" urls go to the bridge instead of being loaded, and
 * each finished page load tells the bridge and the page that it is ready. The refresh listener,
 * both back buttons and the lifecycle callbacks all read the same config fields, and onDestroy
 * cancels pending handler work before destroying the WebView.
 */
package com.lz.localgamewxcs.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.interfac.CustClickListener;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamewxcs.utils.JsBridge.LDJSActivityInterface;
import com.lz.localgamewxcs.utils.JsBridge.LDJSService;
import com.lz.localgamewxcs.utils.JsUtils.JavaScriptInterface;
import com.lz.localgamewxcs.utils.JsUtils.JsUtil;
import com.lz.localgamewxcs.utils.ScreenUtils;
import com.lz.localgamewxcs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamewxcs.utils.ToastUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Implements LDJSActivityInterface so the bridge can reach a Context and this Activity through
 * getContext and getActivity.
 */
public class CommonWebViewWithoutParams extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, LDJSActivityInterface {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;

    private LinearLayout mLinearLayoutRoot;
    private RelativeLayout mRelativeTitle;
    private RelativeLayout mRelativeBackFullsc;
    private RelativeLayout mRelativeBack;
    private TextView mTextTitle;

    /**
     * Config flags are kept as strings from the JSON: titleStatus "1" means full screen with a
     * floating back button, refreshStatus "1" refreshes through the page and "2" turns
     * pull-to-refresh off, and backfinish "1" makes back walk the web history first.
     */
    private String mStringTitleStatus;
    private String mStringUrl;
    private String mStringRefreshStatus;
    private String mStringIsFinish;

    /**
     * Set by onPageStarted and cleared by onPageFinished, so the bridge-ready calls run for a
     * finish that follows a start and not for a second finish without a new start.
     */
    private boolean isWebviewStarted;

    /**
     * Bound to the main looper so the delayed spinner stop in onRefresh runs on the UI thread;
     * onDestroy clears it.
     */
    private Handler mHandler;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    protected LDJSService jsBridgeService;

    public CommonWebViewWithoutParams() {
        // Defaults to the title-bar layout when the config has no titleStatus.
        mStringTitleStatus = "0";
        isWebviewStarted = false;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_web);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        initview();
    }

    private void initview() {
        try {
            final String stringConfig = getIntent().getStringExtra("config");

            // Without a config there is nothing to show, so the activity closes at once; the same
            // happens below when the config has no url.
            if (TextUtils.isEmpty(stringConfig)) {
                finish();
                return;
            }

            // Every key is optional and a missing one leaves its field as it was; malformed JSON
            // throws into the outer catch, which only prints the stack trace and leaves the
            // activity open with whatever was set up so far.
            final JSONObject jStringConfig = new JSONObject(stringConfig);
            if (jStringConfig.has("titleStatus")) {
                mStringTitleStatus = jStringConfig.getString("titleStatus");
            }
            if (jStringConfig.has("url")) {
                mStringUrl = jStringConfig.getString("url");
            }
            if (jStringConfig.has("refreshStatus")) {
                mStringRefreshStatus = jStringConfig.getString("refreshStatus");
            }
            if (jStringConfig.has("backfinish")) {
                mStringIsFinish = jStringConfig.getString("backfinish");
            }

            if (TextUtils.isEmpty(mStringUrl)) {
                finish();
                return;
            }
            // The url arrives URL-encoded inside the config and is decoded once here, before
            // loadUrl adds its own parameters.
            mStringUrl = URLDecoder.decode(mStringUrl);

            mLinearLayoutRoot = findViewById(R.id.ll_root);

            mRelativeTitle = findViewById(R.id.rl_tile);
            mRelativeBackFullsc = findViewById(R.id.rl_back_fullsc);
            mTextTitle = findViewById(R.id.tv_title);
            mSwipeRefreshLayout = findViewById(R.id.sw_web);
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ffc33e"));

            mRelativeBack = findViewById(R.id.rl_back);
            mRelativeBack.setOnClickListener(mClickListener);

            // Any refreshStatus other than "2", including none, keeps pull-to-refresh on.
            if ("2".equals(this.mStringRefreshStatus)) {
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }

            // In full-screen mode the root gets no padding, so content runs under the status bar,
            // and the floating back button is pushed down by the status bar height instead (e.g. a
            // top margin of 72 px for a 72 px bar); otherwise the root itself is padded by that
            // height and the title bar is shown.
            if ("1".equals(mStringTitleStatus)) {
                mLinearLayoutRoot.setPadding(0, 0, 0, 0);
                mRelativeTitle.setVisibility(View.GONE);
                mRelativeBackFullsc.setVisibility(View.VISIBLE);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeBackFullsc.getLayoutParams();
                layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
                mRelativeBackFullsc.setLayoutParams(layoutParams);

                // The floating button shares mClickListener, which forwards to onPageViewClick.
                mRelativeBackFullsc.setOnClickListener(mClickListener);
            } else {
                final int padding = StatusBarUtils.getStatusBarHeight(this);
                mLinearLayoutRoot.setPadding(0, padding, 0, 0);
                mRelativeTitle.setVisibility(View.VISIBLE);
            }


            mWebView = findViewById(R.id.web_common);

            final WebSettings webSettings = mWebView.getSettings();

            //设置UA
            HttpUtil.getInstance().setWebViewUserAgent(mWebView);

            webSettings.setJavaScriptEnabled(true);
            //设置允许访问文件数据
            webSettings.setAllowFileAccess(true);
            //设置允许使用localStoarage
            webSettings.setDomStorageEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //设置缓存模式为不使用缓存

            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // Fixed at 100 so the system font size setting does not rescale page text.
            webSettings.setTextZoom(100);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Titles are used only in the title-bar layout, and a title contained in the
                    // decoded page url, such as a bare address reported when the page has none, is
                    // not shown.
                    if (!"1".equals(mStringTitleStatus)) {
                        if (mTextTitle != null && !TextUtils.isEmpty(title)) {
                            try {
                                if (!TextUtils.isEmpty(view.getUrl()) && !URLDecoder.decode(view.getUrl()).contains(URLDecoder.decode(title))) {
                                    mTextTitle.setText(title);
                                }
                            } catch (IllegalArgumentException e) {
                                //标题里的%不成转义，不是网址，照原样显示
                                mTextTitle.setText(title);
                            }
                        }
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Alerts become short toasts; confirming the result and returning true keeps
                    // WebView from showing its own dialog and lets the page's script continue.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(CommonWebViewWithoutParams.this, message);
                    }
                    result.confirm();
                    return true;
                }
            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Bridge calls from the page arrive as navigations to ldjsbridge urls;
                    // returning true stops the WebView from trying to load them.
                    if (url.startsWith(("ldjsbridge"))) {
                        jsBridgeService.handleURLFromWebview(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    isWebviewStarted = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Order on each finished load: the service handles the finished page, then
                    // readyWithEventName gets LDJSBridgeServiceReady, then pageViewDidLoaded is
                    // passed to JsUtil.
                    if (isWebviewStarted) {
                        jsBridgeService.onWebPageFinished();
                        jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                        JsUtil.webLoadJs(mWebView, "pageViewDidLoaded");
                    }
                    isWebviewStarted = false;
                    // Ends a spinner started by a pull-to-refresh reload without waiting for the
                    // fixed delay in onRefresh.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }

            });

            // Created after both clients are set and before the first load, so navigations and
            // finished pages already find a service; the null check keeps an instance that was set
            // earlier.
            if (jsBridgeService == null) {
                jsBridgeService = new LDJSService(mWebView, this, "PluginConfig.json");
            }

            // Exposes JavaScriptInterface to page scripts under the name android.
            mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");

            loadUrl();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // mWebView stays null when initview closed early, so pageViewDidAppear is only sent for a
        // set-up page; it is sent on every resume, the first one included.
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "pageViewDidAppear");
        }

    }


    /**
     * Adds appname and company query parameters, each URL-encoded from SharedPreferencesUtil, then
     * loads the result; also called again by onRefresh.
     */
    private void loadUrl() {
        if (TextUtils.isEmpty(mStringUrl))
            return;

        // Local file urls get the parameters but never the https base added below.
        if (mStringUrl.startsWith("file://")) {

            if (!mStringUrl.contains("appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()))) {
                if (mStringUrl.contains("?")) {
                    mStringUrl += "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                } else {
                    mStringUrl += "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }
            }

            if (mWebView != null) {
                mWebView.loadUrl(mStringUrl);
            }
            return;

        }

        // Any other url without an http or https scheme is treated as a path under a fixed https
        // base.
        if (!mStringUrl.startsWith("http://") && !mStringUrl.startsWith("https://")) {
            mStringUrl = "https://app.example/" + mStringUrl;
        }


        if (!mStringUrl.contains("appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()))) {
            if (mStringUrl.contains("?")) {
                mStringUrl += "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
            } else {
                mStringUrl += "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
            }
        }


        if (mWebView != null) {
            mWebView.loadUrl(mStringUrl);
        }

    }

    @Override
    public void onRefresh() {
        // With refreshStatus "1" the page refreshes itself through onRefresh and the spinner is
        // hidden after 1000 ms; otherwise the url is reloaded and the spinner hides after 2500 ms,
        // or earlier through onPageFinished. In mode "1" with no WebView nothing is sent and the
        // 2500 ms default stays.
        int delay = 2500;
        if ("1".equals(mStringRefreshStatus)) {
            if (mWebView != null) {
                JsUtil.webLoadJs(mWebView, "onRefresh");
                delay = 1000;
            }
        } else {
            loadUrl();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, delay);
    }


    /**
     * On rl_back with backfinish "1", back moves one entry in the web history while one exists and
     * closes the activity only at the first page; with any other value it closes at once.
     * rl_back_fullsc replays a click on rl_back so both buttons follow the same rule.
     */
    private void onPageViewClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            if ("1".equals(mStringIsFinish)) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                finish();
            } else {
                finish();
            }

        } else if (id == R.id.rl_back_fullsc) {
            mRelativeBack.performClick();
        }

    }


    /**
     * Does nothing before initview has found the floating button.
     */
    public void hideBackBtn() {
        if (mRelativeBackFullsc != null) {
            mRelativeBackFullsc.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops the delayed spinner reset from touching views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // The bridge gets the application Context here, and this Activity through getActivity.
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }


}
