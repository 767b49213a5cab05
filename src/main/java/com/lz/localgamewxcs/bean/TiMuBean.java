/*
 * Holds one question for both supported types: the shared text and answer, four option strings
 * used by choice questions, and fills plus grx used by fill-in questions. The level fields are
 * read-only strings, as are fills and grx. The text fields have setters so a question can be
 * rebuilt locally, hasCollection is a local flag set after parsing, and vipCard has only a getter.
 */
package com.lz.localgamewxcs.bean;

import java.util.List;

/**
 * 一道题目：tk 填空题，xz 选择题
 */
public class TiMuBean {
    private int status;
    private String tid;
    private String tmtype;
    private String timu;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    private String answer;
    //填空题预先填好的位置
    private List<Integer> fills;
    //填空题的干扰字
    private String grx;
    /**
     * Level values are strings, so compare them only after parsing: as text, "3" sorts after "10"
     * because '3' is greater than '1', while as numbers 3 is less than 10.
     */
    private String lv;
    private String user_level;
    private String total_level;
    /**
     * These two flags are strings, so checks must compare their text values rather than booleans.
     */
    private String next_level_must_vip;
    private String next_level_need_unlock;
    //本地收藏标记
    private boolean hasCollection;
    /**
     * No setter exists, so vipCard stays false unless the parser writes it.
     */
    private boolean vipCard;

    public int getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTmtype() {
        return tmtype;
    }

    public void setTmtype(String tmtype) {
        this.tmtype = tmtype;
    }

    public String getTimu() {
        return timu;
    }

    public void setTimu(String timu) {
        this.timu = timu;
    }

    public String getOptiona() {
        return optiona;
    }

    public void setOptiona(String optiona) {
        this.optiona = optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public void setOptionb(String optionb) {
        this.optionb = optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public void setOptionc(String optionc) {
        this.optionc = optionc;
    }

    public String getOptiond() {
        return optiond;
    }

    public void setOptiond(String optiond) {
        this.optiond = optiond;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<Integer> getFills() {
        return fills;
    }

    public String getGrx() {
        return grx;
    }

    public String getLv() {
        return lv;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getTotal_level() {
        return total_level;
    }

    public String getNext_level_must_vip() {
        return next_level_must_vip;
    }

    public String getNext_level_need_unlock() {
        return next_level_need_unlock;
    }

    public boolean isHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(boolean hasCollection) {
        this.hasCollection = hasCollection;
    }

    public boolean isVipCard() {
        return vipCard;
    }
}
