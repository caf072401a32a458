/*
 * Runs the app's four-tab main screen. It takes the login identity from intent extras or from a
 * push-message JSON, stores it, and asks for certification status; the asynchronous reply reaches
 * myHandler and is written back into the stored account. changeTab creates each tab fragment once
 * and then switches tabs by showing and hiding fragments in one transaction, keyed by position in
 * tabList and tabFragments. Tab clicks, voice results (onActivityResult into execAudio) and bus
 * events all lead into changeTab or request, and request replies come back through
 * handlerResponse. The default address is cached under one key that static methods read and write,
 * so other code can reach it without this activity.
 */
package com.iflytek.housekeep.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.Account;
import com.iflytek.housekeep.bean.AudioSpeekInfoBean;
import com.iflytek.housekeep.bean.MeAddressBean;
import com.iflytek.housekeep.bean.OrderCancelBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.PushMessage;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.fragment.HomeFragment;
import com.iflytek.housekeep.fragment.HomeFragment_;
import com.iflytek.housekeep.fragment.NearFragment_;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.fragment.PersonCenterFragment_;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.PreferenceOperateUtils;
import com.iflytek.housekeep.utils.lesscode.ToastLess;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.squareup.otto.Subscribe;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
@NoTitle
public class HomeActivity extends BaseActivity {
	/**
	 * Selected tab position, 0 to 3 in tabList order; onKeyDown also uses it to pick which
	 * fragment handles the back key.
	 */
	private int tabIndex = 0;
	/**
	 * Position i here matches view id "tab" + i and the drawables looked up in changeTab, so order
	 * matters.
	 */
	private ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
	/**
	 * Filled lazily by changeTab; a position has no entry until that tab is first shown, and
	 * onKeyDown reads the entry for tabIndex.
	 */
	private HashMap<Integer, BaseFragment> tabFragments = new HashMap<Integer, BaseFragment>();
	/**
	 * Kept as fields because the update callback stages values that the dialog listener commits
	 * later.
	 */
	SharedPreferences.Editor isNewEditor;
	SharedPreferences.Editor versionEditor;
	@Extra
	public String userId;
	@Extra
	public String userName;
	@Extra
	public String identify;
	@Extra
	public String loginName;
	@Extra
	public String sfzh;
	// 模块跳转 tab切换标识
	@Extra
	public int index;
	/**
	 * The field shares its name with the bean type; in setUserInfo, PushMessage.class still means
	 * the type and the bare name means this string.
	 */
	@Extra
	String PushMessage;
	@Extra
	String user_info;
	@Extra
	String community_code;
	@ViewById
	public ImageView voiceimg;
	Account mAccount;

	/**
	 * Precedence: user_info found in the push message replaces the extra, and a parsed account
	 * then replaces userId, userName, loginName and sfzh. If the JSON is malformed, the extras
	 * stay as they were.
	 */
	void setUserInfo() {
		if (StringUtils.isNotBlank(PushMessage)) {
			PushMessage pm = new GsonBuilder().disableHtmlEscaping().create().fromJson(PushMessage, PushMessage.class);
			if (pm != null && pm.getActionParam() != null) {
				user_info = (String) pm.getActionParam().get("user_info");
			}
		}
		if (user_info != null) {
			try {
				mAccount = new Gson().fromJson(user_info, Account.class);
				userId = mAccount.userId;
				userName = mAccount.name;
				loginName = mAccount.loginName;
				sfzh = mAccount.sfzh;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	private AccountDao accountDao;

	@AfterViews
	public void initAction() {
		setUserInfo();
		isNewEditor = getSharedPreferences("isNew", Context.MODE_PRIVATE).edit();
		versionEditor = getSharedPreferences("Version", Context.MODE_PRIVATE).edit();
		accountDao = new AccountDao(this);
		// The identity goes to three stores: app preferences, the object cache under
		// "UserInfoBean", and the account table.
		if (userId != null) {
			UserInfoBean userInfoBean = new UserInfoBean();
			userInfoBean.userId = userId;
			userInfoBean.loginName = loginName;
			userInfoBean.identify = identify;
			userInfoBean.sex = "0";
			if (userName != null) {
				userInfoBean.setName(userName);
			}
			if (sfzh != null) {
				userInfoBean.setSfzh(sfzh);
				// Starts the certification request; its result lands in myHandler, which loads the
				// account saved a few lines below.
				getCertifyInfo(sfzh);
			}
			MyApp.sInstance.setString("USER_NAME", userInfoBean.loginName);
			MyApp.sInstance.setString("USER_ID", userInfoBean.userId);
			DataCacheUtils.getAppConfig(getBaseContext()).saveObject(userInfoBean, "UserInfoBean");
			accountDao.saveOrUpdateAccount(userInfoBean);
		}

		tabList.add(new TabInfo(HomeFragment_.class, null, 0));
		tabList.add(new TabInfo(NearFragment_.class, null, 0));
		tabList.add(new TabInfo(OrderToFragment.class, null, 0));
		tabList.add(new TabInfo(PersonCenterFragment_.class, null, 0));
		if (index != 0) {
			tabIndex = index;
		}
		changeTab(tabIndex);

		// Lets the update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (updateInfo != null) {
					// A response without a version is read as no newer release, and isNew true is
					// committed. Otherwise isNew false and the version name and log are only
					// staged; they are committed in the dialog listener depending on the button
					// chosen.
					if (updateInfo != null && updateInfo.version == null) {
						isNewEditor.putBoolean("isNew", true);
						isNewEditor.commit();
					} else {
						isNewEditor.putBoolean("isNew", false);
						UmengUpdateAgent.showUpdateDialog(HomeActivity.this, updateInfo);

						versionEditor.putString("versionName", updateInfo.version);// 获取版本号
						versionEditor.putString("NewUpdateLog", updateInfo.updateLog);// 获取升级的内容日志
					}
				}
			}
		});
		// 监听对话框
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				// Update commits the staged version name and log; Ignore commits isNew false; any
				// other status commits nothing.
				switch (status) {
					case UpdateStatus.Update :
						versionEditor.commit();
						SharedPreferences sp = getSharedPreferences("Version", Context.MODE_PRIVATE);
						Log.i("version", sp.getString("NewUpdateLog", ""));
						break;
					case UpdateStatus.Ignore :
						isNewEditor.putBoolean("isNew", false);
						isNewEditor.commit();
						break;
					default :
						break;
				}

			}
		});
		UmengUpdateAgent.update(this);
		// The address list is fetched only for a logged-in user, since loadAddressDatas reads the
		// user's id.
		if (getMyApplication().isLogin())
			loadAddressDatas();

	}

	/**
	 * Handles the reply from getCertifyInfo. It loads the account by the stored USER_ID, or starts
	 * a new bean if none exists. It maps code to isAuthority: USER_NOTAUTH gives "0",
	 * USER_AUTH_CHECKING "1", USER_AUTHED "2", anything else "3". value is stored as the
	 * certificate image URL. Any exception, such as a missing key or non-object JSON, is printed
	 * and nothing is saved.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				UserInfoBean accountinfo = accountDao.getAccountByID(getMyApplication().getString("USER_ID", ""));
				if (accountinfo == null) {
					accountinfo = new UserInfoBean();
				}
				SoapResult result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					Log.d("HomeActivityy", "HANDLER_THIRD=" + result.getData());
					String data = result.getData();
					if (StringUtils.isNotBlank(data)) {
						JsonObject jo = new JsonParser().parse(data).getAsJsonObject();
						String certifyFlag = jo.get("code").getAsString();
						String certifyImg = jo.get("value").getAsString();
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
						DataCacheUtils.getAppConfig(getMyApplication()).saveObject(accountinfo, "UserInfoBean");
						accountDao.saveOrUpdateAccount(accountinfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Wraps sfzh in a JSON map, builds a RequestData for code B1006 and puts it serialized under
	 * "data". VolleyUtils posts the reply to myHandler with what HANDLER_THIRD.
	 */
	private void getCertifyInfo(String sfzh) {

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("sfzh", sfzh);
		RequestData data = CommUtils.sendRequestData("B1006", new Gson().toJson(dataMap));

		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "");
		map.put("data", new Gson().toJson(data));

		new VolleyUtils(this, "", map, myHandler, SysCode.HANDLE_MSG.HANDLER_THIRD, SysCode.REQUEST_POST, true, "").sendRequest();

	}

	/**
	 * The tab shown last. It starts at 0 because it is copied from tabIndex when the instance is
	 * created, and changeTab compares against it to pick the slide direction.
	 */
	int currentTabIndex = tabIndex;

	/**
	 * Holds a fragment class and its arguments. The index field is stored, but changeTab uses the
	 * list position instead.
	 */
	class TabInfo {
		public Class cls;
		public Bundle b;
		public int index;

		public TabInfo(Class cls, Bundle bundle, int index) {
			this.cls = cls;
			this.b = bundle;
			this.index = index;
		}
	}

	private void changeTab(int index) {
		int tabLen = tabList.size();
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		// Moving to a higher position, for example 0 to 2, uses the push_left pair for enter and
		// exit. Equal or lower positions use the reverse order.
		if (index > currentTabIndex) {
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		} else {
			ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
		}

		for (int i = 0; i < tabLen; i++) {
			TabInfo tabInfo = tabList.get(i);
			BaseFragment fragment = tabFragments.get(i);

			// Resources are found by name. For i = 1: view "tab1", selected drawable "tab_item22",
			// unselected "tab_item2". Each tab view must hold an ImageView at child 0 and a
			// TextView at child 1.
			int tabId = getResources().getIdentifier("tab" + i, "id", getPackageName());
			int imgSelectId = getResources().getIdentifier("tab_item" + (i + 1) + (i + 1), "drawable", getPackageName());
			int imgUnSelectId = getResources().getIdentifier("tab_item" + (i + 1), "drawable", getPackageName());

			ViewGroup tabView = (ViewGroup) findViewById(tabId);
			ImageView tabImg = (ImageView) tabView.getChildAt(0);
			TextView tabTitle = (TextView) tabView.getChildAt(1);

			if (index == i) {
				tabImg.setBackgroundResource(imgSelectId);
				tabTitle.setTextColor(getResources().getColor(R.color.tab_text_color));
				// The first selection adds the fragment into R.id.content; later selections show
				// the same instance, so its state survives tab switches.
				if (fragment == null) {
					fragment = (BaseFragment) BaseFragment.instantiate(this, tabInfo.cls.getCanonicalName(), tabInfo.b);
					tabFragments.put(i, fragment);
					ft.add(R.id.content, fragment);
				} else {
					ft.show(fragment);
				}
			} else {
				tabImg.setBackgroundResource(imgUnSelectId);
				tabTitle.setTextColor(getResources().getColor(R.color.darkgray));
				if (fragment != null) {
					ft.hide(fragment);
				}
			}
		}

		// Updated before commit so the next call compares against this tab.
		// commitAllowingStateLoss lets a switch go through even after state was saved.
		currentTabIndex = index;
		ft.commitAllowingStateLoss();
	}

	@Click({ R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3 })
	public void tabItemClick(View v) {
		int id = v.getId();
		// Tab 2 needs a login. Otherwise it starts the external login activity with request code 0
		// and returns without switching; onActivityResult only acts on code 1.
		switch (id) {
			case R.id.tab0 :
				tabIndex = 0;
				break;
			case R.id.tab1 :
				tabIndex = 1;
				break;
			case R.id.tab2 :
				if (getMyApplication().isLogin()) {
					tabIndex = 2;
				} else {
					Intent it = new Intent();
					ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
					it.putExtra("app_intent", "publish_server");
					it.setComponent(comp);
					startActivityForResult(it, 0);
					return;
				}
				break;
			case R.id.tab3 :
				tabIndex = 3;
				break;
			default :
				break;
		}
		changeTab(tabIndex);
	}

	public void forceCrash(View view) {
		throw new RuntimeException("This is a crash");
	}

	/** 上次点击时间 */
	private long firstClick;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Order: the fragment may take over the back key first, then the fragment back stack is
		// popped, and only then does exit logic run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!tabFragments.get(tabIndex).canBack()) {
				tabFragments.get(tabIndex).noBackDoSomething();
			} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				this.getSupportFragmentManager().popBackStack();
			} else {
				long secondClick = System.currentTimeMillis();
				// Double-press only applies when userId is null. Example: a press at 5000 with
				// firstClick 0 shows the hint and stores 5000; a press at 5600 is within 1000 ms
				// and exits. With a userId, one press exits.
				if (userId == null && secondClick - firstClick > 1000) {
					Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
					firstClick = secondClick;
				} else {
					// The user is logged out unless the auto_login preference is true; the process
					// is then killed either way.
					boolean auto_login = new PreferenceOperateUtils(this).getBoolean("auto_login", false);
					// 非免登录则注销
					if (!auto_login)
						getMyApplication().loginOut();
					/** 关闭内部Activity **/
					android.os.Process.killProcess(android.os.Process.myPid());
					this.finish();
				}
			}
			// Consuming every back press keeps the default back behaviour from ever running.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Click(R.id.voiceimg)
	public void voiceimg() {
		Intent speechIntent = new Intent(this, SpeechActivity.class);
		// Request code 1 sends the recognised keywords to onActivityResult and then to execAudio.
		startActivityForResult(speechIntent, 1);
	}

	/**
	 * Matches keywords in order: a message with "订单" opens tab 2; "附近", "服务商" or "周边" opens tab 1;
	 * anything else is posted on the bus. Every branch needs a login, otherwise a toast shows and
	 * the login activity starts. bean.msg must not be null.
	 */
	public void execAudio(AudioSpeekInfoBean bean) {
		if (bean.msg.contains("订单")) {
			if (!getMyApplication().isLogin()) {
				ToastLess.$(HomeActivity.this, "您还没有登录，请先登录");
				Intent it = new Intent();
				ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
				it.putExtra("app_intent", "publish_server");
				it.setComponent(comp);
				startActivity(it);
			} else {
				tabIndex = 2;
				changeTab(tabIndex);
			}
		} else if (bean.msg.contains("附近") || bean.msg.contains("服务商") || bean.msg.contains("周边")) {
			if (!getMyApplication().isLogin()) {
				ToastLess.$(HomeActivity.this, "您还没有登录，请先登录");
				Intent it = new Intent();
				ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
				it.putExtra("app_intent", "publish_server");
				it.setComponent(comp);
				startActivity(it);
			} else {
				tabIndex = 1;
				changeTab(tabIndex);
			}
		} else {
			if (!getMyApplication().isLogin()) {
				ToastLess.$(HomeActivity.this, "您还没有登录，请先登录");
				Intent it = new Intent();
				ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
				it.putExtra("app_intent", "publish_server");
				it.setComponent(comp);
				startActivity(it);
			} else {
				// Setting cls lets bus subscribers tell which fragment the voice command is for.
				bean.cls = HomeFragment.class;
				mBasicBus.post(bean);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and data is then read without a null check.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1 :
					String keyword = data.getStringExtra("keyword");
					String keyword2 = data.getStringExtra("keyword2");
					AudioSpeekInfoBean bean = new AudioSpeekInfoBean();
					bean.msg = keyword;
					bean.msg2 = keyword2;
					execAudio(bean);
					break;
				default :
					break;
			}
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Subscribe
	public void excuteAction(final OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo resp) {
		if (resp.ctroltype == 1) {
			OrderCancelBean bean = new OrderCancelBean();
			bean.put("orderId", resp.orderId);
			bean.put("serviceId", resp.serviceId);
			request(bean);
		} else if (resp.ctroltype == 144) {
			// 地址管理
			loadAddressDatas();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void handlerResponse(Object bean, Message msg) {
		// what 5 is the address list from loadAddressDatas. Every other what is treated as a
		// cancel-order reply, where a null bean means failure.
		if (msg.what == 5) {
			pareseDefaultAddress(bean);
		} else {
			if (bean != null) {
				ToastLess.$(this, "订单取消成功，订单状态变为已取消.");
				// Posts a string event built from the fragment class name, telling the order list
				// to refresh.
				mBasicBus.post(OrderToFragment.class.toString() + "_refreshlist");
			} else {
				ToastLess.$(this, "订单取消失败");
			}
		}

	}

	// 获取地址
	public void loadAddressDatas() {
		MeAddressBean addressBean = new MeAddressBean();
		// The value 5 routes the reply to pareseDefaultAddress in handlerResponse.
		addressBean.setMsgWhat(5);
		// Needs a logged-in user's info; the event path for ctroltype 144 reaches here without a
		// login check.
		addressBean.put("userId", mApplication.getUserInfo().userId);
		request(addressBean);
	}

	public void pareseDefaultAddress(Object bean) {
		if (bean != null) {

			// The old entry is removed first, so a list with no flag "1" address leaves no default
			// cached. If several carry flag "1", the last one wins.
			DataCacheUtils.getAppConfig(MyApp.sInstance).removeObject("default_address");// 清理缓存
			// Unchecked cast; the reply for what 5 must be a List of MeAddressBean.
			List<MeAddressBean> infos = (List<MeAddressBean>) bean;
			for (MeAddressBean address : infos) {
				if (TextUtils.equals(address.getFlag(), "1")) {
					// 地址更新
					updateDefaultAddress(address);
				}
			}

		}
	}

	/**
	 * 当前默认地址
	 */
	public static MeAddressBean getDefaultAddress() {

		// Static, so other screens can read the default address without a reference to this
		// activity.
		return (MeAddressBean) DataCacheUtils.getAppConfig(MyApp.sInstance).readObject("default_address");// 获取缓存

	}

	/**
	 * 地址更新
	 */
	public static void updateDefaultAddress(MeAddressBean address) {

		// Overwrites any address cached under the same key.
		DataCacheUtils.getAppConfig(MyApp.sInstance).saveObject(address, "default_address");

	}
}
