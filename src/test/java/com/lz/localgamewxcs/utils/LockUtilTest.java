/*
 * Opens the home rows for class 22 (lock type 1) and class 41 (lock type 2) and checks which tap
 * starts PassLevelActivity and which shows the unlock float instead. Without VIP, a saved unlock
 * flag under zsk_class_ plus the id opens type 1 only; with VIP bought through payForVip, both
 * open. Each test first drains the record of started activities so nextStarted returns only pages
 * its own taps open.
 */
package com.lz.localgamewxcs.utils;

import static com.lz.localgamewxcs.activity.CtbActivityTest.payForVip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamewxcs.AppTestBase;
import com.lz.localgamewxcs.R;
import com.lz.localgamewxcs.activity.CzVipActivity;
import com.lz.localgamewxcs.activity.IndexActivity;
import com.lz.localgamewxcs.activity.PassLevelActivity;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** LockUtil's lock types 1 (ad or VIP) and 2 (VIP only), through the home class rows 22 (type 1) and 41 (type 2). */
public class LockUtilTest extends AppTestBase {

    private static Intent nextStarted() {
        // Pops the oldest recorded start; null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drainStarted() {
        // The call in the condition does the work; the loop ends at the first null.
        while (nextStarted() != null) {
            // the splash and earlier pages
        }
    }

    @Test
    public void withoutVipTypeOneOpensWithASavedUnlockTypeTwoDoesNot() {
        IndexActivity index = startApp();
        drainStarted();
        FrameLayout floatHost = index.getmFrameFloat();
        // Both rows begin locked: the ad marker on 22 and the VIP marker on 41.
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_lock_icon_xqwx_vip).getVisibility());

        // type 2: only the buy-VIP float; unpaid, the row stays shut
        click(index, R.id.ll_xqwx);
        // The type 2 float has no ad unlock button.
        assertNull(floatHost.findViewById(R.id.fl_jiesuo));
        click(floatHost.findViewById(R.id.ll_czvip));
        assertEquals(CzVipActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(floatHost.findViewById(R.id.iv_close));
        // Closing hides the float host rather than emptying it.
        assertEquals(View.GONE, floatHost.getVisibility());

        // a saved unlock opens type 1 at once, without a float
        SharedPreferencesUtil.getInstance(index).setUnLock("zsk_class_22", true);
        click(index, R.id.ll_sgwx);
        // The host stays hidden and PassLevelActivity starts at once with classid 22.
        assertEquals(View.GONE, floatHost.getVisibility());
        Intent started = nextStarted();
        assertEquals(PassLevelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("22", started.getStringExtra("classid"));

        // a saved unlock does not count for type 2
        SharedPreferencesUtil.getInstance(index).setUnLock("zsk_class_41", true);
        // Going to Mine and back redraws the markers, which now show 22 open and 41 still locked.
        click(index, R.id.tv_tab_mine);
        click(index, R.id.tv_tab_index);
        assertEquals(View.INVISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_lock_icon_xqwx_vip).getVisibility());
        com.lz.localgamewxcs.activity.ZwjcActivityTest.pause();
        click(index, R.id.ll_xqwx);
        assertEquals(View.VISIBLE, floatHost.getVisibility());
        // The float shows and no page starts.
        assertNull(nextStarted());
    }

    @Test
    public void withVipBothTypesOpen() {
        IndexActivity index = startApp();
        login(index, "lock-vip");
        click(index, R.id.iv_go_vip);
        payForVip(mServer, index);
        drainStarted();
        click(index, R.id.tv_tab_mine);
        click(index, R.id.tv_tab_index);
        // Polled, since the VIP state arrives after the payment flow.
        waitUntil("the VIP markers", () -> index.findViewById(R.id.iv_lock_icon_xqwx_vip).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, index.findViewById(R.id.iv_sgwx_ad_lock).getVisibility());

        click(index, R.id.ll_xqwx);
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        Intent started = nextStarted();
        assertEquals(PassLevelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("41", started.getStringExtra("classid"));
        click(index, R.id.ll_sgwx);
        assertEquals("22", nextStarted().getStringExtra("classid"));
    }
}
