/*
 * Turns a string map into a Gson JsonObject of string properties, one per entry, in the map's own
 * iteration order.
 */
package com.iflytek.housekeep.base;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 请求参数转换工具。
 */
public class CommUtil {

    /**
     * 把参数 Map 转成 JsonObject，按 Map 的顺序逐个写成字符串属性。
     */
    public static JsonObject changeJson(Map<String, String> params) {
        JsonObject json = new JsonObject();
        // A null map yields an empty object.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }
}
