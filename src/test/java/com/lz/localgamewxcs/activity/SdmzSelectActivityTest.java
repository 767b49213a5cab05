/*
 * Builds SdmzSelectActivity directly with Robolectric after startApp and checks the lock icons of
 * an ad book and a VIP book. It then unlocks the ad book through the float's unlock button and
 * plays its first level in PassLevelActivity, using PassLevelActivityTest's waitLevel and answer
 * helpers.
 */
package com.lz.localgamewxcs.activity;

import static com.lz.localgamewxcs.activity.PassLevelActivityTest.answer;
import static com.lz.localgamewxcs.activity.PassLevelActivityTest.waitLevel;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SdmzSelectActivity, which nothing starts: a book (ad lock from the server config) → its levels. */
public class SdmzSelectActivityTest extends AppTestBase {

    @Test
    public void bookOpensAndPlaysALevel() {
        startApp();
        SdmzSelectActivity select = Robolectric.buildActivity(SdmzSelectActivity.class).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_sgyy_ad_lock).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_hlm_vip_lock).getVisibility());
        click(select, R.id.fl_sgyy_content);
        click(select.findViewById(R.id.fl_float).findViewById(R.id.fl_jiesuo));
        PassLevelActivity level = next(PassLevelActivity.class);
        // The iv_sgyy_jr mark becomes visible on the select screen once the book is unlocked, and
        // it is checked after the level screen has started.
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_sgyy_jr).getVisibility());
        waitLevel(level, "1");
        assertEquals("“桃园三结义”的三人是刘备、关羽和____。", text(level.findViewById(R.id.view_tkt), R.id.tv_question));
        answer(level, true);
        waitLevel(level, "2");
    }
}
