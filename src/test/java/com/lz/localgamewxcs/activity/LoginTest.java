/*
 * Drives the app's WeChat and QR login flows end to end under Robolectric. The helpers put
 * WeChat's package on the device, read back the auth request the app sends to WeChat, and return a
 * SendAuth reply through the SDK's own messaging path. The tests then check the Mine tab, the VIP
 * screen's login float, the saved preferences and the mock server's QR tickets. Each check reads
 * the application's started-activity queue, so the tests clear that queue before the tap under
 * test. The helpers are public static so other test classes can reuse them, as PrintActivityTest
 * does.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.wxcs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * WeChat login from Mine and from the VIP screen's login float, QR login, log out,
 * and the -7 reply that sends IndexActivity to its login float.
 */
public class LoginTest extends AppTestBase {

    /** WeChat on the device: its package, as the app's install checks look for it. */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The package goes into the application's package manager, so every activity built
        // afterwards sees it. No WeChat activity is added here; the share test adds one
        // separately.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * What WeChat sends back after the user agrees: the SDK's SendAuth.Resp as a bundle, with
     * WeChat's message token, sent by the SDK's own message helper from WeChat's package to the
     * app's WXEntryActivity; that activity is then built from the intent as the system would.
     */
    public static void weChatSendsAuth(String code) {
        // A successful reply: errCode 0 plus the code the mock server is to exchange for a user.
        // The state is fixed here and is not read from the captured request.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // The SDK reads the sender's package from the context it is given. This wrapper reports
        // WeChat's package and hands everything else to the application.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // The test fails here if the SDK refuses to send. next takes the resulting WXEntryActivity
        // start from the queue and builds that activity, which must finish as soon as it has
        // handled the reply.
        assertTrue(MMessageActV2.send(weChat, args));
        assertTrue(next(WXEntryActivity.class).isFinishing());
    }

    /** The auth request the app sent to WeChat (the next activity it started). */
    public static Intent sentToWeChat() {
        // getNextStartedActivity removes the intent from the queue, so callers must clear the
        // queue before the tap that sends the request; otherwise an earlier start is read instead.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("request to WeChat", intent);
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // A default of 0 makes a missing command extra fail the check.
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, intent.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", intent.getStringExtra("_wxapi_sendauth_req_scope"));
        return intent;
    }

    /** The app drops a second tap on the same control within a second (AntiShake, real time). */
    public static void waitBeforeTappingAgain() {
        try {
            // A real sleep is needed because moving the looper clock does not move the clock the
            // throttle reads. The extra 50 ms keeps the second tap past the window. The interrupt
            // is rethrown unchecked so callers need no throws clause.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static View mineTab(IndexActivity index) {
        click(index, R.id.tv_tab_mine);
        // findFragmentByTag returns null, and getView then throws, if the tap did not add the Mine
        // fragment.
        return index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_MINE).getView();
    }

    @Test
    public void wxLoginFromMine() {
        installWeChat();
        IndexActivity index = startApp();
        View mine = mineTab(index);
        // Settling before the clear drops any starts queued while the tab loads, so they are not
        // mistaken for the login request.
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Before the agreement box is ticked, the tap only toasts and starts nothing.
        click(mine.findViewById(R.id.fl_login_wx));
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(mine.findViewById(R.id.fl_yinsi_check_box));
        click(mine.findViewById(R.id.fl_login_wx));
        sentToWeChat();

        weChatSendsAuth("wx-code-1");
        // The login completes asynchronously after the reply, so the test polls for the nickname
        // instead of asserting at once.
        waitUntil("the nickname", () -> "微信用户1".equals(text(mine, R.id.tv_nick_name)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_login_area).getVisibility());
        // The session is saved: the WeChat flag and user id 1001, the user returned for this code.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        assertTrue(sp.getIsWxLogin());
        assertEquals("1001", sp.getUserid());
    }

    @Test
    public void wxLoginWithoutWeChatInstalledOnlyToasts() {
        // installWeChat is not called here, so even with the box ticked the tap must stop at the
        // install check and start nothing.
        IndexActivity index = startApp();
        View mine = mineTab(index);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(mine.findViewById(R.id.fl_yinsi_check_box));
        click(mine.findViewById(R.id.fl_login_wx));
        assertEquals("您的设备未安装微信客户端", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wxLoginFromTheVipScreensFloat() {
        installWeChat();
        IndexActivity index = startApp();
        click(index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_INDEX).getView()
                .findViewById(R.id.iv_go_vip));
        CzVipActivity vip = next(CzVipActivity.class);
        // The buy button is tapped only after the wares are shown.
        waitUntil("the wares", () -> vip.findViewById(R.id.fl_cz1).getVisibility() == View.VISIBLE);
        // Tapping buy while logged out puts exactly one login view into fl_float.
        click(vip, R.id.ll_lijikaitong);
        ViewGroup floatHost = vip.findViewById(R.id.fl_float);
        assertEquals(1, floatHost.getChildCount());

        click(floatHost.findViewById(R.id.fl_login_wx));
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());

        // The float's checkbox has its own id, fl_check_box, which differs from the Mine tab's
        // fl_yinsi_check_box.
        click(floatHost.findViewById(R.id.fl_check_box));
        click(floatHost.findViewById(R.id.fl_login_wx));
        sentToWeChat();
        weChatSendsAuth("wx-code-2");
        // After login the float removes its view and hides its host, but the VIP screen stays open
        // so the purchase can go on.
        waitUntil("the float to close", () -> floatHost.getChildCount() == 0);
        assertEquals(View.GONE, floatHost.getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(vip).getIsWxLogin());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void qrLoginFromMine() {
        IndexActivity index = startApp();
        View mine = mineTab(index);
        click(mine.findViewById(R.id.fl_yinsi_check_box));
        click(mine.findViewById(R.id.fl_login_sm));
        WxQrLoginActivity qr = next(WxQrLoginActivity.class);
        waitUntil("the QR code", () -> "请使用微信扫码登录".equals(text(qr, R.id.tv_msg)));
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
        // Three seconds of looper time run whatever the screen has scheduled in that span. With no
        // ticket confirmed yet, the screen must still be open.
        later(3000);
        settle();
        assertFalse("not scanned yet", qr.isFinishing());

        // The mock server confirms the first ticket it issued, as a phone scan would.
        assertTrue(mServer.confirmQrTicket(mServer.getQrTickets().get(0), "qr-code-1"));
        // Each poll moves the clock one second so the screen's next check can run; the screen
        // finishes once it sees the confirmation.
        waitUntil("the login", () -> {
            later(1000);
            return qr.isFinishing();
        });
        waitUntil("the nickname", () -> "微信用户1".equals(text(mine, R.id.tv_nick_name)));
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
    }

    /** The QR screens' clock is the looper's here (they are instrumented), so five minutes can pass. */
    @Test
    @Config(instrumentedPackages = {"com.lz.localgamewxcs.view.QrPayFloatView", "com.lz.localgamewxcs.activity.WxQrLoginActivity"})
    public void anUnscannedQrCodeExpires() {
        IndexActivity index = startApp();
        click(mineTab(index).findViewById(R.id.fl_yinsi_check_box));
        click(index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_MINE).getView().findViewById(R.id.fl_login_sm));
        WxQrLoginActivity qr = next(WxQrLoginActivity.class);
        waitUntil("the QR code", () -> "请使用微信扫码登录".equals(text(qr, R.id.tv_msg)));
        // Six minutes of looper time is a minute past the expiry. The screen shows its expiry
        // message, stays open and stores no login.
        later(6 * 60 * 1000);
        settle();
        assertEquals("二维码已过期，请重新进入", text(qr, R.id.tv_msg));
        assertFalse(qr.isFinishing());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
    }

    @Test
    public void logoutFromMine() {
        IndexActivity index = startApp();
        // wxLogin is called directly with a code, skipping the WeChat round trip, because only the
        // logout is under test here.
        index.wxLogin("wx-code-3");
        settle();
        View mine = mineTab(index);
        waitUntil("the nickname", () -> "微信用户1".equals(text(mine, R.id.tv_nick_name)));

        // Logging out empties the nickname, hides the logout button, shows the login area again
        // and clears the WeChat flag.
        click(mine.findViewById(R.id.tv_logout));
        waitUntil("the guest page", () -> mine.findViewById(R.id.ll_login_area).getVisibility() == View.VISIBLE);
        assertEquals("", text(mine, R.id.tv_nick_name));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());

        // the app goes on with its session: switching tabs asks for no login
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(index, R.id.tv_tab_index);
        settle();
        mineTab(index);
        settle();
        // The queue is read after settle, so a login start posted with a delay would also be
        // caught.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aStaleSessionOpensTheLoginFloatOnce() {
        installWeChat();
        // These preferences are set before the activity is built, so its first requests carry a
        // token the server rejects with -7.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("1001");
        sp.setToken("a-token-the-server-never-issued");
        sp.setIsWxLogin(true);
        // buildActivity is used instead of startApp so the controller can deliver the queued
        // intents through newIntent.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = controller.get();
        settle();

        // every -7 reply sent IndexActivity a login intent; delivered, they show one float
        Intent intent;
        int intents = 0;
        // Drains the whole queue, because several requests can each get -7. Every start carrying
        // type login is delivered to the same activity, and any other start is dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("login".equals(intent.getStringExtra("type"))) {
                intents++;
                controller.newIntent(intent);
            }
        }
        assertTrue(intents > 0);
        ViewGroup floatHost = index.getmFrameFloat();
        // However many login intents were delivered, exactly one float is shown.
        assertEquals(1, floatHost.getChildCount());
        assertTrue(index.isShowLogin());

        // a later -7 while the float shows sends nothing
        mineTab(index);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // logging in from the float closes it
        click(floatHost.findViewById(R.id.fl_check_box));
        click(floatHost.findViewById(R.id.fl_login_wx));
        sentToWeChat();
        weChatSendsAuth("wx-code-4");
        waitUntil("the float to close", () -> floatHost.getChildCount() == 0);
        assertFalse(index.isShowLogin());
        // Logging in replaces the rejected token with the one the server issues.
        assertNotEquals("a-token-the-server-never-issued", sp.getToken());
    }
}
