/*
 * Card data item that adds descriptive strings, question fields and a show-answer flag on top of
 * CardBean's cardxh and layout id. The question fields are the ones CardUtil copies into a
 * TiMuBean. Counts such as total_cnt and ad_unlock_cnt are kept as strings, so any arithmetic
 * needs a parse by the caller.
 */
package com.lz.localgamewxcs.view.cardview;

public class CardInfoBean extends CardBean {

    /**
     * No logic here reads wcid through diwei; they are only stored, returned by their getters and
     * echoed by toString.
     */
    private String wcid;

    private String title;

    /**
     * 介绍
     */
    private String intro;

    private String dbz;

    private String wcinfo;

    /**
     * 特点
     */
    private String tedian;

    private String diwei;



    /**
     * 题目类型
     */
    private String tmtype;

    /**
     * 总题目数量
     */
    private String total_cnt;

    /**
     * 解锁题目数量
     */
    private String ad_unlock_cnt;

    /**
     * tid, timu, the four options, answer and tmtype are exactly the fields
     * CardUtil.chageCardToTiMuBean copies one-to-one into a TiMuBean, so a new question field
     * added here is dropped by that conversion unless it is copied there too.
     */
    private String tid;
    private String timu;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    /**
     * Kept as a string; nothing in this class compares it with the options.
     */
    private String answer;

    /**
     * The only non-string field and defaults to false. chageCardToTiMuBean does not copy it, so a
     * card converted to a TiMuBean loses whether its answer was shown.
     */
    private boolean showAnswer;
    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getOptiond() {
        return optiond;
    }

    public void setOptiond(String optiond) {
        this.optiond = optiond;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * A string, like the same-named field in CardInfoListBean; callers must parse it before
     * comparing or counting.
     */
    public String getAd_unlock_cnt() {
        return ad_unlock_cnt;
    }

    public void setAd_unlock_cnt(String ad_unlock_cnt) {
        this.ad_unlock_cnt = ad_unlock_cnt;
    }

    /**
     * Also a string, so an empty or non-numeric value only fails once a caller parses it.
     */
    public String getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(String total_cnt) {
        this.total_cnt = total_cnt;
    }


    public String getWcid() {
        return wcid;
    }

    public void setWcid(String wcid) {
        this.wcid = wcid;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDbz() {
        return dbz;
    }

    public void setDbz(String dbz) {
        this.dbz = dbz;
    }

    public String getWcinfo() {
        return wcinfo;
    }

    public void setWcinfo(String wcinfo) {
        this.wcinfo = wcinfo;
    }

    public String getTedian() {
        return tedian;
    }

    public void setTedian(String tedian) {
        this.tedian = tedian;
    }

    public String getDiwei() {
        return diwei;
    }

    public void setDiwei(String diwei) {
        this.diwei = diwei;
    }


    public String getTmtype() {
        return tmtype;
    }

    public void setTmtype(String tmtype) {
        this.tmtype = tmtype;
    }

    /**
     * Lists every field declared here plus showAnswer, but not the inherited cardxh and resLayout,
     * so a logged card does not show which page value or layout it carries.
     */
    @Override
    public String toString() {
        return "CardInfoBean{" +
                "wcid='" + wcid + '\'' +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", dbz='" + dbz + '\'' +
                ", wcinfo='" + wcinfo + '\'' +
                ", tedian='" + tedian + '\'' +
                ", diwei='" + diwei + '\'' +
                ", tmtype='" + tmtype + '\'' +
                ", total_cnt='" + total_cnt + '\'' +
                ", ad_unlock_cnt='" + ad_unlock_cnt + '\'' +
                ", tid='" + tid + '\'' +
                ", timu='" + timu + '\'' +
                ", optiona='" + optiona + '\'' +
                ", optionb='" + optionb + '\'' +
                ", optionc='" + optionc + '\'' +
                ", optiond='" + optiond + '\'' +
                ", answer='" + answer + '\'' +
                ", showAnswer=" + showAnswer +
                '}';
    }
}
