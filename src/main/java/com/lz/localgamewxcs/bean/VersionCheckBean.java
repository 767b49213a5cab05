/*
 * Read-only update-check response: status, the offered version name, a string update mode, note
 * text, download url and dloadtype. Every value except status is a string, so numeric modes such
 * as forceupdate must be compared as text.
 */
package com.lz.localgamewxcs.bean;

/**
 * 版本检测（versionCheck）
 */
public class VersionCheckBean {
    private int status;
    private String versionname;
    //1 提示更新，2 强制更新
    private String forceupdate;
    private String note;
    private String url;
    private String dloadtype;

    public int getStatus() {
        return status;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getDloadtype() {
        return dloadtype;
    }
}
