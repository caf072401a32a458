/*
 * Read-only share fields parsed from a reply; CompanyInfoBean extends it, so a provider detail can
 * be handed to share code as this type.
 */
package com.iflytek.housekeep.bean.near;

import java.io.Serializable;

/**
 * 分享服务商的内容：名称、图片、简介、链接
 */
public class ShareInfoBean implements Serializable {
    private String name;
    private String imgUrl;
    private String companyIntroduction;
    private String linkUrl;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCompanyIntroduction() {
        return companyIntroduction;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
