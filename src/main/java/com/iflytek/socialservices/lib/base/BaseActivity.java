/*
 * Abstract Activity base that only requires handlerResponse, which receives a reply object
 * together with the Message it came with.
 */
package com.iflytek.socialservices.lib.base;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * 接收 BaseRequstUtils 请求结果的 Activity；应用的 com.iflytek.housekeep.base.BaseActivity 继承它。
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract void handlerResponse(Object data, Message msg);
}
