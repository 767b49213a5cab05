/*
 * Read-only holder for a reply's status and its total and free page counts, which stay strings as
 * received.
 */
package com.lz.localgamewxcs.bean;

/**
 * 文常库分页总数（queryWckTotal）
 */
public class WckDetailTotalBean {
    private int status;
    private String total_page;
    private String free_page;

    public int getStatus() {
        return status;
    }

    public String getTotal_page() {
        return total_page;
    }

    public String getFree_page() {
        return free_page;
    }
}
