// Stand-in for the maker's business framework: debug logging over android.util.Log.
package com.iflytek.mobileXCorebusiness.base.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
