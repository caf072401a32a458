/*
 * One page of providers; NearFragment appends rows and compares its list size with totalRows to
 * decide whether another page exists.
 */
package com.iflytek.housekeep.bean.near;

import java.util.List;

/**
 * 服务商搜索结果的一页（Jzmd0019）
 */
public class NearCompanyListObj {
    private int totalRows;
    private List<NearCompanyItemBean> rows;

    public int getTotalRows() {
        return totalRows;
    }

    public List<NearCompanyItemBean> getRows() {
        return rows;
    }
}
