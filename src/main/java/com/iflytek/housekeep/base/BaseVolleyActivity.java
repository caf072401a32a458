/*
 * Tracks the activity in ActivityTack from onCreate to onDestroy. It runs BaseInject setup after
 * every setContentView variant and event injection on resume. It also sends POST requests through
 * VolleyUtils with an empty URL. Replies come back to mHandler as SoapResult messages, which it
 * routes to handlerResponse or handlerError, both empty hooks for subclasses, and on failure it
 * also toasts the error name.
 */
package com.iflytek.housekeep.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.BaseInject;
import com.iflytek.android.framework.toast.BaseToast;

import java.util.HashMap;

public class BaseVolleyActivity extends BaseActivity {
	protected Gson mGson = new Gson();
	/**
	 * Built once per instance from SysCode.getProtalIp() when the activity object is constructed.
	 */
	protected String url = SysCode.getProtalIp() + "serviceProvider/detailServiceForAPP.do";
	public String id;
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();
	private ActivityTack at;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		at = ActivityTack.getInstanse();
		// The membership check stops a repeated onCreate on the same instance from adding it
		// twice.
		if(!at.getActivity(this)){
			at.addActivity(this);
        }

	}

	/**
	 * Created without a looper argument, so it dispatches on the looper of the thread that
	 * constructs the activity.
	 */
	protected Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			

			SoapResult sr = (SoapResult) msg.obj;
			Log.d("BaseVolleyActivity", "flag="+sr.isFlag()+" sr data="+sr.getData());
			if (sr.isFlag()) {
				handlerResponse(msg.what, sr.getData(),sr.getMsg());
			} else {
				handlerError(msg.what, sr.getErrorName());
				BaseToast.DefaultToast(BaseVolleyActivity.this,  sr.getErrorName(),Toast.LENGTH_SHORT);
			}

		}

	};
	
	protected void handlerError(int what, String errorName) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseInject.getInstance().eventInject(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initBaseInject(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initBaseInject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initBaseInject(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Event injection is undone here because onResume adds it again each time the activity
		// returns.
		BaseInject.getInstance().unEventInject(this);
		at.removeActivity(this);
	}

	public void initBaseInject(Activity activity) {
		initBaseInject(activity, activity.getWindow().getDecorView());
	}

	public void initBaseInject(Activity activity, View sourceView) {
		BaseInject.getInstance().initInject(activity);
	}
	protected void handlerResponse(int msgWhat,String data,String msg){
		
	}

	/**
	 * Sends the shared paramsMap field, while the overload below sends a map supplied by the
	 * caller.
	 */
	public void sendRequest(int msgWhat, boolean isShowDialog) {
		VolleyUtils volley = new VolleyUtils(BaseVolleyActivity.this, "",
				paramsMap, mHandler, msgWhat, SysCode.REQUEST_POST, isShowDialog, "");
		volley.sendRequest();
	}

	public void sendRequest(HashMap<String, String> params, int msgWhat,
			boolean isShowDialog) {
		VolleyUtils volley = new VolleyUtils(BaseVolleyActivity.this, "",
				params, mHandler, msgWhat, SysCode.REQUEST_POST, isShowDialog, "");
		volley.sendRequest();
	}
}
