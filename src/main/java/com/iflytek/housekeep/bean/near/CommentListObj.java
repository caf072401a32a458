/*
 * One page of comments: rows holds this page and totalRows the count across all pages, for paging.
 */
package com.iflytek.housekeep.bean.near;

import java.util.ArrayList;

/**
 * 服务商评论的一页（Jzmd0022）
 */
public class CommentListObj {
    private int totalRows;
    private ArrayList<CommentInfoBean> rows;

    public int getTotalRows() {
        return totalRows;
    }

    public ArrayList<CommentInfoBean> getRows() {
        return rows;
    }
}
