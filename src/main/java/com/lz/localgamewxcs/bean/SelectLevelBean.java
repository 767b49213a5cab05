/*
 * Level list response: status plus a list of ItemsBean, where each level keeps lv and islock as
 * strings from the server.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 综合练习关卡列表（queryZhlxList）
 */
public class SelectLevelBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * current is the only mutable field, so code can mark a level after parsing; nothing here
     * stops more than one level being marked current.
     */
    public static class ItemsBean {
        private String lv;
        //1 未解锁
        private String islock;
        //本地标记：当前关卡
        private boolean current;

        public String getLv() {
            return lv;
        }

        public String getIslock() {
            return islock;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }
    }
}
