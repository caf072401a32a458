/*
 * Service-provider detail reply. Because it extends ShareInfoBean, one parsed object gives both
 * the detail fields here and the name, image, introduction and link that share code needs.
 */
package com.iflytek.housekeep.bean.near;

/**
 * 服务商详情（Jzmd0051）。名称、图片、简介（HTML）、链接在 ShareInfoBean 中，可直接用于分享
 */
public class CompanyInfoBean extends ShareInfoBean {
    // "0" 为服务商本身，否则为所属服务商的 serviceId（网点）
    private String parentId;
    /**
     * Float rating; it reads 0 when the reply omits it.
     */
    private float score;
    private String address;
    private String phone;
    private String businessNo;
    // "1" 已收藏，"0" 未收藏
    private String storeFlag;

    public String getParentId() {
        return parentId;
    }

    public float getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public String getStoreFlag() {
        return storeFlag;
    }
}
