/*
 * Pairs a scene with its lock type from the server config; unlock is a local flag that starts
 * false and changes only through setUnlock.
 */
package com.lz.localgamewxcs.bean;

/**
 * 点位的解锁状态
 */
public class LockPointBean {
    private String scene;
    //1 广告解锁，2 只能会员解锁
    private String locktype;
    private boolean unlock;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
