/*
 * One practice-record category: the server counts are read-only, and wrong_cnt is the only
 * settable field so the local wrong count can be put in after parsing. A finished share such as
 * finish_cnt over tmcnt needs tmcnt checked for zero first.
 */
package com.lz.localgamewxcs.bean;

/**
 * 练习记录的一个分类（queryLxjlList 的 items）
 */
public class LxjlBean {
    private String classid;
    private String classname;
    //0 学段，1 题材，2 朝代，3 专题
    private int groupid;
    private int tmcnt;
    private int finish_cnt;
    //本地错题数，取自错题本
    private int wrong_cnt;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public int getGroupid() {
        return groupid;
    }

    public int getTmcnt() {
        return tmcnt;
    }

    public int getFinish_cnt() {
        return finish_cnt;
    }

    public int getWrong_cnt() {
        return wrong_cnt;
    }

    public void setWrong_cnt(int wrong_cnt) {
        this.wrong_cnt = wrong_cnt;
    }
}
