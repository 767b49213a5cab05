/*
 * Product list response: status plus ItemsBean entries, each read-only and holding every value as
 * a string, prices included.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 会员商品（getVipWares）
 */
public class VipWaresBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * nprice and oprice are strings, so any arithmetic or comparison on them needs parsing first;
     * canbuy is also a text flag and goes together with buymsg.
     */
    public static class ItemsBean {
        private String waresid;
        private String waresname;
        private String nprice;
        private String oprice;
        private String tag;
        //0 不能购买，提示 buymsg
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getTag() {
            return tag;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
