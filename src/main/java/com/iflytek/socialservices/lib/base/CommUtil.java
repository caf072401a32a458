package com.iflytek.socialservices.lib.base;

/**
 * 请求参数转换（changeJson），与应用的 CommUtil 相同。
 */
public class CommUtil extends com.iflytek.housekeep.base.CommUtil {
}
