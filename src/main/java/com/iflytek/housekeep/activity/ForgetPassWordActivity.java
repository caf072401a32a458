/*
 * Lets a user reset a forgotten password by phone: they enter a phone number, request an SMS code,
 * then type the code and a new password and submit. Three text watchers keep the submit button
 * clickable only while all three fields are non-blank, and onClick validates input before building
 * a request for VolleyUtils. The shared handler receives each reply, and handleMessage tells the
 * two replies apart by msg.what. Requesting a code disables the code button and starts a 60-second
 * CountDownTimer that re-enables it. A failed code request cancels the timer and runs its onFinish
 * early, and onDestroy cancels it too.
 */
package com.iflytek.housekeep.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重置密码
 */
public class ForgetPassWordActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Bound to its view by id; the annotation routes its clicks to onClick, as with the other
	 * clickable fields below.
	 */
	@ViewInject(id = R.id.forget_btnBack, listenerName = "onClick", methodName = "onClick")
	private LinearLayout btnBack; // 返回按钮

	@ViewInject(id = R.id.forget_btnCode, listenerName = "onClick", methodName = "onClick")
	private Button btnCode; // 点击获取验证码按钮

	@ViewInject(id = R.id.forget_btnSubmit, listenerName = "onClick", methodName = "onClick")
	private Button btnSubmit; // 提交按钮

	@ViewInject(id = R.id.forget_editTelephone)
	private EditText editTelephone; // 手机号输入框

	@ViewInject(id = R.id.forget_editInputCode)
	private EditText editInputCode; // 验证码输入框

	@ViewInject(id = R.id.forget_editInputPass)
	private EditText editPassword; // 密码输入框

	@ViewInject(id = R.id.forget_imageEye, listenerName = "onClick", methodName = "onClick")
	private ImageView imageEye; // 点击眼睛显示输入框的密码

	private int checkTimes;
	private Context context;

	/**
	 * Passed to every VolleyUtils request so that replies come back through handleMessage.
	 */
	private Handler handler;
	private CommUtils commUtils;

	/**
	 * Created on the first code request and reused for every resend afterwards.
	 */
	private CountDownTimer mTimer = null;

	/**
	 * 60000 ms, counted down in one-second ticks by startTimer.
	 */
	private final int TOTAL_TIME = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		context = this;
		commUtils = new CommUtils(this);
		// Built in onCreate on the main thread with this activity as callback, so handleMessage
		// runs on the UI thread and may touch views.
		handler = new Handler(this);
		// Stays unclickable until a text watcher sees all three fields filled.
		btnSubmit.setClickable(false); // 默认提交按钮为不可用状态

		txtChangeLisnter();
		imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye)); //默认为隐藏密码状态

		// A translucent status bar lets content draw underneath it, so the content frame is padded
		// down by the status bar height and painted black to fill the gap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setTintResource(R.color.black);
			SystemBarTintManager.SystemBarConfig sysConfig = mTintManager.getConfig();
			int mPagePaddingTop = sysConfig.getStatusBarHeight();
			((ViewGroup) (getRootView(this).getParent())).setPadding(0, mPagePaddingTop, 0, 0);
			((ViewGroup) (getRootView(this).getParent())).setBackgroundColor(getResources()
					.getColor(R.color.black));
		}
	}

	/**
	 * Returns the root view of the activity's content.
	 */
	private static View getRootView(Activity context) {
		// The first child of the content frame is the inflated layout root, so getParent() in
		// onCreate returns the content frame itself.
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 判断输入框内容是否为空
	 */
	private void txtChangeLisnter() {
		// The three watchers run the same check, so an edit to any field re-evaluates all three;
		// clearing only the code field after filling everything disables submit again.
		editTelephone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(editTelephone.getText().toString()) && StringUtils.isNotBlank(editInputCode.getText().toString())
						&& StringUtils.isNotBlank(editPassword.getText().toString())) {
					btnSubmit.setBackgroundResource(R.drawable.login_btn_selector);
					btnSubmit.setClickable(true);
				} else {
					btnSubmit.setBackgroundResource(R.drawable.login_selectedbg);
					btnSubmit.setClickable(false);
				}
			}
		});
		editInputCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(editTelephone.getText().toString()) && StringUtils.isNotBlank(editInputCode.getText().toString())
						&& StringUtils.isNotBlank(editPassword.getText().toString())) {
					btnSubmit.setBackgroundResource(R.drawable.login_btn_selector);
					btnSubmit.setClickable(true);
				} else {
					btnSubmit.setBackgroundResource(R.drawable.login_selectedbg);
					btnSubmit.setClickable(false);
				}

			}
		});
		editPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(editTelephone.getText().toString()) && StringUtils.isNotBlank(editInputCode.getText().toString())
						&& StringUtils.isNotBlank(editPassword.getText().toString())) {
					btnSubmit.setBackgroundResource(R.drawable.login_btn_selector);
					btnSubmit.setClickable(true);
				} else {
					btnSubmit.setBackgroundResource(R.drawable.login_selectedbg);
					btnSubmit.setClickable(false);
				}

			}
		});

	}

	/**
	 * Single click handler for the back, code, eye and submit views, chosen by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_btnBack:	//返回按钮
			finish();
			break;
		case R.id.forget_btnCode:	//点击获取验证码
			// A blank or malformed phone number only shows a toast; no request is sent and no
			// timer starts.
			if (StringUtils.isBlank(editTelephone.getText().toString())) {
				BaseToast.showToastNotRepeat(this, "请输入手机号", SysCode.TOAST_TIME);
				break;
			} else if (!CommUtils.isMobilePhone(editTelephone.getText().toString())) {
				BaseToast.showToastNotRepeat(this, "请输入正确的手机号", SysCode.TOAST_TIME);
				break;
			} else {
				// With no network nothing happens here: the code button stays usable and no
				// countdown starts.
				if (commUtils.isNetworkConnected()) {
					// Disabled before sending so repeated taps cannot fire more code requests
					// during the countdown.
					btnCode.setClickable(false);
					btnCode.setBackgroundResource(R.drawable.login_selectedbg);
					onClickPhoneCode(); //获取验证码
					startTimer();
				}

			}
			break;
		case R.id.forget_imageEye:	//眼睛
			// Compared by identity with the shared instance; the eye icon is switched to match the
			// new visibility state.
			if (PasswordTransformationMethod.getInstance() == editPassword.getTransformationMethod()) { //判断当前是否为隐藏密码状态
				editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示当前输入框密码
				imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eyeclose));
			} else {
				editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏当前密码
				imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye));
			}
			// Puts the cursor back at the end of the text after the transformation change.
			editPassword.setSelection(editPassword.getText().toString().length());
			break;
		case R.id.forget_btnSubmit:	//提交按钮
			// The code field is not checked here because submit is only clickable while all three
			// fields are non-blank.
			if (!CommUtils.isMobilePhone(editTelephone.getText().toString())) {
				BaseToast.showToastNotRepeat(this, "请输入正确的手机号", SysCode.TOAST_TIME);
				break;
			} else if (6 > editPassword.getText().length() || 14 < editPassword.getText().length()) {
				BaseToast.showToastNotRepeat(this, "密码长度需在6-14位之间", SysCode.TOAST_TIME);
				break;
			} else {
				if (commUtils.isNetworkConnected()) {
					onClickSubmit();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 启动倒计时
	 */
	private void startTimer() {
		btnCode.setClickable(false);
		// start() on an existing timer restarts the countdown from the full 60 seconds.
		if (mTimer == null) {
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division floors the remaining time, e.g. 59400 ms shows as 59
					// seconds.
					btnCode.setText(String.format(getString(R.string.sms_resend), String.valueOf(millisUntilFinished / 1000)));
					btnCode.setBackgroundResource(R.drawable.login_selectedbg);
				}

				@Override
				public void onFinish() {
					// Also called directly from handleMessage when a code request fails, to
					// re-enable the button at once.
					btnCode.setClickable(true);
					btnCode.setBackgroundResource(R.drawable.login_btnbg);
					btnCode.setText("点击重发验证码");
				}
			};
		}

		mTimer.start();
	}

	/**
	 * 获取验证码
	 **/
	private void onClickPhoneCode() {
		// Builds a JSON array of one-key objects, [{"phone":...},{"type":"1"}], which
		// sendRequestData wraps under service code B1005; that wrapper is serialized again into
		// the "data" form field.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", editTelephone.getText().toString());
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("type", "1");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(map);
		list.add(map2);
		Map<String, String> requestMap = new HashMap<String, String>();
		RequestData data = CommUtils.sendRequestData("B1005", new Gson().toJson(list));
		requestMap.put("key", "");
		requestMap.put("data", new Gson().toJson(data));
		// The reply is delivered to the handler tagged HANDLER_PHONECODE.
		VolleyUtils volley = new VolleyUtils(ForgetPassWordActivity.this, SysCode.getProtalIp2(), requestMap, handler, SysCode.HANDLE_MSG.HANDLER_PHONECODE, SysCode.REQUEST_POST,
				false, "");
		volley.sendRequest();
	}

	/**
	 * 确定重置密码
	 **/
	private void onClickSubmit() {
		// Same request shape as onClickPhoneCode, with phone, code and password objects under
		// service code B4026.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", editTelephone.getText().toString());
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("code", editInputCode.getText().toString());
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("password", editPassword.getText().toString());
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(map);
		list.add(map2);
		list.add(map3);
		Map<String, String> requestMap = new HashMap<String, String>();
		RequestData data = CommUtils.sendRequestData("B4026", new Gson().toJson(list));
		requestMap.put("key", "");
		requestMap.put("data", new Gson().toJson(data));
		// Unlike the code request, this one passes true and a loading message.
		VolleyUtils volley = new VolleyUtils(ForgetPassWordActivity.this, SysCode.getProtalIp2(), requestMap, handler, SysCode.HANDLE_MSG.HANDLER_FORGETPASS, SysCode.REQUEST_POST,
				true, "重置密码中...");
		volley.sendRequest();

	}

	/**
	 * @param msg
	 *            : service 请求回来后封装好的对象
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj is cast to SoapResult for both known message codes.
		switch (msg.what) {
		case SysCode.HANDLE_MSG.HANDLER_FORGETPASS: // 重置密码
			SoapResult result2 = (SoapResult) msg.obj;
			// On success, shows a toast and closes the screen.
			if (result2.isFlag()) {
				Log.d("resultCode:", result2.getData());
				BaseToast.showToastNotRepeat(this, "重置密码成功", 1000);
				finish();
			} else {

				// Comparing against the constant avoids a null error name; any other error name
				// gets the generic failure toast.
				if ("VALIDATECODE_INCORRECT".equals(result2.getErrorName())) {
					BaseToast.showToastNotRepeat(this, "验证码不正确", 1000);
				} else {
					BaseToast.showToastNotRepeat(this, "重置密码失败", 1000);
				}
			}
			break;
		case SysCode.HANDLE_MSG.HANDLER_PHONECODE: // 获取验证码
			SoapResult resultCode = (SoapResult) msg.obj;
			if (resultCode.isFlag()) {
				Log.d("resultCode:", resultCode.getData());
			} else {
				// Stopping the ticks and running onFinish at once restores the clickable resend
				// button so the user can retry immediately.
				if (mTimer != null) {
					mTimer.cancel();
					mTimer.onFinish();
				}
				Log.d("Forget", "resultCode.getErrorName()=" + resultCode.getErrorName());
				// Error names other than these two only reset the button, with no toast.
				if ("CODE_EXIST".equals(resultCode.getErrorName())) {
					BaseToast.showToastNotRepeat(this, "请求验证码频繁，请稍后再试", 1000);
				} else if ("PHONE_NOTREGISTER".equals(resultCode.getErrorName())) {
					BaseToast.showToastNotRepeat(this, "账户不存在，请更换", 1000);
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which is the empty
		// default because Handler is not subclassed here.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancels pending ticks so they do not update views after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
