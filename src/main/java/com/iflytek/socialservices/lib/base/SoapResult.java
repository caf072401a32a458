package com.iflytek.socialservices.lib.base;

/**
 * 一次请求的结果，与应用的 SoapResult 相同。
 */
public class SoapResult extends com.iflytek.housekeep.base.SoapResult {
}
