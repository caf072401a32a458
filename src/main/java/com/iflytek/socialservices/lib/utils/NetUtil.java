package com.iflytek.socialservices.lib.utils;

/**
 * 网络状态判断（isNetworkAvailable），与应用的 NetUtil 相同。
 */
public class NetUtil extends com.iflytek.housekeep.base.NetUtil {
}
