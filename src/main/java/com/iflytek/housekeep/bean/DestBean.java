/*
 * Serializable so it can be passed along; every value put in extras must also be serializable or
 * serialization fails.
 */
package com.iflytek.housekeep.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 登录后要继续执行的动作：key 为目标，extras 为参数
 */
public class DestBean implements Serializable {
    public String key;
    public HashMap<String, Object> extras = new HashMap<String, Object>();
}
