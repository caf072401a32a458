/*
 * Finds a child view by id and casts it to whatever type the caller assigns it to, unchecked; a
 * wrong type fails at the call site.
 */
package com.iflytek.housekeep.utils.lesscode;

import android.view.View;

/**
 * 简写的 findViewById。
 */
public class ViewLess {

    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
