package com.iflytek.housekeep.bean;

/**
 * 用户的一个地址（Jzmd0029 返回的一项），选择地址时使用；与 MeAddressBean 是同一条记录
 */
public class AddressInfoBean extends MeAddressBean {
}
