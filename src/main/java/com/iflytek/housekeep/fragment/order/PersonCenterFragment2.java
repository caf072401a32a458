package com.iflytek.housekeep.fragment.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.AboutActivity;
import com.iflytek.housekeep.activity.CollectionServicePersonnelActivity;
import com.iflytek.housekeep.activity.CollectionServiceProvidersActivity;
import com.iflytek.housekeep.activity.LoginActivity;
import com.iflytek.housekeep.activity.MeAddressActivity;
import com.iflytek.housekeep.activity.MeMessageActivity;
import com.iflytek.housekeep.activity.OrderListActivity2_;
import com.iflytek.housekeep.activity.SettingActivity;
import com.iflytek.housekeep.activity.SuggestionActivity;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.bean.NewMessageBean;
import com.iflytek.housekeep.bean.PersonInfoBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.ImageUtil;
import com.iflytek.housekeep.utils.PreferenceOperateUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_me_unlogin)
public class PersonCenterFragment2 extends BaseFragment {

	private PreferenceOperateUtils preferenceOperateUtils;
	private String phone = "";
	private String sex = "";
	private String addr = "";

	private Bitmap bitmap;
	private String personName = "";
	private ImageUtil imageUtil;
	private CommUtils commUtil;

	private Handler handler = new Handler();
	private Runnable runnable;
	int curr;
	private long otherTime, oneTime;
	private PersonInfoBean personInfoBeanData;
	private ViewGroup vg2;
	private View leftView2;
	@ViewById
	public RelativeLayout reMyInfo, reMyInfo01, reCoServersProvider,
			reCoServersProvider01, reCoServersPersonnels,
			reCoServersPersonnels01, reMyAdd, reMyAdd01, reMessages,
			reMessages01, reSuggestion, reSuggestion01, reAbout, reAbout01;
	@ViewById
	public TextView textView3, tvMePhone, tvshowNewMessage;
	private ImageView ivSetting;

	@Override
	public void addChildView(ViewGroup contentLayout) {

		vg2 = (ViewGroup) mInflater.inflate(R.layout.fragment_me_login2, null);

		vg2.setVisibility(View.VISIBLE);
		contentLayout.addView(vg2, layoutParamsFF);
		setTitleText("我的家政");
		leftView2 = mInflater.inflate(R.layout.back_view, null);// 默认为返回

		addLeftView(leftView2);
		leftView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
	}

	@Click({ R.id.ivSetting, R.id.reMyInfo, R.id.reMyInfo01,
			R.id.reCoServersProvider, R.id.reCoServersProvider01,
			R.id.reCoServersPersonnels, R.id.reCoServersPersonnels01,
			R.id.reMyAdd, R.id.reMyAdd01, R.id.reMessages, R.id.reMessages01,
			R.id.reSuggestion, R.id.reSuggestion01, R.id.reAbout,R.id.reAbout01 })
	public void clickView(View view) {
		switch (view.getId()) {
		// 点击设置
		case R.id.ivSetting:
			startActivity(new Intent(act, SettingActivity.class));
			break;

		// 我的订单
		case R.id.reMyInfo:
			// 我的信息是跳订单
			Intent intent = new Intent(act, OrderListActivity2_.class);
			startActivity(intent);
			break;
		// 我的未登录
		case R.id.reMyInfo01:
			
			startActivity(new Intent(act, LoginActivity.class));
			
			break;

		// 收藏服务商
		case R.id.reCoServersProvider:
			
			startActivity(new Intent(act, CollectionServiceProvidersActivity.class));
			break;

		// 收藏服务商
		case R.id.reCoServersProvider01:
			
			startActivity(new Intent(act, LoginActivity.class));
			break;

		// 服务人员
		case R.id.reCoServersPersonnels:

			startActivity(new Intent(act,
					CollectionServicePersonnelActivity.class));

			break;
		// 服务人员
		case R.id.reCoServersPersonnels01:
			
			startActivity(new Intent(act, LoginActivity.class));

			break;

		// 我的地址
		case R.id.reMyAdd:
			startActivity(new Intent(act, MeAddressActivity.class));
			break;
		// 我的地址
		case R.id.reMyAdd01:
			
			startActivity(new Intent(act, LoginActivity.class));
			
			break;
		// 消息
		case R.id.reMessages:

			startActivity(new Intent(act, MeMessageActivity.class));

			break;
		// 消息
		case R.id.reMessages01:
			
			startActivity(new Intent(act, LoginActivity.class));
			break;
		// 反馈建议
		case R.id.reSuggestion:
		case R.id.reSuggestion01:
			startActivity(new Intent(act, SuggestionActivity.class));
			break;
		// 关于
		case R.id.reAbout:
		case R.id.reAbout01:
			startActivity(new Intent(act, AboutActivity.class));
			break;

		}
	}

	@AfterViews
	public void initAction() {
	}

	private void sendPersonMessageHttp() {
		try {
			PersonInfoBean datas = new PersonInfoBean();
			datas.setWhitchPath(Constant.PERSON_INFO);
			datas.setIsShowDialog(false);
			datas.put("userId", act.getMyApplication().getUserInfo().userId);
			request(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 其他http请求回调
	 * 
	 * @param bean
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handlerResponse(Object bean, Message msg) {
		if (bean == null) {
			return;
		}

		switch (msg.what) {
		// 接收方获取个人详细信息
		case 1: {
			personInfoBeanData = ((List<PersonInfoBean>) bean).get(0);

			if (personInfoBeanData != null) {

				if (StringUtils.isNotBlank(personInfoBeanData.mobile)) {
					phone = personInfoBeanData.mobile;
					if (StringUtils.isBlank(personName)) {
						StringBuilder mobileFormat = new StringBuilder(phone);
						mobileFormat.insert(3, "-").insert(8, "-");
						phone = mobileFormat.toString();
						tvMePhone.setText(phone);
					}

				}

				if (personInfoBeanData.sex != null)
					sex = personInfoBeanData.sex;
				if (personInfoBeanData.addr != null)
					addr = personInfoBeanData.addr;
			}
			break;
		}
		case 2: {
			String newMessageBeans = ((List<String>) bean).get(0);
			Log.i("newMessage", "" + newMessageBeans);
			if (newMessageBeans == null
					|| Integer.parseInt(newMessageBeans) == 0) {
				tvshowNewMessage.setVisibility(View.INVISIBLE);
			} else {
				tvshowNewMessage.setVisibility(View.VISIBLE);
			}

			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		curr = 0;
		showLoginState();
	}

	/**
	 * 按登录状态显示登录后的各行或未登录的（01）各行；已登录时取手机号和未读消息数
	 */
	public void showLoginState() {
		boolean login = act.getMyApplication().isLogin();
		View[] rows = { reMyInfo, reCoServersProvider, reCoServersPersonnels, reMyAdd, reMessages, reSuggestion, reAbout };
		View[] rows01 = { reMyInfo01, reCoServersProvider01, reCoServersPersonnels01, reMyAdd01, reMessages01, reSuggestion01, reAbout01 };
		for (int i = 0; i < rows.length; i++) {
			rows[i].setVisibility(login ? View.VISIBLE : View.GONE);
			rows01[i].setVisibility(login ? View.GONE : View.VISIBLE);
		}
		tvMePhone.setText(login ? "" : "未登录");
		if (login) {
			sendPersonMessageHttp();
			sendMessageDatas();
		}
	}

	// 消息数据
	private void sendMessageDatas() {
		NewMessageBean datas = new NewMessageBean();
		datas.setWhitchPath(Constant.NEW_MESSAGE);
		datas.setIsShowDialog(false);
		datas.setMsgWhat(2);

		datas.put("userId", act.getMyApplication().getUserInfo().userId);

		request(datas);

	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);

		tvshowNewMessage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@SuppressWarnings("unused")
	private void setTextView() {
		AccountDao accountDao = new AccountDao(act);
		UserInfoBean accountinfo = accountDao
				.getAccountByID(act.getMyApplication().getString(
						"USER_ID", ""));

		if (accountinfo != null) {
			// 认证用户
			if ("2".equals(accountinfo.getIsAuthority())
					&& StringUtils.isNotBlank(accountinfo.getName())) {

				personName = accountinfo.getName();

			} else {
				// 手机号
				if (CommUtils.isMobilePhone(accountinfo.getMobilePhone())) {
					personName = accountinfo.getMobilePhone();
					StringBuilder mobileFormat = new StringBuilder(personName);
					mobileFormat.insert(3, "-").insert(8, "-");
					personName = mobileFormat.toString();
					Log.i("personName", personName);

				}
			}
			tvMePhone.setText(personName);
		}
	}
}
