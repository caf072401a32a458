/*
 * Formats today's date with the format constant from SysCode and the Chinese locale, using the
 * device's default time zone.
 */
package com.iflytek.housekeep.utils;

import com.iflytek.housekeep.base.SysCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtils {

    /**
     * 今天的日期，格式 yyyyMMdd。
     */
    public static String getDate() {
        return new SimpleDateFormat(SysCode.DEAFULTFORMATDATE, Locale.CHINA).format(new Date());
    }
}
