/*
 * Sends requests described by beans and returns their outcome to the owning activity or fragment.
 * request() stores each bean in clsMap under its msgWhat, builds the body from the bean's params
 * in one of several formats, and hands it to VolleyUtils along with mHandler. In test mode it
 * instead posts an empty successful result after 600 ms. mHandler runs on the main looper and
 * looks the bean up again by msg.what. It parses success data into the bean's class type and
 * passes that object, or null on failure, to handlerResponse.
 */
package com.iflytek.housekeep.base;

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
import com.iflytek.housekeep.ui.SmartXYProgressDialog;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequstUtils {

	/**
	 * Format codes compared in request() against the static RESPONSE_DATA_FORMAT and each bean's
	 * own RESPONSE_DATA_FORMAT.
	 */
	public static final int DEFAULT_DATA_FORMAT = 0;
	public static final int GY_DATA_FORMAT = 1;
	public static final int SB_DATA_FORMAT = 2;
	public static final int SX_DATA_FORMAT = 3;

	/**
	 * Holds the bean for each msgWhat, read back by mHandler when the reply arrives. Two pending
	 * requests that share a msgWhat leave only the later bean here, so both replies are parsed
	 * with its type.
	 */
	protected HashMap<Integer, BaseBean> clsMap = new HashMap<Integer, BaseBean>();
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();
	protected static final String mContentTip = "正在请求...";
	/**
	 * Static, so setBaseURL affects every instance. request() copies it into any bean whose own
	 * base URL is still the empty string.
	 */
	public static String BASE_URL = "";
	public static int RESPONSE_DATA_FORMAT = DEFAULT_DATA_FORMAT;

	private SmartXYProgressDialog pDialog;// 加载对话框
	private BaseActivity activity;
	private BaseFragment fragment;
	private Gson gsonOjb;
	private Context context;

	public BaseRequstUtils(Context context, BaseActivity activity) {
		this.context = context;
		this.activity = activity;
		gsonOjb = new Gson();

	}

	public BaseRequstUtils(Context context, BaseFragment fragment) {

		this.context = context;
		this.fragment = fragment;
		gsonOjb = new Gson();
	}

	public static void setBaseURL(String url) {
		BASE_URL = url;
	}

	/**
	 * 发起网络请求
	 * 
	 * @param bean 获取接口数据的封装对象
	 */
	protected void request(final BaseBean bean) {

		if ("".equals(bean.getBaseURL())) {
			bean.setBaseURL(BASE_URL);
		}

		clsMap.put(bean.getMsgWhat(), bean);
		if (!bean.isTest) {

			Map<String, String> map = new HashMap<String, String>();
			Log.d("responseData",
					"===============request===========================");
			Log.d("responseData",
					"===============BASE_URL : "
							+ bean.getBaseURL()
							+ "===========================");
			Log.d("responseData",
					"===============method code : "
							+ bean.getPath()
							+ ":"
							+ bean.getPath()
							+ "===========================");

			RequestData data = null;
			// Bean format 0 defers to the static format: static 0 or 2 send the params as a flat
			// JSON object, and any other static value wraps them in a head/body envelope
			// serialised under jsonStr. Bean format 3 sends the params JSON under chatDetail. Any
			// other bean format leaves data null, so d becomes the text null.
			if (bean.RESPONSE_DATA_FORMAT == 0) {
				if (RESPONSE_DATA_FORMAT == 0 || RESPONSE_DATA_FORMAT == 2) {

					JsonObject list = CommUtil.changeJson(bean.getParams());
					data = CommUtils.sendRequestData(bean.getPath(),
							gsonOjb.toJson(list));
					Log.d("responseData", gsonOjb.toJson(list));
				} else {
					// 带 token 的请求格式
					Map<String, Object> reqData = new LinkedHashMap<String, Object>();
					Map<String, Object> head = new LinkedHashMap<String, Object>();
					head.put("token", "0");
					head.put("encrypt", "0");
					head.put("version", "1");
					reqData.put("head", head);

					reqData.put("body", bean.getParams());
					Map<String, String> reqDataJson = new LinkedHashMap<String, String>();
					if (bean.getParams().size() != 0) {// 请求体为空时不需要请求参数
						reqDataJson.put("jsonStr", gsonOjb.toJson(reqData));
					}
					JsonObject list = CommUtil.changeJson(reqDataJson);
					data = CommUtils.sendRequestData(bean.getPath(),
							gsonOjb.toJson(list));
				}
			} else if (bean.RESPONSE_DATA_FORMAT == 3) {
				Map<String, String> reqDataJson = new LinkedHashMap<String, String>();
				if (bean.getParams().size() != 0) {// 请求体为空时不需要请求参数
					reqDataJson.put("chatDetail", gsonOjb.toJson(bean
							.getParams()));
				}
				JsonObject list = CommUtil.changeJson(reqDataJson);
				data = CommUtils.sendRequestData(bean.getPath(),
						gsonOjb.toJson(list));
			}

			// VolleyUtils receives only this two-key map, with d carrying the serialised
			// RequestData from CommUtils.
			map.put("k", "");
			map.put("d", gsonOjb.toJson(data));
			Log.d("responseData",
					"================params==========================");
			Log.d("responseData",gsonOjb.toJson(data));
			Log.d("responseData",
					"==========================================");
			VolleyUtils volley = new VolleyUtils(context, bean.getBaseURL(),
					map, mHandler, bean.getMsgWhat(), bean.getRequestMethod(),
					bean.isShowDialog(), bean.getmContentTip(),bean.RESPONSE_DATA_FORMAT);
			volley.setTimeOut(bean.getTimeOut());
			Log.v("responseData", "==========timeOut============" + bean.getTimeOut());
			volley.sendRequest();
		} else {
			// The dialog is created once per instance with the first test bean's tip text and is
			// reused afterwards.
			if (pDialog == null) {

				pDialog = new SmartXYProgressDialog(context,
						bean.getmContentTip());
			}

			if (pDialog != null && (bean.isShowDialog())) {
				pDialog.show();
			}
			// getBackJsonString returns an empty string, which Gson turns into null in mHandler,
			// so the fallback below decides what reaches handlerResponse.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					SoapResult sr = new SoapResult();
					sr.setFlag(true);
					sr.setData(getBackJsonString(bean.getClassType(), bean));
					msg.what = bean.getMsgWhat();
					msg.obj = sr;
					mHandler.sendMessage(msg);

					if (pDialog != null) {
						pDialog.dismiss();
					}
				}
			}, 600);
		}

	}

	private Response.Listener<String> getListener(final BaseBean bean) {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SoapResult sr = new SoapResult();
				sr.setFlag(true);
				Message message = new Message();
				String data = "";
				String flag = "";
				String msg = "";

				// A blank body returns without posting a message or dismissing the dialog.
				if (response == null || response.trim().length() == 0) {
					return;
				} else {
					JsonObject resultJson = new JsonParser().parse(response)
							.getAsJsonObject();
					Log.d("eeee", "resultJson=" + resultJson);
					flag = resultJson.get("flag").getAsString();
					
					Log.v("eeee", "flag=" + flag);
					try {
						data = resultJson.get("data").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// "msg" is preferred. If reading it throws, "message" is used. If "message" is
					// missing, not a plain value or empty, the result becomes a failure with
					// "暂无数据", which is never toasted.
					try {
						if (!TextUtils.isEmpty(resultJson.get("msg").getAsString())) {
							msg = resultJson.get("msg").getAsString();
						}
					} catch (Exception e) {
						JsonElement je = resultJson.get("message");
						if (je != null && je.isJsonPrimitive() && !TextUtils.isEmpty(je.getAsString())) {
							msg = resultJson.get("message").getAsString();
						} else {
							flag = "false";
							data = "";
							msg = "暂无数据";
							e.printStackTrace();
						}
						
					}

					// Only the exact text true counts as success; any other flag value becomes the
					// error code, paired with msg.
					if ("true".equals(flag)) {
						sr.setData(data);
					} else {
						sr.setFlag(false);
						sr.setErrorCode(flag);
						sr.setErrorName(msg);
					}
					message.what = bean.getMsgWhat();
					message.obj = sr;
					mHandler.sendMessage(message);
					dismiss();

				}

			}
		};

		return listener;
	}

	private Response.ErrorListener getErrorListener(final BaseBean bean) {
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				SoapResult sr = new SoapResult();
				sr.setFlag(false);
				Message message = new Message();
				sr.setFlag(false);
				// Every transport error is reported with code false and 请求失败, which is toasted
				// unless the bean turns showToast off.
				sr.setErrorCode("false");
				sr.setErrorName("请求失败");
				message.what = bean.getMsgWhat();
				message.obj = sr;
				mHandler.sendMessage(message);
				dismiss();
			}
		};
		return errorListener;
	}

	/**
	 * Bound to the main looper, so handlerResponse and the toast run on the UI thread whichever
	 * thread posts the message.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			SoapResult sr = (SoapResult) msg.obj;
			if (sr.isFlag()) {
				Object object = sr.getData();

				try {
					// If no bean is registered for msg.what, the lookup throws inside this try and
					// object keeps the raw data string.
					BaseBean bean = clsMap.get(msg.what);
					object = BaseBean.getBean(bean.getClassType(), sr.getData(),
							bean.getFilterFields());
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				if (object == null) {
					try {
						
						// Reached when parsing yields null, for example for empty data. The loaded
						// Class object, not an instance, is passed on; if loading fails, object
						// becomes an empty string.
						object = Class.forName(clsMap.get(msg.what)
								.getClassType().toString());
					} catch (Exception e) {
						e.printStackTrace();
						object = "";
					}
				}
				// 请求成功返回数据
				if (activity != null) {
					// Both owners are notified when both are set, although each constructor sets
					// only one of them.
					activity.handlerResponse(object, msg);
				}
				if (fragment != null) {
					fragment.handlerResponse(object, msg);
				}
			} else {
				// 请求失败返回数据为空

				if (!clsMap.get(msg.what).showToast) {// toast不显示
					
				} else {
					// Failures named 暂无数据 are never toasted, which matches the fallback message
					// set in the listener.
					if (!"暂无数据".equals(sr.getErrorName())) {
						Toast.makeText(context, sr.getErrorName(),
								Toast.LENGTH_SHORT).show();
					}
				}

				if (activity != null) {
					activity.handlerResponse(null, msg);
				}
				if (fragment != null) {
					fragment.handlerResponse(null, msg);
				}

			}
		};
	};

	/**
	 * Only hides the dialog and keeps it, so request() can show it again.
	 */
	public void dismiss() {
		if (pDialog != null && pDialog.isShow()) {
			pDialog.dismiss();
		}
	}

	private String getBackJsonString(Type type, BaseBean b) {
		String backString = "";

		return backString;
	}

}
