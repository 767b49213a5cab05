/*
 * Drives ZhlxSelectLevelActivity and ZhlxActivity, built directly by Robolectric, through the
 * level grid. Level 1 is open and level 2 locked; playing level 1 until level 2 appears, then
 * restarting the grid, shows level 2 unlocked. The controller is kept so the test can replay the
 * lifecycle on the same activity, which keeps the grid reference valid. A second test switches the
 * backend to a server that answers with no levels, resumes the screen and waits for the grid to
 * fill.
 */
package com.lz.localgamewxcs.activity;

import static com.lz.localgamewxcs.activity.PassLevelActivityTest.answer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.waitLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ZhlxSelectLevelActivity and ZhlxActivity, which nothing starts: the level grid → a level. */
public class ZhlxActivityTest extends AppTestBase {

    @Test
    public void levelGridOpensAndPlaysALevel() {
        ActivityController<ZhlxSelectLevelActivity> controller = Robolectric.buildActivity(ZhlxSelectLevelActivity.class).setup();
        ZhlxSelectLevelActivity select = controller.get();
        RecyclerView grid = select.findViewById(R.id.recyclerview);
        // Polls every 100 ms until the grid has more than one row, so row 1 exists for the lock
        // check.
        waitUntil("the level grid", () -> {
            later(100);
            return grid.getChildCount() > 1;
        });
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_lock).getVisibility());
        click(grid.getChildAt(0).findViewById(R.id.fl_container));
        ZhlxActivity zhlx = next(ZhlxActivity.class);
        waitLevel(zhlx, "1");
        answer(zhlx, true);
        waitLevel(zhlx, "2");
        assertEquals(View.VISIBLE, zhlx.findViewById(R.id.view_xzt).getVisibility());

        zhlx.finish();
        // Going back to the grid through stop, restart and resume makes it show level 2's new lock
        // state.
        controller.pause().stop().restart().resume();
        waitUntil("level 2 open on the grid", () -> {
            later(100);
            // An open level's lock icon is INVISIBLE rather than GONE, so the wait compares
            // against INVISIBLE.
            return grid.getChildAt(1).findViewById(R.id.iv_lock).getVisibility() == View.INVISIBLE;
        });
        assertEquals("2", text(grid.getChildAt(1), R.id.tv_level));

        // the row of open level 1 reused for locked level 3: a tap there starts no level
        RecyclerView.ViewHolder reused = grid.getChildViewHolder(grid.getChildAt(0));
        // Binding locked position 2 into level 1's holder checks that the tap follows the lock of
        // the level bound last, not the level from the first bind.
        grid.getAdapter().bindViewHolder(reused, 2);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.iv_lock).getVisibility());
        // The queue of started activities is cleared first, so a null afterwards proves this tap
        // started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(reused.itemView.findViewById(R.id.fl_container));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // error path: a reply with no levels does not stop the grid from loading on the next visit
    @Test
    public void aReplyWithoutLevelsLetsTheGridLoadLater() throws Exception {
        // replyWith starts a local HttpServer answering with status 0 and an empty items list.
        HttpServer noLevels = replyWith("{\"status\":0,\"items\":[]}");
        ActivityController<ZhlxSelectLevelActivity> controller = Robolectric.buildActivity(ZhlxSelectLevelActivity.class).setup();
        settle();
        useBackend(noLevels);
        controller.pause().resume();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerview);
        waitUntil("the level grid", () -> {
            later(100);
            return grid.getChildCount() > 1;
        });
    }
}
