/*
 * Exercises TiLiUtil's per-scene daily counts kept in SharedPreferences: the default count for a
 * scene, cutting and checking it, restoring it with clearTili, counting ad restores and the switch
 * of the offered float from AD to VIP, the VIP exemption and the reset on a new day. Scenes that
 * differ only by suffix keep separate counts.
 */
package com.lz.localgamewxcs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiLiUtilTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    private void cut(String scene, int times) {
        for (int i = 0; i < times; i++) {
            TiLiUtil.cutTili(mContext, scene);
        }
    }

    @Test
    public void eachSceneHasItsOwnDailyCountAndAnAdRestoresIt() {
        assertEquals(3, TiLiUtil.getDefaultTiliCnt("tl_zwjc_22"));
        assertEquals(1, TiLiUtil.getDefaultTiliCnt("ts_fltz_22"));
        assertEquals(1, TiLiUtil.getDefaultTiliCnt("tl_free_print"));

        // 3 - 2 leaves 1, so hasTili still holds; the third cut reaches 0.
        cut("tl_zwjc_22", 2);
        assertTrue(TiLiUtil.hasTili(mContext, "tl_zwjc_22"));
        cut("tl_zwjc_22", 1);
        assertFalse(TiLiUtil.hasTili(mContext, "tl_zwjc_22"));
        // other scenes are untouched
        assertTrue(TiLiUtil.hasTili(mContext, "tl_zwjc"));
        assertTrue(TiLiUtil.hasTili(mContext, "ts_fltz_22"));

        TiLiUtil.cutTili(mContext, "ts_fltz_22");
        assertFalse(TiLiUtil.hasTili(mContext, "ts_fltz_22"));

        TiLiUtil.clearTili(mContext, "tl_zwjc_22");
        // clearTili resets only the scene it names; ts_fltz_22 stays at 0.
        assertTrue(TiLiUtil.hasTili(mContext, "tl_zwjc_22"));
        assertFalse(TiLiUtil.hasTili(mContext, "ts_fltz_22"));
    }

    @Test
    public void afterThreeAdRestoresOnlyTheVipFloatIsOffered() {
        for (int i = 0; i < 3; i++) {
            assertEquals(TiLiUtil.TiliFloatType.AD, TiLiUtil.checkFloatType(mContext, "ts_zhlx"));
            TiLiUtil.addAdTimes(mContext, "ts_zhlx");
        }
        // After three addAdTimes the float becomes VIP for that scene only.
        assertEquals(TiLiUtil.TiliFloatType.VIP, TiLiUtil.checkFloatType(mContext, "ts_zhlx"));
        assertEquals(TiLiUtil.TiliFloatType.AD, TiLiUtil.checkFloatType(mContext, "tl_fltz_22"));
    }

    @Test
    public void vipNeverRunsOut() {
        // Both the login and VIP flags are set before cutting.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        // Cuts made while VIP are not counted: once VIP is off the default single unit is still
        // there, and one cut empties it.
        cut("tl_free_print", 3);
        assertTrue(TiLiUtil.hasTili(mContext, "tl_free_print"));

        sp.setIsVip(false);
        assertTrue(TiLiUtil.hasTili(mContext, "tl_free_print"));
        TiLiUtil.cutTili(mContext, "tl_free_print");
        assertFalse(TiLiUtil.hasTili(mContext, "tl_free_print"));
    }

    @Test
    public void countsStartAgainOnANewDay() {
        cut("tl_zhlx", 3);
        for (int i = 0; i < 3; i++) {
            TiLiUtil.addAdTimes(mContext, "tl_zhlx");
        }
        assertFalse(TiLiUtil.hasTili(mContext, "tl_zhlx"));
        assertEquals(TiLiUtil.TiliFloatType.VIP, TiLiUtil.checkFloatType(mContext, "tl_zhlx"));

        // the counts were taken yesterday
        mContext.getSharedPreferences("wxcs_tili", Context.MODE_PRIVATE).edit().putString("day", "20000101").commit();

        assertTrue(TiLiUtil.hasTili(mContext, "tl_zhlx"));
        assertEquals(TiLiUtil.TiliFloatType.AD, TiLiUtil.checkFloatType(mContext, "tl_zhlx"));
    }
}
