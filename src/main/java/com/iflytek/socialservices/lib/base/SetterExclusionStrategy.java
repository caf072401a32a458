/*
 * Passes the list of field names straight to the app's exclusion strategy and adds no behaviour of
 * its own.
 */
package com.iflytek.socialservices.lib.base;

/**
 * Gson 解析时跳过指定名字的字段，与应用的 SetterExclusionStrategy 相同。
 */
public class SetterExclusionStrategy extends com.iflytek.housekeep.base.SetterExclusionStrategy {

    public SetterExclusionStrategy(String[] fields) {
        super(fields);
    }
}
