/*
 * Read-only holder for one home-page item from a reply: a status, display text in title and intro,
 * and the class, card type and card index strings that identify it.
 */
package com.lz.localgamewxcs.bean;

/**
 * 首页文学小知识（queryWxxzsIndex）
 */
public class WxxzsBean {
    private int status;
    private String title;
    private String intro;
    private String classid;
    private String cardtype;
    private String cardxh;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getClassid() {
        return classid;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getCardxh() {
        return cardxh;
    }
}
