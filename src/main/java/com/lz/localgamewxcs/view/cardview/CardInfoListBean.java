/*
 * Holds one list response: an int status, the list of CardInfoBean items, and several counts, page
 * bounds, a lock type and a message, all kept as strings. Nothing here checks or converts them, so
 * parsing and null checks fall to whoever reads the response.
 */
package com.lz.localgamewxcs.view.cardview;

import java.util.List;

public class CardInfoListBean {

    /**
     * The only numeric field; the rest of the counters are strings.
     */
    private int status;
    /**
     * Stays null until setItems is called, so callers iterating it must check for null first.
     */
    private List<CardInfoBean> items;
    /**
     * unlock_cnt through ad_unlock_cnt are numbers held as strings; an empty or absent value
     * reaches the caller as is.
     */
    private String unlock_cnt;
    private String total_cnt;
    private String curpage_start;
    private String curpage_end;
    private String nextpage_locktype;
    private String ad_unlock_cnt;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the held list itself, so changes made through it are visible to every holder of this
     * bean.
     */
    public List<CardInfoBean> getItems() {
        return items;
    }

    public void setItems(List<CardInfoBean> items) {
        this.items = items;
    }

    public String getUnlock_cnt() {
        return unlock_cnt;
    }

    public void setUnlock_cnt(String unlock_cnt) {
        this.unlock_cnt = unlock_cnt;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(String total_cnt) {
        this.total_cnt = total_cnt;
    }

    public String getCurpage_start() {
        return curpage_start;
    }

    public void setCurpage_start(String curpage_start) {
        this.curpage_start = curpage_start;
    }

    public String getCurpage_end() {
        return curpage_end;
    }

    public void setCurpage_end(String curpage_end) {
        this.curpage_end = curpage_end;
    }

    public String getNextpage_locktype() {
        return nextpage_locktype;
    }

    public void setNextpage_locktype(String nextpage_locktype) {
        this.nextpage_locktype = nextpage_locktype;
    }

    public String getAd_unlock_cnt() {
        return ad_unlock_cnt;
    }

    public void setAd_unlock_cnt(String ad_unlock_cnt) {
        this.ad_unlock_cnt = ad_unlock_cnt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
