/*
 * Parsed push payload; only actionParam is kept, as a map of untyped values that callers must
 * cast.
 */
package com.iflytek.housekeep.bean;

import java.util.Map;

/**
 * 门户推送的消息（extra "PushMessage" 的 JSON），actionParam 中 "user_info" 为用户信息的 JSON 字符串
 */
public class PushMessage {
    private Map<String, Object> actionParam;

    public Map<String, Object> getActionParam() {
        return actionParam;
    }
}
