/*
 * Walks the question-bank catalogue opened from the home tab. The test checks the two rows' counts
 * and lock state, then uses up class 52's practices. It unlocks the row by ad, which reports the
 * ad and gives the practices back, and then checks that the practice and print screens get the
 * class's ids and scenes. The unlock is also shown to survive a reload of the catalogue.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.utils.TiLiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The question-bank catalogue (home rl_fjtk_content): 小学必背 (51) open, 初中必读 (52)
 * behind an ad lock.
 */
public class FjtkActivityTest extends CardTestBase {

    /**
     * Skips started intents until one targets the screen and fails with the screen's simple name
     * if none does. Skipped intents are consumed.
     */
    private static Intent started(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName(), intent);
        return intent;
    }

    /**
     * Only rows that are laid out have a view holder, so this works for the two rows the catalogue
     * shows.
     */
    private static View row(FjtkActivity catalogue, int position) {
        return ((RecyclerView) catalogue.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsShowTheirCountsUnlockByAdAndOpenPracticeAndPrint() {
        IndexActivity index = startApp();
        click(tab(index, IndexActivity.MENU_INDEX).findViewById(R.id.rl_fjtk_content));
        // The catalogue is built by hand from the intent the home row started.
        ActivityController<FjtkActivity> controller = Robolectric.buildActivity(FjtkActivity.class, started(FjtkActivity.class)).setup();
        FjtkActivity catalogue = controller.get();
        settle();
        assertEquals(2, ((RecyclerView) catalogue.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Row 0 is open: its texts read as a count of 6 questions plus the practice and print
        // buttons, and it has no lock overlay.
        assertEquals("共|6|题|练习|打印|", texts(row(catalogue, 0)));
        assertEquals(View.GONE, row(catalogue, 0).findViewById(R.id.fl_lock_fuceng).getVisibility());
        View locked = row(catalogue, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.fl_lock_fuceng).getVisibility());
        // Row 1 is locked by ad, shown by the js_ad lock icon.
        assertEquals(R.mipmap.js_ad, shadowOf(((android.widget.ImageView) locked.findViewById(R.id.iv_lock_icon)).getDrawable()).getCreatedFromResId());

        // the day's practices of the class used up: unlocking by ad gives them back
        for (int i = 0; i < 3; i++) {
            // Three cuts on tl_fltz_52 leave the class with no practices for the day.
            TiLiUtil.cutTili(catalogue, "tl_fltz_52");
        }
        click(locked.findViewById(R.id.fl_lock_fuceng));
        View unlockFloat = catalogue.findViewById(R.id.fl_float);
        assertNotNull(findByText(unlockFloat, "看视频解锁"));
        click(unlockFloat.findViewById(R.id.fl_jiesuo));
        assertEquals(View.GONE, locked.findViewById(R.id.fl_lock_fuceng).getVisibility());
        // The unlock is reported to the server as fjtz_class_52, and the practices for tl_fltz_52
        // come back.
        waitUntil("ad reported", () -> mServer.getAdActions().equals(Arrays.asList("fjtz_class_52")));
        assertTrue(TiLiUtil.hasTili(catalogue, "tl_fltz_52"));

        click(locked.findViewById(R.id.fl_lx));
        // The practice is PassLevelActivity, started with classid 52 and the tl and ts scene names
        // built from it.
        Intent practice = started(PassLevelActivity.class);
        assertEquals("52", practice.getStringExtra("classid"));
        assertEquals("tl_fltz_52", practice.getStringExtra("tl_scene"));
        assertEquals("ts_fltz_52", practice.getStringExtra("ts_scene"));
        // back from the practice: the catalogue reloads and the row stays open
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(View.GONE, row(catalogue, 1).findViewById(R.id.fl_lock_fuceng).getVisibility());

        click(row(catalogue, 1).findViewById(R.id.fl_print));
        assertEquals("52", started(PrintActivity.class).getStringExtra("classid"));
    }
}
