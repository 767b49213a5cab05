// Plain stand-in of the maker's ad SDK (not served by any registry): the result of an ad played
// to the end, as the app reads it.
package com.lz.lzadutis.bean;

public class AdSuccessBean {

    private String codeid;
    private String type;
    private int clickCnt;

    public AdSuccessBean(String codeid, String type, int clickCnt) {
        this.codeid = codeid;
        this.type = type;
        this.clickCnt = clickCnt;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
