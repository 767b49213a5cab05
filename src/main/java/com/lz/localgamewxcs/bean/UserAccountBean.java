/*
 * Account result: userid and token are what IndexActivity.onLoginSuccess saves to preferences, and
 * nickname and headurl ride along. All four fields have setters, so a result can be built by hand
 * as well as parsed.
 */
package com.lz.localgamewxcs.bean;

/**
 * 微信登录/绑定的结果
 */
public class UserAccountBean {
    private String userid;
    private String token;
    private String nickname;
    private String headurl;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
