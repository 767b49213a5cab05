/*
 * Drives the level screens reached from home, from the library tab and from the catalogue,
 * answering with the same taps a user makes. The tests check level progress, the SQLite
 * wrong-answer book, hints, ad and VIP unlocks, and the finish page. answer picks the fill-in
 * board or the choice board by which one is visible. Waits move the looper clock in 100 ms steps
 * because level changes and floats arrive after delays. LxjlActivityTest reuses answer, playTo,
 * row, wrongBook and openClass31.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.bean.CtMxBean;
import com.lz.localgamewxcs.utils.db.DbService;
import com.lz.localgamewxcs.view.TktView;
import com.lz.localgamewxcs.view.XztView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class PassLevelActivityTest extends AppTestBase {

    /** Answers the question on screen as a user would: taps pool tiles (fill-in) or an option (choice). */
    static void answer(Activity activity, boolean right) {
        TktView tkt = activity.findViewById(R.id.view_tkt);
        // The fill-in board is checked first; if it is not visible, the question is treated as a
        // choice.
        if (tkt.getVisibility() == View.VISIBLE) {
            String answer = text(tkt, R.id.tv_answer);
            ViewGroup grids = tkt.findViewById(R.id.ll_question_container);
            ViewGroup pool = tkt.findViewById(R.id.fl_bottom_grid_container);
            // Grid i takes character i of the answer, and grids that already hold text are
            // skipped. For example, with answer 柳宗元 and 柳 given in grid 0, only grids 1 and 2 get
            // a tap: 宗, then 元. For a wrong answer, each blank gets some other tile instead.
            for (int i = 0; i < grids.getChildCount(); i++) {
                if (text(grids.getChildAt(i), R.id.tv_grid).isEmpty()) {
                    click(tile(pool, String.valueOf(answer.charAt(i)), right));
                }
            }
            // Returns here so the choice board is not touched.
            return;
        }
        XztView xzt = activity.findViewById(R.id.view_xzt);
        String answer = text(xzt, R.id.tv_answer);
        // Each pair is an option's tappable frame and its text view, for options A to D.
        int[][] options = {{R.id.fl_optiona_content, R.id.tv_optiona_content}, {R.id.fl_optionb_content, R.id.tv_optionb_content},
                {R.id.fl_optionc_content, R.id.tv_optionc_content}, {R.id.fl_optiond_content, R.id.tv_optiond_content}};
        for (int[] option : options) {
            View frame = xzt.findViewById(option[0]);
            // An option is tapped only when whether its text equals the answer matches right. That
            // gives the correct option for true and the first visible other option for false.
            // Hidden options are skipped.
            if (frame.getVisibility() == View.VISIBLE && answer.equals(text(xzt, option[1])) == right) {
                click(frame);
                return;
            }
        }
        throw new AssertionError("no option to tap");
    }

    /** An unused pool tile showing the character (or, for a wrong answer, another one). */
    private static View tile(ViewGroup pool, String ch, boolean right) {
        for (int i = 0; i < pool.getChildCount(); i++) {
            TextView tv = pool.getChildAt(i).findViewById(R.id.tv_grid);
            // A tile whose text is hidden has already been moved into a grid, so only unused tiles
            // count. The method returns rl_grid, the tappable part of the tile.
            if (tv.getVisibility() == View.VISIBLE && ch.equals(tv.getText().toString()) == right) {
                return pool.getChildAt(i).findViewById(R.id.rl_grid);
            }
        }
        throw new AssertionError("no tile " + ch);
    }

    static List<CtMxBean> wrongBook(String mtype, String classid) {
        // Rows for one mode and class id: for example, fltz with 31 for the library class and zhlx
        // with 0 for mixed practice.
        return DbService.getInstance().queryCtMxById(RuntimeEnvironment.getApplication(), mtype, classid);
    }

    /** Waits, moving the clock on, until the level shown is lv. */
    static void waitLevel(Activity activity, String lv) {
        waitUntil("level " + lv, () -> {
            // Each poll moves the clock 100 ms so a delayed level load can run.
            later(100);
            return lv.equals(text(activity, R.id.tv_lv));
        });
    }

    // home 综合练习 → fill-in and choice levels; right moves on, wrong goes to the wrong-answer book
    @Test
    public void mixedPracticeFromHome() {
        IndexActivity index = startApp();
        click(index, R.id.ll_zh_lx);
        PassLevelActivity level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        assertEquals(View.VISIBLE, level.findViewById(R.id.view_tkt).getVisibility());
        answer(level, true);
        waitLevel(level, "2");
        assertEquals(View.VISIBLE, level.findViewById(R.id.view_xzt).getVisibility());

        // The wrong choice on level 2 is stored as question 2304 under zhlx, class 0.
        answer(level, false);
        waitUntil("the wrong answer in the book", () -> wrongBook("zhlx", "0").size() == 1);
        assertEquals("2304", wrongBook("zhlx", "0").get(0).getTid());
        // 1.5 s lets the wrong-answer feedback finish before the retry; the right answer then
        // moves on to level 3.
        later(1500);
        answer(level, true);
        waitLevel(level, "3");
    }

    /** The row of a list (RecyclerView) that shows the text. */
    static View row(View root, String text) {
        View view = findByText(root, text);
        // Climbs from the view holding the text to the child directly under the RecyclerView. If
        // findByText finds nothing, view is null and this throws.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    // a home class row (ad lock) → class levels; the home row's progress rises
    @Test
    public void classPracticeFromHomeRow() {
        // A controller is used instead of startApp so the test can stop and restart home to make
        // it refresh.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        settle();
        IndexActivity index = home.get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());
        assertEquals("共6题", text(index, R.id.tv_total_level_sgwx));
        // The locked row opens an unlock float; fl_jiesuo there starts the class and removes the
        // lock.
        click(index, R.id.ll_sgwx);
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        PassLevelActivity level = next(PassLevelActivity.class);
        assertEquals(View.INVISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());
        waitLevel(level, "1");
        answer(level, true);
        waitLevel(level, "2");

        // Home is paused and stopped, then restarted after the level closes; that lifecycle shows
        // the reached level, 2 of /6.
        home.pause().stop();
        level.finish();
        home.restart().resume();
        waitUntil("home progress", () -> "2".equals(text(index, R.id.tv_cur_level_sgwx)));
        assertEquals("/6", text(index, R.id.tv_total_level_sgwx));
        // The unlock is reported to the server as zsk_class_22.
        assertTrue(mServer.getAdActions().contains("zsk_class_22"));
    }

    // library rows 专项练习 and catalogue rows 练习 open the class's levels
    @Test
    public void classPracticeFromLibraryAndCatalogue() {
        IndexActivity index = startApp();
        PassLevelActivity level = openClass31(index);
        assertEquals("“柳河东”指的是唐代文学家____。", text(level.findViewById(R.id.view_tkt), R.id.tv_question));

        click(index, R.id.tv_tab_index);
        click(index, R.id.rl_fjtk_content);
        FjtkActivity fjtk = next(FjtkActivity.class);
        settle();
        // The catalogue's rows exist only after a settle and a clock step; the first row's
        // practice button opens its class.
        later(100);
        android.support.v7.widget.RecyclerView list = fjtk.findViewById(R.id.recyclerview);
        click(list.getChildAt(0).findViewById(R.id.fl_lx));
        level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        assertEquals("“锄禾日当午”的作者是唐代的____。", text(level.findViewById(R.id.view_tkt), R.id.tv_question));
    }

    /** Plays the levels from the one shown up to (not including) level to, answering right. */
    static void playTo(Activity activity, int to) {
        // Starts at the level shown and stops before to. For example, from 1 with to 3 it answers
        // levels 1 and 2, waiting for level 2 and then level 3.
        for (int lv = Integer.parseInt(text(activity, R.id.tv_lv)); lv < to; lv++) {
            answer(activity, true);
            waitLevel(activity, String.valueOf(lv + 1));
        }
    }

    /** Opens the library tab's row 作家别称 (classid 31, no lock) with 专项练习. */
    private PassLevelActivity openClass31() {
        return openClass31(startApp());
    }

    static PassLevelActivity openClass31(IndexActivity index) {
        click(index, R.id.tv_tab_zsk);
        // The library list needs a settle and a clock step before its rows exist; the row is then
        // found by its title.
        settle();
        later(100);
        click(row(index.getWindow().getDecorView(), "作家别称").findViewById(R.id.fl_lx));
        PassLevelActivity level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        return level;
    }

    // the level picker loads an earlier level; levels above the user's take no tap
    @Test
    public void jumpToAnEarlierLevel() {
        IndexActivity index = startApp();
        click(index, R.id.ll_zh_lx);
        PassLevelActivity level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        // After two levels the user's level is 3.
        playTo(level, 3);

        click(level, R.id.ll_show_cardxh_list);
        later(100);
        android.support.v7.widget.RecyclerView grid = level.findViewById(R.id.fl_float).findViewById(R.id.recyclerview);
        // The picker has 12 entries; entry 3, level 4, is above the user's level and shows a lock.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.iv_lock).getVisibility());
        // A tap on the locked entry leaves the picker open; a tap on entry 0 closes it and loads
        // level 1.
        click(grid.getChildAt(3));
        assertEquals(View.VISIBLE, level.findViewById(R.id.fl_float).getVisibility());
        click(grid.getChildAt(0));
        assertEquals(View.GONE, level.findViewById(R.id.fl_float).getVisibility());
        waitLevel(level, "1");
        assertEquals("“举头望明月，低头思故乡”出自唐代诗人____的《静夜思》。", text(level.findViewById(R.id.view_tkt), R.id.tv_question));
        // replaying moves on to the next level without a gate
        answer(level, true);
        waitLevel(level, "2");
    }

    // a hint shows the answer; when hints run out the float offers the stand-in ad
    @Test
    public void showTheAnswerWithAHint() {
        IndexActivity index = startApp();
        click(index, R.id.ll_zh_lx);
        PassLevelActivity level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        View tkt = level.findViewById(R.id.view_tkt);
        // The first hint is free: the answer shows and the hint button hides.
        click(tkt.findViewById(R.id.fl_show_answer_btn));
        assertEquals(View.VISIBLE, tkt.findViewById(R.id.fl_xzt_answer).getVisibility());
        assertEquals(View.GONE, tkt.findViewById(R.id.fl_show_answer_btn).getVisibility());
        assertEquals("李白", text(tkt, R.id.tv_answer));
        playTo(level, 2);

        View xzt = level.findViewById(R.id.view_xzt);
        // On level 2 no hints are left, so the answer stays hidden and the float offers a video
        // for one more hint.
        click(xzt.findViewById(R.id.fl_show_answer_btn));
        View floatView = level.findViewById(R.id.fl_float);
        assertEquals(View.INVISIBLE, xzt.findViewById(R.id.fl_xzt_answer).getVisibility());
        assertEquals("看视频+1次提示", text(floatView, R.id.tv_unlock_cnt));
        // Watching the ad shows the answer, closes the float and reports tili_ts_zhlx to the
        // server.
        click(floatView.findViewById(R.id.fl_more_chance));
        waitUntil("the hint after the ad", () -> xzt.findViewById(R.id.fl_xzt_answer).getVisibility() == View.VISIBLE);
        assertEquals("柳宗元", text(xzt, R.id.tv_answer));
        assertEquals(View.GONE, floatView.getVisibility());
        waitUntil("the ad reported", () -> mServer.getAdActions().contains("tili_ts_zhlx"));

        // closing the float leaves the board usable
        playTo(level, 3);
        // Level 3's hint opens the float again. Closing it leaves the answer hidden, and the board
        // still takes an answer, here a wrong one.
        click(tkt.findViewById(R.id.fl_show_answer_btn));
        click(floatView.findViewById(R.id.iv_close));
        assertEquals(View.INVISIBLE, tkt.findViewById(R.id.fl_xzt_answer).getVisibility());
        answer(level, false);
        waitUntil("the wrong answer in the book", () -> wrongBook("zhlx", "0").size() == 1);
    }

    // when the day's ads for hints are used up the float offers VIP only; after buying, the hint shows
    @Test
    public void hintAfterBuyingVip() {
        IndexActivity index = startApp();
        login(index, "hint-vip");
        // Three ad watches recorded under ts_zhlx use up the ad hints, so the float shows no ad
        // option.
        for (int i = 0; i < 3; i++) {
            com.lz.localgamewxcs.utils.TiLiUtil.addAdTimes(index, "ts_zhlx");
        }
        click(index, R.id.ll_zh_lx);
        PassLevelActivity level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        View tkt = level.findViewById(R.id.view_tkt);
        click(tkt.findViewById(R.id.fl_show_answer_btn));
        // The free hint is spent on level 1, so level 2's hint goes to the float.
        playTo(level, 2);
        View xzt = level.findViewById(R.id.view_xzt);
        click(xzt.findViewById(R.id.fl_show_answer_btn));
        View floatView = level.findViewById(R.id.fl_float);
        assertEquals(null, floatView.findViewById(R.id.fl_more_chance));
        click(floatView.findViewById(R.id.ll_czvip));
        // Completes the purchase; after that the hint shows and the float hides.
        CtbActivityTest.payForVip(mServer, level);
        assertEquals(View.VISIBLE, xzt.findViewById(R.id.fl_xzt_answer).getVisibility());
        assertEquals(View.GONE, floatView.getVisibility());
    }

    /** Class 31 from the library row, played to level 4 (level 3 → 4 unlocked with the stand-in ad), answered: the VIP-only float. */
    private View toTheVipOnlyFloat(PassLevelActivity level) {
        playTo(level, 3);
        answer(level, true);
        // The answer on level 3 raises the float offering a video for three more levels.
        View floatView = waitFloat(level);
        assertEquals("看视频再挑战3关", text(floatView, R.id.tv_unlock_cnt));
        click(floatView.findViewById(R.id.fl_more_chance));
        waitLevel(level, "4");
        assertTrue(mServer.getAdActions().contains("tili_tl_fltz_31"));
        answer(level, true);
        return waitFloat(level);
    }

    // the server flags the next level: ad → addUnlockLevels → next level; VIP-only → buy VIP float
    @Test
    public void unlockTheNextLevel() {
        PassLevelActivity level = openClass31();
        View floatView = toTheVipOnlyFloat(level);
        click(floatView.findViewById(R.id.ll_czvip));
        // Leaving the VIP screen unpaid keeps the user on level 4, and closing the float then
        // finishes the level screen.
        CtbActivityTest.leaveUnpaid(level);
        assertEquals("4", text(level, R.id.tv_lv));
        click(floatView.findViewById(R.id.iv_close));
        assertTrue(level.isFinishing());
    }

    // after buying VIP from the VIP-only float the next level loads
    @Test
    public void nextLevelAfterBuyingVip() {
        PassLevelActivity level = openClass31();
        // The purchase needs a logged-in user. The home activity is taken from AppManager because
        // openClass31 returns only the level screen.
        login((IndexActivity) com.lz.localgamewxcs.utils.AppManager.getInstance().getActivity(IndexActivity.class), "level-vip");
        View floatView = toTheVipOnlyFloat(level);
        click(floatView.findViewById(R.id.ll_czvip));
        CtbActivityTest.payForVip(mServer, level);
        // After payment the level screen moves on to level 5 and hides the float.
        waitLevel(level, "5");
        assertEquals(View.GONE, floatView.getVisibility());
    }

    /** Waits, moving the clock on, until the page's float is up. */
    static View waitFloat(Activity activity) {
        View floatView = activity.findViewById(R.id.fl_float);
        // Polls in 100 ms clock steps until the float is visible.
        waitUntil("the float", () -> {
            later(100);
            return floatView.getVisibility() == View.VISIBLE;
        });
        return floatView;
    }

    /** Plays class 11 (five levels, none VIP-only) to its end, unlocking levels 4-6 with the stand-in ad. */
    static PassLevelActivity finishClass11() {
        // Built straight from an intent with class 11 and its tl and ts scene names, without going
        // through home.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PassLevelActivity.class)
                .putExtra("classid", "11").putExtra("tl_scene", "tl_fltz_11").putExtra("ts_scene", "ts_fltz_11");
        PassLevelActivity level = Robolectric.buildActivity(PassLevelActivity.class, intent).setup().get();
        waitLevel(level, "1");
        playTo(level, 3);
        answer(level, true);
        // The answer on level 3 raises the ad float, and watching the ad unlocks level 4.
        click(waitFloat(level).findViewById(R.id.fl_more_chance));
        waitLevel(level, "4");
        // Levels 4 and 5 follow; the answer on level 5 brings up the finish page.
        playTo(level, 5);
        answer(level, true);
        waitUntil("the finish page", () -> {
            later(100);
            return level.findViewById(R.id.ll_finish_page).getVisibility() == View.VISIBLE;
        });
        return level;
    }

    // status 100 after the last level shows the finish page
    @Test
    public void lastLevelShowsTheFinishPage() {
        PassLevelActivity level = finishClass11();
        // 重新挑战 is FltzActivity's, in the layout they share
        assertNull(findByText(level.getWindow().getDecorView(), "重新挑战"));
        // The back button on the finish page closes the level screen.
        click(level, R.id.tv_back_index);
        assertTrue(level.isFinishing());
    }

    // the fill-in board: a filled grid gives its tile back when tapped; a wrong fill clears after 2 s for a retry
    @Test
    public void fillInTilesGoBackAndWrongFillsClear() {
        PassLevelActivity level = openClass31();
        TktView tkt = level.findViewById(R.id.view_tkt);
        ViewGroup grids = tkt.findViewById(R.id.ll_question_container);
        ViewGroup pool = tkt.findViewById(R.id.fl_bottom_grid_container);
        // Grid 0 holds the given first character. A wrong tile goes into grid 1, and its text in
        // the pool hides.
        assertEquals("柳", text(grids.getChildAt(0), R.id.tv_grid));
        View wrongTile = tile(pool, "宗", false);
        String wrong = text(wrongTile, R.id.tv_grid);
        click(wrongTile);
        assertEquals(wrong, text(grids.getChildAt(1), R.id.tv_grid));
        assertEquals(View.INVISIBLE, wrongTile.findViewById(R.id.tv_grid).getVisibility());
        // Tapping the filled grid empties it and shows the tile's text in the pool again.
        click(grids.getChildAt(1).findViewById(R.id.ll_grid_container));
        assertEquals("", text(grids.getChildAt(1), R.id.tv_grid));
        assertEquals(View.VISIBLE, wrongTile.findViewById(R.id.tv_grid).getVisibility());

        // Two wrong tiles fill both blanks and the answer is stored as wrong; after 2 s both grids
        // are empty again, ready for a retry.
        click(tile(pool, "宗", false));
        click(tile(pool, "元", false));
        waitUntil("the wrong answer in the book", () -> wrongBook("fltz", "31").size() == 1);
        later(2000);
        assertEquals("", text(grids.getChildAt(1), R.id.tv_grid));
        assertEquals("", text(grids.getChildAt(2), R.id.tv_grid));
        answer(level, true);
        waitLevel(level, "2");
    }

    @Test
    public void levelLoadFailureToasts() {
        // With the server stopped, the first level request fails.
        mServer.stop();
        IndexActivity index = startApp();
        click(index, R.id.ll_zh_lx);
        PassLevelActivity level = next(PassLevelActivity.class);
        waitUntil("the toast", () -> "请检查当前网络".equals(lastToast()));
        // The finish page must stay hidden after a failed load.
        assertEquals(View.GONE, level.findViewById(R.id.ll_finish_page).getVisibility());
    }
}
