/*
 * One selectable area option, also usable as the request that fetches area lists.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 区域（区县、街道、社区）：text 名称，value 编码。作为请求时取 parentId 下一级的区域列表
 */
public class AreaComboboxBean extends BaseBean {
    public String text;
    public String value;
    // 界面中是否选中，不来自服务端
    public boolean checked;

    public AreaComboboxBean() {
    }

    /**
     * Fills name and code directly; checked starts false.
     */
    public AreaComboboxBean(String text, String value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public Type getClassType() {
        // Responses are arrays, so they parse into a List of this bean.
        return new TypeToken<List<AreaComboboxBean>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "Jzmd0037";
    }
}
