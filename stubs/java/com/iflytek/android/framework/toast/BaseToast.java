// Stand-in for the iflytek Android framework: toast helpers over android.widget.Toast.
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class BaseToast {
    private static String lastText;
    private static long lastTime;

    public static void DefaultToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 同一文字在 millis 毫秒内只提示一次
     */
    public static void showToastNotRepeat(Context context, String text, int millis) {
        long now = SystemClock.uptimeMillis();
        if (text != null && text.equals(lastText) && now - lastTime < millis) {
            return;
        }
        lastText = text;
        lastTime = now;
        Toast.makeText(context, text, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
