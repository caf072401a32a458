/*
 * Sends three kinds of requests for a context: adding a service to the user's stored items,
 * cancelling it, and booking an appointment. Each one builds a string map, serializes it with
 * Gson, wraps it with CommUtils.sendRequestData under a request code, serializes that result again
 * as the data parameter, and posts it through VolleyUtils. Results return to one shared Handler
 * tagged by message code 1, 2 or 3. The Handler shows the server error on failure, or dispatches
 * to handlerResponse, which toasts and notifies the matching listener. Store and cancel check
 * login first and open a login activity in another package when the user is signed out.
 */
package com.iflytek.housekeep.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreUtils {
    private Context mContext;
    private OnStoreStateChangeListener mListener;
    private   OnAppointMentSuccessListener mAppointListener;

    public StoreUtils(Context context){
        mContext = context;
    }
    /**
     * Refilled from the application's city area on every appointment request, then sent with it.
     */
    private String city = "";
    private String cityTxt = "";

    /**
     * Created during construction with no Looper argument, so it binds to the constructing
     * thread's Looper; a StoreUtils must therefore be made on a thread that has one, such as the
     * main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Expects each message from VolleyUtils to carry a SoapResult; the what code tells
            // which request it answers.
            SoapResult sr = (SoapResult) msg.obj;
            Log.d("StoreUtils", "flag=" + sr.isFlag() + " sr data=" + sr.getData());
            if (sr.isFlag()) {

                handlerResponse(msg.what, sr.getData());
            } else {
                BaseToast.DefaultToast(mContext, sr.getErrorName(), Toast.LENGTH_SHORT);
            }
        }
    };
    /**
     * Code 1 reports stored, code 2 reports cancelled and code 3 parses the appointment reply;
     * other codes are ignored.
     */
    private void handlerResponse(int what, String data){
        if(what == 1){
            if(mListener != null){
                mListener.onStateChange(true);
            }
            BaseToast.DefaultToast(mContext, mContext.getString(R.string.store_successful), Toast.LENGTH_SHORT);
        }
        else if(what ==2){
            if(mListener != null){
                mListener.onStateChange(false);
            }
            BaseToast.DefaultToast(mContext, mContext.getString(R.string.cancel_successful), Toast.LENGTH_SHORT);
        }
        else if(what == 3){
            Gson gson = new Gson();
            // The reply data is a JSON array of order infos; only the first element is handed to
            // the listener.
            ArrayList<OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo> infos = gson.fromJson(data, new TypeToken<ArrayList<OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo>>() {
            }.getType());
            // A null or empty array ends here silently, with no toast and no callback.
            if(infos == null || infos.size() ==0) return;
            OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo bean = infos.get(0);
            if(mAppointListener != null) {
                mAppointListener.onSuccess(bean);
            }
        }
    }
    public void store(String serviceId, String flag){
        // Posts request code Jzmd0016 with message code 1; store, cancelStore and booking share
        // mHandler, so their replies are told apart only by that code.
        Log.d("StoreUtils", "serviceId=" + serviceId + " flag=" + flag);
        MyApp ap = (MyApp)(mContext.getApplicationContext());
        // Only a signed-in user can store; otherwise the login activity is opened with an
        // app_intent extra and no request is sent.
        if(ap.isLogin()) {
            String userId = ap.getUserInfo().userId;
            Log.v("StoreUtils", "store userId=" + userId);
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("userId", userId);
            // Concatenating with an empty string turns a null id into the text null instead of
            // leaving a null value.
            dataMap.put("serviceId", "" + serviceId);
            dataMap.put("flag", "" + flag);
            String requestStr = new Gson().toJson(dataMap);
            Log.v("StoreUtils", "store data=" + requestStr);
            RequestData data = CommUtils.sendRequestData("Jzmd0016", requestStr);

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            // The outer parameters carry an empty key and the wrapped request as a JSON string, so
            // the payload is JSON nested inside JSON.
            paramsMap.put("key", "");
            paramsMap.put("data", new Gson().toJson(data));

            new VolleyUtils(mContext, "", paramsMap,
                    mHandler, 1, SysCode.REQUEST_POST, true, "")
                    .sendRequest();
        }
        else{
            Intent it = new Intent();
            ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
            it.putExtra("app_intent", "publish_server");
            it.setComponent(comp);
            mContext.startActivity(it);
        }
    }
    /**
     * Mirrors store without a flag, using request code Jzmd0017 and message code 2, so the
     * listener receives false.
     */
    public void cancelStore(String serviceId){
        MyApp ap = (MyApp)(mContext.getApplicationContext());
        if(ap.isLogin()) {
            String userId = ap.getUserInfo().userId;
            Log.v("StoreUtils", "cancle userId=" + userId + " serviceId=" + serviceId);
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("userId", userId);
            dataMap.put("serviceId", "" + serviceId);
            String requestStr = new Gson().toJson(dataMap);
            Log.v("StoreUtils", "cacle data=" + requestStr);
            RequestData data = CommUtils.sendRequestData("Jzmd0017", requestStr);

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("key", "");
            paramsMap.put("data", new Gson().toJson(data));

            new VolleyUtils(mContext, "", paramsMap,
                    mHandler, 2, SysCode.REQUEST_POST, true, "")
                    .sendRequest();
        }
        else{
            Intent it = new Intent();
            ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
            it.putExtra("app_intent", "publish_server");
            it.setComponent(comp);
            mContext.startActivity(it);
        }
    }
    public void sendAppointRequest(String userName, String userPhone, String expectTime,
                                                    String userAddress, String appointName, String appointNameTxt, String memMsg,
                                                    String country, String countryTxt, String appointChildName, String appointChildTxt,
                                                    String street, String streetTxt, String community, String communityTxt ){
        // Fills in an empty service id and service name and forwards to the next overload.
        sendAppointRequest(userName, userPhone, expectTime, userAddress, appointName, appointNameTxt, memMsg,
                "", "", country, countryTxt, appointChildName, appointChildTxt, street, streetTxt, community, communityTxt);
    }

    public void sendAppointRequest(String userName, String userPhone, String expectTime,
                                                 String userAddress, String appointName, String appointNameTxt, String memMsg,
                                                    String serviceId, String serviceName,
                                                    String country, String countryTxt, String appointChildName, String appointChildTxt,
                                                    String street, String streetTxt, String community, String communityTxt ){
        // Forwards with empty branchId, staffId and staffName, and with parentId set to the string
        // 0.
        sendAppointRequest(userName, userPhone, expectTime, userAddress, appointName, appointNameTxt, memMsg,
                serviceId, serviceName, "","", "", "0",
                country, countryTxt, appointChildName, appointChildTxt, street, streetTxt, community, communityTxt);
    }
    public void sendAppointRequest(String userName, String userPhone, String expectTime,
                                                                            String userAddress, String appointName, String appointNameTxt, String memMsg,
                                                    String serviceId, String serviceName, String branchId, String staffId, String staffName,
                                                     String parentId, String country, String countryTxt, String appointChildName, String appointChildTxt,
                                                    String street, String streetTxt, String community, String communityTxt ){
        // Unlike store and cancelStore, this sends even without a signed-in user, with an empty
        // userId.
        MyApp ap = (MyApp)(mContext.getApplicationContext());
        UserInfoBean user = ap.getUserInfo();
        String userId = "";
        if(user != null) {
            userId = user.userId;
        }
        // Reads the city from the application object, so its cityArea must be set before booking.
        city = ap.cityArea.value;
        cityTxt = ap.cityArea.text;

        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userId", ""+userId);
        dataMap.put("userName", ""+userName);
        dataMap.put("userPhone", userPhone);
        dataMap.put("expectTime", expectTime);
        dataMap.put("userAddress", userAddress);
        // Parameter names and sent keys differ: appointName goes out as appointType and
        // appointNameTxt as appointName, and the child pair below is mapped the same way.
        dataMap.put("appointType", appointName);
        dataMap.put("appointName", appointNameTxt);
        dataMap.put("memMsg", memMsg);
        dataMap.put("serviceId", serviceId);
        dataMap.put("serviceName", serviceName);

        dataMap.put("branchId", branchId);
        dataMap.put("staffId", staffId);
        dataMap.put("staffName", staffName);
        dataMap.put("city", city);
        dataMap.put("cityTxt", cityTxt);
        dataMap.put("country", country);
        dataMap.put("countryTxt", countryTxt);
        dataMap.put("parentId", parentId);
        dataMap.put("appointChildType", appointChildName);
        dataMap.put("appointChildName", appointChildTxt);
        dataMap.put("street", street);
        dataMap.put("streetTxt", streetTxt);
        dataMap.put("community", community);
        dataMap.put("communityTxt", communityTxt);
        String requestStr = new Gson().toJson(dataMap);
        Log.d("StoreUtils", "sendAppointRequest data=" + requestStr);
        RequestData data = CommUtils.sendRequestData("Jzmd0009", requestStr);

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data));
        // Message code 3 makes the handler parse the reply and call the appointment listener.
        new VolleyUtils(mContext, "", paramsMap,
                mHandler, 3, SysCode.REQUEST_POST, true, "")
                .sendRequest();
    }
    /**
     * Holds one listener of each kind; a later call replaces the earlier one.
     */
    public void setOnStoreStateChangeListener(OnStoreStateChangeListener listener){
        mListener = listener;
    }
    public static interface OnStoreStateChangeListener{
        /**
         * Receives true after a successful store reply and false after a successful cancel reply.
         */
        public void onStateChange(boolean storeState);
    }
    public void setOnAppointMentSuccessListener(OnAppointMentSuccessListener listener){
        mAppointListener = listener;
    }
    public static interface OnAppointMentSuccessListener{
        /**
         * Receives the first order info from a non-empty appointment reply.
         */
        public void onSuccess(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo data);
    }
}
