/*
 * Read-only pair of a card sequence number and its title; it has only getters.
 */
package com.lz.localgamewxcs.bean;

/**
 * 卡片目录的一项（queryWckTitleList 的 items）
 */
public class CardSelectBean {
    private int cardxh;
    private String title;

    public int getCardxh() {
        return cardxh;
    }

    public String getTitle() {
        return title;
    }
}
