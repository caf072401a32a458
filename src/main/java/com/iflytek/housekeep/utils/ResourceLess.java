/*
 * Looks up resource ids by name at run time; TYPE supplies the resource type string, and ID is the
 * only one defined.
 */
package com.iflytek.housekeep.utils;

import android.content.Context;

/**
 * 按名字查资源 id。
 */
public class ResourceLess {

    public enum TYPE {
        ID("id");

        private final String defType;

        TYPE(String defType) {
            this.defType = defType;
        }
    }

    /**
     * 名为 name 的资源 id；没有时返回 0。
     */
    public static int $id(Context context, String name, TYPE type) {
        // The lookup runs in the app's own package, so names must belong to this app's resources.
        return context.getResources().getIdentifier(name, type.defType, context.getPackageName());
    }
}
