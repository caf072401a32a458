/*
 * getClassType and getPath both branch on getWhitchPath, so the path set on the bean before
 * sending decides both the endpoint and how the reply is parsed. A new branch must be added to
 * both methods to keep them in step.
 */
package com.iflytek.housekeep.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseBean;
import com.iflytek.housekeep.base.Constant;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 消息的请求，按 whitchPath 区分：未读条数（Constant.NEW_MESSAGE，返回只有一项的字符串列表）、
 * 消息列表（Constant.MESSAGE_LIST，返回本类的列表）、设为已读（Constant.READED_MESSAGE）
 */
public class NewMessageBean extends BaseBean {
    public String messageId;
    public String title;
    public String content;
    public String createTime;
    // 0 未读，1 已读
    public String readFlag;

    @Override
    public Type getClassType() {
        int path = getWhitchPath();
        if (path == Constant.MESSAGE_LIST) {
            return new TypeToken<List<NewMessageBean>>() {
            }.getType();
        } else if (path == Constant.READED_MESSAGE) {
            return String.class;
        }
        // Every path other than the list and mark-read cases, NEW_MESSAGE included, falls through
        // to this branch and expects a List<String> reply.
        return new TypeToken<List<String>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        int path = getWhitchPath();
        if (path == Constant.MESSAGE_LIST) {
            return "Jzmd0049";
        } else if (path == Constant.READED_MESSAGE) {
            return "Jzmd0050";
        }
        // Same fallback as in getClassType: any unmatched path, NEW_MESSAGE included, uses this
        // endpoint.
        return "Jzmd0048";
    }
}
