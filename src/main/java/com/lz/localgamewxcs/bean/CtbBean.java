/*
 * Groups wrong questions under one mtype and classid with a display name and a list of CtMxBean
 * rows. mtype and classid can only be written here, and items stays null until set.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 错题本的一组错题
 */
public class CtbBean {
    private String mtype;
    private String classid;
    private String className;
    private List<CtMxBean> items;

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<CtMxBean> getItems() {
        return items;
    }

    public void setItems(List<CtMxBean> items) {
        this.items = items;
    }
}
