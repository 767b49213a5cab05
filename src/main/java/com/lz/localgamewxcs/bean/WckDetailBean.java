/*
 * One page of entries: status plus items, each holding a wcinfo string and a bigtext string, both
 * read-only.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 文常库分页内容（queryWckList）
 */
public class WckDetailBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String wcinfo;
        private String bigtext;

        public String getWcinfo() {
            return wcinfo;
        }

        public String getBigtext() {
            return bigtext;
        }
    }
}
