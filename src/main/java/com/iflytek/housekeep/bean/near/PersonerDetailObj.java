/*
 * Service-staff record shared by the list and detail replies and by the staff branch of the
 * collection list in PersonInfoBean. It is Serializable so a record can be serialized whole, and
 * its fields are read-only once parsed.
 */
package com.iflytek.housekeep.bean.near;

import java.io.Serializable;

/**
 * 服务人员：列表的一项（Jzmd0021）及详情（Jzmd0052）
 */
public class PersonerDetailObj implements Serializable {
    private String staffId;
    private String name;
    // 1 男，2 女
    private String sex;
    /**
     * age and workYears are strings, so numeric use needs parsing and a null check.
     */
    private String age;
    private String nativePlace;
    private String workYears;
    private String imgUrl;
    private String introduction;
    /**
     * Float rating; it reads 0 when absent.
     */
    private float score;
    private String serviceId;
    private String serviceName;
    // 所属网点，没有时为 ""
    private String branchId;
    // "1" 已收藏，"0" 未收藏（仅详情）
    private String storeFlag;

    public String getStaffId() {
        return staffId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public float getScore() {
        return score;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getStoreFlag() {
        return storeFlag;
    }
}
