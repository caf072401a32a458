/*
 * Adds nothing to the app's progress dialog; the constructor passes context and message straight
 * through.
 */
package com.iflytek.socialservices.lib.ui;

import android.content.Context;

import com.iflytek.housekeep.ui.SmartXYProgressDialog;

/**
 * 请求时显示的等待框，即应用的 SmartXYProgressDialog。
 */
public class LoadingDialog extends SmartXYProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context, message);
    }
}
