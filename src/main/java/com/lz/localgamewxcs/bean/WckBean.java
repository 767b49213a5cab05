/*
 * Category list response: status plus items, each with a class id, name, icon and card style, all
 * kept as read-only strings.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 文常库分类（queryWckClass）
 */
public class WckBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * cardtype is text, so choosing one of its styles means comparing strings or parsing it to an
     * int first.
     */
    public static class ItemsBean {
        private String classid;
        private String classname;
        private String icon;
        //卡片样式 1~5
        private String cardtype;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public String getIcon() {
            return icon;
        }

        public String getCardtype() {
            return cardtype;
        }
    }
}
