/*
 * Classifies the active network and stores the result in the shared Constant.NETWORK_TYPE field,
 * so later readers see the type as of the last call.
 */
package com.iflytek.housekeep.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.housekeep.base.Constant;

/**
 * 网络类型检测。
 */
public class NetworkUtil {

    /**
     * 检测当前网络，结果写入 Constant.NETWORK_TYPE（0 无网络，1 WIFI，2 移动网络）。
     */
    public static void checkNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Constant.NETWORK_TYPE = Constant.NETWORK_TYPE_NULL;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            Constant.NETWORK_TYPE = Constant.NETWORK_TYPE_WIFI;
        } else {
            // Every connected type other than WIFI, such as ethernet or a VPN, is recorded as
            // mobile.
            Constant.NETWORK_TYPE = Constant.NETWORK_TYPE_MOBILE;
        }
    }
}
