/*
 * Static helpers that build portal request objects, check phone numbers and dual-SIM support, and
 * split parameter maps. One instance method checks the network and shows a toast for the context
 * given to the constructor.
 */
package com.iflytek.housekeep.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.housekeep.base.NetUtil;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具：组装请求数据、网络与手机号判断。
 */
public class CommUtils {

    /**
     * May be null; it is used only by isNetworkConnected.
     */
    private Context context;

    /**
     * context 可以为 null（此时 isNetworkConnected 返回 false 且不提示）。
     */
    public CommUtils(Context context) {
        this.context = context;
    }

    /**
     * 组装发往门户的请求：方法编码加参数 JSON 文本。
     */
    public static RequestData sendRequestData(String methodCode, String json) {
        return new RequestData(methodCode, json);
    }

    /**
     * 有网络时返回 true；没有网络时提示“网络未连接”并返回 false。
     */
    public boolean isNetworkConnected() {
        if (NetUtil.isNetworkAvailable(context)) {
            return true;
        }
        // A toast needs a context, so with a null context the method just returns false.
        if (context != null) {
            Toast.makeText(context, SysCode.ERROR_NAME.NET_NOT_CONNECT, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 是否为 11 位手机号（1 开头，第二位 3-9）。
     */
    public static boolean isMobilePhone(String phone) {
        // Exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits. A
        // string with 10 or 12 digits, or one starting with 12, fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否为双卡手机（getPhoneCount 自 API 23 起才有，更早的系统按单卡）。
     */
    public static boolean isDoubleTelephone(Context context) {
        // getPhoneCount is only called on API 23 and above; a missing telephony service also
        // counts as single SIM.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneCount() > 1;
    }

    /**
     * 把参数 Map 拆成只含一个键值的 Map 列表，顺序不变。
     */
    public static List<Map<String, String>> changeToList(Map<String, String> params) {
        // Example: {a=1, b=2} becomes [{a=1}, {b=2}], in the map's iteration order. A null map
        // gives an empty list, never null.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Map<String, String> item = new HashMap<String, String>();
                item.put(entry.getKey(), entry.getValue());
                list.add(item);
            }
        }
        return list;
    }
}
