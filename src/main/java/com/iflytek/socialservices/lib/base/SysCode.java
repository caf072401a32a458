package com.iflytek.socialservices.lib.base;

/**
 * 本库的常量与地址即应用的 SysCode（同一份 IS_SECURITY、REQUEST_POST、TRUE、getProtalIp）。
 */
public class SysCode extends com.iflytek.housekeep.base.SysCode {
}
