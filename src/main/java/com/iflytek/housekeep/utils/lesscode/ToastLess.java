/*
 * Shows the given text as a short toast in one call.
 */
package com.iflytek.housekeep.utils.lesscode;

import android.content.Context;
import android.widget.Toast;

/**
 * 简写的 Toast。
 */
public class ToastLess {

    public static void $(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
