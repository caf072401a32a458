/*
 * Share content for the app itself; both fields are fixed initial values with no setters.
 */
package com.iflytek.housekeep.bean;

/**
 * 分享本应用的内容
 */
public class ShareAppBean {
    private String name = "家政服务";
    private String linkUrl = "";

    public String getName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
