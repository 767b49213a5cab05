/*
 * Read-only pair; IndexActivity keys its stat map by path, so a duplicate path replaces the
 * earlier entry.
 */
package com.lz.localgamewxcs.bean;

/**
 * 点击统计点位：视图路径 path 对应统计编号 tjid
 */
public class TjPointBean {
    private String path;
    private String tjid;

    public String getPath() {
        return path;
    }

    public String getTjid() {
        return tjid;
    }
}
