/*
 * Serves both as the address-list request and as each parsed address. getPath picks the endpoint,
 * and getClassType makes the reply parse as a List of this same class, so each item fills the
 * private fields below. Those fields have getters and no setters, so an address is read-only once
 * parsed.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户的地址列表（参数 userId）；返回的每一项也是 MeAddressBean，flag 为 "1" 的是默认地址
 */
public class MeAddressBean extends BaseBean {
    private String id;
    private String flag;
    private String address;
    private String detailAddr;
    private String country;
    private String countryTxt;
    private String street;
    private String streetTxt;
    private String community;
    private String communityTxt;

    @Override
    public Type getClassType() {
        // The anonymous TypeToken subclass keeps the List element type at runtime, which erasure
        // would drop from a plain List.class.
        return new TypeToken<List<MeAddressBean>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "Jzmd0029";
    }

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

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
