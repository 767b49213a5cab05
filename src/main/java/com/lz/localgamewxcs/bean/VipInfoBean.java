/*
 * Read-only VIP state: isvip is a string flag, and expire_date stays an unparsed string.
 */
package com.lz.localgamewxcs.bean;

/**
 * 用户会员信息（getUserVipInfo）
 */
public class VipInfoBean {
    private int status;
    //1 会员
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
