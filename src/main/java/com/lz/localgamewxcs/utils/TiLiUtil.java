/*
 * Counts daily uses per scene in one preferences file. used_<scene> holds the uses so far and
 * ad_<scene> the video restores so far. Every access goes through getSp, which wipes the file when
 * its stored date differs from today, so counters reset on the first call of a new day. VIP users
 * skip both checking and spending, while clearing and ad counting apply to everyone.
 */
package com.lz.localgamewxcs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 体力与提示次数，按场景计，每天重置。
 * tl_ 开头：进入练习、测试或免费打印的次数；ts_ 开头：看答案提示的次数。
 * 会员不限次数。看视频可恢复次数（clearTili），每个场景每天最多 MAX_AD_TIMES 次（addAdTimes 计数），
 * 用完后 checkFloatType 返回 VIP，只弹开通会员的浮层。
 */
public class TiLiUtil {
    //无次数时的浮层：AD 看视频恢复，VIP 今日视频次数已用完，只能开通会员
    public enum TiliFloatType {
        AD, VIP
    }

    private static final String FILE_NAME = "wxcs_tili";
    //记录次数所属的日期 yyyyMMdd，日期变了全部清零
    private static final String KEY_DAY = "day";
    private static final String KEY_USED = "used_";
    private static final String KEY_AD = "ad_";
    private static final int MAX_AD_TIMES = 3;

    //每天的免费次数，也是看一次视频恢复的次数
    public static int getDefaultTiliCnt(String scene) {
        // Example: tl_free_print and any ts_ scene allow 1 use a day; every other scene, null
        // included, allows 3.
        if ("tl_free_print".equals(scene)) {
            return 1;
        }
        if (scene != null && scene.startsWith("ts_")) {
            return 1;
        }
        return 3;
    }

    public static boolean hasTili(Context context, String scene) {
        if (UserAccountUtil.canUseVip(context)) {
            return true;
        }
        // With 3 allowed, this is true while used_ is 0, 1 or 2 and false from the third cut on.
        return getSp(context).getInt(KEY_USED + scene, 0) < getDefaultTiliCnt(scene);
    }

    //用掉一次
    public static void cutTili(Context context, String scene) {
        if (UserAccountUtil.canUseVip(context)) {
            return;
        }
        SharedPreferences sp = getSp(context);
        sp.edit().putInt(KEY_USED + scene, sp.getInt(KEY_USED + scene, 0) + 1).apply();
    }

    //看完视频或开通会员后恢复满次数
    public static void clearTili(Context context, String scene) {
        getSp(context).edit().remove(KEY_USED + scene).apply();
    }

    //记一次看视频恢复
    public static void addAdTimes(Context context, String scene) {
        SharedPreferences sp = getSp(context);
        sp.edit().putInt(KEY_AD + scene, sp.getInt(KEY_AD + scene, 0) + 1).apply();
    }

    public static TiliFloatType checkFloatType(Context context, String scene) {
        // After three restores in a day this gives VIP until the daily reset sets the count back
        // to zero.
        if (getSp(context).getInt(KEY_AD + scene, 0) >= MAX_AD_TIMES) {
            return TiliFloatType.VIP;
        }
        return TiliFloatType.AD;
    }

    private static SharedPreferences getSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The date is formatted in the device's default time zone, so the reset happens at local
        // midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (!today.equals(sp.getString(KEY_DAY, ""))) {
            // In one editor, clear is applied before the puts, so the new date is kept.
            sp.edit().clear().putString(KEY_DAY, today).apply();
        }
        return sp;
    }
}
