/*
 * Mutable record of one wrong question made of four strings: mtype, classid, tmtype and tid. It
 * implements Serializable so it can travel in an Intent or Bundle; any field added later must be
 * serializable too or marked transient.
 */
package com.lz.localgamewxcs.bean;

import java.io.Serializable;

/**
 * 错题本中的一条错题记录（table_ct_mx）
 */
public class CtMxBean implements Serializable {
    private String mtype;
    private String classid;
    private String tmtype;
    private String tid;

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getTmtype() {
        return tmtype;
    }

    public void setTmtype(String tmtype) {
        this.tmtype = tmtype;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
