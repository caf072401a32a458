/*
 * Wraps one private SharedPreferences file for reading and writing boolean and string settings by
 * key.
 */
package com.iflytek.housekeep.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录相关设置（记住的账号密码、自动登录等）的读写。
 */
public class PreferenceOperateUtils {

    private static final String FILE_NAME = "housekeep_preference";

    private SharedPreferences sp;

    public PreferenceOperateUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // commit writes to disk before returning, so a value is stored even if the process ends
        // right after. It blocks the calling thread while it writes.
        sp.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
