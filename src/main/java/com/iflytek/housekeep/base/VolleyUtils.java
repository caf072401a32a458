/*
 * Sends one form-encoded HTTP request through the application's request queue and reports the
 * outcome to a Handler as a SoapResult. Each constructor reduces the caller's parameters to two
 * fields, "k" and "d", encrypting the payload when SysCode.IS_SECURITY is set. sendRequest checks
 * the network, builds and queues the request, and shows an optional progress dialog. The reply
 * envelope is unwrapped into a ResponseData and then parsed by one of four resolution methods. The
 * choice depends on dataFormat and BaseRequstUtils.RESPONSE_DATA_FORMAT. The Handler then gets the
 * message and the dialog is dismissed.
 */
package com.iflytek.housekeep.base;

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
import com.iflytek.housekeep.ui.SmartXYProgressDialog;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.ResponseData;

import java.util.HashMap;
import java.util.Map;

/**
 * Build one instance per call, optionally change the timeout, then call sendRequest; the timeout
 * is read only when sendRequest builds the retry policy.
 */
public class VolleyUtils {

	/**
	 * After construction this holds only "k" and "d"; any other caller keys are dropped.
	 */
	private Map<String,String> paramsMap;

	private Context context;
	@SuppressLint("HandlerLeak")
	public Handler mHandler;
	private int msgWhat;
	/**
	 * 0 is GET, 1 POST, 2 PUT and 3 DELETE; any other value leaves method at -1 in sendRequest.
	 */
	private int requestMethod;
	private String content;
	private MyApp app;
	private String url;
	private SmartXYProgressDialog pDialog;
	/**
	 * Static, so it records the outcome of the latest network check made by any instance.
	 */
	private static boolean hasNet = true;
	/**
	 * 0 parses by BaseRequstUtils.RESPONSE_DATA_FORMAT and 3 uses resolutionJson4; any other value
	 * leaves the result with its flag true and nothing else set.
	 */
	private int dataFormat = 0;
	private boolean isShowDialog = true;
	/**
	 * Milliseconds for the single attempt made by the retry policy.
	 */
	private int mTimeOut = 5000;

	public VolleyUtils(Context context, String url, Map<String, String> paramsMap, Handler mHandler,
					   int msgWhat, int requestMethod, boolean isShowDialog, String content) {
		super();
		this.context = context;
		app =  (MyApp) context.getApplicationContext();
		this.url = url;
		// A null or empty map is replaced so the get calls below cannot fail on null.
		if(paramsMap!=null&&paramsMap.size()!=0){
			this.paramsMap = paramsMap;
		}else{
			this.paramsMap = new HashMap<String, String>();
		}
		Map<String,String> tempMap = new HashMap<String,String>();
		// The payload comes from "data" if present, else from "d"; for example
		// {"data":"x","d":"y"} sends x.
		if(SysCode.IS_SECURITY){
			String str;
			if(this.paramsMap.get("data")!=null){
				str = this.paramsMap.get("data");
			}else{
				str = this.paramsMap.get("d");
			}
			Log.d("smartxy", "request d:" + str);
			EncryptionVO encryptionVO = EncryptionService.encrypt(str, context);
			tempMap.put("k", encryptionVO.getKey());
			tempMap.put("d", encryptionVO.getData());
		} else {
			// Plain mode still sends an empty "k" so the server always receives the same two
			// fields.
			tempMap.put("k", "");
			String str;
			if(this.paramsMap.get("data")!=null){
				str = this.paramsMap.get("data");
			}else{
				str = this.paramsMap.get("d");
			}
			tempMap.put("d", str);

		}
		this.paramsMap = tempMap;
		this.mHandler = mHandler;
		this.msgWhat = msgWhat;
		this.requestMethod = requestMethod;
		this.content = content;
		this.isShowDialog = isShowDialog;
		if(isShowDialog){
			pDialog = new SmartXYProgressDialog(context,
					content);
		}
	}
	/**
	 * Same parameter wrapping as the first constructor, and it also stores dataFormat to choose
	 * the reply parser.
	 */
	public VolleyUtils(Context context, String url, Map<String, String> paramsMap, Handler mHandler,
					   int msgWhat, int requestMethod, boolean isShowDialog, String content, int dataFormat) {
		super();
		this.context = context;
		app =  (MyApp) context.getApplicationContext();
		this.url = url;
		if(paramsMap!=null&&paramsMap.size()!=0){
			this.paramsMap = paramsMap;
		}else{
			this.paramsMap = new HashMap<String, String>();
		}
		Map<String,String> tempMap = new HashMap<String,String>();
		if(SysCode.IS_SECURITY){
			String str;
			if(this.paramsMap.get("data")!=null){
				str = this.paramsMap.get("data");
			}else{
				str = this.paramsMap.get("d");
			}
			Log.d("smartxy", "request d:" + str);
			EncryptionVO encryptionVO = EncryptionService.encrypt(str, context);
			tempMap.put("k", encryptionVO.getKey());
			tempMap.put("d", encryptionVO.getData());
		} else {
			tempMap.put("k", "");
			String str;
			if(this.paramsMap.get("data")!=null){
				str = this.paramsMap.get("data");
			}else{
				str = this.paramsMap.get("d");
			}
			tempMap.put("d", str);

		}
		this.paramsMap = tempMap;
		this.mHandler = mHandler;
		this.msgWhat = msgWhat;
		this.requestMethod = requestMethod;
		this.content = content;
		this.isShowDialog = isShowDialog;
		if(isShowDialog){
			pDialog = new SmartXYProgressDialog(context,
					content);
		}
		this.dataFormat = dataFormat;
	}
	
	private String jsMethod = "";
	
	/**
	 * Same parameter wrapping as the first constructor, and it also stores jsMethod, which every
	 * parser copies into the result; isShowDialog keeps its field value, so only pDialog being
	 * null decides whether a dialog shows.
	 */
	public VolleyUtils(Context context, String url, Map<String, String> paramsMap, Handler mHandler,
					   int msgWhat, int requestMethod, boolean isShowDialog, String content, String jsMethod) {
		super();
		this.context = context;
		app =  (MyApp) context.getApplicationContext();
		this.url = url;
		if(paramsMap!=null&&paramsMap.size()!=0){
			this.paramsMap = paramsMap;
		}else{
			this.paramsMap = new HashMap<String, String>();
		}
		Map<String,String> tempMap = new HashMap<String,String>();
		if(SysCode.IS_SECURITY){
			String str;
			if(this.paramsMap.get("data")!=null){
				str = this.paramsMap.get("data");
			}else{
				str = this.paramsMap.get("d");
			}
			Log.d("smartxy", "request d:" + str);
			EncryptionVO encryptionVO = EncryptionService.encrypt(str, context);
			tempMap.put("k", encryptionVO.getKey());
			tempMap.put("d", encryptionVO.getData());
		} else {
			tempMap.put("k", "");
			String str;
			if(this.paramsMap.get("data")!=null){
				str = this.paramsMap.get("data");
			}else{
				str = this.paramsMap.get("d");
			}
			tempMap.put("d", str);

		}
		this.paramsMap = tempMap;
		this.mHandler = mHandler;
		this.msgWhat = msgWhat;
		this.requestMethod = requestMethod;
		this.content = content;
		this.jsMethod = jsMethod;
		if(isShowDialog){
			pDialog = new SmartXYProgressDialog(context,
					content);
		}
	}

	/**
	 * Each call creates a fresh SoapResult and Message, and exactly one path sends that Message.
	 */
	public void sendRequest() {
		final SoapResult sr = new SoapResult();
		sr.setFlag(true);

		final Message msg = new Message();


		// When offline, no dialog is shown and the failure is sent at once without touching the
		// queue.
		if (!NetUtil.isNetworkAvailable(context)) {
			hasNet = false;
			sr.setFlag(false);
			sr.setErrorName(SysCode.ERROR_NAME.NET_NOT_CONNECT);
			msg.what = msgWhat;
			msg.obj = sr;
			mHandler.sendMessage(msg);
		} else {
			hasNet = true;
			int method = -1;
			if (requestMethod == 0) {
				method = Request.Method.GET;
			} else if (requestMethod == 1) {
				method = Request.Method.POST;
			} else if (requestMethod == 2) {
				method = Request.Method.PUT;
			} else if (requestMethod == 3) {
				method = Request.Method.DELETE;
			}

			if(pDialog != null && isShowDialog){
				pDialog.show();
			}
			// An empty URL falls back to the portal address and is stored, so later calls on this
			// instance reuse it.
			if(this.url==null||"".equals(this.url)){
				this.url = SysCode.getProtalIp();
			}
			Log.d("responseData", "===============BASE_URL : " + url + "===========================");
			// GET and DELETE send no body, so their parameters go into the query string.
			String requestUrl = url;
			if (method == Request.Method.GET || method == Request.Method.DELETE) {
				Uri.Builder builder = Uri.parse(url).buildUpon();
				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
					builder.appendQueryParameter(entry.getKey(), entry.getValue());
				}
				requestUrl = builder.build().toString();
			}

			StringRequest jsonRequest = new StringRequest(method,requestUrl, new Response.Listener<String>() {

				@SuppressLint({ "ShowToast", "NewApi" })
				@Override
				public void onResponse(String response) {
					Log.d("smartxy" , "结果:" + response);
					Gson gson = new Gson();
	            	// The reply is an EncryptionVO envelope. The ResponseData inside is either
	            	// decrypted or read from its data field, depending on the same IS_SECURITY
	            	// switch used when sending. An empty, non-JSON or undecryptable reply is read
	            	// as a blank result, so it takes the "no data" failure below.
	            	ResponseData rd = null;
	            	try {
	            		EncryptionVO signVO = gson.fromJson(response, EncryptionVO.class);
	    				if(SysCode.IS_SECURITY){
	    					rd = new Gson().fromJson(EncryptionService.decrypt(signVO, context), ResponseData.class);
	    				} else {
	    					rd = new Gson().fromJson(signVO.getData(), ResponseData.class);
	    				}
	            	} catch (Exception e) {
	            	}
	            	if(rd == null){
	            		rd = new ResponseData();
	            	}
					// With dataFormat 0 and a RESPONSE_DATA_FORMAT outside 0 to 2, no parser runs
					// and the handler gets a result still flagged true.
					if(dataFormat == 0){
						if(BaseRequstUtils.RESPONSE_DATA_FORMAT == 0){
							resolutionJson(sr,rd);
						}else if(BaseRequstUtils.RESPONSE_DATA_FORMAT == 1){
							resolutionJson2(sr,rd);
						}else if(BaseRequstUtils.RESPONSE_DATA_FORMAT == 2){
							resolutionJson3(sr,rd);
						}
					}else if(dataFormat == 3){
						resolutionJson4(sr,rd);
					}
					// The result goes out before the dialog is dismissed.
					msg.what = msgWhat;
					msg.obj = sr;

					mHandler.sendMessage(msg);

					dismiss();
				
				}
			}, new Response.ErrorListener() {
				@SuppressLint("ShowToast")
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Log.w("smartxy", "onErrorResponse volleyError=" + volleyError);
					// The first matching error type sets the code and name; the flag is false in
					// every branch.
					if(volleyError instanceof NetworkError) {
						sr.setFlag(false);
						sr.setErrorCode(SysCode.ERROR_CODE.SOCKET_ERROR);
						sr.setErrorName(SysCode.ERROR_NAME.SOCKET_ERROR);
					} else if(volleyError instanceof TimeoutError) {
						sr.setFlag(false);
						sr.setErrorCode(SysCode.ERROR_CODE.TIMEOUT_ERROR);
						sr.setErrorName(SysCode.ERROR_NAME.TIMEOUT_ERROR);
					} else if(volleyError instanceof ServerError) {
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
				protected Map<String,String> getParams() {
					Log.d("smartxy" , "request:" + paramsMap);
					return paramsMap;
				}

				@Override
				public Map<String, String> getHeaders()  {
					HashMap<String,String> headers = new HashMap<String,String>();
					headers.put("Accept","application/json");
					headers.put("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
					return headers;
				}

			};

			// Arguments are the timeout, zero retries and a backoff multiplier of 1.0, so the
			// request is tried once and fails after mTimeOut ms.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(mTimeOut, 0, 1.0f);
			jsonRequest.setRetryPolicy(retryPolicy);
			// 标签先设为context，最终以所在界面的类名为准
			jsonRequest.setTag(context);
			jsonRequest.setTag(context.getClass().getSimpleName());
			
			app.addRequest(jsonRequest);
		}

	}

	/**
	 * Reads "flag" as a string and "data" as raw JSON text, and takes the message from "msg", else
	 * "message", else "result". For example {"flag":"true","data":{"a":1},"msg":"ok"} gives data
	 * {"a":1} and msg ok. A missing "data" throws on toString and leaves data empty.
	 */
	private void resolutionJson(SoapResult sr,ResponseData rd) {
		String flag = "" , data = "" , msg = "";
		Log.d("smartxy", "response:" + rd.getResult());
		if(StringUtils.isNotBlank(rd.getResult())){
			JsonObject jo = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();
            
			try {
				flag = jo.get("flag").getAsString();
			} catch (Exception e) {
		   }
            
		    try {
		    	data = jo.get("data").toString();
			} catch (Exception e) {
			}

		    try {
				JsonElement je = jo.get("msg");
				if (je != null){
					msg = je.getAsString();
				} else {
          			try {
						msg = jo.get("message").getAsString();
					} catch (Exception e2) {
						msg = jo.get("result").getAsString();
					}
            	}
            } catch (Exception e) {
				Log.e("VolleyUtils","msg not exit");
            }
		}else{
			flag = "false";
			data = "";
			msg = "暂无数据";
		}
		// Success is decided by comparing flag with SysCode.TRUE; on failure the flag text becomes
		// the error code and msg the error name.
		if(SysCode.TRUE.equals(flag)){
			sr.setData(data);
			sr.setJsMethod(jsMethod);
			sr.setMsg(msg);
		}else{
			sr.setFlag(false);
			sr.setErrorCode(flag);
			sr.setErrorName(msg);
			sr.setJsMethod(jsMethod);
		}
	}
	/**
	 * Success here means responseHead.code equals "100100"; data is the serialized "body" and the
	 * message is responseHead.message, left empty when absent.
	 */
	private void resolutionJson2(SoapResult sr,ResponseData rd) {
		String flag = "" , data = "" , msg = "";
		if(StringUtils.isNotBlank(rd.getResult())){
			JsonObject jo = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();
            
		    JsonObject jo1 = jo.getAsJsonObject("responseHead");
		    if("100100".equals(jo1.get("code").getAsString())){
            	flag = "true";
            }else{
            	flag = "false";
            }
		    try {
		    	data = jo.get("body").toString();
			} catch (Exception e) {
			}

            try {
				JsonElement je = jo1.get("message");
				if(je != null){
					msg = je.getAsString();
				}else{
					throw new RuntimeException();
				}
			} catch (Exception e) {
				Log.e("VolleyUtils","msg not exit");
            }
		}else{
			flag = "false";
			data = "";
			msg = "暂无数据";
		}
		if(SysCode.TRUE.equals(flag)){
			sr.setData(data);
			sr.setJsMethod(jsMethod);
			sr.setMsg(msg);
		}else{
			sr.setFlag(false);
			sr.setErrorCode(flag);
			sr.setErrorName(msg);
			sr.setJsMethod(jsMethod);
		}
	}
	/**
	 * Reads "flag" as a JSON boolean and maps it to "true" or "false"; data is the serialized
	 * "result" and the message comes from "msg".
	 */
	private void resolutionJson4(SoapResult sr,ResponseData rd) {
		String flag = "" , data = "" , msg = "";
		if(StringUtils.isNotBlank(rd.getResult())){
			JsonObject jo = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();
            
            if(jo.get("flag").getAsBoolean()){
            	flag = "true";
            }else{
            	flag = "false";
            }
		    try {
		    	data = jo.get("result").toString();
			} catch (Exception e) {
			}

            try {
				JsonElement je = jo.get("msg");
				if(je != null){
					msg = je.getAsString();
				}else{
					throw new RuntimeException();
				}
				
			} catch (Exception e) {
            	Log.e("VolleyUtils","msg not exit");
            }
		}else{
			flag = "false";
			data = "";
			msg = "暂无数据";
		}
		if(SysCode.TRUE.equals(flag)){
			sr.setData(data);
			sr.setJsMethod(jsMethod);
			sr.setMsg(msg);
		}else{
			sr.setFlag(false);
			sr.setErrorCode(flag);
			sr.setErrorName(msg);
			sr.setJsMethod(jsMethod);
		}
	}
	/**
	 * Reads "flag" without a catch, so a missing flag throws out of this method; the message comes
	 * from "result", not "msg".
	 */
	private void resolutionJson3(SoapResult sr,ResponseData rd) {
		String flag = "" , data = "" , msg = "";
		Log.d("smartxy" , "response:" + rd.getResult());
		if(StringUtils.isNotBlank(rd.getResult())){
			JsonObject jo = new JsonParser().parse(rd.getResult().toString()).getAsJsonObject();
            
			flag = jo.get("flag").getAsString();
		    try {
		    	data = jo.get("data").toString();
			} catch (Exception e) {
			}

            try {
				msg = jo.get("result").getAsString();
			} catch (Exception e) {
            	Log.e("VolleyUtils","result not exit");
            }
		}else{
			flag = "false";
			data = "";
			msg = "暂无数据";
		}
		if(SysCode.TRUE.equals(flag)){
			sr.setData(data);
			sr.setJsMethod(jsMethod);
			sr.setMsg(msg);
		}else{
			sr.setFlag(false);
			sr.setErrorCode(flag);
			sr.setErrorName(msg);
			sr.setJsMethod(jsMethod);
		}
	}

	/**
	 * Both setters write the same field and must be called before sendRequest to take effect.
	 */
	public void setTimeOut(int mTimeOut) {
		this.mTimeOut = mTimeOut;
	}
	
	public void setmTimeOut(int mTimeOut) {
		this.mTimeOut = mTimeOut;
	}

	/**
	 * Only dismisses a dialog that exists and is showing, so it is harmless when no dialog was
	 * created.
	 */
	private void dismiss(){
		if(pDialog != null && pDialog.isShow()){
			pDialog.dismiss();
		}
	}
}
