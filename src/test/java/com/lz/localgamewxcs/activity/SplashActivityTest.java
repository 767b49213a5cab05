/*
 * Checks app start. startApp returns IndexActivity with the home fragment visible and the mine
 * fragment not yet created, while SplashActivity runs over it until it finishes. The test then
 * confirms that the splash reported its ad action once and that the home tab is still in place.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;

import com.lz.localgamewxcs.AppTestBase;

import org.junit.Test;

import java.util.Collections;

/**
 * Opening the app: the splash over the home tab, the splash ad's action reported.
 */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void theSplashEndsOverTheHomeTabAndReportsItsAd() {
        IndexActivity index = startApp();
        FragmentManager fragments = index.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag(IndexActivity.MENU_INDEX).isVisible());
        assertNull(fragments.findFragmentByTag(IndexActivity.MENU_MINE));

        SplashActivity splash = next(SplashActivity.class);
        // Each poll advances the clock by 500 ms so the splash's timers can run, stopping once the
        // splash is finishing.
        waitUntil("the splash to end", () -> {
            later(500);
            return splash.isFinishing();
        });
        settle();
        assertEquals(Collections.singletonList("kp2"), mServer.getAdActions());
        assertFalse(index.isFinishing());
        assertTrue(fragments.findFragmentByTag(IndexActivity.MENU_INDEX).isVisible());
    }
}
