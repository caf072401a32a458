/*
 * Sends a bean's request through VolleyUtils and delivers the parsed reply on the main thread.
 * request stores the bean in clsMap under its msgWhat and wraps its parameters in a body layout
 * chosen by the data format. It then optionally encrypts the body and starts the send; in test
 * mode it instead posts a canned JSON reply after a delay. Replies arrive as SoapResult messages
 * on mHandler, which finds the bean again by msg.what and parses the data into the bean's declared
 * type. It hands that result, or null on failure, to the activity, fragment or callback this
 * instance was built with.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.iflytek.socialservices.lib.ui.LoadingDialog;
import com.iflytek.socialservices.lib.utils.CommUtils;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequstUtils {
	/**
	 * Bean format 0 defers to the static RESPONSE_DATA_FORMAT. Default and SB send the params as
	 * they are, GY wraps them in a head/body envelope under jsonStr, and SX puts them under
	 * chatDetail.
	 */
	public final static int DEFAULT_DATA_FORMAT = 0;//默认
	public final static int GY_DATA_FORMAT = 1;
	public final static int SB_DATA_FORMAT = 2;
	public final static int SX_DATA_FORMAT = 3;
	protected static final String mContentTip =  "正在请求...";
	/**
	 * Filled by request and read by the handler to parse each reply, so a later request with the
	 * same msgWhat replaces the earlier bean before its reply is handled.
	 */
	protected HashMap<Integer, BaseBean> clsMap = new HashMap<Integer, BaseBean>();
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();
	protected Handler mHandler;
	private Context context;
	private BaseActivity activity;
	private BaseFragment fragment;
	/**
	 * Applied by request to any bean whose base URL is still exactly the empty default.
	 */
	public static String BASE_URL = "";
	/**
	 * Consulted only for beans whose own format is DEFAULT_DATA_FORMAT; any value other than 0 or
	 * 2 switches those beans to the head/body envelope.
	 */
	public static int RESPONSE_DATA_FORMAT = 0;
	private Gson gsonOjb;
	private RequestCallback mCallback;
	public static void setBaseURL(String url) {
		BASE_URL = url;
	}

	public BaseRequstUtils(Context context, BaseActivity activity) {
		super();
		// Bound to the main looper, so handlerResponse and the Toast run on the UI thread
		// whichever thread sent the message. gsonOjb is assigned after this handler is built but
		// is only read once a message arrives.
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				SoapResult sr = (SoapResult) msg.obj;
			
				KLog.d("responseData","=================response=========================");
	            // Logging errors are caught so they cannot stop the reply from being delivered.
	            try
	            {
	                KLog.json("responseData", gsonOjb.toJson(sr));
	                KLog.json("responseData data", sr.getData());
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }

				KLog.d("responseData","==========================================");
				// On success the raw data string is parsed with the bean registered for msg.what;
				// if parsing throws, data stays the raw string.
				if (sr.isFlag()) {
					Object data = sr.getData();
					try {
						//按Bean声明的类型解析JSON，生成对象实体
						BaseBean baseBean = clsMap.get(msg.what);

						data = BaseBean.getBean(baseBean.getClassType(),sr.getData(),baseBean.getFilterFields());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A null parse result, such as from an empty data string, falls back to a
					// Class lookup by the type's text, and to an empty string if that lookup
					// throws.
					if (data == null){
						try {
							data = Class.forName(clsMap.get(msg.what).getClassType().toString());
						} catch (Exception e) {
							data = "";
							e.printStackTrace();
						}
					}
					// Each non-null receiver is notified; each constructor shown sets just one of
					// the three.
					if(BaseRequstUtils.this.activity!=null){
						activity.handlerResponse(data, msg);
					}
					if(BaseRequstUtils.this.fragment!=null){
						fragment.handlerResponse(data, msg);
					}
					if(mCallback!=null)
						mCallback.handlerResponse(data, msg);
					
				} else {
					// The error text appears as a Toast unless the bean turned showToast off or
					// the text equals the fixed no-data message that getListener produces;
					// receivers then get null data.
					if(clsMap.get(msg.what).showToast && !"暂无数据".equals(sr.getErrorName()))
						Toast.makeText(context, sr.getErrorName(), Toast.LENGTH_SHORT).show();
					if(BaseRequstUtils.this.activity!=null)
						activity.handlerResponse(null, msg);
					if(BaseRequstUtils.this.fragment!=null)
						fragment.handlerResponse(null, msg);
					if(mCallback!=null)
						mCallback.handlerResponse(null, msg);
				}
			}
		};
		this.context = context;
		this.activity = activity;
		gsonOjb = new Gson();
		
		
	}

	/**
	 * Same dispatch as the activity constructor, with results delivered to the fragment.
	 */
	public BaseRequstUtils(Context context, BaseFragment fragment) {
		super();
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				SoapResult sr = (SoapResult) msg.obj;
				KLog.d("responseData","=================response=========================");
	            try
	            {
	                KLog.json("responseData", gsonOjb.toJson(sr));
	                KLog.json("responseData data", sr.getData());
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
				KLog.d("responseData","==========================================");
				
				if (sr.isFlag()) {
					Object data = sr.getData();
					try {
						BaseBean baseBean = clsMap.get(msg.what);
						//按Bean声明的类型解析JSON，生成对象实体
						data = BaseBean.getBean(baseBean.getClassType(),sr.getData(),baseBean.getFilterFields());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (data == null){
						try {
							data = Class.forName(clsMap.get(msg.what).getClassType().toString());
						} catch (Exception e) {
							data = "";
							e.printStackTrace();
						}
					}
					if(BaseRequstUtils.this.activity!=null){
						activity.handlerResponse(data, msg);
					}
					if(BaseRequstUtils.this.fragment!=null){
						fragment.handlerResponse(data, msg);
					}
					if(mCallback!=null)
						mCallback.handlerResponse(data, msg);
				} else {
					if(clsMap.get(msg.what).showToast && !"暂无数据".equals(sr.getErrorName()))
					Toast.makeText(context, sr.getErrorName(), Toast.LENGTH_SHORT).show();
					if(BaseRequstUtils.this.activity!=null)
						activity.handlerResponse(null, msg);
					if(BaseRequstUtils.this.fragment!=null)
						fragment.handlerResponse(null, msg);
					if(mCallback!=null)
						mCallback.handlerResponse(null, msg);
				}
			}
		};
		this.context = context;
		this.fragment = fragment;
		gsonOjb = new Gson();
		
	}
	/**
	 * Created on first use by the test branch of request and closed by dismiss or the delayed test
	 * reply.
	 */
	private LoadingDialog pDialog;
	
	/**
	 * Same dispatch again, delivered to a plain callback for callers that have no activity or
	 * fragment.
	 */
	public BaseRequstUtils(Context context, RequestCallback cb) {
		super();
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				SoapResult sr = (SoapResult) msg.obj;

				KLog.d("responseData","=================response=========================");
	            try
	            {
	                KLog.json("responseData", gsonOjb.toJson(sr));
	                KLog.json("responseData data", sr.getData());
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
				KLog.d("responseData","==========================================");
				
				if (sr.isFlag()) {
					Object data = sr.getData();
					try {
						//按Bean声明的类型解析JSON，生成对象实体
						BaseBean baseBean = clsMap.get(msg.what);
						data = BaseBean.getBean(baseBean.getClassType(),sr.getData(),baseBean.getFilterFields());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (data == null){
						try {
							data = Class.forName(clsMap.get(msg.what).getClassType().toString());
						} catch (Exception e) {
							data = "";
							e.printStackTrace();
						}
					}
					if(BaseRequstUtils.this.activity!=null){
						activity.handlerResponse(data, msg);
					}
					if(BaseRequstUtils.this.fragment!=null){
						fragment.handlerResponse(data, msg);
					}
					if(mCallback!=null)
						mCallback.handlerResponse(data, msg);
				} else {
					if(clsMap.get(msg.what).showToast && !"暂无数据".equals(sr.getErrorName()))
					Toast.makeText(context, sr.getErrorName(), Toast.LENGTH_SHORT).show();
					if(BaseRequstUtils.this.activity!=null)
						activity.handlerResponse(null, msg);
					if(BaseRequstUtils.this.fragment!=null)
						fragment.handlerResponse(null, msg);
					if(mCallback!=null)
						mCallback.handlerResponse(null, msg);
				}
			}
		};
		this.context = context;
		this.mCallback = cb;
		gsonOjb = new Gson();
		
	}

	/**
	 * Turns a Volley string reply into a SoapResult. The text must parse as a JSON object with a
	 * flag member, and only the flag text "true" counts as success. An empty or blank reply sends
	 * no message and leaves the dialog open.
	 */
	private Response.Listener<String> getListener(final BaseBean bean) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SoapResult sr = new SoapResult();
				sr.setFlag(true);
				Message message = new Message();
				String data  = "";
				String msg  = "";
				if (response != null && response.trim().length() != 0) {
					JsonObject resultJson = new JsonParser().parse(response)
							.getAsJsonObject();
					Log.d("eeee","resultJson="+resultJson);
					String flag = resultJson.get("flag").getAsString();
					Log.v("eeee","flag="+flag);

					try
					{
						// The element is kept as JSON text, so a string value keeps its quotes; a
						// missing data member throws, is caught and leaves data empty.
						data = resultJson.get("data").toString();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}

					try
					{
						// If reading "msg" throws, "message" is tried. If that is missing, not a
						// plain value or empty, the reply becomes a failure with the fixed text
						// and empty data, whatever flag said.
						if (TextUtils.isEmpty(resultJson.get("msg").getAsString()))
						{

						}else{
							msg = resultJson.get("msg").getAsString();
						}
					}
					catch ( Exception e )
					{
						JsonElement je = resultJson.get("message");
						if (je == null || !je.isJsonPrimitive() || TextUtils.isEmpty(je.getAsString()))
						{
							flag = "false";
							msg = "暂无数据";
							data = "";
							e.printStackTrace();
						}else{
							msg = resultJson.get("message").getAsString();
						}
					}



					// On failure the flag text itself becomes the error code and the chosen msg
					// the error name.
					if ("true".equals(flag)) {

						sr.setData(data);
					} 
					else{
						sr.setFlag(false);
						sr.setErrorCode(flag);
						sr.setErrorName(msg);
					}
					
					// msgWhat lets the handler find this bean again in clsMap.
					message.what = bean.getMsgWhat();
					message.obj = sr;
					mHandler.sendMessage(message);
					dismiss();
				}
			}
		};
	}

	/**
	 * Any transport error becomes a failure with error code "false" and a fixed message, which the
	 * handler may show as a Toast.
	 */
	private Response.ErrorListener getErrorListener(final BaseBean bean) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				SoapResult sr = new SoapResult();
				sr.setFlag(false);
				Message message = new Message();
				sr.setFlag(false);
				sr.setErrorCode("false");
				sr.setErrorName("请求失败");
				message.what = bean.getMsgWhat();
				message.obj = sr;
				mHandler.sendMessage(message);
				dismiss();
			}
		};
	}

	/**
	 * The bean is stored in clsMap before anything is sent, so the handler can find it when the
	 * reply arrives.
	 */
	public void request(final BaseBean bean) {
		// Only an exactly empty base URL is replaced; a null one is left as it is.
		if("".equals(bean.getBaseURL())){
			bean.setBaseURL(BASE_URL);
		}
		clsMap.put(bean.getMsgWhat(), bean);
		VolleyUtils volley = null;
		if(!bean.isTest){
			Map<String, String> map = new HashMap<String, String>();
			JsonObject list;
			RequestData data = null;

			Log.d("responseData","===============request===========================");
			Log.d("responseData","===============BASE_URL : "+bean.getBaseURL()+"===========================");
			Log.d("responseData","===============method code : "+bean.getPath()+":"+bean.getPath()+"===========================");

			// Example: a bean with format 0 while the static format is 3 takes the inner else.
			// Params {a=1} become {head:{token:"0",encrypt:"0",version:"65"},body:{a=1}},
			// serialised under jsonStr.
			if(bean.RESPONSE_DATA_FORMAT == DEFAULT_DATA_FORMAT){
				if(RESPONSE_DATA_FORMAT == DEFAULT_DATA_FORMAT || RESPONSE_DATA_FORMAT == SB_DATA_FORMAT){
					list = CommUtil.changeJson(bean.getParams());
					data = CommUtils.sendRequestData(
							bean.getPath(),
							gsonOjb.toJson(list),bean.getAppId(),bean.getVer());
					Log.d("responseData",gsonOjb.toJson(list));
				}else{
					Map<String, Object> request = new LinkedHashMap<String, Object>();
					Map<String, Object> head = new LinkedHashMap<String, Object>();
					head.put("token", "0");
					head.put("encrypt", "0");
					head.put("version", bean.getApiVersion());
					request.put("head",head);
					request.put("body",bean.getParams());
					
					Map<String, String> params = new LinkedHashMap<String, String>();
					
					// With no params, jsonStr is left out and an empty map is sent, not an
					// envelope with an empty body.
					if (bean.getParams().size() != 0)
			            params.put("jsonStr",gsonOjb.toJson(request));
					
					list = CommUtil.changeJson(params);
					data = CommUtils.sendRequestData(
							bean.getPath(),
							gsonOjb.toJson(list),bean.getAppId(),bean.getVer());
				}
				
				
			}else if(bean.RESPONSE_DATA_FORMAT == SX_DATA_FORMAT){
				Map<String, String> params = new LinkedHashMap<String, String>();
				
				if (bean.getParams().size() != 0)
		            params.put("chatDetail",gsonOjb.toJson(bean.getParams()));
				
				list = CommUtil.changeJson(params);
				data = CommUtils.sendRequestData(
						bean.getPath(),
						gsonOjb.toJson(list),bean.getAppId(),bean.getVer());
			}else if(bean.RESPONSE_DATA_FORMAT == GY_DATA_FORMAT){
				
				Map<String, Object> request = new LinkedHashMap<String, Object>();
				Map<String, Object> head = new LinkedHashMap<String, Object>();
				head.put("token", "0");
				head.put("encrypt", "0");
				head.put("version", bean.getApiVersion());
				request.put("head",head);
				request.put("body",bean.getParams());
				
				
				Map<String, String> params = new LinkedHashMap<String, String>();
				
				if (bean.getParams().size() != 0)
		            params.put("jsonStr",gsonOjb.toJson(request));
				
				list = CommUtil.changeJson(params);
				data = CommUtils.sendRequestData(
						bean.getPath(),
						gsonOjb.toJson(list),bean.getAppId(),bean.getVer());
			}else if(bean.RESPONSE_DATA_FORMAT == SB_DATA_FORMAT){
				list = CommUtil.changeJson(bean.getParams());
				data = CommUtils.sendRequestData(
						bean.getPath(),
						gsonOjb.toJson(list),bean.getAppId(),bean.getVer());
			}
			Log.d("responseData","================params==========================");
			Log.d("responseData",gsonOjb.toJson(data));
			Log.d("responseData","==========================================");
			KLog.json("");
			
			// With security on, the serialised request is encrypted and sent as k (key) and d
			// (data); otherwise k is empty and d carries the plain JSON.
			if (SysCode.IS_SECURITY) {
				EncryptionVO vo = EncryptionService.encrypt(gsonOjb.toJson(data), context);
				map.put("k", vo.getKey());
				map.put("d", vo.getData());
			} else {
				map.put("k", "");
				map.put("d", gsonOjb.toJson(data));
			}
			
			// The handler and msgWhat handed to VolleyUtils are the same pair the handler uses to
			// look the bean up in clsMap.
			volley = new VolleyUtils(context,bean.getBaseURL(),map,mHandler,bean.getMsgWhat(),bean.getRequestMethod(),bean.isShowDialog(),bean.getmContentTip(),bean.RESPONSE_DATA_FORMAT);
			volley.setTimeOut(bean.getTimeOut());
			Log.v("responseData","==========timeOut============"+bean.getTimeOut());
			volley.sendRequest();
		}else{
			// Test mode skips the network: after 600 ms a successful SoapResult with canned JSON
			// goes to the same handler. Because the dialog is built only once, it keeps the tip
			// text of the first bean that created it.
			if(pDialog == null)
				pDialog = new LoadingDialog(context,bean.getmContentTip());
			if(pDialog!=null && bean.isShowDialog()){
				pDialog.show();
			}
			mHandler.postDelayed(
					new Runnable() {
						
						@Override
						public void run() {
							Message msg = Message.obtain();
							SoapResult sr = new SoapResult();
							sr.setFlag(true);
							sr.setData(getBackJsonString(bean.getClassType(),bean));
							msg.what = bean.getMsgWhat();
							msg.obj = sr;
							mHandler.sendMessage(msg);
							if(pDialog!=null)
								pDialog.dismiss();
						}
					},
					600L
			);
			
		}
	}

	/**
	 * Does nothing when no dialog was created or it is not showing.
	 */
	public void dismiss(){
		if(pDialog!=null && pDialog.isShow())
			pDialog.dismiss();
	}
	private String getBackJsonString(Type claszz,BaseBean bean){
		Jave2JsonFile j2j = new Jave2JsonFile(context,this.getClass());
		// The canned file name is the bean's path with every slash and dot removed, so
		// "user/info.do" becomes "userinfodo".
		return j2j.getFile2Json(bean.getPath().replaceAll("/", "").replaceAll("\\.", ""));
	}
	
	/**
	 * For callers that are neither BaseActivity nor BaseFragment; obj is the parsed data, or null
	 * when the request failed.
	 */
	public interface RequestCallback{
		void handlerResponse(Object obj, Message msg);
	}
}
