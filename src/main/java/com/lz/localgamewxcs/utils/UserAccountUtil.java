/*
 * Grants VIP benefits only when the stored flags show both a WeChat login and VIP status; if
 * either flag is false, the user gets none.
 */
package com.lz.localgamewxcs.utils;

import android.content.Context;

import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 用户权益
 */
public class UserAccountUtil {

    //微信登录且是 VIP 才能使用 VIP 权益
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}
