/*
 * Registration screen where the user enters a phone number, a password and an SMS code, and the
 * register button becomes clickable only when all three are non-blank. The code button validates
 * the phone, posts the B1005 request and starts a 60-second resend countdown. The register button
 * validates the phone, the password length and the agreement checkbox, then posts B4027. Both
 * requests go through VolleyUtils with the handler built over this activity, so results arrive in
 * handleMessage on the main thread. A successful registration opens LoginActivity and closes this
 * screen.
 */
package com.iflytek.housekeep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Registration with phone, password and SMS code. Replies come back through handleMessage:
 * HANDLER_PHONECODE for the code request and HANDLER_REGISTER for registration.
 */
public class RegisterActivity extends BaseActivity implements Handler.Callback{
	
	//返回
	@ViewInject(id=R.id.register_btnBack,listenerName="onClick",methodName="onClick")
	private LinearLayout btnBack;
	//登录
	@ViewInject(id=R.id.register_txtLogin,listenerName="onClick",methodName="onClick")
	private TextView txtLogin;
	//账号
	@ViewInject(id=R.id.register_editUser)
	private EditText editUser;
	//密码
	@ViewInject(id=R.id.register_editPassword)
	private EditText editPassword;
	//密码显示按钮
	@ViewInject(id=R.id.register_imageEye,listenerName="onClick",methodName="onClick")
	private ImageView imageEye;
	//激活码
	@ViewInject(id=R.id.register_editCode)
	private EditText editCode;
	//激活码按钮
	@ViewInject(id=R.id.register_btnCode,listenerName="onClick",methodName="onClick")
	private Button btnCode;
	//注册按钮
	@ViewInject(id=R.id.register_btnRegister,listenerName="onClick",methodName="onClick")
	private Button btnRegister;
	//同意
	@ViewInject(id=R.id.register_txtAccept,listenerName="onClick",methodName="onClick")
	private TextView txtAccept;
	//勾选框
	@ViewInject(id=R.id.register_checkbox,listenerName="onClick",methodName="onClick")
	private CheckBox checkbox;
	//使用协议
	@ViewInject(id=R.id.register_txtProtocol,listenerName="onClick",methodName="onClick")
	private TextView txtProtocol;
	/**
	 * Created lazily on the first code request and reused for later ones; onDestroy cancels it.
	 */
	private CountDownTimer mTimer = null;
	/**
	 * 60 000 ms counted down in 1 000 ms ticks.
	 */
	private  final int TOTAL_TIME=60*1000;
	private int checkTimes;
	/**
	 * Stays "" unless a non-blank "activity" extra arrives. It is forwarded to LoginActivity from
	 * both the login link and a successful registration.
	 */
	private String activity = "";
	private Context context;
	private CommUtils commUtils;
	/**
	 *程序入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		commUtils = new CommUtils(this);
		// Handler(Callback) binds to the looper of the creating thread, the main thread here, and
		// routes every message to handleMessage. It must exist before either request is sent.
		handler = new Handler(this);
		//控件不可用
		btnRegister.setClickable(false);
		//控件状态改变事件注册
		txtChangeLisnter();
		//默认状态下密码隐藏，显示对应图标
		imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye));
		//默认勾选同意协议
		checkbox.setChecked(true);
		Intent it = getIntent();
		if(it!=null && StringUtils.isNotBlank(it.getStringExtra("activity"))) {
			activity = it.getStringExtra("activity");
			Log.d("LoginActivity", "activity = " + activity);
		}
		//设置状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setTintResource(R.color.black);
			SystemBarTintManager.SystemBarConfig sysConfig = mTintManager.getConfig();
			int mPagePaddingTop = sysConfig.getStatusBarHeight();
			((ViewGroup) getRootView(RegisterActivity.this).getParent()).setPadding(0, mPagePaddingTop, 0, 0);
			((ViewGroup) getRootView(RegisterActivity.this).getParent()).setBackgroundColor(getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * Returns the first child of the content frame, which is the layout set by setContentView. Its
	 * parent is therefore the content frame itself, which receives the padding and background.
	 */
	private static View getRootView(Activity context)
    {
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }
	
	/**
	 * 控件状态改变事件注册
	 */
	private void txtChangeLisnter(){
				
		//手机号输入框状态改变
		editUser.addTextChangedListener(new TextWatcher(){
			/**
			 * 改变前
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
								
			}
			/**
			 * 改变中
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
			}
			/**
			 * 改变后
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// The same three-field check runs in all three watchers, so editing any field
				// re-evaluates it. For example, a phone and password with an empty code give the
				// disabled background and a non-clickable button.
				if (StringUtils.isNotBlank(editUser.getText().toString())&&StringUtils.isNotBlank(editPassword.getText().toString()) && StringUtils.isNotBlank(editCode.getText().toString())) {
					btnRegister.setBackgroundResource(R.drawable.register_btn_selector);
					btnRegister.setClickable(true);
				}else {
					btnRegister.setBackgroundResource(R.drawable.login_selectedbg);
					btnRegister.setClickable(false);
				}
			}		
		});
		//密码输入框状态改变
		editPassword.addTextChangedListener(new TextWatcher(){
			/**
			 * 改变前
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
								
			}
			/**
			 * 改变中
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
			}
			/**
			 * 改变后
			 */
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(editUser.getText().toString())&&StringUtils.isNotBlank(editPassword.getText().toString()) && StringUtils.isNotBlank(editCode.getText().toString())) {
					btnRegister.setBackgroundResource(R.drawable.register_btn_selector);
					btnRegister.setClickable(true);
				}else {
					btnRegister.setBackgroundResource(R.drawable.login_selectedbg);
					btnRegister.setClickable(false);
				}
			}		
		});
		
		//短信验证码输入框状态改变
		editCode.addTextChangedListener(new TextWatcher(){
			/**
			 * 改变前
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
								
			}
			/**
			 * 改变中
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
			}
			/**
			 * 改变后
			 */
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(editUser.getText().toString())&&StringUtils.isNotBlank(editPassword.getText().toString()) && StringUtils.isNotBlank(editCode.getText().toString())) {
					btnRegister.setBackgroundResource(R.drawable.register_btn_selector);
					btnRegister.setClickable(true);
				}else {
					btnRegister.setBackgroundResource(R.drawable.login_selectedbg);
					btnRegister.setClickable(false);
				}
			}		
		});	
	}
	
	/**
	 * 点击事件处理
	 * @param view
	 */
	public void onClick(View view){
		switch (view.getId()){
		//返回
		case R.id.register_btnBack:{
			finish();
			break;
		}
		//登录
		case R.id.register_txtLogin:{
			Intent intentToLogin = new Intent(RegisterActivity.this, LoginActivity.class);
			intentToLogin.putExtra("activity", activity);
			startActivity(intentToLogin);
			finish();
			break;
		}		
		//激活码
		case R.id.register_btnCode:{
			// The blank check runs before the format check, so empty input gets its own message.
			if (StringUtils.isBlank( editUser.getText().toString())) {
				BaseToast.showToastNotRepeat(this,"请输入手机号", SysCode.TOAST_TIME);
				break;
			}
			if (!commUtils.isMobilePhone(editUser.getText().toString())) {
				BaseToast.showToastNotRepeat(this,"请输入正确的手机号", SysCode.TOAST_TIME);
				break;
			}
			// When offline this branch is skipped, so neither the request nor the countdown starts
			// and the button stays usable.
			if (commUtils.isNetworkConnected()) {
				
				// The button is disabled before sending so repeated taps cannot send more
				// requests; only the timer's onFinish re-enables it.
				btnCode.setClickable(false);
				btnCode.setBackgroundResource(R.drawable.login_selectedbg);
				onClickPhoneCode();
				startTimer();
			}
			
			break;
		}
		//密码显示
		case R.id.register_imageEye:{
			// Compares against the shared PasswordTransformationMethod instance to learn whether
			// the text is currently masked, then switches to the other state and its icon.
			if( PasswordTransformationMethod.getInstance()==editPassword.getTransformationMethod()){
				editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eyeclose));
			}
			else{		
				editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye));
			}
			// Places the cursor at the end of the password after the transformation changes.
			editPassword.setSelection(editPassword.getText().toString().length());
			break;
		}
		//注册
		case R.id.register_btnRegister:{
			if (!commUtils.isMobilePhone(editUser.getText().toString())) {
				BaseToast.showToastNotRepeat(this,"请输入正确的手机号",SysCode.TOAST_TIME);
				break;
			}
			// Length is counted in characters: 5 is rejected, 6 and 14 pass, and 15 is rejected.
			if(6>editPassword.getText().toString().length() || 14<editPassword.getText().toString().length()){
				BaseToast.showToastNotRepeat(this,"密码长度需在6-14位之间",SysCode.TOAST_TIME);
				break;
			}
			if (!checkbox.isChecked()) {
				BaseToast.showToastNotRepeat(this,"请先同意用户协议",SysCode.TOAST_TIME);
				break;
			}
			if (commUtils.isNetworkConnected()) {			
				
				onClickRegister();
			}
			break;
		}
		//Checkbox
		case R.id.register_txtAccept:{
			if (checkbox.isChecked()) {
				checkbox.setChecked(false);
			}else {
				checkbox.setChecked(true);
			}
			
			break;
		}
		//签署协议
		case R.id.register_txtProtocol:
			Intent intent = new Intent(RegisterActivity.this, ProtocolActivity.class);
			intent.putExtra("title", "新余一网通用户协议");
			intent.putExtra("url", "file:///android_asset/register_deal.html");
			startActivity(intent);
			break;
		}
	}
	private void startTimer(){
		btnCode.setClickable(false);
		if(mTimer==null){
			// Integer division truncates the remaining time, so 42 500 ms left shows as 42 in the
			// sms_resend text.
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    btnCode.setText( String.format(getString(R.string.sms_resend), String.valueOf(millisUntilFinished / 1000)));
                    btnCode.setBackgroundResource(R.drawable.login_selectedbg);
                }

                @Override
                public void onFinish() {
                    // At zero the button becomes clickable again and shows the resend label.
                    btnCode.setClickable(true);
                    btnCode.setBackgroundResource(R.drawable.login_btnbg);
                    btnCode.setText("点击重发激活码");
                }
            };
            
		}
		// start() on an existing timer restarts it from the full 60 seconds.
		mTimer.start();
    }
	/**
	 * 获取激活码http请求
	 */
	private void onClickPhoneCode() {
		// Unlike the register payload, this one is a JSON array of two single-entry objects:
		// [{"phone":...},{"type":"2"}].
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", editUser.getText().toString());
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("type", "2");
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		listdata.add(data);
		listdata.add(data1);
		Map<String, String> params = new HashMap<String, String>();
		RequestData requestData2 = CommUtils.sendRequestData("B1005",
				new Gson().toJson(listdata));
		params.put("key", "");
		params.put("data", new Gson().toJson(requestData2));

		new VolleyUtils(RegisterActivity.this, SysCode.getProtalIp2(), params,handler, SysCode.HANDLE_MSG.HANDLER_PHONECODE,
				SysCode.REQUEST_POST, false, "").sendRequest();
	}
	/**
	 * Assigned in onCreate, before any click can send a request.
	 */
	private Handler handler;
	/**
	 * 注册http请求
	 */
	private void onClickRegister() {
		// Sent as one JSON object holding phone, code and password, wrapped in a RequestData like
		// the code request.
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("phone", editUser.getText().toString());
		data1.put("code", editCode.getText().toString());
		data1.put("password", editPassword.getText().toString());
		Map<String, String> params1 = new HashMap<String, String>();
		RequestData requestData3 = CommUtils.sendRequestData("B4027",
				new Gson().toJson(data1));
		params1.put("key", "");
		params1.put("data", new Gson().toJson(requestData3));
		new VolleyUtils(RegisterActivity.this, SysCode.getProtalIp2(), params1,handler, SysCode.HANDLE_MSG.HANDLER_REGISTER,
				SysCode.REQUEST_POST, true, "注册中...").sendRequest();
	}

	/**
	 * 消息处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 激活码http请求返回处理
		case SysCode.HANDLE_MSG.HANDLER_PHONECODE:
			// msg.obj is expected to be the SoapResult produced by VolleyUtils for this request.
			SoapResult resultCode = (SoapResult) msg.obj;
			if (resultCode.isFlag()) {
				Log.d("resultCode:", resultCode.getData());
			} else {
				// CODE_EXIST deliberately shows no message, and the running countdown still
				// governs when the user may resend.
				if ("CODE_EXIST".equals(resultCode.getErrorName())) {
					
				}
				else if("PHONE_ALREADYREGISTER".equals(resultCode.getErrorName())){
					BaseToast.showToastNotRepeat(this,"该号码已经注册过", SysCode.TOAST_TIME);
				}
				else {
					BaseToast.showToastNotRepeat(this,"获取激活码失败", SysCode.TOAST_TIME);
				}
			}
			break;
		// 注册http请求返回处理
		case SysCode.HANDLE_MSG.HANDLER_REGISTER:
			SoapResult resultRegister = (SoapResult) msg.obj;
			// On success the typed phone number is passed to LoginActivity as "phoneNumber"
			// together with the forwarded "activity" value.
			if (resultRegister.isFlag()) {
				Log.d("resultRegister:", resultRegister.getData());
				BaseToast.showToastNotRepeat(this,"注册成功",SysCode.TOAST_TIME);
				Intent intentToLogin = new Intent(RegisterActivity.this, LoginActivity.class);
				//跳转并回到指定的activity
				intentToLogin.putExtra("activity", activity);
				intentToLogin.putExtra("phoneNumber", editUser.getText().toString());
				startActivity(intentToLogin);
				finish();
			} else {
				// Known error names map to specific messages: a wrong code, or an expired code
				// that must be requested again. Any other failure shows a generic one.
				if ("VALIDATECODE_INCORRECT".equals(resultRegister.getErrorName())) {
					BaseToast.showToastNotRepeat(this,"激活码不正确",SysCode.TOAST_TIME);
				}
				else if("VALIDATECODE_TIMEOUT".equals(resultRegister.getErrorName())){
					BaseToast.showToastNotRepeat(this,"激活码失效，请重新获取激活码",SysCode.TOAST_TIME);
				}
				else {
					BaseToast.showToastNotRepeat(this,"注册失败",SysCode.TOAST_TIME);
				}
			}
			
			break;
		}		
		// Returning false lets the Handler also run its own handleMessage; the plain Handler
		// created in onCreate does nothing there.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating btnCode after the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
