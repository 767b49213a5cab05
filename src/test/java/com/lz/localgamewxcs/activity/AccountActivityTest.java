/*
 * Checks the account screen reached from the Mine tab header, and the account deletion behind it.
 * A guest's header tap opens nothing. After a WeChat login the tap opens AccountActivity, showing
 * the server's nickname and user id. The deletion test goes Mine, AccountActivity,
 * ZhuXiaoActivity. It cancels once and confirms once, then hands results back down that chain so
 * Mine redraws as a guest. shownDialog is the shared check on the newest alert dialog.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screen and deleting the account.
 */
public class AccountActivityTest extends AppTestBase {

    static AlertDialog shownDialog(String message) {
        // Robolectric keeps only the most recently shown AlertDialog here, so this must run right
        // after the tap that opens the expected dialog, or the message check fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void theAccountScreenShowsTheUser() {
        IndexActivity index = startApp();
        View mine = LoginTest.mineTab(index);
        settle();
        // Clearing the started-activity queue first makes the null check below mean the guest's
        // tap itself opened nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(mine.findViewById(R.id.fl_top_click_area));
        assertNull("a guest's header opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        CzVipActivityTest.loggedInMine(index, "wx-account-1");
        LoginTest.waitBeforeTappingAgain();
        click(mine.findViewById(R.id.fl_top_click_area));
        AccountActivity account = next(AccountActivity.class);
        // The nickname arrives from the server after the screen opens, so it is polled; 1001 is
        // the first user id this fresh run hands out.
        waitUntil("the nickname", () -> "微信用户1".equals(text(account, R.id.et_nickname)));
        assertEquals("1001", text(account, R.id.tv_userid));
        assertFalse(account.isFinishing());
    }

    @Test
    public void deletingTheAccountReturnsToMineAsAGuest() {
        IndexActivity index = startApp();
        View mine = CzVipActivityTest.loggedInMine(index, "wx-account-2");
        click(mine.findViewById(R.id.fl_top_click_area));
        // The request is peeked, so it stays queued, and kept so AccountActivity's result can
        // later be delivered to index with the same request code.
        ShadowActivity.IntentForResult toAccount = shadowOf(index).peekNextStartedActivityForResult();
        AccountActivity account = next(AccountActivity.class);
        settle();
        click(account, R.id.ll_zhuxiao);
        ShadowActivity.IntentForResult toZhuXiao = shadowOf(account).peekNextStartedActivityForResult();
        ZhuXiaoActivity zhuXiao = next(ZhuXiaoActivity.class);

        // 取消注销 keeps the account
        click(zhuXiao, R.id.tv_start_zhuxiao);
        // The negative button cancels the deletion: ZhuXiaoActivity stays open and the stored user
        // id is still 1001.
        click(shownDialog("请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!").getButton(DialogInterface.BUTTON_NEGATIVE));
        settle();
        assertFalse(zhuXiao.isFinishing());
        assertEquals("1001", SharedPreferencesUtil.getInstance(index).getUserid());

        LoginTest.waitBeforeTappingAgain();
        click(zhuXiao, R.id.tv_start_zhuxiao);
        click(shownDialog("请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!").getButton(DialogInterface.BUTTON_POSITIVE));
        // The confirmation waits on the server's reply, so the newest dialog is polled until it is
        // the showing one with the success message.
        waitUntil("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "感谢使用，您的账号已注销成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知道了", done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));

        // After 知道了 the stored session is cleared: the WeChat login flag is false and the token is
        // empty.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        assertFalse(sp.getIsWxLogin());
        assertEquals("", sp.getToken());
        // Results go back innermost first, ZhuXiao to Account and then Account to index, the
        // reverse of the order the screens were opened.
        CzVipActivityTest.returnResult(account, toZhuXiao, zhuXiao);
        CzVipActivityTest.returnResult(index, toAccount, account);
        waitUntil("Mine as a guest", () -> mine.findViewById(R.id.ll_login_area).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());

        // the server deleted the account: the same WeChat identity makes a new one
        index.wxLogin("wx-account-2");
        // The same WeChat id now gets user id 1002, so account 1001 was removed on the server and
        // not only in local storage.
        waitUntil("a new login", () -> sp.getIsWxLogin());
        assertEquals("1002", sp.getUserid());
    }
}
