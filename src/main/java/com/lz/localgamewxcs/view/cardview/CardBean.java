/*
 * Base item for the card list. It holds a cardxh string, which CardView parses as an integer and
 * steps by one to request neighbouring pages, and the layout resource id that picks the delegate
 * drawing it.
 */
package com.lz.localgamewxcs.view.cardview;

public class CardBean {
    private String cardxh;
    /**
     * Stays 0 until set, and 0 matches none of CardUtil's unlock layouts.
     */
    private int resLayout;

    public String getCardxh() {
        return cardxh;
    }

    public void setCardxh(String cardxh) {
        this.cardxh = cardxh;
    }

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }
}
