/*
 * Read-only holder for one knowledge-base category: its id, name, counts, lock and skin codes and
 * icon. All of these are kept as strings, including the counts tmcnt and total_cnt, so callers
 * must parse them; implementing Serializable is what lets instances travel in an Intent or Bundle.
 */
package com.lz.localgamewxcs.bean;

import java.io.Serializable;

/**
 * 知识库的一个分类；列表经 Bundle 传给错题本
 */
public class ZskClassBean implements Serializable {
    private String classid;
    private String classname;
    private String tmcnt;
    private String total_cnt;
    //1 广告解锁，2 会员解锁，其它 不锁
    private String locktype;
    //0 绿色卡片，其它 黄色卡片
    private String skinmode;
    private String icon;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getTmcnt() {
        return tmcnt;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public String getLocktype() {
        return locktype;
    }

    public String getSkinmode() {
        return skinmode;
    }

    public String getIcon() {
        return icon;
    }
}
