/*
 * Wraps one top-level service type per home icon; responses parse as a List of these, requested
 * through the path Jzmd0038.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页服务图标：每一项的 parent 为一个一级服务类型
 */
public class HomeDataBean extends BaseBean {
    public AllParentsAndChildrenServiceTypeBean parent;

    @Override
    public Type getClassType() {
        return new TypeToken<List<HomeDataBean>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "Jzmd0038";
    }
}
