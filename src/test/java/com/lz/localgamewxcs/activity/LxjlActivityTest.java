/*
 * Tests the practice-record screen opened from Mine. One class-31 level is first answered wrong,
 * so the screen can combine the server's practice counts with the local wrong-answer book. A
 * stopped server must lead to a network toast.
 */
package com.lz.localgamewxcs.activity;

import static com.lz.localgamewxcs.activity.PassLevelActivityTest.answer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.playTo;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.row;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.wrongBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;

public class LxjlActivityTest extends AppTestBase {

    // Mine 练习记录: per group, practised levels from the server, wrong counts from SQLite
    @Test
    public void practiceRecordFromMine() {
        IndexActivity index = startApp();
        PassLevelActivity level = PassLevelActivityTest.openClass31(index);
        // Levels 1 and 2 are answered right and level 3 wrong, leaving two practised levels and
        // one wrong answer in the book.
        playTo(level, 3);
        answer(level, false);
        waitUntil("the wrong answer in the book", () -> wrongBook("fltz", "31").size() == 1);
        level.finish();

        click(index, R.id.tv_tab_mine);
        click(index, R.id.ll_lxjl);
        LxjlActivity record = next(LxjlActivity.class);
        waitUntil("the first group", () -> {
            later(100);
            return findByText(record.getWindow().getDecorView(), "小学必背") != null;
        });
        View decor = record.getWindow().getDecorView();
        assertEquals("未练习", text(row(decor, "小学必背"), R.id.tv_finish_rate));
        assertNull(findByText(decor, "作家别称"));

        // The second tab lists the topic groups; the 作家别称 row appears only there.
        click(record, R.id.btn_zhuanti);
        later(100);
        View row = row(decor, "作家别称");
        assertEquals("2", text(row, R.id.tv_ylx_cnt));
        assertEquals("1", text(row, R.id.tv_wrong_cnt));
        // One wrong answer out of the two practised levels gives the rate 50.
        assertEquals("50", text(row, R.id.tv_right_rate));
        assertEquals("34%", text(row, R.id.tv_finish_rate));
        assertEquals("--", text(row(decor, "三国演义"), R.id.tv_ylx_cnt));
    }

    @Test
    public void networkFailureToasts() {
        // The server is stopped before the screen is built, so the screen's first request fails.
        mServer.stop();
        org.robolectric.Robolectric.buildActivity(LxjlActivity.class).setup();
        waitUntil("the toast", () -> "请检查当前网络".equals(lastToast()));
    }
}
