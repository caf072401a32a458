package com.iflytek.housekeep.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes one request: the params to send and the Type used to parse its reply. Subclasses
 * supply getClassType and getPath.
 */
public abstract class BaseBean implements Serializable {
	private String mBaseURL = "";
	private int msgWhat = 1;
	private int requestMethod = SysCode.REQUEST_POST;
	private boolean isShowDialog = true;
	private String mContentTip = "请稍候...";
	private int whitchPath = 0;
	public boolean isTest = false;
	public boolean showToast = true;
	// 响应数据的格式
	public int RESPONSE_DATA_FORMAT = 0;
	private int timeOut = 5 * 1000;
	
	public abstract Type getClassType();

	public abstract String getPath();

	/**
	 * Insertion order is kept, so the serialized body lists keys in put order. Re-putting a key
	 * replaces its value but keeps its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public void clear() {
		this.params.clear();
	}

	

	public BaseBean() {
	}

	

	public int getTimeOut() {
		return timeOut;
	}

	

	/**
	 * Returns the live map, so caller edits change the request.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	

	public String getBaseURL() {
		return mBaseURL;
	}

	public void setBaseURL(String mBaseURL) {
		this.mBaseURL = mBaseURL;
	}

	/**
	 * Plain concatenation: base "x/" and path "y" give "x/y", so exactly one side should carry the
	 * separator.
	 */
	public String getUrlPath() {
		return mBaseURL + getPath();
	}
	

	
	/**
	 * @return the msgWhat
	 */
	public int getMsgWhat() {
		return msgWhat;
	}

	/**
	 * @return the requestMethod
	 */
	public int getRequestMethod() {
		return requestMethod;
	}

	/**
	 * @return the isShowDialog
	 */
	public boolean isShowDialog() {
		return isShowDialog;
	}

	/**
	 * @param msgWhat
	 *            the msgWhat to set
	 */
	public void setMsgWhat(int msgWhat) {
		this.msgWhat = msgWhat;
	}

	/**
	 * @param requestMethod
	 *            the requestMethod to set
	 */
	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}

	/**
	 * @param isShowDialog
	 *            the isShowDialog to set
	 */
	public void setIsShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	/**
	 * @return the mContentTip
	 */
	public String getmContentTip() {
		return mContentTip;
	}

	/**
	 * @param mContentTip
	 *            the mContentTip to set
	 */
	public void setmContentTip(String mContentTip) {
		this.mContentTip = mContentTip;
	}
	
	
	/**
	 * 设置要请求的path
	 */
	public void setWhitchPath(int whitchPath) {
		this.whitchPath = whitchPath;
	}

	/**
	 * 解析时需要排除的字段，默认不排除
	 */
	public String[] getFilterFields() {
		return null;
	}
	
	public int getWhitchPath() {
		return this.whitchPath;
	}
	
	/**
	 * @param type
	 * @param jsonString
	 */
	public static <T> T getBean(Type type, String jsonString) {
		// T is not checked against type; a T that does not match fails at the caller's assignment.
		return new Gson().fromJson(jsonString, type);
	}

	/**
	 * @param type
	 * @param jsonString
	 * @param fields 需要排除的字段
	 */
	public static <T> T getBean(Type type, String jsonString, String[] fields) {
		Gson g = null;

		if (fields != null) {
			ExclusionStrategy jsonFilter = new SetterExclusionStrategy(fields);
			g = new GsonBuilder().setExclusionStrategies(jsonFilter).create();
		} else {
			g = new Gson();
		}
		return g.fromJson(jsonString, type);
	}
}
