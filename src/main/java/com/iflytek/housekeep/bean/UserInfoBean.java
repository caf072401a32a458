/*
 * Holds the logged-in user's profile. It is Serializable because AccountDao writes the whole
 * object into one blob with Java serialization. With no explicit serialVersionUID, adding,
 * removing or retyping a field changes its serialized form, so rows stored earlier may fail to
 * deserialize, which AccountDao turns into a null account.
 */
package com.iflytek.housekeep.bean;

import java.io.Serializable;

/**
 * 当前登录用户，缓存在 "UserInfoBean" 中并存入 AccountDao
 */
public class UserInfoBean implements Serializable {
    /**
     * The fields down to headAddress are public and can be set directly; the private ones below
     * are reached through setters, several of which have no getter.
     */
    public String userId;
    public String loginName;
    public String name;
    public String mobilePhone;
    public String sex;
    public String identify;
    // 本地头像文件路径
    public String headAddress;
    private String sfzh;
    private String address;
    private String birthday;
    private String description;
    private String userType;
    private String updateTime;
    // 实名认证状态：0 未认证，1 审核中，2 已认证，3 其他
    private String isAuthority;
    private String certifyImgUrl;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the raw status string; it is null when never set, not "0".
     */
    public String getIsAuthority() {
        return isAuthority;
    }

    public void setIsAuthority(String isAuthority) {
        this.isAuthority = isAuthority;
    }

    public void setCertifyImgUrl(String certifyImgUrl) {
        this.certifyImgUrl = certifyImgUrl;
    }
}
