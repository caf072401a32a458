// Stand-in for the iflytek Android framework: blank checks for strings.
package com.iflytek.android.framework.util;

public class StringUtils {

    /** null、空串或只含空白 */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
