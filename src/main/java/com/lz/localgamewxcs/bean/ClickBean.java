/*
 * Plain action holder: method and config have setters so code can build an action itself, while
 * url and qq can only be read after parsing.
 */
package com.lz.localgamewxcs.bean;

/**
 * 点击动作，由 ClickUtil 按 method 分发
 */
public class ClickBean {
    private String method;
    private String config;
    private String url;
    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public String getQq() {
        return qq;
    }
}
