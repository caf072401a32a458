// Stand-in for KLog (com.socks.library): logging helper over android.util.Log.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLog {
    private static final String TAG = "KLog";

    /**
     * Unlike KLog, no prefix naming the calling file, line and method is added to the message.
     */
    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void json(String jsonFormat) {
        json(TAG, jsonFormat);
    }

    /** 格式化输出 json，无法解析时原样输出 */
    public static void json(String tag, String jsonFormat) {
        String message = String.valueOf(jsonFormat);
        try {
            String text = message.trim();
            if (text.startsWith("{")) {
                message = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                message = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // 原样输出
        }
        Log.d(tag, message);
    }
}
