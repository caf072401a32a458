/*
 * Validates mobile numbers by delegating to CommUtils.isMobilePhone, so both places accept exactly
 * the same numbers.
 */
package com.iflytek.housekeep.utils;

/**
 * 输入校验。
 */
public class ValidateTools {

    /**
     * 是否为 11 位手机号（1 开头，第二位 3-9）。
     */
    public static boolean Mobile(String phone) {
        return CommUtils.isMobilePhone(phone);
    }
}
