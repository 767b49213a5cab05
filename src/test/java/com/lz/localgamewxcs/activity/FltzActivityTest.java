/*
 * Starts FltzActivity directly from an intent carrying the extras it reads. One test opens class
 * 22, plays level 1 and reaches level 2. The other finishes class 11 through PassLevelActivity,
 * checks that the finish page shows, and restarts the class from level 1 with 重新闯关.
 */
package com.lz.localgamewxcs.activity;

import static com.lz.localgamewxcs.activity.PassLevelActivityTest.answer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.waitLevel;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** FltzActivity, which nothing starts: started by intent with the extras it reads. */
public class FltzActivityTest extends AppTestBase {

    /**
     * Both scene names are derived from classid; for example "22" gives tl_fltz_22 and ts_fltz_22.
     */
    private static Intent intent(Class<?> cls, String classid) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("classid", classid).putExtra("tl_scene", "tl_fltz_" + classid).putExtra("ts_scene", "ts_fltz_" + classid);
    }

    // queryFltzNext: opens on the user's level and plays on to the next
    @Test
    public void opensAndPlaysALevel() {
        FltzActivity fltz = Robolectric.buildActivity(FltzActivity.class, intent(FltzActivity.class, "22")).setup().get();
        waitLevel(fltz, "1");
        assertEquals(View.VISIBLE, fltz.findViewById(R.id.view_tkt).getVisibility());
        answer(fltz, true);
        waitLevel(fltz, "2");
    }

    // resetUserLevel: a finished class shows the finish page; 重新闯关 starts again at level 1
    @Test
    public void finishedClassStartsAgain() {
        // Class 11 is completed through PassLevelActivity first, and that screen is finished so
        // only FltzActivity runs.
        PassLevelActivity level = PassLevelActivityTest.finishClass11();
        level.finish();

        FltzActivity fltz = Robolectric.buildActivity(FltzActivity.class, intent(FltzActivity.class, "11")).setup().get();
        waitUntil("the finish page", () -> fltz.findViewById(R.id.ll_finish_page).getVisibility() == View.VISIBLE);
        click(fltz, R.id.tv_finish_again);
        waitLevel(fltz, "1");
        assertEquals(View.GONE, fltz.findViewById(R.id.ll_finish_page).getVisibility());
        // After the restart the level-1 fill-in question is shown again.
        assertEquals("“桃园三结义”的三人是刘备、关羽和____。", text(fltz.findViewById(R.id.view_tkt), R.id.tv_question));
    }
}
