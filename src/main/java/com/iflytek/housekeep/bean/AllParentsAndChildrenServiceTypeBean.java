/*
 * One service type node, nested through children, which also serves as the request for the full
 * tree of types.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 服务类型：一级类型及其子类型（children）。作为请求时取全部服务类型
 */
public class AllParentsAndChildrenServiceTypeBean extends BaseBean {
    public String serviceTypeId;
    public String serviceTypeName;
    // 首页图标
    public String appImgUrl;
    public List<AllParentsAndChildrenServiceTypeBean> children;
    // 界面中是否选中，不来自服务端
    public boolean checked;

    @Override
    public Type getClassType() {
        // The response is a JSON array, so parsing targets a List of this bean rather than a
        // single one.
        return new TypeToken<List<AllParentsAndChildrenServiceTypeBean>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "Jzmd0040";
    }
}
