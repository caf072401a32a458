/*
 * One comment parsed from a reply, with read-only fields; score is a float, so fractional values
 * are kept, and it reads 0 when absent.
 */
package com.iflytek.housekeep.bean.near;

import java.io.Serializable;

/**
 * 一条评论
 */
public class CommentInfoBean implements Serializable {
    private String userName;
    private float score;
    private String comments;
    private String commentTime;

    public String getUserName() {
        return userName;
    }

    public float getScore() {
        return score;
    }

    public String getComments() {
        return comments;
    }

    public String getCommentTime() {
        return commentTime;
    }
}
