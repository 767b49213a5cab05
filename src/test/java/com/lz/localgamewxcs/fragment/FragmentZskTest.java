/*
 * Walks the knowledge tab's list through its three group buttons, reading row texts and lock
 * overlays, and taps row buttons to check which page each starts and with what extras. Unlocks go
 * through IndexActivity's float and are checked at once, after leaving and reopening the tab, and
 * through the ad actions the test server records. Helpers scroll a row into view before reading
 * it.
 */
package com.lz.localgamewxcs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.CardTestBase;
import com.lz.localgamewxcs.activity.CommonGreenCardActivity;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.PassLevelActivity;
import com.lz.localgamewxcs.activity.PrintActivity;
import com.lz.localgamewxcs.activity.ZwjcActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The knowledge library tab, its three groups, the featured header, the class rows and
 * their locks.
 */
public class FragmentZskTest extends CardTestBase {

    /**
     * Returns the fragment view registered under MENU_ZSK once the tab click has settled.
     */
    private View openZsk(IndexActivity index) {
        click(index, R.id.tv_tab_zsk);
        settle();
        return tab(index, IndexActivity.MENU_ZSK);
    }

    /** Item position of the list (0 is the featured header), scrolled into view. */
    private static View row(View zsk, int position) {
        RecyclerView list = zsk.findViewById(R.id.recyclerview);
        // Scrolling then idling the main looper runs the layout pass; without it the holder for an
        // off-screen position is null and itemView throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int lock(View row) {
        // VISIBLE means locked, GONE means open.
        return row.findViewById(R.id.fl_lock_fuceng).getVisibility();
    }

    private static Intent started(String activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents for other classes are popped and dropped, so a later call cannot see them;
        // running out fails with the class name as message.
        while (intent != null && !activity.equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(activity, intent);
        return intent;
    }

    @Test
    public void browsesTheGroupsAndARowUnlockedByAnAdStaysUnlocked() {
        IndexActivity index = startApp();
        View zsk = openZsk(index);
        // 专题 first: the four novels in the header, open rows below
        assertTrue(texts(row(zsk, 0)).startsWith("名著精选|三国演义|共5题|学习|练习|测试|水浒传|"));
        assertEquals("作家别称|共6题|学习|专项练习|综合测试|", texts(row(zsk, 1)));
        assertEquals(View.GONE, lock(row(zsk, 1)));

        click(zsk.findViewById(R.id.btn_chaodai));
        assertEquals("唐代文学", text(row(zsk, 0), R.id.tv_class_name));
        assertEquals("先秦文学", text(row(zsk, 1), R.id.tv_class_name));
        click(zsk.findViewById(R.id.btn_ticai));
        assertEquals("诗歌文学", text(row(zsk, 0), R.id.tv_class_name));
        View poetry = row(zsk, 1);
        assertEquals("诗歌文学", text(poetry, R.id.tv_class_name));
        assertEquals(View.VISIBLE, lock(poetry));

        // Tapping the overlay shows the unlock float; fl_jiesuo unlocks the row at once and hides
        // the float.
        click(poetry.findViewById(R.id.fl_lock_fuceng));
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        assertEquals(View.GONE, lock(poetry));
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        // The reported key is zsk_class_ plus the class id; it is polled because it reaches the
        // server after the tap.
        waitUntil("ad reported", () -> mServer.getAdActions().equals(Arrays.asList("zsk_class_22")));

        click(index, R.id.tv_tab_index);
        zsk = openZsk(index);
        poetry = row(zsk, 1);
        // The unlock outlives the rebuilt rows.
        assertEquals(View.GONE, lock(poetry));

        click(poetry.findViewById(R.id.fl_study));
        assertEquals("22", started(CommonGreenCardActivity.class.getName()).getStringExtra("classid"));
        click(poetry.findViewById(R.id.fl_lx));
        Intent practice = started(PassLevelActivity.class.getName());
        assertEquals("22", practice.getStringExtra("classid"));
        // The practice scene is tl_fltz_ plus the class id.
        assertEquals("tl_fltz_22", practice.getStringExtra("tl_scene"));
        click(poetry.findViewById(R.id.fl_ceshi));
        Intent test = started(ZwjcActivity.class.getName());
        assertEquals("22", test.getStringExtra("classid"));
        assertEquals("0", test.getStringExtra("skinmode"));
        click(poetry.findViewById(R.id.iv_print));
        assertEquals("22", started(PrintActivity.class.getName()).getStringExtra("classid"));
    }

    // rule: the 朝代 rows lock by the app's fixed scenes (fl_1.., sent with the app config)
    @Test
    public void theFixedSceneLocksKeepAnAdUnlockAndAVipLockAsksForVip() {
        IndexActivity index = startApp();
        View zsk = openZsk(index);
        click(zsk.findViewById(R.id.btn_chaodai));
        View xianqin = row(zsk, 1);
        assertEquals(View.VISIBLE, lock(xianqin));
        click(xianqin.findViewById(R.id.fl_lock_fuceng));
        click(index.getmFrameFloat().findViewById(R.id.fl_jiesuo));
        // For these rows the ad key is the fixed scene fl_1, not zsk_class_ plus the id.
        waitUntil("ad reported", () -> mServer.getAdActions().equals(Arrays.asList("fl_1")));

        // Leaving through Mine this time; the unlocked row stays open.
        click(index, R.id.tv_tab_mine);
        zsk = openZsk(index);
        assertEquals("先秦文学", text(row(zsk, 1), R.id.tv_class_name));
        assertEquals(View.GONE, lock(row(zsk, 1)));

        View song = row(zsk, 3);
        assertEquals("宋代文学", text(song, R.id.tv_class_name));
        // Row 3 keeps a VIP lock: its float carries the 会员专享 text and ll_czvip, which must open
        // CzVipActivity.
        assertEquals(View.VISIBLE, lock(song));
        click(song.findViewById(R.id.fl_lock_fuceng));
        assertNotNull(findByText(index.getmFrameFloat(), "会员专享"));
        click(index.getmFrameFloat().findViewById(R.id.ll_czvip));
        assertOpensCzVip(index);
    }
}
