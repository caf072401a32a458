/*
 * A quick-appointment form that collects a contact name, phone, a two-level service type, an
 * address, optional notes and a visit time, then hands them to StoreUtils.sendAppointRequest.
 * initAction fills the name, phone and default address, then requests the service type list.
 * handlerResponse passes that list to initTypeView, which builds the type picker dialog. The
 * pickers, the address and notes screens (via onActivityResult) and the contact picker write into
 * shared String fields that commit validates and sends. On success the fragment pops itself, opens
 * AppointSuccessActivity and posts a refresh event on the bus.
 */
package com.iflytek.housekeep.fragment.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.AddrSelectActivity;
import com.iflytek.housekeep.activity.AppointSuccessActivity;
import com.iflytek.housekeep.activity.HomeActivity;
import com.iflytek.housekeep.activity.HomeActivity2;
import com.iflytek.housekeep.activity.MoreInfoActivity;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.bean.AllParentsAndChildrenServiceTypeBean;
import com.iflytek.housekeep.bean.MeAddressBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.fragment.HomeFragment;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.ui.PercentLinearLayout;
import com.iflytek.housekeep.ui.wheelview.AbStringWheelAdapter2;
import com.iflytek.housekeep.ui.wheelview.AbStringWheelAdapter2.Item;
import com.iflytek.housekeep.ui.wheelview.AbWheelView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.StoreUtils;
import com.iflytek.housekeep.utils.ValidateTools;
import com.iflytek.housekeep.utils.lesscode.ToastLess;
import com.joanzapata.android.QuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fastappointment2)
public class FastAppointmentFragment2 extends BaseFragment {

	
	/**
	 * Both fields get an EditTextWatcher in initAction, so the commit button is enabled only while
	 * both hold non-blank text.
	 */
	@ViewById
	public EditText		username, phone;
	@ViewById
	public TextView		address, common, time;
	@ViewById
	public Button		commit;
	@ViewById
	public ImageView	pickupphone;

	/**
	 * Created on the first commit and reused afterwards, so its success listener is registered
	 * only once.
	 */
	private StoreUtils mStoreUtils;
	/**
	 * getServiceData passes the negation as the request's show-dialog flag, so a loading dialog is
	 * shown while this is false.
	 */
	private boolean		hasData	= false;

 
	private AbWheelView			timeView;
	private AbWheelView			dateView;
	/**
	 * Static, so it is shared by every instance of this fragment; the date picker's cancel and
	 * sure buttons set it back to null after dismissing.
	 */
	public static DialogPlus	dialogPlus;

	/**
	 * Adapter 1 backs the date wheel and adapter 2 the time wheel; setSelectDate reads one item
	 * from each.
	 */
	private AbStringWheelAdapter2	stringWheelAdapter1	= null;
	private AbStringWheelAdapter2	stringWheelAdapter2	= null;

	/**
	 * Stays empty until the date picker's sure button runs setSelectDate; commit refuses to send
	 * while it is empty.
	 */
	private String				selectDate	= "";
	/**
	 * Set from the default address in initAction or from the address screen result; commit
	 * requires it to be non-empty.
	 */
	private String				addressTx	= "";		// 地址
	private String country = "";
	private String countryTxt = "";
	private String				commonTx	= "";

	private QuickAdapter<AllParentsAndChildrenServiceTypeBean> adapter;
	private View				leftView;

	// 服务类型id
	public String				serviceTypeId;

	// 服务类型名称
	public String				serviceTypeName;

	/**
	 * The checks run in a fixed order and only the first failure is toasted. The service type
	 * check looks at appointChildTxt, which is set only when the picker's sure button finds a
	 * child type. Only when every field passes is the request sent.
	 */
	@Click
	public void commit()
	{
		//快速下单的逻辑交给storeUtils
		if (mStoreUtils == null) {
			mStoreUtils = new StoreUtils(act);
			mStoreUtils.setOnAppointMentSuccessListener(new StoreUtils.OnAppointMentSuccessListener() {
				@Override
				public void onSuccess(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo orderMessageItem) {
					// The fragment is popped before the success activity starts, so going back
					// from that screen skips this form.
					getFragmentManager().popBackStack();
					Intent intent=new Intent(act,AppointSuccessActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("OrderMessageItem", orderMessageItem);
					intent.putExtras(bundle);
					startActivity(intent);
					// Receivers subscribed to this exact string (the class's toString plus
					// "_refreshlist") reload their order list.
					mBasicBus.post(OrderToFragment.class.toString() + "_refreshlist");
				}
			});
		}
		String name = username.getText().toString();
		String tel = phone.getText().toString();
		

		if ("".equals(name)) {
			ToastLess.$(act, "姓名不能为空");
		} else if (!ValidateTools.Mobile(tel)) {
			ToastLess.$(act, "手机号不合法");
		} else if (appointChildTxt == null || "".equals(appointChildTxt)) {
			ToastLess.$(act, "服务类型不能为空");
		} else if ("".equals(addressTx)) {
			ToastLess.$(act, "地址不能为空");
		} else if ("".equals(selectDate)) {
			ToastLess.$(act, "请选择上门时间");
		} else {
			// Arguments are positional: parent and child type ids and texts, the notes, and the
			// country, street and community ids with their display texts.
			mStoreUtils.sendAppointRequest(name, tel, selectDate, addressTx, appointName, appointNameTxt, commonTx,country,countryTxt,appointChildName,appointChildTxt,street,streetTxt,community,communityTxt);
		}
	}

	

	@ViewById(R.id.type_select_btn)
	public PercentLinearLayout mTypeBtn;
	@ViewById(R.id.type_textview)
	public TextView mTypeTextView;

	/**
	 * The soft keyboard is hidden first so it does not cover the bottom dialog. Until
	 * handlerResponse has built mTypeDialogPlus, a tap does nothing.
	 */
	@Click
	public void type_select_btn()
	{
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
        if(im != null) {
        	im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); 
        }
		if(mTypeDialogPlus!=null)
		{
			mTypeDialogPlus.show();
			// 100 ms after the dialog is shown, each wheel finishes any pending scroll and
			// schedules a redraw.
			mTypeWhellView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTypeWhellView.finishScrolling();
					mTypeWhellView.postInvalidate();
				}
			},100);
			mSonTypeWhellView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSonTypeWhellView.finishScrolling();
					mSonTypeWhellView.postInvalidate();
				}
			},100);
		}
	}

	private AbWheelView mTypeWhellView;
	private AbWheelView mSonTypeWhellView;
	private AbStringWheelAdapter2 mTypeWheelAdapter;
	private AbStringWheelAdapter2 mSonTypeWhellAdapter;
	private DialogPlus mTypeDialogPlus;

	/**
	 * Builds the dialog only once. Later calls find mTypeDialogPlus set and ignore the new list,
	 * and a null list is ignored as well. Each parent item keeps its children in item.son, so the
	 * child wheel can be rebuilt from the parent list alone.
	 */
	private void initTypeView(final List<AllParentsAndChildrenServiceTypeBean> list)
	{
		if(list!=null)
		{
			if(mTypeDialogPlus==null)
			{
				View view = mInflater.inflate(R.layout.wheel_server_type_picker, null);
				mTypeWhellView = (AbWheelView) view.findViewById(R.id.parent_appoint_type_whellview);
				mSonTypeWhellView = (AbWheelView) view.findViewById(R.id.son_appoint_type_whellview);
				mTypeWhellView.setValueTextSize(30);
				mSonTypeWhellView.setValueTextSize(30);

				List<AbStringWheelAdapter2.Item> dateList = new ArrayList<AbStringWheelAdapter2.Item>();
				final int size = list.size();
				for(AllParentsAndChildrenServiceTypeBean obj:list)
				{
					AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
					item.tx1 = obj.serviceTypeName;
					item.id = obj.serviceTypeId;
					item.son = obj.children;
					dateList.add(item);
				}
				mTypeWheelAdapter = new AbStringWheelAdapter2(dateList, size);
				mTypeWhellView.setAdapter(mTypeWheelAdapter);
				mTypeWhellView.setCyclic(false);
				mTypeWhellView.setVisibleItems(5);
				mTypeWhellView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg));
				mSonTypeWhellView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg2));
				mTypeWhellView.setCurrentItem(0);
				// Each time the parent wheel stops scrolling, the child wheel is rebuilt for the
				// newly centred parent.
				mTypeWhellView.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
					@Override
					public void onScrollingStarted(AbWheelView wheel) {
					}
					@Override
					public void onScrollingFinished(AbWheelView wheel) {
						setSonTypeItems(dateList);
					}
				});

				List<AbStringWheelAdapter2.Item> sonList = new ArrayList<AbStringWheelAdapter2.Item>();
				// The child wheel starts with the first parent's children. If that parent has
				// none, the child adapter stays null until the parent wheel is scrolled.
				if(list!=null&&list.size()>0&&list.get(0).children!=null&&list.get(0).children.size()>0)
				{
					for(AllParentsAndChildrenServiceTypeBean obj:list.get(0).children)
					{
						AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
						item.tx1 = obj.serviceTypeName;
						item.id = obj.serviceTypeId;
						item.son = obj.children;
						sonList.add(item);
					}
					mSonTypeWhellAdapter = new AbStringWheelAdapter2(sonList, sonList.size());
					mSonTypeWhellView.setAdapter(mSonTypeWhellAdapter);
					mSonTypeWhellView.setCyclic(false);
					mSonTypeWhellView.setCurrentItem(0);
					mSonTypeWhellView.setVisibleItems(5);
				}

				ViewHolder holder = new ViewHolder(view);
				mTypeDialogPlus = DialogPlus.newDialog(act)
						.setContentHolder(holder)
						.setGravity(Gravity.BOTTOM)
						.create();

				view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(mTypeDialogPlus!=null)
						{
							mTypeDialogPlus.dismiss();
						}
					}
				});
				// Parent id and text are stored even when the parent has no children. The child id
				// and text are stored, and the dialog closes, only when the centred parent has
				// children. Otherwise a toast asks for another choice and the dialog stays open.
				view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(mTypeDialogPlus!=null)
						{
							int index = mTypeWhellView.getCurrentItem();
							Item data = mTypeWheelAdapter.getItemData(index);
							appointName = data.id;
							appointNameTxt = data.tx1;

							if(dateList.get(index).son!=null&&dateList.get(index).son.size()!=0)
							{
								int index2 = mSonTypeWhellView.getCurrentItem();
								Item data2 = mSonTypeWhellAdapter.getItemData(index2);
								appointChildName = data2.id;
								appointChildTxt = data2.tx1;
								mTypeTextView.setText(appointChildTxt);
								mTypeDialogPlus.dismiss();
							}else
							{
								ToastLess.$(act, "没有该服务种类，请从新选择！");
							}
						}
					}
				});
			}
		}
	}
	/**
	 * Rebuilds the child wheel from the parent centred on the wheel. The loop stops at the first
	 * parent whose id equals that parent's id, so each id must be non-null. Unlike the first build
	 * in initTypeView, these child items carry no son list. The child wheel is reset to its first
	 * entry.
	 */
	private void setSonTypeItems(List<AbStringWheelAdapter2.Item> dateList) {
		int index = mTypeWhellView.getCurrentItem();
		List<AbStringWheelAdapter2.Item> sonList = new ArrayList<AbStringWheelAdapter2.Item>();
		for(int i=0;i<dateList.size();i++){
			if(dateList.get(i).id.equals(dateList.get(index).id)){
				for(int j=0;dateList.get(i).son!=null&&j<dateList.get(i).son.size();j++){
					AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
					item.tx1 = dateList.get(i).son.get(j).serviceTypeName;
					item.id = dateList.get(i).son.get(j).serviceTypeId;
					sonList.add(item);
				}
				break;
			}
		}
		mSonTypeWhellAdapter = new AbStringWheelAdapter2(sonList, sonList.size());
		mSonTypeWhellView.setAdapter(mSonTypeWhellAdapter);
		mSonTypeWhellView.setCyclic(false);
		mSonTypeWhellView.setCurrentItem(0);
	}

	/**
	 * Parent type id and text, then child type id and text. All four are empty until the type
	 * picker's sure button runs, and commit checks only the child text.
	 */
	private String appointName = "";
	private String appointNameTxt = "";
	private String appointChildName = "";
	private String appointChildTxt = "";

	/**
	 * Message what 1 carries the service type list requested by getServiceData. A null bean or any
	 * other code is ignored.
	 */
	@Override
	public void handlerResponse(Object bean, Message msg) {
		if(bean!=null)
		{
			switch (msg.what) {
				case 1:
					List<AllParentsAndChildrenServiceTypeBean> data = (List<AllParentsAndChildrenServiceTypeBean>)bean;
					if(data!=null)
					{
						initTypeView(data);
					}
					break;
			}
		}
	}

	@AfterViews
	public void initAction()
	{
		// The watchers are attached before the prefill below, so setting the name and phone text
		// also updates the commit button's state.
		username.addTextChangedListener(new EditTextWatcher());
		phone.addTextChangedListener(new EditTextWatcher());
		setTitleText(serviceTypeName);
		TelephonyManager mTelephonyMgr;  
		mTelephonyMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);  
		// Only used below when no stored account was found. A "+86" prefix is removed so the
		// number is compared and shown without the country code.
		String tel =  mTelephonyMgr.getLine1Number(); // 获取本机号码  
		
		boolean isDouble = CommUtils.isDoubleTelephone(act);
		String pname = "";
		if(tel!=null){
			tel = tel.replace("+86", "");//去掉+86前缀
		}
		UserInfoBean accountinfo = null;
		// Phone preference for a logged-in user: the stored account's mobile, then the login name
		// if it passes ValidateTools.Mobile, then the session's mobilePhone. Any exception here is
		// swallowed and leaves the fields as far as they got.
		if(mApplication.isLogin())
		{
			try
			{
				AccountDao accountDao = new AccountDao(act);
				accountinfo = accountDao.getAccountByID(mApplication.getUserInfo().userId);
				if(accountinfo!=null)
				{
					if(StringUtils.isNotBlank(accountinfo.name))
					{
						username.setText(accountinfo.name);
					}

					if(StringUtils.isNotBlank(accountinfo.mobilePhone))
					{
						pname = accountinfo.mobilePhone;
					}else
					{
						if(ValidateTools.Mobile(mApplication.getUserInfo().loginName))
						{
							pname = mApplication.getUserInfo().loginName;
						}else
						{
							pname = mApplication.getUserInfo().mobilePhone;
						}
					}
				}else
				{
					if(ValidateTools.Mobile(mApplication.getUserInfo().loginName))
					{
						pname = mApplication.getUserInfo().loginName;
					}else
					{
						pname = mApplication.getUserInfo().mobilePhone;
					}
				}

			}catch(Exception e)
			{}

		}
		// The device line number replaces pname only when no stored account row was read, the
		// number passes CommUtils.isMobilePhone, and CommUtils.isDoubleTelephone returns false.
		if(accountinfo==null&&tel!=null&&!"".equals(tel)&&CommUtils.isMobilePhone(tel)&&!isDouble)
		{
			pname = tel;
		}
		if(pname!=null&&!"".equals(pname))
		{
			phone.setText(pname);
			// Moves the cursor to the end of the prefilled number.
			phone.setSelection(pname.length());
		}
		// Without a default address, only placeholder text is shown and addressTx stays empty, so
		// commit asks for an address.
		MeAddressBean defaultAddress=HomeActivity.getDefaultAddress();
		if(defaultAddress!=null){
			address.setText(defaultAddress.getDetailAddr());
			addressTx=defaultAddress.getAddress();
			country = defaultAddress.getCountry();
			countryTxt = defaultAddress.getCountryTxt();
			street = defaultAddress.getStreet();
			streetTxt = defaultAddress.getStreetTxt();
			community = defaultAddress.getCommunity();
			communityTxt = defaultAddress.getCommunityTxt();
		}else{
			address.setText("请输入详细地址");
		}
		// Fetches the service types last. The reply arrives in handlerResponse with what 1 and
		// builds the type picker.
		getServiceData();
	}
	
	/**
	 * Inflates the form into the base fragment's content area and adds a back view that pops this
	 * fragment. The title bar is hidden when the host activity is HomeActivity2.
	 */
	@Override
	public void addChildView(ViewGroup contentLayout) {
		ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.fragment_fastappointment2, null);
		contentLayout.addView(vg, layoutParamsFF);
		leftView = mInflater.inflate(R.layout.back_view, null);
		addLeftView(leftView);
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
		if(act instanceof HomeActivity2){//如果是HomeActivity2，不显示title
			 
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the system contact picker; the chosen contact comes back to onActivityResult under
	 * request code 2.
	 */
	@Click
	public void pickupphone()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	/**
	 * A user who is not logged in is sent to a login activity in another package by explicit
	 * component name, with an "app_intent" extra. Both paths use request code 0, so any RESULT_OK
	 * reply to either is read as an address result.
	 */
	@Click
	public void address()
	{
		MyApp ap = (MyApp) act.getApplicationContext();
		if (!ap.isLogin())
		{
			Intent it = new Intent();
			ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
			it.putExtra("app_intent", "publish_server");
			it.setComponent(comp);
			startActivityForResult(it, 0);
		}
		else
		{
			Intent intent = new Intent(act, AddrSelectActivity.class);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * The current notes are passed as the "more" extra unless the text still equals the more_text
	 * placeholder string. The reply comes back under request code 1.
	 */
	@Click
	public void common()
	{
		Intent it = new Intent(act, MoreInfoActivity.class);
		String str = common.getText().toString();
		if (!getString(R.string.more_text).equals(str))
		{
			it.putExtra("more", str);
		}

		startActivityForResult(it, 1);
	}

	/**
	 * A fresh picker view and dialog are built on every tap. HomeFragment.canBack is false while
	 * the dialog is open; only the cancel and sure handlers below set it back to true.
	 */
	@Click(R.id.time)
	public void showPickDate()
	{
		View view = getDataPick();
		ViewHolder holder = new ViewHolder(view);
		dialogPlus = DialogPlus.newDialog(act)
				.setContentHolder(holder)
				.setGravity(Gravity.BOTTOM)
				.create();
		dialogPlus.show();
		HomeFragment.canBack = false;
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogPlus!=null)
				{
					dialogPlus.dismiss();
					dialogPlus = null;
					HomeFragment.canBack = true;
				}
			}
		});
		view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogPlus!=null)
				{
					setSelectDate();
					dialogPlus.dismiss();
					dialogPlus = null;
					HomeFragment.canBack = true;
				}
			}
		});
	}

	/**
	 * i is the day offset from today. Offsets 0 and 1 give the today and tomorrow labels even if
	 * the list starts at 1; any other offset uses the calendar's weekday.
	 */
	private String getDayOfWeek(Calendar calendar, int i) {
		String rtn = "";
		if (i == 0) {
			rtn = getString(R.string.week_today);
		} else if (i == 1) {
			rtn = getString(R.string.week_tomorrow);
		} else {
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			switch (dayOfWeek) {
				case Calendar.MONDAY:
					rtn = getString(R.string.week_mon);
					break;
				case Calendar.TUESDAY:
					rtn = getString(R.string.week_tues);
					break;
				case Calendar.WEDNESDAY:
					rtn = getString(R.string.week_weds);
					break;
				case Calendar.THURSDAY:
					rtn = getString(R.string.week_thur);
					break;
				case Calendar.FRIDAY:
					rtn = getString(R.string.week_fri);
					break;
				case Calendar.SATURDAY:
					rtn = getString(R.string.week_sat);
					break;
				case Calendar.SUNDAY:
					rtn = getString(R.string.week_sun);
					break;
				default:
					rtn = "";
					break;
			}
		}
		return rtn;
	}

	/**
	 * Sends a request whose reply is delivered to handlerResponse.
	 */
	private void getServiceData()
	{
		AllParentsAndChildrenServiceTypeBean bean = new AllParentsAndChildrenServiceTypeBean();
		bean.setIsShowDialog(!hasData);
		request(bean);
	}

	/**
	 * Builds the time wheel for the date centred on the date wheel. The field-by-field comparison
	 * is true only for today among the listed dates. A later day in the same month has a larger
	 * date, a later month a larger month, and a later year a larger year.
	 */
	private void setTimeItems()
	{
		int index2 = dateView.getCurrentItem();

		long time = stringWheelAdapter1.getItemData(index2).time;
		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(time);
		int year = calender.get(Calendar.YEAR);
		int month = calender.get(Calendar.MONTH);
		int date = calender.get(Calendar.DATE);

		if (Calendar.getInstance().get(Calendar.YEAR) >= year &&
				Calendar.getInstance().get(Calendar.MONTH) >= month && 
				Calendar.getInstance().get(Calendar.DATE) >= date)
		{

			// Today's slots start 30 minutes from now. For example, at 14:10 the shifted time is
			// 14:40, so hour 14 adds nothing (minute ≥ 30), then 15:00 through 19:30 in half-hour
			// steps, then 20:00 alone: 11 slots. At 09:50 the shifted time is 10:20, so the first
			// slot is 10:30.
			List<AbStringWheelAdapter2.Item> timeList = new ArrayList<AbStringWheelAdapter2.Item>();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(new Date().getTime() + 30 * 60 * 1000);
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			int min = mCalendar.get(Calendar.MINUTE);
			int start = 0;
			int end = 0;

			// If the shifted hour is before 8, the wheel starts at 08:00 with both half-hours.
			// Because getDataPick drops today from 19:30 onwards, the shifted hour here is at most
			// 19.
			start = (hour >= 8) ? hour : 8;
			end = 20;

			// 21 (end + 1) is passed as the adapter size whatever number of items the list holds.
			int size = end + 1;
			for (int i = start; i < end + 1; i++)
			{
				AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
				AbStringWheelAdapter2.Item item2 = new AbStringWheelAdapter2.Item();
				if (i >= 8 && i <= 20)
				{
					if (i == hour)
					{
						if (min < 30)
						{
							if (i < 10)
							{
								item2.tx1 = "0" + i + ":30";
								item2.time = 30L;
								timeList.add(item2);
							}
							else
							{
								item2.tx1 = i + ":30";
								item2.time = 30L;
								timeList.add(item2);
							}
						}
					}
					else
					{
						if (i == 20)
						{
							item.tx1 = i + ":00";
							item.time = 0L;
							timeList.add(item);
						}
						else
						{
							if (i < 10)
							{
								item.tx1 = "0" + i + ":00";
								item.time = 0L;
								timeList.add(item);

								item2.tx1 = "0" + i + ":30";
								item2.time = 30L;
								timeList.add(item2);
							}
							else
							{
								item.tx1 = i + ":00";
								item.time = 0L;
								timeList.add(item);

								item2.tx1 = i + ":30";
								item2.time = 30L;
								timeList.add(item2);
							}
						}
					}
				}
			}

			stringWheelAdapter2 = new AbStringWheelAdapter2(timeList, size);
			timeView.setAdapter(stringWheelAdapter2);
		}
		else
		{
			// Any day other than today gets the full range: 08:00 to 19:30 in half-hour steps plus
			// 20:00, 25 slots.
			int start = 8;
			List<AbStringWheelAdapter2.Item> timeList = new ArrayList<AbStringWheelAdapter2.Item>();
			int end = 20;
			int size =  end + 1;
			for (int i = start; i < end + 1; i++)
			{
				AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
				AbStringWheelAdapter2.Item item2 = new AbStringWheelAdapter2.Item();
				if (i >= 8 && i <= 20)
				{
					if (i < 10)
					{
						item.tx1 = "0" + i + ":" + "00";
						item.time = 0L;
						timeList.add(item);

						item2.tx1 = "0" + i + ":30";
						item2.time = 30L;
						timeList.add(item2);
					}
					else
					{
						item.tx1 = i + ":" + "00";
						item.time = 0L;
						timeList.add(item);
						if (i != 20)
						{
							item2.tx1 = i + ":30";
							item2.time = 30L;
							timeList.add(item2);

						}
					}
				}
			}
			stringWheelAdapter2 = new AbStringWheelAdapter2(timeList, size);
			timeView.setAdapter(stringWheelAdapter2);
		}
	}

	/**
	 * Lists dates from offset start up to 19 days ahead, with 20 items, or 19 when it starts
	 * tomorrow. Each item's time is now plus whole days in milliseconds; setSelectDate uses only
	 * its year, month and day.
	 */
	private View getDataPick()
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); //获取当前年份
		int month = c.get(Calendar.MONTH) + 1;//获取当前月份
		int day = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
		View view = mInflater.inflate(R.layout.wheel_date_picker, null);
		dateView = (AbWheelView) view.findViewById(R.id.date);
		long currentTime = new Date().getTime();
		List<AbStringWheelAdapter2.Item> dateList = new ArrayList<AbStringWheelAdapter2.Item>();
		Calendar cc = Calendar.getInstance();
		String m = "";
		String d = "";
		String date = "";

		int start = 0;
		int size = 20;

		int HH = cc.get(Calendar.HOUR_OF_DAY);
		int MM = cc.get(Calendar.MINUTE);
		// 19:30之后从明天开始
		if (HH >= 20 || (HH >= 19 && MM >= 30))
		{
			start = 1;
		}

		for (int i = start; i < size; i++)
		{

			AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();

			// Computed in int before adding currentTime. The largest offset, 19 × 86,400,000 =
			// 1,641,600,000, is still below Integer.MAX_VALUE.
			cc.setTimeInMillis(i * 24 * 60 * 60 * 1000 + currentTime);
			int mm = cc.get(Calendar.MONTH) + 1;
			int dd = cc.get(Calendar.DAY_OF_MONTH);

			if (mm < 10)
			{
				m = "0" + mm;
			}
			else
			{
				m = mm + "";
			}
			if (dd < 10)
			{
				d = "0" + dd;
			}
			else
			{
				d = dd + "";
			}

			// The data_txt resource is filled with the two-digit month, the two-digit day and the
			// weekday label.
			date = String.format(getString(R.string.data_txt), m, d, getDayOfWeek(cc, i));

			item.tx1 = date;

			item.time = cc.getTimeInMillis();

			dateList.add(item);
		}

		stringWheelAdapter1 = new AbStringWheelAdapter2(dateList, size);
		dateView.setAdapter(stringWheelAdapter1);
		dateView.setCyclic(false);
		dateView.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbWheelView wheel) {
			}
			@Override
			public void onScrollingFinished(AbWheelView wheel) {
				setTimeItems();
			}
		});

		timeView = (AbWheelView) view.findViewById(R.id.time);
		// Must run after dateView's adapter is set and timeView is assigned, since it reads the
		// date wheel's current item and replaces the time wheel's adapter.
		setTimeItems();
		timeView.setCyclic(false);

		// Starts the time wheel at the middle of the adapter's reported item count rather than at
		// the earliest slot.
		timeView.setCurrentItem(stringWheelAdapter2.getItemsCount() / 2);
		timeView.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbWheelView wheel) {
			}
			@Override
			public void onScrollingFinished(AbWheelView wheel) {

			}
		});
		dateView.setVisibleItems(5);
		timeView.setVisibleItems(5);
		dateView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg));
		timeView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg2));
		return view;
	}

	/**
	 * Combines the date item's year, month and day with the time item's "HH:mm" text. Month and
	 * day are not zero-padded: month 3 and day 5 give "-3-5". The result is stored for commit and
	 * shown in the time field.
	 */
	private void setSelectDate()
	{
		int index1 = timeView.getCurrentItem();
		int index2 = dateView.getCurrentItem();
		long time = stringWheelAdapter1.getItemData(index2).time;
		String tx = stringWheelAdapter2.getItemData(index1).tx1;

		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(time);
		int norYear = calender.get(Calendar.YEAR);
		int curMonth = calender.get(Calendar.MONTH) + 1;
		int curDate = calender.get(Calendar.DATE);

		selectDate = norYear + "-" + curMonth + "-" + curDate + " " + tx;
		FastAppointmentFragment2.this.time.setText(selectDate);
		System.out.println(selectDate);
	}

	/**
	 * A null intent or any failure inside this block is caught and printed, leaving the form as it
	 * was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if (resultCode == this.act.RESULT_OK)
			{
				String id = data.getStringExtra("id");
				String value = data.getStringExtra("value");
				if (requestCode == 0)
				{
					// Each field is overwritten with whatever the result holds, so a missing extra
					// becomes null. The visible text changes only when detailAddress is non-empty,
					// and the address id is kept as the view's tag.
					this.addressTx = value;
					this.country = data.getStringExtra("country");
					this.countryTxt = data.getStringExtra("countryTxt");
					this.street = data.getStringExtra("street");
					this.streetTxt = data.getStringExtra("streetTxt");
					this.community = data.getStringExtra("community");
					this.communityTxt = data.getStringExtra("communityTxt");
					String detailAddr = data.getStringExtra("detailAddress");
					if(detailAddr!=null&&!"".equals(detailAddr))
					{
						address.setText(detailAddr);
					}
					address.setTag(id);
				}
				else if (requestCode == 1)
				{
					// An empty reply keeps the earlier notes.
					if (value != null && !"".equals(value))
					{
						this.commonTx = value;
						this.common.setText(value);
					}
				}
				else if (requestCode == 2)
				{
					// Exactly one number fills both fields directly. Two or more open a dialog
					// with one row per number, and tapping a row fills both fields. In either case
					// the "+86" prefix, spaces and hyphens are removed from the number.
					Uri contactData = data.getData();
					Cursor cursor = this.act.managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					List<PhoneInfo> list = this.getContactPhone(cursor);
					if (list.size() > 0)
					{
						if (list.size() == 1)
						{
							String contact = list.get(0).name;
							String num = list.get(0).phone;
							if (num != null)
							{
								num = num.replace("+86", "").replaceAll(" ", "").replaceAll("-", "");
								this.phone.setText(num);
							}
							if (contact == null)
								this.username.setText("");
							else
								this.username.setText(contact);
						}
						else if (list.size() >= 2)
						{
							AlertDialog dialog = new AlertDialog.Builder(this.act).create();
							dialog.show();
							dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
							LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.contact_select, null);
							for (int i = 0; i < list.size(); i++)
							{
								View v = mInflater.inflate(R.layout.contact_item, null);
								TextView name = (TextView) v.findViewById(R.id.name);
								PhoneInfo item = list.get(i);
								v.setTag(item);
								v.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
										PhoneInfo info = (PhoneInfo) view.getTag();
										String num = info.phone;
										String contact = info.name;
										if (num != null)
										{
											num = num.replace("+86", "").replaceAll(" ", "").replaceAll("-", "");
											FastAppointmentFragment2.this.phone.setText(num);
										}
										if (contact == null)
											FastAppointmentFragment2.this.username.setText("");
										else
											FastAppointmentFragment2.this.username.setText(contact);
									}
								});
								name.setText(item.phone.replace("+86", "") + " (" + item.name + ")");
								ll.addView(v);
							}
							dialog.setContentView(ll);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The cursor must already be on the picked contact's row. Numbers are read from the phone
	 * table by matching the row's _ID against CONTACT_ID. The display name comes from the contact
	 * row, so every entry carries the same name. An empty list is returned when HAS_PHONE_NUMBER
	 * is 0.
	 */
	private List<PhoneInfo> getContactPhone(Cursor cursor)
	{
		int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		ArrayList<PhoneInfo> result = new ArrayList<PhoneInfo>();
		if (phoneNum > 0)
		{
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = this.act.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
					new String[] { contactId },
					null);
			if (phone.moveToFirst())
			{
				for (; !phone.isAfterLast(); phone.moveToNext())
				{
					int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
					String contact = cursor.getString(nameFieldColumnIndex);
					int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);

					PhoneInfo item = new PhoneInfo();
					item.name = contact;
					item.phone = phoneNumber;
					result.add(item);
				}
				if (!phone.isClosed())
				{
					phone.close();
				}
			}
		}
		return result;
	}

	/**
	 * Shared by both inputs. After any edit it re-reads both fields, so the button state always
	 * reflects the current pair.
	 */
	class EditTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}
		@Override
		public void afterTextChanged(Editable editable) {
			String sUsername = username.getText().toString();
			String sPhone = phone.getText().toString();
			// A blank name or phone greys out and disables the commit button; otherwise it is
			// restored and enabled.
			if(StringUtils.isBlank(sUsername)||StringUtils.isBlank(sPhone)){
				commit.setBackgroundResource(R.drawable.big_btn_bg_gray);
				commit.setEnabled(false);
			}else
			{
				commit.setBackgroundResource(R.drawable.big_btn_bg);
				commit.setEnabled(true);
			}
		}
	}

	/**
	 * One contact name and number pair. Rows in the multi-number dialog keep one of these as their
	 * view tag, and the click handler reads it back.
	 */
	class PhoneInfo
	{
		String name;
		String phone;
	}
	
	/**
	 * Street and community ids and texts come from the default address or the address result, and
	 * commit passes them on as they are.
	 */
	private String community = "";
	private String street = "";
	private String streetTxt="";
	private String communityTxt="";
}
