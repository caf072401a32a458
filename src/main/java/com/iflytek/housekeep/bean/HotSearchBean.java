/*
 * One hot-search entry; code reads only the searched name, through its getter.
 */
package com.iflytek.housekeep.bean;

import java.io.Serializable;

/**
 * 热门搜索词（Jzmd0035 返回的一项）
 */
public class HotSearchBean implements Serializable {
    private String searchedName;

    public String getSearchedName() {
        return searchedName;
    }
}
