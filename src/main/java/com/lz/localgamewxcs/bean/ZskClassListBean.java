/*
 * Read-only holder for a category-list reply: a status, a plain items list, and three pairs of
 * lists split by the ticai, chaodai and zhuanti groupings, each as a selected list and a full
 * list.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 知识库分类列表（queryZskClassWithGroup / queryFjtzList），jx 为精选
 */
public class ZskClassListBean {
    private int status;
    /**
     * No field has an initialiser, so a list stays null unless parsing fills it; callers should
     * check before iterating.
     */
    private List<ZskClassBean> items;
    private List<ZskClassBean> ticai_jx_items;
    private List<ZskClassBean> ticai_items;
    private List<ZskClassBean> chaodai_jx_items;
    private List<ZskClassBean> chaodai_items;
    private List<ZskClassBean> zhuanti_jx_items;
    private List<ZskClassBean> zhuanti_items;

    public int getStatus() {
        return status;
    }

    public List<ZskClassBean> getItems() {
        return items;
    }

    public List<ZskClassBean> getTicai_jx_items() {
        return ticai_jx_items;
    }

    public List<ZskClassBean> getTicai_items() {
        return ticai_items;
    }

    public List<ZskClassBean> getChaodai_jx_items() {
        return chaodai_jx_items;
    }

    public List<ZskClassBean> getChaodai_items() {
        return chaodai_items;
    }

    public List<ZskClassBean> getZhuanti_jx_items() {
        return zhuanti_jx_items;
    }

    public List<ZskClassBean> getZhuanti_items() {
        return zhuanti_items;
    }
}
