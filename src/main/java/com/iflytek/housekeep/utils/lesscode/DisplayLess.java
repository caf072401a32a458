/*
 * Returns the display width in pixels from the resources' display metrics, so it follows the
 * current orientation.
 */
package com.iflytek.housekeep.utils.lesscode;

import android.content.Context;

/**
 * 屏幕尺寸。
 */
public class DisplayLess {

    /**
     * 屏幕宽度（像素）。
     */
    public static int $width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
