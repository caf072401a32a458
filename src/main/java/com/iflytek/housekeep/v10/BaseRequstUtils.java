/*
 * Sends requests for a page, either an activity or a fragment, and routes each result back to it
 * on the main thread. request stores each BaseBean in clsMap under its msgWhat. It then either
 * wraps the bean's path and parameters in a RequestData for VolleyUtils together with mHandler,
 * or, for test beans, posts a canned SoapResult to mHandler after 600 ms. The two listener
 * builders turn a Volley reply or error into a SoapResult and send it to mHandler under the bean's
 * msgWhat. mHandler finds the bean again by msg.what, converts success data to the bean's class
 * type or toasts the failure text, and then calls the page's handlerResponse.
 */
package com.iflytek.housekeep.v10;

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
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.BaseBean;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.ui.SmartXYProgressDialog;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求的公共类
 */
public class BaseRequstUtils {

	// key: msgWhat value: JavaBean
	protected HashMap<Integer, BaseBean> clsMap = new HashMap<Integer, BaseBean>();
	// 请求参数
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();
	// 上下文
	private Context context;
	// 当前的页面
	private BaseActivity activity;
	/**
	 * Each constructor sets only one of activity and fragment, and the other stays null, so
	 * handleMessage calls just the page this instance was built for.
	 */
	private BaseFragment fragment;
	// 进度条
	private SmartXYProgressDialog pDialog;

	protected static final String mContentTip = "正在请求...";

	/**
	 * Binds results to an activity; fragment stays null. context is used for the progress dialog,
	 * for toasts and for VolleyUtils.
	 */
	public BaseRequstUtils(Context context, BaseActivity activity) {
		super();
		this.context = context;
		this.activity = activity;
	}
	/**
	 * Binds results to a fragment; activity stays null, and context serves the same purposes as in
	 * the activity form.
	 */
	public BaseRequstUtils(Context context, BaseFragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
	}
	/**
	 * 请求的回调接口
	 */
	private Response.Listener<String> getListener(final BaseBean bean) {
		// The listener closes over bean so each reply is sent under that bean's msgWhat. The body
		// must be a JSON object with a flag key; a non-object body or a missing flag throws out of
		// onResponse before any message is sent.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// flag starts true and is set false only in the failure branch below, so one
				// SoapResult carries either outcome.
				SoapResult sr = new SoapResult();
				sr.setFlag(true);
				Message message = new Message();

				// Both start empty: data stays "" when the data key is missing, and msg stays ""
				// when msg is present but empty.
				String data = "";
				String msg = "";

				// On a null or blank body nothing is sent to mHandler and dismiss is not called,
				// so the page gets no handlerResponse call for this request.
				if (response != null && response.trim().length() != 0) {
					// 解析返回结果
					JsonObject resultJson = new JsonParser().parse(response).getAsJsonObject();
					Log.d("eeee", "resultJson="+resultJson);
					// flag is compared with "true" below; any other text, such as "false" or a
					// server code, becomes the errorCode of a failed result.
					String flag = resultJson.get("flag").getAsString();
					Log.v("eeee", "flag="+flag);

					try {
						// toString keeps the JSON form of the value, so an object or array reaches
						// BaseBean.getBean as JSON text, and a string value keeps its quotes.
						data = resultJson.get("data").toString();

					} catch (Exception e) {
						// A missing data key throws here and leaves data as "", so a success reply
						// without data hands an empty string to handleMessage.
						e.printStackTrace();
					}
					// The "msg" key is read first. If it is present but empty, msg stays "" and
					// flag is kept. If it is missing or JSON null, the exception leads to
					// "message". If that one is missing, not a plain value or empty too, the reply
					// is forced to a failure with the text 暂无数据, which handleMessage does not toast.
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

					// Example: {"flag":"true","data":{"a":1}} gives a success with data {"a":1};
					// {"flag":"401","msg":"x"} gives a failure with errorCode 401 and errorName x.
					if ("true".equals(flag)) {
						sr.setData(data);
					} else {
						sr.setFlag(false);
						sr.setErrorCode(flag);
						sr.setErrorName(msg);
					}
					// The bean's msgWhat ties this message to the entry that request put in
					// clsMap, which handleMessage needs for the conversion type and toast setting.
					message.what = bean.getMsgWhat();
					message.obj = sr;
					mHandler.sendMessage(message);
					// dismiss acts only when pDialog exists and is showing, so this is harmless
					// when no dialog was made.
					dismiss();
				}
			}
		};
	}

	/**
	 * 请求失败的回调接口
	 */
	private Response.ErrorListener getErrorListener(final BaseBean bean) {
		// Each transport error becomes the same failure whatever its cause, so the VolleyError
		// details do not reach the page.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SoapResult sr = new SoapResult();
				sr.setFlag(false);

				Message message = new Message();
				sr.setFlag(false);
				// errorName 请求失败 differs from 暂无数据, so handleMessage shows it as a toast when the
				// bean's showToast is set.
				sr.setErrorCode("false");
				sr.setErrorName("请求失败");

				// Sent under the bean's msgWhat like a normal reply, so the page sees errors
				// through the same handlerResponse(null, msg) path as server failures.
				message.what = bean.getMsgWhat();
				message.obj = sr;
				mHandler.sendMessage(message);
				dismiss();
			}
		};
	}

	/**
	 * 请求的基本方法
	 * 
	 * @param bean
	 */
	protected void request(final BaseBean bean) {
		// Registering first is required because handleMessage reads clsMap.get(msg.what) for every
		// message. A second bean with the same msgWhat replaces the first, so later replies for
		// that key use the newer bean's class type and showToast setting.
		clsMap.put(bean.getMsgWhat(), bean);
		if (!bean.isTest) {// 调取正式接口

			// The bean's params become a list of maps, which is serialized to JSON and wrapped
			// with the path in a RequestData.
			List<Map<String, String>> list = CommUtils.changeToList(bean.getParams());

			Map<String, String> map = new HashMap<String, String>();
			Log.d("responseData", "===============request===========================");
			Log.d("responseData", "===============method code : " + bean.getPath() + ":" + bean.getPath() + "===========================");
			// Logs the JSON list before it is wrapped, under the responseData tag that
			// handleMessage also uses, so request and response appear together in the log.
			Log.d("responseData", new Gson().toJson(list));
			RequestData data = CommUtils.sendRequestData(bean.getPath(),new Gson().toJson(list));
			
			// VolleyUtils itself encrypts "data" (with context) when SysCode.IS_SECURITY is set, so
			// the plain JSON is handed over here and "key" stays empty.
			map.put("key", "");
			// The RequestData is serialized again, so the data value is JSON text that itself
			// holds the parameter list as a JSON string.
			map.put("data", new Gson().toJson(data));
	
			Log.d("responseData", "================params==========================");
			Log.d("responseData", new Gson().toJson(data));
			Log.d("responseData", "==========================================");
			
			// VolleyUtils gets an empty string as its second argument, the map, mHandler and the
			// bean's msgWhat, plus the request method, the show-dialog flag and the tip text. This
			// branch never creates pDialog.
			new VolleyUtils(context, "", map, mHandler, bean.getMsgWhat(), bean.getRequestMethod(), bean.isShowDialog(), bean.getmContentTip()).sendRequest();
		} else {
			// pDialog is made once and then reused, so its text comes from the first test bean
			// that reaches here; later beans' tips are not applied by this code.
			if (pDialog == null) {
				pDialog = new SmartXYProgressDialog(context, bean.getmContentTip());
			}
			// The dialog is shown only when the bean asks for it, but it is created either way.
			if (null != pDialog && bean.isShowDialog()) {
				pDialog.show();
			}
			/****测试代码***********/
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Runs on the main looper 600 ms after request returns, and the reply always
					// reports success with the canned JSON for the bean's path.
					Message msg = Message.obtain();

					SoapResult sr = new SoapResult();
					sr.setFlag(true);
					// getBackJsonString returns the order list for order/getAppOrders.do and "{}"
					// for any other path; handleMessage then converts it to the bean's class type
					// like real data.
					sr.setData(getBackJsonString(bean.getClassType(), bean));
					msg.what = bean.getMsgWhat();
					msg.obj = sr;
					mHandler.sendMessage(msg);
					// Closed directly rather than through dismiss, so the isShow check is skipped
					// here.
					if (pDialog != null) {
						pDialog.dismiss();
					}
				}

			}, 600);
			/****测试代码***********/
		}

	}

	/**
	 * 请求结束后结束进度条
	 */
	private void dismiss() {
		// The null check matters because in the shown code pDialog is created only by the test
		// branch of request; for real requests this call does nothing until such a dialog exists.
		if (null != pDialog && pDialog.isShow()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Bound to the main looper, so handleMessage, the toast and the page callbacks run on the UI
	 * thread whatever thread sends the message.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a SoapResult, and msg.what must be a key that request placed in
			// clsMap; otherwise clsMap.get returns null and the next call on it throws.
			SoapResult sr = (SoapResult) msg.obj;
			Log.d("responseData", "=================response=========================");
			Log.d("responseData", new Gson().toJson(sr));
			Log.d("responseData", "==========================================");

			if (sr.isFlag()) {
				// data starts as the raw JSON string, so a failed conversion still leaves
				// something to hand to the page.
				Object data = sr.getData();
				try {
					// Converts the JSON text into the bean's class type; if getBean throws, data
					// keeps the raw string.
					data = BaseBean.getBean(clsMap.get(msg.what).getClassType(), sr.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When conversion returns null, data becomes the result of Class.forName on the
				// type's string form, or "" if that lookup throws. On success the page therefore
				// never receives null, which keeps null free to mean failure.
				if (data == null) {
					try {
						data = Class.forName(clsMap.get(msg.what).getClassType().toString());
					} catch (Exception e) {
						e.printStackTrace();
						data = "";
					}
				}
				
				// Both callbacks receive the same message, so a page tells its requests apart by
				// msg.what.
				if(activity!=null)
				activity.handlerResponse(data, msg);
				if(fragment!=null)
				fragment.handlerResponse(data, msg);

			} else {
				// 暂无数据 marks a reply that had neither a usable msg nor message. It and beans with
				// showToast off get no toast, but the page is still called with null data.
				if (clsMap.get(msg.what).showToast && !"暂无数据".equals(sr.getErrorName())) {
					Toast.makeText(context, sr.getErrorName(), Toast.LENGTH_SHORT).show();
				}
				// null data signals failure; the page can still read the reason and code from the
				// SoapResult in msg.obj.
				if(activity!=null)
					activity.handlerResponse(null, msg);
				if(fragment!=null)
					fragment.handlerResponse(null, msg);
			}
		}
	};

	/** 模拟服务器返回JSON数据 */
	private String getBackJsonString(Type type, BaseBean b) {
		// The canned reply is picked by path alone. The order-list JSON holds a totalRows count
		// and a rows array of eight order objects, so the bean's class type must match that shape
		// for getBean to convert it.
		String jsonStr = null;

		// getPath must not be null here, and the match is exact text equality with the path
		// string.
		if (b.getPath().equals("order/getAppOrders.do")) {
			// 我的服务单列表
			jsonStr = "{\"totalRows\": 18,\n" +
					"        \"rows\": [\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101600001\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-15\",\n" +
					"                \"userName\": \"前台用户C06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"示例公司\",\n" +
					"                \"serviceId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"siteId\": \"62de9ead46f94a41aa6472b0d6feb081\",\n" +
					"                \"staffName\": \"没人缘\",\n" +
					"                \"staffId\": \"6ec96c2d3bf640a0bd940f0327af2467\",\n" +
					"                \"userPhone\": \"13900000000\",\n" +
					"                \"userAddress\": \"111\",\n" +
					"                \"rejectReason\": \" 不好7\",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"洗车\",\n" +
					"                \"appointType\": \"6854fc9c56d24c3ba7ac40eb2f6cf10b\",\n" +
					"                \"orderState\": 3,\n" +
					"                \"memMsg\": \"气温我去恶趣味\",\n" +
					"                \"createTime\": \"2015-10-16\",\n" +
					"                \"allocateTime\": \"2015-10-16\",\n" +
					"                \"cancelTime\": \"2015-10-16\",\n" +
					"                \"cancelReason\": \" \",\n" +
					"                \"cancelDetail\": \" \",\n" +
					"                \"finishTime\": \"2015-10-16\",\n" +
					"                \"returnTime\": \"2015-10-16\",\n" +
					"                \"commentFlag\": 0,\n" +
					"                \"tripleNumber\": \" \",\n" +
					"                \"tripleLocation\": \" \",\n" +
					"                \"payment\": 0,\n" +
					"                \"feedbackInfo\": \" \",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-10-16\",\n" +
					"                \"updateTime\": \"2015-10-16\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"city\": \" \",\n" +
					"                \"cityTxt\": \" \",\n" +
					"                \"country\": \" \",\n" +
					"                \"countryTxt\": \" \",\n" +
					"                \"orderFlowId\": \"4\",\n" +
					"                \"orderFlowTxt\": \"服务人员已接单\",\n" +
					"                \"orderType\": 1,\n" +
					"                \"staffReceiveTime\": \"2015-10-16\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101500019\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-16\",\n" +
					"                \"userName\": \"前台用户C06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"大龙哥企业\",\n" +
					"                \"serviceId\": \"54abde9233684535bc338dec1325ff06\",\n" +
					"                \"siteId\": \"data-branchName=请选择\",\n" +
					"                \"staffName\": \"大龙\",\n" +
					"                \"staffId\": \"410491d4c1bf4530a8e18af329e4063c\",\n" +
					"                \"userPhone\": \"13900000000\",\n" +
					"                \"userAddress\": \"保四大队\",\n" +
					"                \"rejectReason\": \"不好6 \",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"修车\",\n" +
					"                \"appointType\": \"5353869ee1af4f31bcd09a66b201954b\",\n" +
					"                \"orderState\": 4,\n" +
					"                \"memMsg\": \"组去问问0\",\n" +
					"                \"createTime\": \"2015-10-15\",\n" +
					"                \"allocateTime\": \"2015-10-15\",\n" +
					"                \"cancelTime\": \"2015-10-15\",\n" +
					"                \"cancelReason\": \" \",\n" +
					"                \"cancelDetail\": \" \",\n" +
					"                \"finishTime\": \"2015-10-15\",\n" +
					"                \"returnTime\": \"2015-10-15\",\n" +
					"                \"commentFlag\": 0,\n" +
					"                \"payment\": 60000000,\n" +
					"                \"feedbackInfo\": \"这个车子太简单了，搞个复杂点的\",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-10-15\",\n" +
					"                \"updateTime\": \"2015-10-15\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"54abde9233684535bc338dec1325ff06\",\n" +
					"                \"city\": \" \",\n" +
					"                \"cityTxt\": \" \",\n" +
					"                \"country\": \" \",\n" +
					"                \"countryTxt\": \" \",\n" +
					"                \"orderFlowId\": \"8\",\n" +
					"                \"orderFlowTxt\": \"待评价\",\n" +
					"                \"orderType\": 1,\n" +
					"                \"staffReceiveTime\": \"2015-10-15\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101500018\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-17\",\n" +
					"                \"userName\": \"前台用户C06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"大龙哥企业\",\n" +
					"                \"serviceId\": \"54abde9233684535bc338dec1325ff06\",\n" +
					"                \"siteId\": \" \",\n" +
					"                \"staffName\": \"撒打算 \",\n" +
					"                \"staffId\": \" \",\n" +
					"                \"userPhone\": \"13900000000\",\n" +
					"                \"userAddress\": \"抱石大道\",\n" +
					"                \"rejectReason\": \"不好5 \",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"卖车\",\n" +
					"                \"appointType\": \"5353869ee1af4f31bcd09a66b201954b\",\n" +
					"                \"orderState\": 1,\n" +
					"                \"memMsg\": \"帮我组装一个奥迪A8\",\n" +
					"                \"createTime\": \"2015-10-15\",\n" +
					"                \"allocateTime\": \"2015-10-15\",\n" +
					"                \"cancelTime\": \"2015-10-15\",\n" +
					"                \"cancelReason\": \" \",\n" +
					"                \"cancelDetail\": \" \",\n" +
					"                \"finishTime\": \"2015-10-15\",\n" +
					"                \"returnTime\": \"2015-10-15\",\n" +
					"                \"commentFlag\": 0,\n" +
					"                \"tripleNumber\": \" \",\n" +
					"                \"tripleLocation\": \" \",\n" +
					"                \"payment\": 0,\n" +
					"                \"feedbackInfo\": \" \",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-10-15\",\n" +
					"                \"updateTime\": \"2015-10-15\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"201509161017C006\",\n" +
					"                \"city\": \" \",\n" +
					"                \"cityTxt\": \" \",\n" +
					"                \"country\": \" \",\n" +
					"                \"countryTxt\": \" \",\n" +
					"                \"orderFlowId\": \"2\",\n" +
					"                \"orderFlowTxt\": \"预约服务商\",\n" +
					"                \"orderType\": 1,\n" +
					"                \"staffReceiveTime\": \"2015-10-15\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101500013\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-18\",\n" +
					"                \"userName\": \"前台用户C06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"软件牛逼二绝\",\n" +
					"                \"serviceId\": \"9b2a9330edd545fab9c7ae4c779ff981\",\n" +
					"                \"siteId\": \" \",\n" +
					"                \"staffName\": \" 阿斯顿撒旦\",\n" +
					"                \"staffId\": \" \",\n" +
					"                \"userPhone\": \"13900000000\",\n" +
					"                \"userAddress\": \"宝石大道\",\n" +
					"                \"rejectReason\": \"不好4 \",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"买车\",\n" +
					"                \"appointType\": \"f9f579dc49824ab39dac2e9f04f1153e\",\n" +
					"                \"orderState\": 2,\n" +
					"                \"memMsg\": \"把我的游艇刷个漆\",\n" +
					"                \"createTime\": \"2015-10-15\",\n" +
					"                \"allocateTime\": \"2015-10-15\",\n" +
					"                \"cancelTime\": \"2015-10-15\",\n" +
					"                \"cancelReason\": \" \",\n" +
					"                \"cancelDetail\": \" \",\n" +
					"                \"finishTime\": \"2015-10-15\",\n" +
					"                \"returnTime\": \"2015-10-15\",\n" +
					"                \"commentFlag\": 0,\n" +
					"                \"tripleNumber\": \" \",\n" +
					"                \"tripleLocation\": \" \",\n" +
					"                \"payment\": 0,\n" +
					"                \"feedbackInfo\": \" \",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-10-15\",\n" +
					"                \"updateTime\": \"2015-10-15\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"201509161017C006\",\n" +
					"                \"city\": \" \",\n" +
					"                \"cityTxt\": \" \",\n" +
					"                \"country\": \" \",\n" +
					"                \"countryTxt\": \" \",\n" +
					"                \"orderFlowId\": \"5\",\n" +
					"                \"orderFlowTxt\": \"服务商已接单\",\n" +
					"                \"orderType\": 1,\n" +
					"                \"staffReceiveTime\": \"2015-10-15\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101000006\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-19\",\n" +
					"                \"userName\": \"testC06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"示例公司\",\n" +
					"                \"serviceId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"siteId\": \" \",\n" +
					"                \"staffName\": \" 烦烦烦\",\n" +
					"                \"staffId\": \" \",\n" +
					"                \"userPhone\": \"111\",\n" +
					"                \"userAddress\": \"1111\",\n" +
					"                \"rejectReason\": \" 不好3\",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"做饭1\",\n" +
					"                \"appointType\": \"0401dfe06734479394487389bfbc183a\",\n" +
					"                \"orderState\": 8,\n" +
					"                \"memMsg\": \"11我去额为\",\n" +
					"                \"createTime\": \"2015-10-10\",\n" +
					"                \"allocateTime\": \"2015-10-10\",\n" +
					"                \"cancelTime\": \"2015-10-10\",\n" +
					"                \"cancelDetail\": \"发生地方地方\",\n" +
					"                \"finishTime\": \"2015-10-10\",\n" +
					"                \"returnTime\": \"2015-10-10\",\n" +
					"                \"commentFlag\": 0,\n" +
					"                \"tripleNumber\": \" \",\n" +
					"                \"tripleLocation\": \" \",\n" +
					"                \"payment\": 0,\n" +
					"                \"feedbackInfo\": \" \",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-10-10\",\n" +
					"                \"updateTime\": \"2015-10-10\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"201509161017C006\",\n" +
					"                \"city\": \"360500000000\",\n" +
					"                \"cityTxt\": \"新余市\",\n" +
					"                \"country\": \"360502000000\",\n" +
					"                \"countryTxt\": \"渝水区\",\n" +
					"                \"orderFlowId\": \"7\",\n" +
					"                \"orderFlowTxt\": \"客服取消\",\n" +
					"                \"orderType\": 0,\n" +
					"                \"staffReceiveTime\": \"2015-10-10\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101000005\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-20\",\n" +
					"                \"userName\": \"testC06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \" \",\n" +
					"                \"serviceId\": \" \",\n" +
					"                \"siteId\": \" \",\n" +
					"                \"staffName\": \" 服务往往\",\n" +
					"                \"staffId\": \" \",\n" +
					"                \"userPhone\": \"1111\",\n" +
					"                \"userAddress\": \"111\",\n" +
					"                \"rejectReason\": \"不好2 \",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"做饭2\",\n" +
					"                \"appointType\": \"cb120ea44a8849ca8033baf04c6ed3b6\",\n" +
					"                \"orderState\": 6,\n" +
					"                \"memMsg\": \"而且气温\",\n" +
					"                \"createTime\": \"2015-10-10\",\n" +
					"                \"allocateTime\": \"2015-10-10\",\n" +
					"                \"cancelTime\": \"2015-10-10\",\n" +
					"                \"finishTime\": \"2015-10-10\",\n" +
					"                \"returnTime\": \"2015-10-10\",\n" +
					"                \"commentFlag\": 0,\n" +
					"                \"tripleNumber\": \" \",\n" +
					"                \"tripleLocation\": \" \",\n" +
					"                \"payment\": 0,\n" +
					"                \"feedbackInfo\": \" \",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-10-10\",\n" +
					"                \"updateTime\": \"2015-10-12\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"201509161017C006\",\n" +
					"                \"city\": \"360500000000\",\n" +
					"                \"cityTxt\": \"新余市\",\n" +
					"                \"country\": \"360502000000\",\n" +
					"                \"countryTxt\": \"渝水区\",\n" +
					"                \"orderFlowId\": \"7\",\n" +
					"                \"orderFlowTxt\": \"客服取消\",\n" +
					"                \"orderType\": 0,\n" +
					"                \"staffReceiveTime\": \"2015-10-10\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015092900040\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-21\",\n" +
					"                \"userName\": \"前台用户C06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"示例公司\",\n" +
					"                \"serviceId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"siteId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"staffName\": \"员工22\",\n" +
					"                \"staffId\": \"8dd0649e39ad46bdb0f822159bb67102\",\n" +
					"                \"userPhone\": \"11111111111\",\n" +
					"                \"userAddress\": \"ww\",\n" +
					"                \"rejectReason\": \" 不好1\",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"做饭3\",\n" +
					"                \"appointType\": \"79fa5f62764c4e1d80df70c931220e6e\",\n" +
					"                \"orderState\": 5,\n" +
					"                \"memMsg\": \"做好词的次饭啊\",\n" +
					"                \"createTime\": \"2015-09-29\",\n" +
					"                \"allocateTime\": \"2015-09-29\",\n" +
					"                \"cancelTime\": \"2015-09-29\",\n" +
					"                \"cancelReason\": \" \",\n" +
					"                \"cancelDetail\": \" \",\n" +
					"                \"finishTime\": \"2015-09-29\",\n" +
					"                \"returnTime\": \"2015-09-29\",\n" +
					"                \"commentFlag\": 1,\n" +
					"                \"tripleLocation\": \"http://203.0.113.10:8888/group1/M00/20/73/wKg6hlYKMk2AICGsAAkVVGMybN8784.jpg\",\n" +
					"                \"payment\": 111111,\n" +
					"                \"feedbackInfo\": \"的\",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-09-29\",\n" +
					"                \"updateTime\": \"2015-09-29\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"8dd0649e39ad46bdb0f822159bb67102\",\n" +
					"                \"city\": \" \",\n" +
					"                \"cityTxt\": \" \",\n" +
					"                \"country\": \" \",\n" +
					"                \"countryTxt\": \" \",\n" +
					"                \"orderFlowId\": \"9\",\n" +
					"                \"orderFlowTxt\": \"已评价\",\n" +
					"                \"orderType\": 1,\n" +
					"                \"staffReceiveTime\": \"2015-09-29\"\n" +
					"            },\n" +
					"            {\n" +
					"                \"orderId\": \"JZMH2015101900001\",\n" +
					"                \"orderSource\": 1,\n" +
					"                \"expectTime\": \"2015-10-22\",\n" +
					"                \"userName\": \"前台用户C06\",\n" +
					"                \"userId\": \"201509161017C006\",\n" +
					"                \"serviceName\": \"示例公司\",\n" +
					"                \"serviceId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"siteId\": \"ea86f632374b4aed9d64ffb0918fd8e1\",\n" +
					"                \"staffName\": \"员工22\",\n" +
					"                \"staffId\": \"8dd0649e39ad46bdb0f822159bb67102\",\n" +
					"                \"userPhone\": \"11111111111\",\n" +
					"                \"userAddress\": \"ww\",\n" +
					"                \"rejectReason\": \" 不好1\",\n" +
					"                \"rejectDetail\": \" \",\n" +
					"                \"appointName\": \"做饭7\",\n" +
					"                \"appointType\": \"79fa5f62764c4e1d80df70c931220e6e\",\n" +
					"                \"orderState\": 7,\n" +
					"                \"memMsg\": \"做好词的次饭17777\",\n" +
					"                \"createTime\": \"2015-09-29\",\n" +
					"                \"allocateTime\": \"2015-09-29\",\n" +
					"                \"cancelTime\": \"2015-09-29\",\n" +
					"                \"cancelReason\": \" \",\n" +
					"                \"cancelDetail\": \" \",\n" +
					"                \"finishTime\": \"2015-09-29\",\n" +
					"                \"returnTime\": \"2015-09-29\",\n" +
					"                \"commentFlag\": 1,\n" +
					"                \"tripleLocation\": \"http://203.0.113.10:8888/group1/M00/20/73/wKg6hlYKMk2AICGsAAkVVGMybN8784.jpg\",\n" +
					"                \"payment\": 111111,\n" +
					"                \"feedbackInfo\": \"的\",\n" +
					"                \"returnInfo\": \" \",\n" +
					"                \"returnFlag\": 0,\n" +
					"                \"commentTime\": \"2015-09-29\",\n" +
					"                \"updateTime\": \"2015-09-29\",\n" +
					"                \"creatorId\": \"201509161017C006\",\n" +
					"                \"modifierId\": \"8dd0649e39ad46bdb0f822159bb67102\",\n" +
					"                \"city\": \" \",\n" +
					"                \"cityTxt\": \" \",\n" +
					"                \"country\": \" \",\n" +
					"                \"countryTxt\": \" \",\n" +
					"                \"orderFlowId\": \"9\",\n" +
					"                \"orderFlowTxt\": \"需求订单\",\n" +
					"                \"orderType\": 0,\n" +
					"                \"staffReceiveTime\": \"2015-10-19\"\n" +
					"            }\n" +
					"        ]}";
		} else {
			// Test requests for any other path still report success, with an empty JSON object as
			// their data.
			jsonStr = "{}";
		}

		return jsonStr;
	}
}
