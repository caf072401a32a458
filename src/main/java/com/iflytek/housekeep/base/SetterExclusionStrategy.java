/*
 * A Gson exclusion strategy that skips fields by exact, case-sensitive name in every class, and
 * never skips whole classes.
 */
package com.iflytek.housekeep.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson 解析时跳过指定名字的字段（BaseBean.getFilterFields）。
 */
public class SetterExclusionStrategy implements ExclusionStrategy {

    private String[] fields;

    public SetterExclusionStrategy(String[] fields) {
        this.fields = fields;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // A null array skips nothing and null names are ignored; for example {"checked"} drops
        // every field named checked, in nested objects too.
        if (fields != null) {
            for (String name : fields) {
                if (name != null && name.equals(f.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
