// Stand-in for the iflytek Android framework: writes to the default SharedPreferences.
package com.iflytek.android.framework.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static boolean putString(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
