/*
 * Read-only holder for a reply's status and a list of ItemsBean entries, each pairing a question
 * id with its question type string.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 自我检测的题目编号（queryZwjcTids）
 */
public class ZwjcIdsBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Static nested, so entries can be built without an outer ZwjcIdsBean instance.
     */
    public static class ItemsBean {
        private String tid;
        private String tmtype;

        public String getTid() {
            return tid;
        }

        public String getTmtype() {
            return tmtype;
        }
    }
}
