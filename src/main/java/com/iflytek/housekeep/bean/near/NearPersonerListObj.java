/*
 * One page of service staff: rows holds this page and totalRows the total over all pages.
 */
package com.iflytek.housekeep.bean.near;

import java.util.ArrayList;

/**
 * 服务人员列表的一页（Jzmd0021）
 */
public class NearPersonerListObj {
    private int totalRows;
    private ArrayList<PersonerDetailObj> rows;

    public int getTotalRows() {
        return totalRows;
    }

    public ArrayList<PersonerDetailObj> getRows() {
        return rows;
    }
}
