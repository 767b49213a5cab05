/*
 * Keeps only the last accepted object and its time, so clicks alternating between two views are
 * never blocked.
 */
package com.lz.localgamewxcs.utils.ShakeUtils;

/**
 * 防抖动：同一个对象在短时间内的重复点击返回 true
 */
public class AntiShake {

    private static final long INTERVAL = 1000;

    private Object mObjectLast;
    private long mLongLastTime;

    public boolean check(Object o) {
        long now = System.currentTimeMillis();
        // A blocked repeat does not move the timestamp, so the one-second window counts from the
        // last accepted click.
        if (o == mObjectLast && now - mLongLastTime < INTERVAL) {
            return true;
        }
        mObjectLast = o;
        mLongLastTime = now;
        return false;
    }
}
