/*
 * Describes one home-carousel item and its request; getPath names the endpoint, and getClassType
 * makes the reply parse as a List of this same class.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页轮播图（参数 advSite 为广告位）：imgUrl 图片地址，title 标题
 */
public class HomeImageDataBean extends BaseBean {
    public String imgUrl;
    public String title;

    @Override
    public Type getClassType() {
        return new TypeToken<List<HomeImageDataBean>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "Jzmd0039";
    }
}
