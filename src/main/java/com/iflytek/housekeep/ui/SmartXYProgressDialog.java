/*
 * An indeterminate ProgressDialog with a fixed message that touches outside the dialog cannot
 * dismiss.
 */
package com.iflytek.housekeep.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的等待框（转圈加一行提示文字）。
 */
public class SmartXYProgressDialog extends ProgressDialog {

    public SmartXYProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the same value as isShowing.
     */
    public boolean isShow() {
        return isShowing();
    }
}
