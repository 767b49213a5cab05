/*
 * Covers ZwjcActivity, the timed self-test, started from home, from a library row, or directly by
 * openSelfTest with a classid, skin mode and stamina scene. question reads whichever question view
 * is visible, answerAndWait answers and polls until the question changes or the out-of-questions
 * page shows, and time joins the four clock digits. pause sleeps a real second so the app's
 * double-tap guard lets the next tap through. The tests check the counters, the end pages and
 * their rates, the daily stamina limit on repeating and the ad and VIP ways past it, a question
 * arriving after time-out, and a network failure.
 */
package com.lz.localgamewxcs.activity;

import static com.lz.localgamewxcs.activity.PassLevelActivityTest.answer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.row;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.wrongBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

public class ZwjcActivityTest extends AppTestBase {

    /** The question on screen (fill-in or choice). */
    static String question(Activity activity) {
        View tkt = activity.findViewById(R.id.view_tkt);
        // Only one of the two question views is visible at a time; when the fill-in view is not,
        // the choice view is read.
        View shown = tkt.getVisibility() == View.VISIBLE ? tkt : activity.findViewById(R.id.view_xzt);
        return text(shown, R.id.tv_question);
    }

    /** Answers and waits for the next question (or an end page). */
    static void answerAndWait(Activity activity, boolean right) {
        String before = question(activity);
        answer(activity, right);
        waitUntil("the next question", () -> {
            later(100);
            // A new question and the out-of-questions page both count as done, so the final answer
            // of a class also returns.
            return !before.equals(question(activity)) || activity.findViewById(R.id.ll_no_timu_end_page).getVisibility() == View.VISIBLE;
        });
    }

    static String time(Activity activity) {
        // Builds mm:ss from four single-digit views, so 0, 3, 0, 0 gives 03:00.
        return text(activity, R.id.tv_time1) + text(activity, R.id.tv_time2) + ":" + text(activity, R.id.tv_time3) + text(activity, R.id.tv_time4);
    }

    /** Lets a second pass (the app's double-tap guard reads the wall clock). */
    public static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static ZwjcActivity openSelfTest(String classid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZwjcActivity.class)
                .putExtra("classid", classid).putExtra("skinmode", "0").putExtra("tl_scene", "tl_zwjc_" + classid);
        ZwjcActivity test = Robolectric.buildActivity(ZwjcActivity.class, intent).setup().get();
        waitUntil("the first question", () -> !question(test).isEmpty());
        return test;
    }

    // home 综合测试 (ad lock) → 3-minute test: counters, end page with total, right and rate
    @Test
    public void selfTestFromHome() {
        IndexActivity index = startApp();
        click(index, R.id.ll_zh_cs);
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        ZwjcActivity test = next(ZwjcActivity.class);
        waitUntil("the first question", () -> !question(test).isEmpty());
        assertEquals("03:00", time(test));
        View tkt = test.findViewById(R.id.view_tkt);
        View shown = tkt.getVisibility() == View.VISIBLE ? tkt : test.findViewById(R.id.view_xzt);
        // A test question offers no show-answer button.
        assertEquals(View.GONE, shown.findViewById(R.id.fl_show_answer_btn).getVisibility());

        answerAndWait(test, true);
        assertEquals("1", text(test, R.id.tv_right_cnt));
        answerAndWait(test, false);
        assertEquals("1", text(test, R.id.tv_wrong_cnt));
        // The wrong answer is stored in the wrong book under zwjc with classid 0, the class the
        // home test uses.
        waitUntil("the wrong answer in the book", () -> wrongBook("zwjc", "0").size() == 1);
        answerAndWait(test, false);
        later(10_000);
        // After 10 s the clock reads below 03:00; comparing as strings works because both sides
        // are zero-padded mm:ss.
        assertTrue(time(test), time(test).compareTo("03:00") < 0);

        later(180_000);
        // 180 s more passes the 3-minute limit: 3 answered and 1 right, and 1/3 is shown as 33%.
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_end_page).getVisibility());
        assertEquals("3", text(test, R.id.tv_end_total_tm_cnt));
        assertEquals("1", text(test, R.id.tv_end_right_tm_cnt));
        assertEquals("33%", text(test, R.id.tv_end_right_tm_rate));
        assertEquals(View.VISIBLE, test.findViewById(R.id.tv_end_again).getVisibility());
        assertTrue(mServer.getAdActions().contains("zwjc"));
    }

    // library rows 综合测试 → the class's questions, shuffled, until they run out
    @Test
    public void selfTestFromLibraryRowRunsOutOfQuestions() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_zsk);
        settle();
        later(100);
        click(row(index.getWindow().getDecorView(), "作家别称").findViewById(R.id.fl_ceshi));
        ZwjcActivity test = next(ZwjcActivity.class);
        waitUntil("the first question", () -> !question(test).isEmpty());
        Set<String> seen = new HashSet<>();
        // Six answers with only the first wrong: the class has 6 questions, all different, and
        // after the sixth the out-of-questions page shows 6 total and 5 right, with 5/6 shown as
        // 83%.
        for (int i = 0; i < 6; i++) {
            seen.add(question(test));
            answerAndWait(test, i != 0);
        }
        assertEquals(6, seen.size());
        assertTrue(seen.contains("“放翁”是谁的号？"));
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_no_timu_end_page).getVisibility());
        assertEquals("6", text(test, R.id.tv_no_timu_end_total_tm_cnt));
        assertEquals("5", text(test, R.id.tv_no_timu_end_right_tm_cnt));
        assertEquals("83%", text(test, R.id.tv_no_timu_end_right_tm_rate));
    }

    // 再来一次 only with stamina (three a day); then the stand-in ad gives it back, or VIP
    @Test
    public void againOnlyWithStamina() {
        ZwjcActivity test = openSelfTest("31");
        // Three rounds, the opening one and two repeats, use the day's three tests, so no again
        // button remains after the third end page.
        for (int round = 1; round <= 3; round++) {
            if (round > 1) {
                pause(); // a second tap within a second is taken as a double tap
                click(test, R.id.tv_end_again);
                waitUntil("a new round", () -> test.findViewById(R.id.ll_end_page).getVisibility() == View.GONE);
                assertEquals("0", text(test, R.id.tv_right_cnt));
            }
            // 181 s runs past the 3-minute timer, so each round ends even with no answers given.
            later(181_000);
            assertEquals(View.VISIBLE, test.findViewById(R.id.ll_end_page).getVisibility());
        }
        assertEquals(View.GONE, test.findViewById(R.id.tv_end_again).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_end_no_tili_area).getVisibility());

        click(test, R.id.ll_end_czvip);
        // Opening the VIP screen without paying leaves the again button hidden.
        next(CzVipActivity.class);
        assertEquals(View.GONE, test.findViewById(R.id.tv_end_again).getVisibility());

        click(test, R.id.fl_end_more_chance);
        // The more-chance button plays the ad, after which the again button returns and the tl ad
        // action is reported.
        waitUntil("again after the ad", () -> test.findViewById(R.id.tv_end_again).getVisibility() == View.VISIBLE);
        waitUntil("the ad reported", () -> mServer.getAdActions().contains("tl"));
    }

    // the day's three tests used: 综合测试 (home and library rows) offers the stand-in ad first
    @Test
    public void entryWithoutStaminaOffersTheAd() {
        IndexActivity index = startApp();
        // Setting the zwjc unlock lets the home entry skip the ad lock and go straight to the
        // stamina check.
        com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil.getInstance(index).setUnLock("zwjc", true);
        for (int i = 0; i < 3; i++) {
            // Three cuts on each key spend the day's tests, tl_zwjc for the home test and
            // tl_zwjc_31 for the 作家别称 row's class 31.
            com.lz.localgamewxcs.utils.TiLiUtil.cutTili(index, "tl_zwjc");
            com.lz.localgamewxcs.utils.TiLiUtil.cutTili(index, "tl_zwjc_31");
        }
        View floatHost = index.getmFrameFloat();
        click(index, R.id.ll_zh_cs);
        assertEquals("今日测试次数", PassLevelActivityTest.text(index, R.id.tv_title1));
        click(floatHost.findViewById(R.id.fl_more_chance));
        // From home, the more-chance button starts the test with classid 0.
        assertEquals("0", next(ZwjcActivity.class).getIntent().getStringExtra("classid"));

        click(index, R.id.tv_tab_zsk);
        settle();
        later(100);
        click(row(index.getWindow().getDecorView(), "作家别称").findViewById(R.id.fl_ceshi));
        assertEquals("今日测试次数", PassLevelActivityTest.text(index, R.id.tv_title1));
        click(floatHost.findViewById(R.id.fl_more_chance));
        assertEquals("31", next(ZwjcActivity.class).getIntent().getStringExtra("classid"));
        // Once the ad path starts the test, the float is hidden.
        assertEquals(View.GONE, floatHost.getVisibility());
    }

    // rule: a question whose request was on its way when the time ran out stays off the end page
    @Test
    public void aQuestionArrivingAfterTheTimeIsUpIsNotShown() {
        ZwjcActivity test = openSelfTest("31");
        // At 178.4 s the answer is given, and its 1.5 s delay puts the next request at 179.9 s,
        // 0.1 s before the 180 s limit.
        later(178_400);
        answer(test, true);
        // the next question is asked for 1.5 s after the answer, just before the time is up
        later(1_600);
        // 1.6 s after the answer the time is up and the end page shows.
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_end_page).getVisibility());
        settle();
        later(2_000);
        assertEquals(View.VISIBLE, test.findViewById(R.id.ll_end_page).getVisibility());
        // The late reply is let through and 2 s more pass, yet the end page stays and the clock
        // shows 03:00.
        assertEquals("03:00", time(test));
    }

    @Test
    public void networkFailureToasts() {
        // With the server stopped, the first question's request fails, so the screen is opened
        // without waiting for a question.
        mServer.stop();
        openSelfTestWithoutWaiting("31");
        waitUntil("the toast", () -> "请检查当前网络".equals(lastToast()));
    }

    private static void openSelfTestWithoutWaiting(String classid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZwjcActivity.class)
                .putExtra("classid", classid).putExtra("skinmode", "0").putExtra("tl_scene", "tl_zwjc_" + classid);
        // Only builds the screen; unlike openSelfTest it does not wait for a first question, which
        // never comes while the server is down.
        Robolectric.buildActivity(ZwjcActivity.class, intent).setup();
    }
}
