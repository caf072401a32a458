package com.iflytek.housekeep.bean;

import java.io.Serializable;

/**
 * 用户的一个地址（Jzmd0029 返回的一项），选择地址时使用
 */
public class AddressInfoBean implements Serializable {
    private String address;
    private String detailAddr;
    private String country;
    private String countryTxt;
    private String street;
    private String streetTxt;
    private String community;
    private String communityTxt;

    public String getAddress() {
        return address;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryTxt() {
        return countryTxt;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetTxt() {
        return streetTxt;
    }

    public String getCommunity() {
        return community;
    }

    public String getCommunityTxt() {
        return communityTxt;
    }
}
