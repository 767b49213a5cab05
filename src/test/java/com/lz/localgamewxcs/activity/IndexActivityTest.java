/*
 * Checks IndexActivity's start and tab behaviour. One test loads the home tab from the backend,
 * opens the splash and loads the server config. Another recreates the activity and expects one
 * visible tab and no second splash. The third switches tabs and follows the home avatar's new
 * intent to the Mine tab.
 */
package com.lz.localgamewxcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class IndexActivityTest extends AppTestBase {

    /**
     * Tab fragments are found by the menu tag they were added under.
     */
    private static Fragment tab(IndexActivity activity, String menu) {
        return activity.getSupportFragmentManager().findFragmentByTag(menu);
    }

    @Test
    public void startsToTheHomeTabWithItsData() {
        IndexActivity activity = startApp();
        View home = tab(activity, IndexActivity.MENU_INDEX).getView();
        // the featured card of the day and the class rows' question counts come from the backend
        waitUntil("banner", () -> home.findViewById(R.id.fl_wxxzs).getVisibility() == View.VISIBLE);
        // The featured card title and the class row's question count both come from the backend.
        assertEquals("水浒传", text(home, R.id.tv_wxxzs_title));
        assertTrue(text(home, R.id.tv_total_level_sgwx).startsWith("共"));
        // the splash is opened over it
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the server's config is loaded: lock types and the pay confirmation flag
        assertEquals("1", activity.getmStringShow_pay_confirm());
        // These values come from the server config loaded during start-up.
        assertEquals("1", activity.getUnLockBean("zwjc").getLocktype());
    }

    @Test
    public void recreatedByTheSystemItKeepsItsTabsAndOpensNoSecondSplash() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        settle();
        click(controller.get(), R.id.tv_tab_wck);
        settle();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // recreate tears the activity down and rebuilds it from saved state, as the system does.
        controller.recreate();
        settle();
        // Restored fragments could all show at once, so exactly one visible fragment is required,
        // and it must be the wck tab that was selected.
        int visible = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            visible += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
        assertTrue(tab(controller.get(), IndexActivity.MENU_WCK).isVisible());
        Intent started;
        // Nothing started after the recreate may be the splash.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(SplashActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void tabsSwitchAndTheHomeAvatarSelectsTheMineTab() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = controller.get();
        settle();

        click(activity, R.id.tv_tab_wck);
        settle();
        assertFalse(tab(activity, IndexActivity.MENU_INDEX).isVisible());
        RecyclerView wck = tab(activity, IndexActivity.MENU_WCK).getView().findViewById(R.id.recycler);
        assertTrue(wck.getAdapter().getItemCount() > 0);
        // The first class row's banner image is loaded from the backend, so the check waits until
        // its drawable is set.
        waitUntil("a class banner served by the backend", () -> ((ImageView) wck.getChildAt(0).findViewById(R.id.iv_bg)).getDrawable() != null);

        click(activity, R.id.tv_tab_index);
        click(tab(activity, IndexActivity.MENU_INDEX).getView().findViewById(R.id.fl_head));
        // PageUtils.selectPage starts IndexActivity again; singleTask hands the intent to the running one
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents until the one with type "menu", which PageUtils.selectPage sends
        // to select a tab.
        while (!"menu".equals(intent.getStringExtra("type"))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // newIntent hands that intent to the running activity, as singleTask does, and it switches
        // to the Mine tab.
        controller.newIntent(intent);
        settle();
        assertTrue(tab(activity, IndexActivity.MENU_MINE).isVisible());
        assertFalse(tab(activity, IndexActivity.MENU_INDEX).isVisible());
    }
}
