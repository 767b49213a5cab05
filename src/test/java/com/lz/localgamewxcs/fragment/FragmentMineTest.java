/*
 * Drives the Mine tab of a started app and checks what each row does: toasts, the float view in
 * IndexActivity's float host, the next started page, the URL its WebView loads and the clipboard.
 * Each test opens the tab through mine(), which empties the record of started activities first.
 * Page contents are checked against the app's own HTML assets, read whole from the asset manager.
 */
package com.lz.localgamewxcs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.AboutUsActivity;
import com.lz.localgamewxcs.activity.CommonWebViewWithoutParams;
import com.lz.localgamewxcs.activity.CzVipActivity;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.LoginTest;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Mine's own rows: customer service, agreement and privacy pages, about us, share the app.
 */
public class FragmentMineTest extends AppTestBase {

    /**
     * Opens Mine, lets pending work run, then clears the started-activity record so the splash and
     * tab pages are not mistaken for pages the following taps open.
     */
    private View mine(IndexActivity index) {
        View mine = LoginTest.mineTab(index);
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return mine;
    }

    static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter matches only at the start of input, so one next() returns the whole
            // asset; an empty asset has no token and Scanner.next throws NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void customerServiceNeedsWeChat() {
        IndexActivity index = startApp();
        View mine = mine(index);
        ViewGroup floatHost = index.getmFrameFloat();

        click(mine.findViewById(R.id.ll_lxkf));
        assertEquals("您的设备未安装微信客户端", lastToast());
        // Before installWeChat the tap adds nothing to the float host.
        assertEquals(0, floatHost.getChildCount());

        // with WeChat: the float, then the SDK's check of WeChat (version, genuine signature), which a
        // stand-in WeChat package does not pass
        LoginTest.installWeChat();
        LoginTest.waitBeforeTappingAgain();
        click(mine.findViewById(R.id.ll_lxkf));
        // With the client installed the tap only shows the float; the check runs on its tv_turn
        // button, and failing it removes the float and starts no page.
        assertEquals(1, floatHost.getChildCount());
        click(floatHost.findViewById(R.id.tv_turn));
        assertEquals("微信版本过低，请先升级微信", lastToast());
        assertEquals(0, floatHost.getChildCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreementAndPrivacyPagesOpenTheirAssets() throws Exception {
        IndexActivity index = startApp();
        View mine = mine(index);
        // Each pair is an asset file and a title it must contain, in the same order as rows.
        String[][] pages = {{"yonghuxieyi.html", "<title>用户协议</title>"}, {"yinsizhengce.html", "<title>隐私政策</title>"}};
        int[] rows = {R.id.ll_yhxy, R.id.ll_yszc};
        for (int i = 0; i < rows.length; i++) {
            click(mine.findViewById(rows[i]));
            CommonWebViewWithoutParams page = next(CommonWebViewWithoutParams.class);
            WebView webView = page.findViewById(R.id.web_common);
            assertEquals("file:///android_asset/" + pages[i][0] + "?appname=%E6%96%87%E5%AD%A6%E5%B8%B8%E8%AF%86&company=",
                    shadowOf(webView).getLastLoadedUrl());
            // The shadow WebView only records the URL, so the asset's own text is read to confirm
            // it is the right page.
            assertTrue(asset(pages[i][0]).contains(pages[i][1]));
        }
        // a page title with a lone % is shown as it is
        CommonWebViewWithoutParams page = Robolectric.buildActivity(CommonWebViewWithoutParams.class, new Intent(index, CommonWebViewWithoutParams.class)
                .putExtra("config", "{\"url\":\"https://app.example/page.html\"}")).setup().get();
        WebView webView = page.findViewById(R.id.web_common);
        // Fed through the chrome client's title callback.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "满意度100%");
        assertEquals("满意度100%", text(page, R.id.tv_title));
    }

    // error path: an unreadable class list does not keep the error book shut on the next visit
    @Test
    public void afterAnUnreadableClassListTheErrorBookOpens() throws Exception {
        HttpServer empty = replyWith("");
        IndexActivity index = startApp();
        mine(index);
        // useBackend comes after Mine's first load, so the empty reply meets the class list
        // fetched when Mine is opened again.
        useBackend(empty);
        click(index, R.id.tv_tab_index);
        click(mine(index).findViewById(R.id.ll_ctb_content));
        next(CzVipActivity.class);
    }

    @Test
    public void aboutUsShowsTheAppAndItsVersion() {
        IndexActivity index = startApp();
        click(mine(index).findViewById(R.id.ll_about_us));
        AboutUsActivity about = next(AboutUsActivity.class);
        assertEquals("文学常识", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void sharingTheAppCopiesTheShareText() {
        IndexActivity index = startApp();
        View mine = mine(index);
        ViewGroup floatHost = index.getmFrameFloat();
        click(mine.findViewById(R.id.iv_share));
        assertEquals(1, floatHost.getChildCount());
        // Held before the copy so its visibility can be read twice.
        View badge = floatHost.findViewById(R.id.ll_success_des);

        click(floatHost.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("文学常识天天练，一起来挑战吧！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        later(2500);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        click(floatHost.findViewById(R.id.iv_close));
        // Closing removes the float's view from the host entirely.
        assertEquals(0, floatHost.getChildCount());
    }
}
