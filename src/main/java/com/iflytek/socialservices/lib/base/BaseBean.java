/*
 * Holds one request's settings and parameters, and turns the JSON reply back into objects.
 * Subclasses supply the path and the reply type. The URL is the base URL followed by that path,
 * and the params map becomes the request body in insertion order. The two static getBean methods
 * parse the reply text with Gson, optionally through an exclusion strategy built from listed field
 * names.
 */
package com.iflytek.socialservices.lib.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseBean implements Serializable{

	private String mBaseURL = "";
	
	/**
	 * Used as the Message.what of the reply and as the key under which the request helper stores
	 * this bean, so beans in flight at the same time need distinct values.
	 */
	private int msgWhat = 1;

	private int requestMethod = SysCode.REQUEST_POST;

	private boolean isShowDialog = true;
	
	private String mContentTip =  "请稍候...";

	private int whitchPath = 0;
	
	public boolean isTest = false;
	
	public  boolean showToast = true;
	
	/**
	 * Copied onto the Volley helper through setTimeOut before each real send.
	 */
	private int timeOut = 5000;

	/**
	 * 初始数据组装到LinkedHashMap里
	 */
	protected Map<String, String> params = new LinkedHashMap<String, String>();
	

	/**
	 * The helper appends this to the base URL with no separator, so a base of "X/" and a path of
	 * "y" give "X/y".
	 */
	public abstract String getPath();
	/**
	 * 添加参数到对象中
	 */
	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * 获取指定的一个参数
	 */
	public String get(String key) {
		return params.get(key);
	}

	/**
	 * 清空参数
	 */
	public void clear() {
		params.clear();
	}

	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * 获取参数
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public abstract Type getClassType();

	public String getBaseURL() {
		return mBaseURL;
	}

	public void setBaseURL(String mBaseURL) {
		this.mBaseURL = mBaseURL;
	}
	
	public String getUrlPath(){
		return mBaseURL+getPath();
	}

	public int getMsgWhat() {
		return msgWhat;
	}

	public int getRequestMethod() {
		return requestMethod;
	}

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setMsgWhat(int msgWhat) {
		this.msgWhat = msgWhat;
	}

	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setIsShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public String getmContentTip() {
		return mContentTip;
	}

	public void setmContentTip(String mContentTip) {
		this.mContentTip = mContentTip;
	}
	
	public void setWhitchPath(int whitchPath) {
		this.whitchPath = whitchPath;
	}
	
	public String getAppId(){
		return "YOUR_APP_ID";
	}
	public String getVer(){
		return "1.1";
	}
	public String getApiVersion(){
		return "65";
	}
	/**
	 * Null means no fields are excluded when the reply is parsed; subclasses return the names to
	 * skip.
	 */
	public  String [] getFilterFields(){
		return null;
	}

	public int getWhitchPath() {
		return whitchPath;
	}

	/**
	 * When left at the default, the request helper decides the body layout from its own static
	 * format instead.
	 */
	public int RESPONSE_DATA_FORMAT = BaseRequstUtils.DEFAULT_DATA_FORMAT;
	
	public static <T> T getBean(Type type, String mResult) {
		return new Gson().fromJson(mResult, type);
}
	
	/**
	 * With filterFields null this behaves like the two-argument form. A null or empty mResult
	 * makes Gson return null rather than throw, which the reply handler then treats as its
	 * fallback case.
	 */
	public static <T> T getBean(Type type, String mResult,String[] filterFields) {
		Gson gson = null;
		if(filterFields != null){
			ExclusionStrategy excludeStrategy = new SetterExclusionStrategy(filterFields);
			gson = new GsonBuilder().setExclusionStrategies(excludeStrategy).create();
		}else{
			gson = new Gson();
		}
		return gson.fromJson(mResult, type);
	}

}
