/*
 * Read-only profile response; status should be checked first, and bindwx is a string flag rather
 * than a boolean, so compare it as text.
 */
package com.lz.localgamewxcs.bean;

/**
 * 用户信息（getUserInfo）
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;
    private String bindwx;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBindwx() {
        return bindwx;
    }
}
