/*
 * Shows a fixed "up to date" alert after an update check; the OK button has no listener and only
 * closes the dialog.
 */
package com.iflytek.housekeep.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通用对话框
 */
public class Tools {

    /**
     * 检查更新后没有新版本时的提示
     */
    public static void showUpDataDialog(Context context) {
        // context must be able to show a window, for example an Activity.
        new AlertDialog.Builder(context)
                .setTitle("检查更新")
                .setMessage("已是最新版本")
                .setPositiveButton("确定", null)
                .show();
    }
}
