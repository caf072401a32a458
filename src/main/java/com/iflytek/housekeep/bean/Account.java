/*
 * Plain data holder with public fields and no behavior, filled from JSON.
 */
package com.iflytek.housekeep.bean;

/**
 * 门户传入的用户信息（extra "user_info" 的 JSON）
 */
public class Account {
    public String userId;
    public String name;
    public String loginName;
    public String sfzh;
}
