/*
 * Redoes wrong answers from the book in ExciseActivity. One test seeds two wrong answers, opens
 * their row, and answers one wrong and then both right. It checks that each right answer removes
 * its record, that the end page counts them, and that the book goes empty when it reloads. The
 * other test shows that an empty item list closes the screen at once.
 */
package com.lz.localgamewxcs.activity;

import static com.lz.localgamewxcs.activity.CtbActivityTest.wrongAnswer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.answer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.row;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.wrongBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class ExciseActivityTest extends AppTestBase {

    // a row of the wrong-answer book → redo each question; each one answered right leaves the book
    @Test
    public void redoWrongAnswersFromTheBook() {
        wrongAnswer("2304", "xz", "zhlx", "0");
        wrongAnswer("4101", "tk", "zhlx", "0");
        // The controller is kept so the book can be put through a restart after the redo screen
        // closes.
        ActivityController<CtbActivity> book = Robolectric.buildActivity(CtbActivity.class).setup();
        CtbActivity ctb = book.get();
        waitUntil("the rows", () -> {
            later(100);
            return findByText(ctb.getWindow().getDecorView(), "综合练习") != null;
        });
        click(row(ctb.getWindow().getDecorView(), "综合练习").findViewById(R.id.ll_item));
        ExciseActivity excise = next(ExciseActivity.class);
        PassLevelActivityTest.waitLevel(excise, "1");

        // A wrong answer leaves both records in the book; the 1.5 seconds let any delayed write
        // happen before the count is checked.
        answer(excise, false);
        later(1500);
        assertEquals(2, wrongBook("zhlx", "0").size());
        // The first question is 2304. Answering it right removes it, leaving 4101, and the screen
        // moves on to level 2.
        answer(excise, true);
        waitUntil("the first one out of the book", () -> wrongBook("zhlx", "0").size() == 1);
        assertEquals("4101", wrongBook("zhlx", "0").get(0).getTid());
        PassLevelActivityTest.waitLevel(excise, "2");
        answer(excise, true);
        waitUntil("the end page", () -> {
            later(100);
            return excise.findViewById(R.id.ll_end_page).getVisibility() == View.VISIBLE;
        });
        // The end page counts both questions redone.
        assertEquals("2", text(excise.getWindow().getDecorView(), R.id.tv_end_cnt));
        assertTrue(wrongBook("zhlx", "0").isEmpty());
        click(excise, R.id.tv_end_confirm);
        assertTrue(excise.isFinishing());

        // Stopping and restarting the book makes it reload from the database, and with no records
        // left it shows the empty page.
        book.pause().stop().restart().resume();
        waitUntil("the empty book", () -> ctb.findViewById(R.id.ll_empty_page).getVisibility() == View.VISIBLE);
    }

    @Test
    public void nothingToRedoClosesTheScreen() {
        Bundle bundle = new Bundle();
        // An empty "items" list passed as a Serializable is enough for the screen to finish during
        // setup.
        bundle.putSerializable("items", new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExciseActivity.class).putExtras(bundle);
        ExciseActivity excise = Robolectric.buildActivity(ExciseActivity.class, intent).setup().get();
        assertTrue(excise.isFinishing());
    }
}
