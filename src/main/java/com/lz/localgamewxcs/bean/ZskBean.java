/*
 * Read-only holder for a reply's status and its list of question items, with no setters.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 打印题目列表（queryPrintTms）
 */
public class ZskBean {
    private int status;
    private List<TiMuBean> items;

    public int getStatus() {
        return status;
    }

    public List<TiMuBean> getItems() {
        return items;
    }
}
