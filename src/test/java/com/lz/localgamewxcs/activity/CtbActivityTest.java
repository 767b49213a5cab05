/*
 * Covers the VIP-gated wrong-answer book. The helpers seed the local database with wrong answers,
 * complete or abandon the CzVip purchase that a gated tap starts, and hand that page's result back
 * to the caller. The tests check three things: the book's per-kind counts after buying, that no
 * book opens without VIP, and the empty page.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.utils.db.DbService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class CtbActivityTest extends AppTestBase {

    /**
     * Buys VIP on the CzVip page the caller started, as the user would; billing answers unpaid, so the
     * test marks the order paid. The page's result goes back to the caller.
     */
    public static void payForVip(BackendServer server, Activity caller) {
        // peek leaves the started-for-result intent in the queue. The CzVip activity is built by
        // hand from that intent because Robolectric does not launch started activities itself.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        CzVipActivity czVip = Robolectric.buildActivity(CzVipActivity.class, request).setup().get();
        // The buy button gets its click listener only once the wares have loaded, so clicking
        // earlier would do nothing.
        waitUntil("the wares", () -> czVip.findViewById(R.id.ll_lijikaitong).hasOnClickListeners());
        click(czVip, R.id.fl_check_box);
        click(czVip, R.id.ll_lijikaitong);
        waitUntil("the order", () -> !server.getOrderIds().isEmpty());
        assertTrue(server.markOrderPaid(server.getOrderIds().get(0)));
        // Each check moves the clock one second, so the page's repeated order query can see the
        // paid order and finish the activity.
        waitUntil("the payment", () -> {
            later(1000);
            return czVip.isFinishing();
        });
        // receiveResult feeds the page's result code and data into the caller's onActivityResult,
        // as the system would when the page closes.
        shadowOf(caller).receiveResult(request, shadowOf(czVip).getResultCode(), shadowOf(czVip).getResultIntent());
    }

    /** Leaves the CzVip page the caller started without paying. */
    static void leaveUnpaid(Activity caller) {
        // Same hand-off as payForVip, but the back button closes the page with whatever result it
        // sets when nothing was bought.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        CzVipActivity czVip = Robolectric.buildActivity(CzVipActivity.class, request).setup().get();
        click(czVip, R.id.iv_back);
        shadowOf(caller).receiveResult(request, shadowOf(czVip).getResultCode(), shadowOf(czVip).getResultIntent());
    }

    /**
     * Writes a wrong-answer record straight into the local database with only tid and tmtype set.
     * mtype and classid decide which book row it is counted under.
     */
    static void wrongAnswer(String tid, String tmtype, String mtype, String classid) {
        TiMuBean bean = new TiMuBean();
        bean.setTid(tid);
        bean.setTmtype(tmtype);
        DbService.getInstance().insertCTMX(RuntimeEnvironment.getApplication(), mtype, classid, bean);
    }

    /**
     * Finds the row labelled with kind anywhere in the window and returns its tv_cnt text.
     */
    static String count(Activity activity, String kind) {
        return text(PassLevelActivityTest.row(activity.getWindow().getDecorView(), kind), R.id.tv_cnt);
    }

    // Mine 错题本: a user who is not VIP buys VIP first, then the book shows each kind with its count
    @Test
    public void wrongBookFromMineAfterBuyingVip() {
        IndexActivity index = startApp();
        login(index, "ctb-user");
        // Four records in total: two zhlx under class 0, one zwjc, and one fltz under class 31.
        // The Mine count is 4, and the book later shows 2, 1 and 1 for the three rows.
        wrongAnswer("2304", "xz", "zhlx", "0");
        wrongAnswer("4101", "tk", "zhlx", "0");
        wrongAnswer("305", "xz", "zwjc", "0");
        wrongAnswer("3101", "tk", "fltz", "31");
        click(index, R.id.tv_tab_mine);
        waitUntil("the wrong count", () -> "4".equals(text(index.getWindow().getDecorView(), R.id.tv_ct_cnt)));
        // The VIP badge on the Mine entry is visible while the user is not yet VIP.
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_vip_icon_ctb).getVisibility());

        click(index, R.id.ll_ctb_content);
        payForVip(mServer, index);
        CtbActivity ctb = next(CtbActivity.class);
        waitUntil("the rows", () -> {
            later(100);
            return findByText(ctb.getWindow().getDecorView(), "作家别称") != null;
        });
        assertEquals("2", count(ctb, "综合练习"));
        assertEquals("1", count(ctb, "自我检测"));
        assertEquals("1", count(ctb, "作家别称"));
    }

    // the book is VIP-gated: unpaid, it does not open (Mine 错题本 and the self-test's 查看错题)
    @Test
    public void wrongBookStaysShutWithoutVip() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_mine);
        settle();
        click(index, R.id.ll_ctb_content);
        leaveUnpaid(index);
        assertNoBookStarted();

        // The self-test is started directly with class 31. Just over three minutes of clock time
        // passes so it reaches its end page, where the 查看错题 button lives.
        Intent intent = new Intent(index, ZwjcActivity.class).putExtra("classid", "31").putExtra("tl_scene", "tl_zwjc_31");
        ZwjcActivity test = Robolectric.buildActivity(ZwjcActivity.class, intent).setup().get();
        settle();
        later(181_000);
        settle();
        click(test, R.id.ll_end_see_error_content);
        leaveUnpaid(test);
        assertNoBookStarted();
    }

    /**
     * Drains every intent started so far and fails if any of them targets CtbActivity. Draining
     * also empties the queue for the next check.
     */
    private static void assertNoBookStarted() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(!CtbActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    // no wrong answers → the empty page
    @Test
    public void emptyBookShowsTheEmptyPage() {
        // Built with no extras; with no wrong answers stored, the empty page shows and the list
        // frame stays gone.
        CtbActivity ctb = Robolectric.buildActivity(CtbActivity.class).setup().get();
        waitUntil("the empty page", () -> ctb.findViewById(R.id.ll_empty_page).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ctb.findViewById(R.id.fl_list).getVisibility());
    }
}
