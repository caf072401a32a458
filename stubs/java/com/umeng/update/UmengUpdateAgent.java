// Stand-in for the Umeng update SDK: checks for a newer version against the version record that the portal
// replacement serves (method code Jzmd0053) and shows a plain update dialog; nothing is downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.utils.CommUtils;

import java.util.HashMap;
import java.util.Map;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /**
     * onlyWifi is ignored, so checks run on any network; in the Umeng SDK, true (its default)
     * limits checks to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** 本替身不自动弹框：结果总交给 setUpdateListener 设的监听 */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** 向门户取版本记录，版本号大于本应用的即为新版本 */
    public static void update(final Context context) {
        final int localCode = localVersionCode(context);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SoapResult sr = (SoapResult) msg.obj;
                UpdateResponse response = null;
                // 3, which the Umeng SDK uses for a timeout, is reported here for every failed or
                // empty reply.
                int status = 3;
                if (sr.isFlag() && sr.getData() != null) {
                    JsonObject record = JsonParser.parseString(sr.getData()).getAsJsonObject();
                    response = new UpdateResponse();
                    status = 1;
                    if (record.get("versionCode").getAsInt() > localCode) {
                        response.version = record.get("versionName").getAsString();
                        response.updateLog = record.get("updateLog").getAsString();
                        status = 0;
                    }
                }
                if (UpdateConfig.debug) {
                    Log.d("UmengUpdateAgent", "status=" + status);
                }
                if (updateListener != null) {
                    updateListener.onUpdateReturned(status, response);
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionCode", String.valueOf(localCode));
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "");
        map.put("data", new Gson().toJson(CommUtils.sendRequestData("Jzmd0053", new Gson().toJson(params))));
        new VolleyUtils(context, "", map, handler, 1, SysCode.REQUEST_POST, false, "").sendRequest();
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", button(UpdateStatus.Update))
                .setNeutralButton("忽略该版", button(UpdateStatus.Ignore))
                .setNegativeButton("以后再说", button(UpdateStatus.NotNow))
                .show();
    }

    private static DialogInterface.OnClickListener button(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(status);
                }
            }
        };
    }

    private static int localVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
