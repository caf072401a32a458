/*
 * Decodes Base64 text to raw bytes through android.util.Base64 with the DEFAULT flag; malformed
 * input throws IllegalArgumentException.
 */
package com.iflytek.housekeep.utils;

/**
 * Base64 解码（如服务端返回的图片数据）。
 */
public class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
