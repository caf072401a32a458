/*
 * Sends one HTTP request through the application's request queue and reports the outcome to a
 * caller's Handler as a SoapResult carried in a Message whose what is the caller's msgWhat. A
 * constructor stores the address, parameters, handler, method code and parse format, then
 * sendRequest checks connectivity, may show a loading dialog, builds a StringRequest and hands it
 * to MyApp.addRequest. On a reply the body is read as an EncryptionVO envelope and decrypted or
 * unwrapped into ResponseData, and one of four resolutionJson parsers fills the SoapResult;
 * transport failures are mapped to SysCode error codes instead. On both the reply and error paths
 * the message is sent before the loading dialog is dismissed.
 */
package com.iflytek.socialservices.lib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.android.framework.volley.DefaultRetryPolicy;
import com.iflytek.android.framework.volley.NetworkError;
import com.iflytek.android.framework.volley.Request;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.RetryPolicy;
import com.iflytek.android.framework.volley.ServerError;
import com.iflytek.android.framework.volley.TimeoutError;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.android.framework.volley.toolbox.StringRequest;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.ResponseData;
import com.iflytek.socialservices.lib.ui.LoadingDialog;
import com.iflytek.socialservices.lib.utils.NetUtil;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送请求，并通过 mHandler 返回 SoapResult 消息对象
 */
public class VolleyUtils {
    /**
     * Used for the connectivity check, the loading dialog, decrypting secure replies and tagging
     * the request; its application context must be a MyApp or the cast in each constructor throws
     * ClassCastException.
     */
    private Context context;
    /**
     * Owns the request queue that sendRequest submits to through addRequest.
     */
    private MyApp app;
    /**
     * Created only when a constructor receives isShowDialog true; it stays null otherwise, and
     * both sendRequest and dismiss check for that.
     */
    private LoadingDialog pDialog;
    private String url;
    /**
     * A non-empty caller map is kept by reference, so later changes to it reach the request; null
     * or empty becomes a fresh HashMap, so the query loop and getParams never see null.
     */
    private Map<String, String> paramsMap;
    @SuppressLint("HandlerLeak")
    public Handler mHandler;
    private int msgWhat;
    /**
     * Translated to a Volley method in sendRequest; a code outside 0 to 3 leaves the method at -1,
     * which is passed on unchanged.
     */
    private int requestMethod;
    private String content;
    /**
     * Static, so it is shared by every instance and holds the result of whichever sendRequest
     * checked connectivity last.
     */
    private static boolean hasNet = true;// 是否含有网络
    /**
     * 0 defers to BaseRequstUtils.RESPONSE_DATA_FORMAT; 1, 2 and 3 choose a parser directly in
     * onResponse.
     */
    private int dataFormat = 0;
    private boolean isShowDialog = true; // 是否显示加载dialog，默认显示
    /**
     * Milliseconds allowed for the single attempt; read only when sendRequest builds the retry
     * policy.
     */
    private int mTimeOut = 5000;
    /**
     * Copied onto the SoapResult by every parser on both success and failure; the no-network and
     * error paths leave it unset.
     */
    private String jsMethod = "";

    /**
     * Leaves dataFormat at 0 and jsMethod empty, so replies are parsed according to the global
     * BaseRequstUtils format.
     */
    public VolleyUtils(Context context, String url, Map<String, String> map, Handler handler, int msgWhat,
                       int requestMethod, boolean isShowDialog, String content) {
        this.context = context;
        this.app = (MyApp) context.getApplicationContext();
        this.url = url;
        if (map != null && map.size() != 0) {
            this.paramsMap = map;
        } else {
            this.paramsMap = new HashMap<>();
        }
        this.mHandler = handler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        this.isShowDialog = isShowDialog;
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);
        }
    }

    /**
     * @param context        上下文对象
     * @param url            要连接的地址
     * @param map            请求参数 可为空
     * @param handler        消息对象
     * @param msgWhat        what
     * @param requestMethod  get=0,post=1,put=2,delete=3
     * @param isShowDialog   是否显示加载dialog
     * @param content        加载dialog的内容
     * @param dataFormat     返回数据的解析格式
     */
    public VolleyUtils(Context context, String url, Map<String, String> map, Handler handler, int msgWhat,
                       int requestMethod, boolean isShowDialog, String content, int dataFormat) {
        this.context = context;
        this.app = (MyApp) context.getApplicationContext();
        this.url = url;
        if (map != null && map.size() != 0) {
            this.paramsMap = map;
        } else {
            this.paramsMap = new HashMap<>();
        }
        this.mHandler = handler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        this.isShowDialog = isShowDialog;
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);
        }
        this.dataFormat = dataFormat;
    }

    /**
     * @param context       上下文对象
     * @param url           要连接的地址
     * @param map           请求参数 可为空
     * @param handler       消息对象
     * @param msgWhat       what
     * @param requestMethod get=0,post=1,put=2,delete=3
     * @param isShowDialog  是否显示加载dialog
     * @param content       加载dialog的内容
     * @param jsMethod      跳转页面回调方法名
     */
    public VolleyUtils(Context context, String url, Map<String, String> map, Handler handler, int msgWhat,
                       int requestMethod, boolean isShowDialog, String content, String jsMethod) {
        // Does not store isShowDialog, so that field keeps its default true and only the creation
        // of pDialog below decides whether a dialog appears; dataFormat stays 0.
        this.context = context;
        this.app = (MyApp) context.getApplicationContext();
        this.url = url;
        if (map != null && map.size() != 0) {
            this.paramsMap = map;
        } else {
            this.paramsMap = new HashMap<>();
        }
        this.mHandler = handler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        this.jsMethod = jsMethod;
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);
        }
    }

    /**
     * Returns as soon as the request is queued and the result reaches mHandler later; with no
     * network it posts the failure straight away and queues nothing.
     */
    public void sendRequest() {
        // One SoapResult and one Message are shared by the listeners below; flag starts true and
        // only a parser or the error listener clears it.
        final SoapResult sr = new SoapResult();
        sr.setFlag(true);
        final Message msg = new Message();
        int method = -1;
        if (!NetUtil.isNetworkAvailable(context)) {
            hasNet = false;
            sr.setFlag(false);
            // Only an error name is set on this path, no error code, and no dialog has been shown,
            // so nothing needs dismissing.
            sr.setErrorName(SysCode.ERROR_NAME.NET_NOT_CONNECT);
            msg.what = msgWhat;
            msg.obj = sr;
            mHandler.sendMessage(msg);
        } else {
            hasNet = true;
            if (requestMethod == 0) {
                method = Request.Method.GET;	//get = 0
            } else if (requestMethod == 1) {
                method = Request.Method.POST;	//post = 1
            } else if (requestMethod == 2) {
                method = Request.Method.PUT;	//put = 2
            } else if (requestMethod == 3) {
                method = Request.Method.DELETE;	//delete = 3
            }
            // For the third constructor isShowDialog is still its default true, so pDialog being
            // non-null is what decides.
            if (pDialog != null && isShowDialog) {
                pDialog.show();
            }
            if (url == null || "".equals(url)) {
                // The fallback is written back into the field, so a reused instance keeps using
                // the portal address.
                url = SysCode.getProtalIp();
            }
            Log.d("responseData", "===============BASE_URL : " + url + "===========================");
            // GET 与 DELETE 不发请求体，参数放进地址的查询串
            String requestUrl = url;
            if (method == Request.Method.GET || method == Request.Method.DELETE) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                requestUrl = builder.build().toString();
            }

            StringRequest jsonRequest = new StringRequest(method, requestUrl, new Response.Listener<String>() {
                @Override
                @SuppressLint({"ShowToast", "NewApi"})
                public void onResponse(String response) {
                    Log.d("smartxy", "结果 :" + response);

                    ResponseData rd = null;
                    // In secure mode the whole envelope is decrypted before parsing; otherwise
                    // only its data member is parsed as ResponseData. An empty, non-JSON or
                    // undecryptable reply leaves rd null, which the parsers report as a failure.
                    try {
                        EncryptionVO vo = new Gson().fromJson(response, EncryptionVO.class);
                        if (SysCode.IS_SECURITY) {
                            rd = new Gson().fromJson(EncryptionService.decrypt(vo, context), ResponseData.class);

                            if (rd != null) {
                                KLog.d(rd);
                                Log.d("smartxy", "decrypt 结果 :" + rd.getErrMsg());
                            }
                        } else {
                            rd = new Gson().fromJson(vo.getData(), ResponseData.class);
                        }
                    } catch (Exception e) {
                    }

                    // Example routing: dataFormat 0 with the global format 2 runs resolutionJson3,
                    // while dataFormat 2 runs resolutionJson; any other value runs no parser, so
                    // sr keeps flag true and has no data.
                    if (dataFormat == 0) {
                        if (BaseRequstUtils.RESPONSE_DATA_FORMAT == 0) {
                            resolutionJson(sr, rd);
                        } else if (BaseRequstUtils.RESPONSE_DATA_FORMAT == 1) {
                            resolutionJson2(sr, rd);
                        } else if (BaseRequstUtils.RESPONSE_DATA_FORMAT == 2) {
                            resolutionJson3(sr, rd);
                        }
                    } else if (dataFormat == 3) {
                        resolutionJson4(sr, rd);
                    } else if (dataFormat == 1) {
                        resolutionJson2(sr, rd);
                    } else if (dataFormat == 2) {
                        resolutionJson(sr, rd);
                    }
                    // The handler gets the message first, then dismiss hides the dialog if it is
                    // still showing.
                    msg.what = msgWhat;
                    msg.obj = sr;
                    mHandler.sendMessage(msg);
                    dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                @SuppressLint({"ShowToast"})
                public void onErrorResponse(VolleyError volleyError) {
                    Log.w("smartxy", "onErrorResponse volleyError=" + volleyError);
                    // Each listed Volley error class maps to a SysCode code and name pair, and
                    // every branch clears the flag; any other error class falls to UNKNOWEN_ERROR.
                    if (volleyError instanceof NetworkError) {
                        sr.setFlag(false);
                        sr.setErrorCode(SysCode.ERROR_CODE.SOCKET_ERROR);
                        sr.setErrorName(SysCode.ERROR_NAME.SOCKET_ERROR);
                    } else if (volleyError instanceof TimeoutError) {
                        sr.setFlag(false);
                        sr.setErrorCode(SysCode.ERROR_CODE.TIMEOUT_ERROR);
                        sr.setErrorName(SysCode.ERROR_NAME.TIMEOUT_ERROR);
                    } else if (volleyError instanceof ServerError) {
                        sr.setFlag(false);
                        sr.setErrorCode(SysCode.ERROR_CODE.CONNECT_ERROR);
                        sr.setErrorName(SysCode.ERROR_NAME.CONNECT_ERROR);
                    } else {
                        sr.setFlag(false);
                        sr.setErrorCode(SysCode.ERROR_CODE.UNKNOWEN_ERROR);
                        sr.setErrorName(SysCode.ERROR_NAME.UNKNOWEN_ERROR);
                    }
                    msg.what = msgWhat;
                    msg.obj = sr;
                    mHandler.sendMessage(msg);
                    dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // For POST and PUT this map supplies the form body; for GET and DELETE the
                    // same pairs were already placed in the query string above.
                    Log.d("smartxy", "request:" + paramsMap);
                    return paramsMap;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The Content-Type declares the body as URL-encoded UTF-8 form data, matching
                    // the pairs returned by getParams.
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    return headers;
                }
            };
            // 设置超时时间
            RetryPolicy retryPolicy = new DefaultRetryPolicy(mTimeOut, 0, 1.0f);
            // The policy is built here, so setTimeOut must be called before sendRequest; 0 retries
            // with backoff 1.0 means one attempt of mTimeOut milliseconds, 5000 by default.
            jsonRequest.setRetryPolicy(retryPolicy);
            // 添加请求
            jsonRequest.setTag(context);
            jsonRequest.setTag(context.getClass().getSimpleName());
            app.addRequest(jsonRequest);
        }
    }

    /**
     * 解析返回json数据
     *
     * @param sr
     * @param rd
     */
    private void resolutionJson(SoapResult sr, ResponseData rd) {
        // These defaults survive when rd is null, so the empty flag fails the SysCode.TRUE check
        // and an error is reported with an empty code and name.
        String flag = "";
        String data = "";
        String result = "";
        if (rd != null) {
            Log.d("smartxy", "response:" + rd.getResult());

            if (StringUtils.isNotBlank(rd.getResult())) {
                // Expects text such as {"flag":"true","data":{"id":1},"msg":"ok"}; the data member
                // is kept as JSON text, so the handler receives the string {"id":1} rather than a
                // parsed object.
                JsonObject resultJson = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();

                // Read as text, so a JSON string "true" and a JSON boolean true both give "true"
                // before the SysCode.TRUE comparison.
                flag = resultJson.get("flag").getAsString();
                try {
                    data = resultJson.get("data").toString();
                } catch (Exception e) {
                }
                try {
                    // Lookup order is msg, then message, then result; a missing message throws and
                    // falls through to result, and if that is missing too the outer catch logs and
                    // result stays empty.
                    JsonElement je = resultJson.get("msg");
                    if (je != null) {
                        result = je.getAsString();
                    } else {
                        // 没有 msg 时依次取 message、result
                        try {
                            result = resultJson.get("message").getAsString();
                        } catch (Exception e) {
                            result = resultJson.get("result").getAsString();
                        }
                    }
                } catch (Exception e) {
                    Log.e("VolleyUtils", "msg not exit");
                }
            } else {
                // A blank result field is reported as a failure with code "false" and the fixed
                // text 暂无数据.
                flag = "false";
                data = "";
                result = "暂无数据";
            }


        }
        // On success only data, msg and jsMethod are set and the flag stays true; on failure the
        // raw flag text becomes the error code and the message becomes the error name.
        if (SysCode.TRUE.equals(flag)) {
            sr.setData(data);
            sr.setJsMethod(jsMethod);
            sr.setMsg(result);
        } else {
            sr.setFlag(false);
            sr.setErrorCode(flag);
            sr.setErrorName(result);
            sr.setJsMethod(jsMethod);
        }
    }

    /**
     * 解析返回json数据 json2
     *
     * @param sr
     * @param rd
     */
    private void resolutionJson2(SoapResult sr, ResponseData rd) {
        String flag = "";
        String data = "";
        String result = "";
        if (rd != null) {

            if (StringUtils.isNotBlank(rd.getResult())) {
                JsonObject resultJson = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();

                // Expects {"responseHead":{"code":...,"message":...},"body":...}; only code 100100
                // counts as success, so for example code 100200 yields flag "false".
                JsonObject responseHead = resultJson.getAsJsonObject("responseHead");
                // flag becomes the literal "true" or "false" here and is compared with
                // SysCode.TRUE at the end.
                if ("100100".equals(responseHead.get("code").getAsString())) {
                    flag = "true";
                } else {
                    flag = "false";
                }
                try {
                    // The payload comes from body, kept as JSON text.
                    data = resultJson.get("body").toString();
                } catch (Exception e) {
                }
                try {
                    JsonElement je = responseHead.get("message");
                    if (je == null) {
                        // Turning a missing message into an exception sends it down the same
                        // logged path as an unreadable one, leaving result empty.
                        throw new RuntimeException();
                    }
                    result = je.getAsString();
                } catch (Exception e) {
                    Log.e("VolleyUtils", "msg not exit");
                }
            } else {
                flag = "false";
                data = "";
                result = "暂无数据";
            }


        }
        if (SysCode.TRUE.equals(flag)) {
            sr.setData(data);
            sr.setJsMethod(jsMethod);
            sr.setMsg(result);
        } else {
            sr.setFlag(false);
            sr.setErrorCode(flag);
            sr.setErrorName(result);
            sr.setJsMethod(jsMethod);
        }
    }

    // 请求接口返回的结果（boolean flag,String msg,result 数据）
    private void resolutionJson4(SoapResult sr, ResponseData rd) {
        // No initial value is needed, since every branch below assigns flag.
        String flag;
        String data = "";
        String result = "";
        // A null rd (a reply that could not be read) is reported like a blank result.
        if (rd != null && StringUtils.isNotBlank(rd.getResult())) {

            JsonObject resultJson = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();

            // flag is read as a boolean; Gson's getAsBoolean also reads a string primitive, so
            // "true" counts as true and any other text as false.
            if (resultJson.get("flag").getAsBoolean()) {
                flag = "true";
            } else {
                flag = "false";
            }
            try {
                // Here the payload comes from result rather than data, still kept as JSON text,
                // and the message comes only from msg.
                data = resultJson.get("result").toString();
            } catch (Exception e) {
            }
            try {
                JsonElement je = resultJson.get("msg");
                if (je == null) {
                    throw new RuntimeException();
                }
                result = je.getAsString();
            } catch (Exception e) {
                Log.e("VolleyUtils", "msg not exit");
            }
        } else {
            flag = "false";
            data = "";
            result = "暂无数据";
        }
        if (SysCode.TRUE.equals(flag)) {
            sr.setData(data);
            sr.setJsMethod(jsMethod);
            sr.setMsg(result);
        } else {
            sr.setFlag(false);
            sr.setErrorCode(flag);
            sr.setErrorName(result);
            sr.setJsMethod(jsMethod);
        }

    }

    /**
     * 解析返回json数据 json3
     *
     * @param sr
     * @param rd
     */
    private void resolutionJson3(SoapResult sr, ResponseData rd) {
        String flag = "";
        String data = "";
        String result = "";
        if (rd != null) {
            Log.d("smartxy", "response:" + rd.getResult());

            if (StringUtils.isNotBlank(rd.getResult())) {
                JsonObject resultJson = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();

                // Same flag and data handling as resolutionJson, but the message is read only from
                // result, never from msg or message.
                flag = resultJson.get("flag").getAsString();
                try {
                    data = resultJson.get("data").toString();
                } catch (Exception e) {
                }
                try {
                    result = resultJson.get("result").getAsString();
                } catch (Exception e) {
                    Log.e("VolleyUtils", "result not exit");
                }
            } else {
                flag = "false";
                data = "";
                result = "暂无数据";
            }


        }
        if (SysCode.TRUE.equals(flag)) {
            sr.setData(data);
            sr.setJsMethod(jsMethod);
            sr.setMsg(result);
        } else {
            sr.setFlag(false);
            sr.setErrorCode(flag);
            sr.setErrorName(result);
            sr.setJsMethod(jsMethod);
        }
    }

    /**
     * Takes milliseconds; it affects only a later sendRequest, since the retry policy is built
     * there.
     */
    public void setTimeOut(int time) {
        this.mTimeOut = time;
    }

    private void dismiss() {
        // Does nothing when no dialog was created or when it is already hidden.
        if (pDialog != null && pDialog.isShow()) {
            pDialog.dismiss();
        }
    }
}
