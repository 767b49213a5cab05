/*
 * Exercises the VIP purchase screen against the backend replacement, whose billing stays unpaid
 * until a test marks an order paid. The helpers log in and open Mine, open the QR pay sheet, and
 * pass a finished activity's result back to its caller. The tests check that a purchase runs the
 * action that waited for VIP, that an unpaid order expires with a message, that an unavailable
 * ware is refused, and that customer service needs WeChat. They also check that the agreement link
 * points at the server's page.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamewxcs.utils.UserAccountUtil;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Buying VIP by QR pay. Billing answers unpaid; only the test marks an order paid.
 */
public class CzVipActivityTest extends AppTestBase {

    /** Logs in through the app's own WeChat code exchange, then opens the Mine tab. */
    public static View loggedInMine(IndexActivity index, String code) {
        // The nickname is empty until the profile arrives after the code exchange, so waiting for
        // it makes sure login is done.
        login(index, code);
        click(index, R.id.tv_tab_index);
        View mine = LoginTest.mineTab(index);
        waitUntil("the nickname", () -> !"".equals(text(mine, R.id.tv_nick_name)));
        return mine;
    }

    /** Hands the finished activity's result to the activity that started it for a result. */
    public static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity finished) {
        // The result is only valid once the activity has finished, so that is checked before it is
        // delivered.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks the ware, ticks the agreement and buys: the QR pay sheet. */
    public static View openPaySheet(CzVipActivity vip) {
        // fl_cz1 becomes visible only after the wares load; the agreement box is ticked before the
        // buy click, because without it no sheet opens.
        waitUntil("the wares", () -> vip.findViewById(R.id.fl_cz1).getVisibility() == View.VISIBLE);
        click(vip, R.id.fl_check_box);
        click(vip, R.id.ll_lijikaitong);
        ViewGroup floatHost = vip.findViewById(R.id.fl_float);
        // The pay sheet is the float host's only child, which is why getChildAt(0) is taken.
        assertEquals(1, floatHost.getChildCount());
        View sheet = floatHost.getChildAt(0);
        waitUntil("the QR code", () -> sheet.findViewById(R.id.iv_qrcode).getVisibility() == View.VISIBLE);
        return sheet;
    }

    @Test
    public void buyingVipRunsTheActionThatWaitedForIt() {
        IndexActivity index = startApp();
        View mine = loggedInMine(index, "wx-vip-1");
        settle();
        assertFalse(UserAccountUtil.canUseVip(index));

        // the wrong book needs VIP: the app stores "open the wrong book" and opens the VIP screen
        click(mine.findViewById(R.id.ll_ctb_content));
        // The gated tap starts CzVip with request code 1; that request is kept so its result can
        // be handed back later.
        ShadowActivity.IntentForResult request = shadowOf(index).peekNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        CzVipActivity vip = next(CzVipActivity.class);
        waitUntil("the wares", () -> vip.findViewById(R.id.fl_cz1).getVisibility() == View.VISIBLE);
        assertEquals("月度会员", text(vip, R.id.tv_name_cz1));
        assertEquals("年度会员", text(vip, R.id.tv_name_cz2));
        assertEquals("永久会员", text(vip, R.id.tv_name_cz3));
        assertEquals("¥ 30", text(vip, R.id.tv_old_price_cz1));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_need_confirm_area).getVisibility());

        // The agreement is still unticked, so buying gives only a toast, and no sheet or order is
        // created.
        click(vip, R.id.ll_lijikaitong);
        assertEquals("请先同意会员服务协议", lastToast());
        assertEquals(0, ((ViewGroup) vip.findViewById(R.id.fl_float)).getChildCount());

        View sheet = openPaySheet(vip);
        assertEquals("月度会员", text(sheet, R.id.tv_waresname));
        assertNotNull(((ImageView) sheet.findViewById(R.id.iv_qrcode)).getDrawable());
        assertTrue(text(sheet, R.id.tv_msg).startsWith("请于 "));
        // Opening the sheet creates exactly one order on the server.
        assertEquals(1, mServer.getOrderIds().size());
        // Three seconds of polling against an unpaid order leaves the page open.
        later(3000);
        settle();
        assertFalse("unpaid: the sheet keeps polling", vip.isFinishing());

        // Marking the order paid is what ends the polling: the page finishes, shows the success
        // toast and turns on VIP locally.
        assertTrue(mServer.markOrderPaid(mServer.getOrderIds().get(0)));
        waitUntil("the payment", () -> {
            later(1000);
            return vip.isFinishing();
        });
        assertEquals("VIP升级成功，已开启无限畅玩", lastToast());
        assertTrue(UserAccountUtil.canUseVip(index));

        // Handing the result back makes IndexActivity run the stored action, which opens the wrong
        // book.
        returnResult(index, request, vip);
        assertNotNull("the wrong book opened after the purchase", next(CtbActivity.class));

        click(index, R.id.tv_tab_index);
        LoginTest.mineTab(index);
        // The Mine tab picks up VIP from the server: the expiry line appears and the status button
        // reads 查看.
        waitUntil("VIP on Mine", () -> text(mine, R.id.tv_vip_info).startsWith("到期时间: "));
        assertEquals("查看", text(mine, R.id.tv_vip_status_btn));
    }

    /** The pay sheet's clock is the looper's here (the QR screens are instrumented), so ten minutes can pass. */
    @Test
    @Config(instrumentedPackages = {"com.lz.localgamewxcs.view.QrPayFloatView", "com.lz.localgamewxcs.activity.WxQrLoginActivity"})
    public void anUnpaidOrderEndsWithTheExpiryMessageAndNoAction() {
        IndexActivity index = startApp();
        View mine = loggedInMine(index, "wx-vip-2");
        settle();
        click(mine.findViewById(R.id.ll_ctb_content));
        ShadowActivity.IntentForResult request = shadowOf(index).peekNextStartedActivityForResult();
        CzVipActivity vip = next(CzVipActivity.class);
        View sheet = openPaySheet(vip);

        // Eleven minutes is longer than the ten-minute lifetime, so the sheet stops polling and
        // reports that no payment was found, both on the sheet and as a toast.
        later(11 * 60 * 1000);
        settle();
        assertEquals("未查询到支付信息，请联系客服", text(sheet, R.id.tv_msg));
        assertEquals("未查询到支付信息，请联系客服", lastToast());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsVip());

        click(vip, R.id.iv_back);
        returnResult(index, request, vip);
        // Backing out after the expiry returns a result that runs no stored action, so no book is
        // started.
        assertNull("no wrong book without VIP", nextStarted(CtbActivity.class));
    }

    @Test
    public void aWareThatCannotBeBoughtShowsItsMessage() {
        IndexActivity index = startApp();
        loggedInMine(index, "wx-vip-3");
        click(index, R.id.tv_tab_index);
        click(index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_INDEX).getView()
                .findViewById(R.id.iv_go_vip));
        CzVipActivity vip = next(CzVipActivity.class);
        waitUntil("the wares", () -> vip.findViewById(R.id.fl_cz3).getVisibility() == View.VISIBLE);
        click(vip, R.id.fl_check_box);
        // Selecting the third ware and buying gives its not-open toast with no sheet. After
        // settling, the server still has no order.
        click(vip, R.id.fl_cz3);
        click(vip, R.id.ll_lijikaitong);
        assertEquals("永久会员暂未开放，敬请期待", lastToast());
        assertEquals(0, ((ViewGroup) vip.findViewById(R.id.fl_float)).getChildCount());
        settle();
        assertTrue(mServer.getOrderIds().isEmpty());
    }

    @Test
    public void customerServiceFromTheVipScreen() {
        IndexActivity index = startApp();
        click(index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_INDEX).getView()
                .findViewById(R.id.iv_go_vip));
        CzVipActivity vip = next(CzVipActivity.class);
        ViewGroup floatHost = vip.findViewById(R.id.fl_float);
        // With no WeChat client installed, customer service shows a toast and adds nothing to the
        // float host.
        click(vip, R.id.ll_kefu);
        assertEquals("您的设备未安装微信客户端", lastToast());
        assertEquals(0, floatHost.getChildCount());

        LoginTest.installWeChat();
        // The second tap is spaced from the first before it is sent. Once WeChat is reported
        // installed, the customer-service float with its tv_turn button is added.
        LoginTest.waitBeforeTappingAgain();
        click(vip, R.id.ll_kefu);
        assertEquals(1, floatHost.getChildCount());
        assertNotNull(floatHost.findViewById(R.id.tv_turn));
    }

    @Test
    public void theVipAgreementIsTheServersPage() throws Exception {
        IndexActivity index = startApp();
        click(index.getSupportFragmentManager().findFragmentByTag(IndexActivity.MENU_INDEX).getView()
                .findViewById(R.id.iv_go_vip));
        CzVipActivity vip = next(CzVipActivity.class);
        click(vip, R.id.tv_huiyuanxieyi_confirm);
        CommonWebViewWithoutParams page = next(CommonWebViewWithoutParams.class);
        // The WebView shadow only records the URL; the path carries the app name percent-encoded
        // and an empty company value.
        String url = shadowOf((WebView) page.findViewById(R.id.web_common)).getLastLoadedUrl();
        String path = "//miniapp/com/page/vip_fwxy.aspx?appname=%E6%96%87%E5%AD%A6%E5%B8%B8%E8%AF%86&company=";
        assertEquals("https://app.vendor.example" + path, url);

        // the WebView loads nothing on this host; the page it asks for, from the backend replacement
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(mServer.getBaseUrl() + path).build()).execute()) {
            String html = response.body().string();
            assertTrue(html.contains("<title>会员服务协议</title>"));
            assertTrue(html.contains("文学常识会员服务"));
        }
    }

    /** The next started activity of that class, or null. */
    public static Intent nextStarted(Class<?> cls) {
        // Pulls intents off the application's started queue until one targets cls. Intents skipped
        // on the way are consumed, and null means the queue ran out.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
