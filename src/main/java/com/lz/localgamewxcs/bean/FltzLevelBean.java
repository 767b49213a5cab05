/*
 * Read-only progress entry: classid is an int while user_level and tmcnt are strings, so they must
 * be parsed before any arithmetic.
 */
package com.lz.localgamewxcs.bean;

/**
 * 首页分类挑战进度（queryFltzLevelsIndex 的 items）
 */
public class FltzLevelBean {
    private int classid;
    private String user_level;
    private String tmcnt;

    public int getClassid() {
        return classid;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getTmcnt() {
        return tmcnt;
    }
}
