/*
 * Fragment counterpart of the library's activity base: subclasses must implement handlerResponse
 * for reply data and its Message.
 */
package com.iflytek.socialservices.lib.base;

import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * 接收 BaseRequstUtils 请求结果的 Fragment；应用的 com.iflytek.housekeep.base.BaseFragment 继承它。
 */
public abstract class BaseFragment extends Fragment {

    public abstract void handlerResponse(Object data, Message msg);
}
