/*
 * Request-only bean: it declares no fields, so only its endpoint and its String reply type matter.
 */
package com.iflytek.housekeep.bean;

import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;

/**
 * 取消订单（参数 orderId、serviceId），返回被取消订单的 orderId
 */
public class OrderCancelBean extends BaseBean {

    @Override
    public Type getClassType() {
        return String.class;
    }

    @Override
    public String getPath() {
        return "Jzmd0042";
    }
}
