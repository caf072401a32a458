/*
 * Presents a username and password login form and posts the credentials to the portal server
 * through VolleyUtils; every reply comes back to handleMessage through mHandler, keyed by the
 * message's what value. A successful login chains three asynchronous steps: the login reply
 * (HANDLER_LOGIN) stores preferences and the user, and then requests the avatar. The avatar reply
 * (HANDLER_SECOND) may request certification data (HANDLER_THIRD). The userInfoBean field, the
 * USER_ID string kept in MyApp, and the "UserInfoBean" cache entry carry the user from one step to
 * the next. The progress dialog opened on login stays up until a failure or the last step of the
 * chain dismisses it and finishes the activity.
 */
package com.iflytek.housekeep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.DestBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.ui.SmartXYProgressDialog;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.ImageUtil;
import com.iflytek.housekeep.utils.MessageBus;
import com.iflytek.housekeep.utils.PreferenceOperateUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity  implements Handler.Callback {
	/**
	 * Name of the calling screen, taken from the "activity" extra; it stays empty when that extra
	 * is missing or blank, and is passed on to RegisterActivity.
	 */
	private String activity ="";
	/**
	 * Shared across the reply steps: it is filled from the login reply, reloaded from the cache or
	 * AccountDao in later steps, and read by getHeadPicFromWeb for the userId.
	 */
	private UserInfoBean userInfoBean;
	@ViewInject(id = R.id.login_editUser)
	private EditText login_editUser;
	@ViewInject(id = R.id.login_editPassword)
	private EditText login_editPassword;
	@ViewInject(id = R.id.login_imageEye, listenerName = "onClick", methodName = "onClick")
	private ImageView login_imageEye;
	@ViewInject(id = R.id.login_btnLogin, listenerName = "onClick", methodName = "onClick")
	private TextView btnLogin;
	@ViewInject(id = R.id.login_btnBack, listenerName = "onClick", methodName = "onClick")
	private LinearLayout btnBack;
	@ViewInject(id = R.id.login_txtForget, listenerName = "onClick", methodName = "onClick")
	private TextView login_txtForget;  
	@ViewInject(id = R.id.login_txtRegister, listenerName = "onClick", methodName = "onClick")
	private TextView login_txtRegister;
	@ViewInject(id = R.id.auto_login)
	private CheckBox auto_login;
	@ViewInject(id = R.id.remember_psd)
	private CheckBox remember_psd;
	private CommUtils commUtils ;
	private Handler mHandler;
	private SmartXYProgressDialog pDialog;
	private Context context;
	private PreferenceOperateUtils preferenceOperateUtils;
	private ImageUtil imageUtil;
	private MyApp application;
	private AccountDao accountDao;
	/**
	 * Status bar height reported by SystemBarTintManager, used as the top padding of the content
	 * frame on KitKat and later.
	 */
	private int mPagePaddingTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountDao = new AccountDao(this);
		context = this;
		commUtils = new CommUtils(this);
		mHandler = new Handler(this);
		application = (MyApp)getApplication();
		imageUtil = new ImageUtil(this);
		// The login button starts unclickable; the text watchers turn it on only when both fields
		// are non-blank.
		btnLogin.setClickable(false);
		// The watchers must be attached before the remembered credentials are filled in below, so
		// that the restored text also enables the button.
		txtChangeLisnter();
	    login_imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye));//显示睁眼图片
		Intent intent = getIntent();
		if (intent != null && StringUtils.isNotBlank(intent.getStringExtra("activity"))) {
			activity = intent.getStringExtra("activity");
			Log.d("LoginActivity", "activity = " + activity);
		}
			pDialog = new SmartXYProgressDialog(context, "登录中...");
			preferenceOperateUtils = new PreferenceOperateUtils(this);
			// On first run, remember-password defaults to checked and auto-login to unchecked;
			// handleMessage writes both values back after each successful login.
			boolean rememberPsd = preferenceOperateUtils.getBoolean("remember_psd", true);
			boolean autoLogin = preferenceOperateUtils.getBoolean("auto_login", false);
			remember_psd.setChecked(rememberPsd);
			auto_login.setChecked(autoLogin);
			if (rememberPsd) {
				login_editPassword.setText(preferenceOperateUtils.getString("login_editPassword", ""));
				login_editUser.setText(preferenceOperateUtils.getString("login_editUser", ""));
			}
			// A phone number passed back from registration overrides the remembered username and
			// clears the password, so the user has to type it.
			if (intent != null && StringUtils.isNotBlank(intent.getStringExtra("phoneNumber"))) {//注册后带入手机号
				login_editUser.setText(intent.getStringExtra("phoneNumber"));
				login_editPassword.setText("");
			}
		// create our manager instance after the content view is set
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // above sdk 19,Translucent
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Tints the status bar and navigation bar black; the content frame is then shifted
			// down by the status bar height so the layout does not sit under the translucent bar.
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			//自定义制定状态的背景颜色
			mTintManager.setTintResource(R.color.black);
			SystemBarTintManager.SystemBarConfig sysConfig = mTintManager.getConfig();
			mPagePaddingTop = sysConfig.getStatusBarHeight();
			//起到偏移原点坐标的作用,适配透明状态栏的目的
			((ViewGroup) getRootView(this).getParent()).setPadding(0, mPagePaddingTop, 0, 0);
			((ViewGroup) getRootView(this).getParent()).setBackgroundColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 获取activity中内容区域的根视图
	 */
	private static View getRootView(Activity context) {
		// Returns the first child of the android.R.id.content frame, which is the layout set by
		// setContentView; onCreate pads and colours that child's parent.
		return ((ViewGroup) context.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/**
	 * Both watchers apply the same rule: the button is clickable only while both fields pass
	 * StringUtils.isNotBlank, so text made only of spaces counts as empty.
	 */
	private void txtChangeLisnter(){
		login_editUser.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isNotBlank(login_editUser.getText().toString())&&StringUtils.isNotBlank(login_editPassword.getText().toString())){
					btnLogin.setBackgroundResource(R.color.app_bar_bg);
					btnLogin.setClickable(true);
				}
				else{
					btnLogin.setBackgroundResource(R.drawable.login_selectedbg);
					btnLogin.setClickable(false);
				}
			}
		});
		
		login_editPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isNotBlank(login_editUser.getText().toString())&&StringUtils.isNotBlank(login_editPassword.getText().toString())){
					btnLogin.setBackgroundResource(R.drawable.login_btn_selector);
					btnLogin.setClickable(true);
				}
				else{
					btnLogin.setBackgroundResource(R.drawable.login_selectedbg);
					btnLogin.setClickable(false);
				}
			}
		});
	}

	/**
	 * Click handler for the back, register, eye, login and forgot-password views, dispatched on
	 * the view id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_btnBack:
				LoginActivity.this.finish(); // 返回
				break;
			case R.id.login_txtRegister: {// 注册
				Intent intentToRegister = new Intent(this, RegisterActivity.class);
				intentToRegister.putExtra("activity", activity);
				startActivity(intentToRegister);
				// This screen is closed after the register screen starts, so going back from
				// registration does not return here.
				finish();
			}
			break;
			case R.id.login_imageEye:// 是否看密码
				// Checks identity against the shared PasswordTransformationMethod instance: a
				// masked field is switched to HideReturnsTransformationMethod, which shows the
				// text, and any other state is switched back to masked.
				if (PasswordTransformationMethod.getInstance() == login_editPassword.getTransformationMethod()) {
					login_editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					login_imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eyeclose));//显示闭眼图片
				} else {
					login_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					login_imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye));//显示睁眼图片
				}
				// Puts the cursor back at the end of the password after the transformation
				// changes.
				login_editPassword.setSelection(login_editPassword.getText().toString().length());
				break;
			case R.id.login_btnLogin:
				// Password length must be between 6 and 14 inclusive: 5 characters shows the
				// toast, 6 or 14 pass, and 15 is rejected. This check runs before any network
				// check.
				if (!(6 <= login_editPassword.getText().toString().length() && 14 >= login_editPassword.getText().toString().length())) {
						BaseToast.showToastNotRepeat(LoginActivity.this, "密码长度需在6-14位之间", SysCode.TOAST_TIME);
					break;
				}
				// When isNetworkConnected returns false, this click does nothing more here and the
				// dialog is not shown.
				if (commUtils.isNetworkConnected()) {
					onClickLogin();
				}
				break;
			case R.id.login_txtForget:
				Intent intentToForget = new Intent(this, ForgetPassWordActivity.class);
				startActivity(intentToForget);
				break;
		}
	}

	/**
	 * Builds the JSON array [{"username":…},{"password":…},{"type":"1"}] from three single-entry
	 * maps. It wraps that array with service code "B4021" in CommUtils.sendRequestData, serialises
	 * the RequestData into the "data" form field and posts it. The reply arrives as HANDLER_LOGIN.
	 */
	private void onClickLogin() {
		if (pDialog != null) {
			pDialog.show();
		}
		Map<String, String> param1 = new HashMap<String, String>();
		param1.put("username", login_editUser.getText().toString());
		Map<String, String> param2 = new HashMap<String, String>();
		param2.put("password", login_editPassword.getText().toString());
		Map<String, String> param3 = new HashMap<String, String>();
		param3.put("type", "1");
		List<Map<String, String>> LoginInfo = new ArrayList<Map<String, String>>();
		LoginInfo.add(param1);
		LoginInfo.add(param2);
		LoginInfo.add(param3);
		Map<String, String> data = new HashMap<String, String>();
		RequestData reData = CommUtils.sendRequestData("B4021",
				new Gson().toJson(LoginInfo));
		data.put("key","");
		data.put("data",new Gson().toJson(reData));
		new VolleyUtils(this, SysCode.getProtalIp2(), data, mHandler, SysCode.HANDLE_MSG.HANDLER_LOGIN, SysCode.REQUEST_POST, false, "").sendRequest();
	}

	/**
	 * Handles replies for all three request steps. msg.obj is cast to SoapResult in each step, and
	 * the method always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case SysCode.HANDLE_MSG.HANDLER_LOGIN: {
				SoapResult result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					Log.d("Login:", result.getData());
					// On success, the reply data is parsed as a JSON object whose "user" and
					// "userDetail" objects supply the fields read below.
					JsonObject returnData = new JsonParser().parse(result.getData()).getAsJsonObject();
					JsonObject userObject = returnData.getAsJsonObject("user");

					JsonObject userDetailObject = returnData.getAsJsonObject("userDetail");

					returnData.getAsJsonObject("userDetailMap");

					// The username is always saved. The password is saved only while
					// remember-password is checked, otherwise an empty string is saved. onCreate
					// restores these values on the next launch.
					preferenceOperateUtils.setString("login_editUser", login_editUser.getText().toString());
					SharedPreferences prefs = getSharedPreferences("login_info", MODE_PRIVATE);
					// The login name is also written to the separate "login_info" preferences
					// file; commit writes it synchronously.
					prefs.edit().putString("loginname", login_editUser.getText().toString()).commit();
					preferenceOperateUtils.setString("login_editPassword", remember_psd.isChecked() ? login_editPassword.getText().toString() : "");
					preferenceOperateUtils.setBoolean("remember_psd", remember_psd.isChecked());
					preferenceOperateUtils.setBoolean("auto_login", auto_login.isChecked());

					// Identity fields, the id card number (sfzh) and the update time come from
					// "user"; address, birthday, description, phone and user type come from
					// "userDetail".
					userInfoBean = new UserInfoBean();
					userInfoBean.loginName = login_editUser.getText().toString();
					userInfoBean.setUserId(userObject.getAsJsonObject().get("id").getAsString());
					userInfoBean.setLoginName(userObject.getAsJsonObject().get("loginName").getAsString());
					userInfoBean.setName(userObject.getAsJsonObject().get("name").getAsString());

					userInfoBean.setAddress(userDetailObject.getAsJsonObject().get("address").getAsString());
					userInfoBean.setBirthday(userDetailObject.getAsJsonObject().get("birthday").getAsString());
					userInfoBean.setDescription(userDetailObject.getAsJsonObject().get("description").getAsString());
					userInfoBean.setMobilePhone(userDetailObject.getAsJsonObject().get("mobilePhone").getAsString());
					userInfoBean.setUserType(userDetailObject.getAsJsonObject().get("userType").getAsString());
					userInfoBean.setLoginName(userObject.getAsJsonObject().get("loginName").getAsString());
					userInfoBean.setSfzh(userObject.getAsJsonObject().get("sfzh").getAsString());
					userInfoBean.setUpdateTime(userObject.getAsJsonObject().get("updateTime").getAsString());

					// USER_ID is the key that the later steps use to reload the account from
					// AccountDao.
					application.setString("USER_NAME", userInfoBean.loginName);
					application.setString("USER_ID", userInfoBean.userId);
					application.setString("USER_PHONE", userInfoBean.mobilePhone);
					// Sex falls back to "0" when the key is missing, JSON null or blank; otherwise
					// the reply's value is stored in both places.
					if(!userDetailObject.has("sex") || userDetailObject.get("sex").isJsonNull() || StringUtils.isBlank(userDetailObject.get("sex").getAsString())){//兼容为空的情况
						application.setString("USER_SEX","0");
						userInfoBean.sex = "0";
					}else {
						application.setString("USER_SEX", userDetailObject.get("sex").getAsString());
						userInfoBean.setSex(userDetailObject.getAsJsonObject().get("sex").getAsString());
					}
					// The user is saved both in the object cache under "UserInfoBean" and in
					// AccountDao; the avatar step reads from the cache.
					DataCacheUtils.getAppConfig(getBaseContext()).saveObject(userInfoBean, "UserInfoBean");
					accountDao.saveOrUpdateAccount(userInfoBean);

					// The dialog stays open because the chain continues with the avatar request.
					getHeadPicFromWeb();
					notifyRefreshAddress();
				} else {
					// On failure the dialog is closed and the server's error name picks the toast;
					// any unknown name gets the generic failure text.
					dismiss();
					String message = result.getErrorName();
					if ("USER_NOTEXIST".equals(message)) {
						BaseToast.showToastNotRepeat(LoginActivity.this, "账户不存在，请更换", SysCode.TOAST_TIME);
					} else if ("PASSWORD_ERROR".equals(message)) {
						BaseToast.showToastNotRepeat(LoginActivity.this, "密码错误，请输入正确密码", SysCode.TOAST_TIME);
					} else {
						BaseToast.showToastNotRepeat(LoginActivity.this,
								"登录失败", SysCode.TOAST_TIME);
					}
				}
			}
			break;
			// On success, the avatar reply is a Base64 image that is decoded and saved under
			// headImg/<loginName>.jpg. For example, loginName "alice" gives headImg/alice.jpg
			// using the platform separator, and with no cached user or login name the path is just
			// ".jpg".
			case SysCode.HANDLE_MSG.HANDLER_SECOND: {
				SoapResult result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					String downBytecode = result.getData();
					Log.d("Login:", "HANDLER_SECOND=" + downBytecode);
					if (StringUtils.isNotBlank(downBytecode)) {
						Bitmap reportBitmap = imageUtil.getBMFromBase64(downBytecode);
						StringBuilder imgPath = new StringBuilder();
						userInfoBean =  (UserInfoBean) DataCacheUtils
								.getAppConfig(getBaseContext())
								.readObject("UserInfoBean");
						if (userInfoBean != null) {
							if(userInfoBean.loginName != null) {
								imgPath.append("headImg").append(File.separator).append(userInfoBean.loginName);
							}
						}
						imgPath.append(".").append("jpg");
						String newPath = imageUtil.saveNewPictureFromWeb(reportBitmap,imgPath.toString());
						if (userInfoBean != null) {
							userInfoBean.headAddress = newPath;
							accountDao.saveOrUpdateAccount(userInfoBean);
							DataCacheUtils.getAppConfig(getBaseContext()).saveObject(userInfoBean, "UserInfoBean");
						}
					}
					// The success toast appears whenever this reply succeeded, even if it carried
					// no image.
					BaseToast.showToastNotRepeat(LoginActivity.this, "登录成功", SysCode.TOAST_TIME);
				}

				// Runs whether or not the avatar request succeeded. A user with an sfzh gets a
				// certification request, and the break keeps the dialog open for HANDLER_THIRD. A
				// user without one is marked "0", any DestBean extra from the launching intent is
				// posted on MessageBus, and the screen closes.
				userInfoBean = accountDao.getAccountByID(application.getString("USER_ID",""));
				if (userInfoBean != null) {
					if (StringUtils
							.isNotBlank(userInfoBean.getSfzh())) {
						getCertifyInfo(userInfoBean.getSfzh());
						break;
					} else {
						userInfoBean.setIsAuthority("0");
						accountDao.saveOrUpdateAccount(userInfoBean);
						Intent it = getIntent();
						if (it != null) {
							DestBean bean = (DestBean) it
									.getSerializableExtra("DestBean");
							if (bean != null) {
								MessageBus.getBusInstance().post(bean);
							}
						}
						dismiss();
						finish();
					}
				}
			}
			break;

			// Maps the certification code to isAuthority: USER_NOTAUTH gives "0",
			// USER_AUTH_CHECKING "1", USER_AUTHED "2", and any other code "3". The "value" field
			// is stored as the certification image URL.
			case SysCode.HANDLE_MSG.HANDLER_THIRD: {
				UserInfoBean accountinfo = accountDao.getAccountByID(application.getString("USER_ID",""));
				SoapResult result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					Log.d("Login:", "HANDLER_THIRD=" + result.getData());
					String jsons = result.getData();
					if (StringUtils.isNotBlank(jsons)) {
						JsonObject returnData = new JsonParser().parse(jsons)
								.getAsJsonObject();
						String certifyFlag = returnData.get("code").getAsString();
						String certifyImg = returnData.get("value").getAsString();
						if ("USER_NOTAUTH".equals(certifyFlag)) {
							accountinfo.setIsAuthority("0");
						} else if ("USER_AUTH_CHECKING".equals(certifyFlag)) {
							accountinfo.setIsAuthority("1");
						} else if ("USER_AUTHED".equals(certifyFlag)) {
							accountinfo.setIsAuthority("2");
						} else {
							accountinfo.setIsAuthority("3");
						}
						accountinfo.setCertifyImgUrl(certifyImg);
						DataCacheUtils.getAppConfig(getBaseContext()).saveObject(
								accountinfo, "UserInfoBean");
						accountDao.saveOrUpdateAccount(accountinfo);

						// As in the no-sfzh path, a DestBean passed to this screen is posted on
						// MessageBus so its subscriber can continue after login.
						Intent it = getIntent();
						if (it != null) {
							DestBean bean = (DestBean) it
									.getSerializableExtra("DestBean");
							if (bean != null) {
								MessageBus.getBusInstance().post(bean);
							}
						}

					}
				}
				// The dialog is closed and the screen finished even when the certification reply
				// failed or was blank.
				dismiss();
				finish();
			}
			break;
		}
		return false;
	}

	/**
	 * Posts an OrderMessageItemInfo with ctroltype 144 on MessageBus for whatever subscriber
	 * handles that type.
	 */
	public void notifyRefreshAddress() {
		OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo item = new OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo();
		item.ctroltype = 144;
		MessageBus.getBusInstance().post(item);
	}

	/**
	 * Requests the avatar with service code "B4025" and {"userId":…}. The userId falls back to "0"
	 * when no user is loaded, and the reply arrives as HANDLER_SECOND.
	 */
	private void getHeadPicFromWeb() {
		Map<String, String> param1 = new HashMap<String, String>();
		if (userInfoBean != null) {
			param1.put("userId", userInfoBean.userId);
		} else {
			param1.put("userId", "0");
		}

		RequestData reData = CommUtils.sendRequestData("B4025",
				new Gson().toJson(param1));
		Map<String, String> data = new HashMap<String, String>();
		data.put("key","");
		data.put("data",new Gson().toJson(reData));
		new VolleyUtils(this, SysCode.getProtalIp2(), data,
				mHandler, SysCode.HANDLE_MSG.HANDLER_SECOND,
				SysCode.REQUEST_POST, false, "").sendRequest();
	}

	/**
	 * Requests certification data for the given sfzh with service code "B1006"; the reply arrives
	 * as HANDLER_THIRD.
	 */
	private void getCertifyInfo(String sfzh) {
		Map<String, String> param1 = new HashMap<String, String>();
		param1.put("sfzh", sfzh);
		RequestData reData = CommUtils.sendRequestData("B1006",new Gson().toJson(param1));
		Map<String, String> data = new HashMap<String, String>();
		data.put("key","");
		data.put("data",new Gson().toJson(reData));
		new VolleyUtils(this, "", data,
				mHandler, SysCode.HANDLE_MSG.HANDLER_THIRD,
				SysCode.REQUEST_POST, false, "").sendRequest();
	}

	/**
	 * Each time the screen comes back, the eye icon is reset to the open-eye image and focus moves
	 * to the username field.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		login_imageEye.setImageDrawable(getResources().getDrawable(R.drawable.login_eye));//显示睁眼图片
		login_editUser.requestFocus();

	}

	private void dismiss() {
		// Closes the dialog only while it is showing, so the several reply paths can call this
		// more than once.
		if(pDialog != null && pDialog.isShow()) {
			pDialog.dismiss();
		}

	}
}
