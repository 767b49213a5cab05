package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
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
        if (tkt.getVisibility() == View.VISIBLE) {
            String answer = text(tkt, R.id.tv_answer);
            ViewGroup grids = tkt.findViewById(R.id.ll_question_container);
            ViewGroup pool = tkt.findViewById(R.id.fl_bottom_grid_container);
            for (int i = 0; i < grids.getChildCount(); i++) {
                if (text(grids.getChildAt(i), R.id.tv_grid).isEmpty()) {
                    click(tile(pool, String.valueOf(answer.charAt(i)), right));
                }
            }
            return;
        }
        XztView xzt = activity.findViewById(R.id.view_xzt);
        String answer = text(xzt, R.id.tv_answer);
        int[][] options = {{R.id.fl_optiona_content, R.id.tv_optiona_content}, {R.id.fl_optionb_content, R.id.tv_optionb_content},
                {R.id.fl_optionc_content, R.id.tv_optionc_content}, {R.id.fl_optiond_content, R.id.tv_optiond_content}};
        for (int[] option : options) {
            View frame = xzt.findViewById(option[0]);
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
            if (tv.getVisibility() == View.VISIBLE && ch.equals(tv.getText().toString()) == right) {
                return pool.getChildAt(i).findViewById(R.id.rl_grid);
            }
        }
        throw new AssertionError("no tile " + ch);
    }

    static List<CtMxBean> wrongBook(String mtype, String classid) {
        return DbService.getInstance().queryCtMxById(RuntimeEnvironment.getApplication(), mtype, classid);
    }

    /** Waits, moving the clock on, until the level shown is lv. */
    static void waitLevel(Activity activity, String lv) {
        waitUntil("level " + lv, () -> {
            later(100);
            return lv.equals(text(activity, R.id.tv_lv));
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // job 10: home 综合练习 → fill-in and choice levels; right moves on, wrong goes to the wrong-answer book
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

        answer(level, false);
        waitUntil("the wrong answer in the book", () -> wrongBook("zhlx", "0").size() == 1);
        assertEquals("2304", wrongBook("zhlx", "0").get(0).getTid());
        later(1500);
        answer(level, true);
        waitLevel(level, "3");
    }

    /** The row of a list (RecyclerView) that shows the text. */
    static View row(View root, String text) {
        View view = findByText(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    // job 11: a home class row (ad lock) → class levels; the home row's progress rises
    @Test
    public void classPracticeFromHomeRow() {
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        settle();
        IndexActivity index = home.get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());
        assertEquals("共6题", text(index, R.id.tv_total_level_sgwx));
        click(index, R.id.ll_sgwx);
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        PassLevelActivity level = next(PassLevelActivity.class);
        assertEquals(View.INVISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());
        waitLevel(level, "1");
        answer(level, true);
        waitLevel(level, "2");

        home.pause().stop();
        level.finish();
        home.restart().resume();
        waitUntil("home progress", () -> "2".equals(text(index, R.id.tv_cur_level_sgwx)));
        assertEquals("/6", text(index, R.id.tv_total_level_sgwx));
        assertTrue(mServer.getAdActions().contains("zsk_class_22"));
    }

    // job 11: library rows 专项练习 and catalogue rows 练习 open the class's levels
    @Test
    public void classPracticeFromLibraryAndCatalogue() {
        IndexActivity index = startApp();
        click(index, R.id.tv_tab_zsk);
        settle();
        later(100);
        click(row(index.getWindow().getDecorView(), "作家别称").findViewById(R.id.fl_lx));
        PassLevelActivity level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        assertEquals("“柳河东”指的是唐代文学家____。", text(level.findViewById(R.id.view_tkt), R.id.tv_question));

        click(index, R.id.tv_tab_index);
        click(index, R.id.rl_fjtk_content);
        FjtkActivity fjtk = next(FjtkActivity.class);
        settle();
        later(100);
        android.support.v7.widget.RecyclerView list = fjtk.findViewById(R.id.recyclerview);
        click(list.getChildAt(0).findViewById(R.id.fl_lx));
        level = next(PassLevelActivity.class);
        waitLevel(level, "1");
        assertEquals("“锄禾日当午”的作者是唐代的____。", text(level.findViewById(R.id.view_tkt), R.id.tv_question));
    }
}
