/*
 * Extends the app's CommUtils with a static builder that packs method code, JSON parameter text,
 * app id and version into one RequestData. The constructor only forwards the context.
 */
package com.iflytek.socialservices.lib.utils;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

/**
 * 应用的 CommUtils，另可在请求里带上应用编号和版本。
 */
public class CommUtils extends com.iflytek.housekeep.utils.CommUtils {

    public CommUtils(Context context) {
        super(context);
    }

    /**
     * 组装发往门户的请求：方法编码、参数 JSON 文本、应用编号和版本。
     */
    public static RequestData sendRequestData(String methodCode, String json, String appId, String ver) {
        return new RequestData(methodCode, json, appId, ver);
    }
}
