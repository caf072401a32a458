/*
 * Abstract Application base declaring addRequest, the hook through which this library hands a
 * Volley request to whatever queue the subclass keeps.
 */
package com.iflytek.socialservices.lib.base;

import com.iflytek.android.framework.volley.Request;
import com.iflytek.mobileXCorebusiness.base.application.BaseBusApplication;

/**
 * 本库 VolleyUtils 所需的 Application：应用的 com.iflytek.housekeep.base.MyApp 继承它并实现请求队列。
 */
public abstract class MyApp extends BaseBusApplication {

    public abstract <T> void addRequest(Request<T> request);
}
