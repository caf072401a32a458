/*
 * Runs a quick appointment form for one service type: the user's name and phone, an address, an
 * optional remark and a visit time, which are then sent through StoreUtils. On setup the phone
 * field is prefilled from the stored account, the login name, the user info or the SIM's own line
 * number, and the address from HomeActivity's default. Address, remark and contact picking use
 * startActivityForResult with request codes 0, 1 and 2, and onActivityResult copies each result
 * into the fields that commit later reads. The visit time comes from a bottom dialog with two
 * wheels, where scrolling the date wheel rebuilds the time wheel and confirming writes selectDate.
 */
package com.iflytek.housekeep.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.iflytek.housekeep.activity.MoreInfoActivity;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.bean.AllParentsAndChildrenServiceTypeBean;
import com.iflytek.housekeep.bean.MeAddressBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.fragment.HomeFragment;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.ui.wheelview.AbStringWheelAdapter2;
import com.iflytek.housekeep.ui.wheelview.AbStringWheelAdapter2.Item;
import com.iflytek.housekeep.ui.wheelview.AbWheelView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.StoreUtils;
import com.iflytek.housekeep.utils.StoreUtils.OnAppointMentSuccessListener;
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
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fastappointment)
public class FastAppointmentFragment extends BaseFragment {
	private View leftView;
	private QuickAdapter<AllParentsAndChildrenServiceTypeBean> adapter;
	@ViewById
	public TextView address, common, time;
	@ViewById
	public Button commit;
	@ViewById
	public EditText username, phone;
	private StoreUtils mStoreUtils;
	private boolean hasData = false;
	/**
	 * Stays empty until the time picker is confirmed; commit refuses to send while it is empty.
	 */
	private String selectDate = "";
	/**
	 * Address text that is sent; filled from the default address or from the address screen
	 * (request 0), and required by commit.
	 */
	private String addressTx = "";
	/**
	 * Region code and its display text travel with addressTx and are passed to the request
	 * unchanged.
	 */
	private String country = "";
	private String countryTxt = "";
	/**
	 * Remark from the more-info screen; stays empty if the user never sets one, and is sent as it
	 * is.
	 */
	private String commonTx = "";
	@ViewById
	public ImageView pickupphone;
	
	/**
	 * Supplied by the caller: the id is sent with the request, and the name becomes the page title
	 * and is sent too.
	 */
	@FragmentArg
	public String serviceTypeId;
	@FragmentArg
	public String serviceTypeName;
	
	/**
	 * Adds the form layout to the base container, plus a back view that pops this fragment off the
	 * back stack.
	 */
	@Override
	public void addChildView(ViewGroup container) {
		ViewGroup vg = (ViewGroup) mInflater.inflate(
				R.layout.fragment_fastappointment, null);
		container.addView(vg, layoutParamsFF);
		leftView = mInflater.inflate(R.layout.back_view, null);
		addLeftView(leftView);
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@AfterViews
	public void initAction() {
		username.addTextChangedListener(new EditTextWatcher());
		phone.addTextChangedListener(new EditTextWatcher());
		setTitleText(serviceTypeName);
		// SIM line number with any +86 prefix removed; getLine1Number can return null when the
		// device does not report it, hence the null checks.
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		boolean isDouble = CommUtils.isDoubleTelephone(act);
		if(tel != null){
			tel = tel.replace("+86", "");
		}
		String telPro = "";
		UserInfoBean accountinfo = null;
		// Phone priority for a logged-in user: the stored account's mobile, else the login name
		// when it passes the mobile check, else the user info's mobilePhone; with no stored
		// account the first step is skipped.
		if(mApplication.isLogin()){
			try {
				AccountDao accountDao = new AccountDao(act);
				accountinfo = accountDao.getAccountByID(mApplication.getUserInfo().userId);
				if(accountinfo != null){
					if(StringUtils.isNotBlank(accountinfo.name)){
						username.setText(accountinfo.name);
					}
					if(StringUtils.isNotBlank(accountinfo.mobilePhone)){
						telPro = accountinfo.mobilePhone;
					}else if(ValidateTools.Mobile(mApplication.getUserInfo().loginName)){
						telPro = mApplication.getUserInfo().loginName;
					}else{
						telPro = mApplication.getUserInfo().mobilePhone;
					}
				}else{
					if(ValidateTools.Mobile(mApplication.getUserInfo().loginName)){
						telPro = mApplication.getUserInfo().loginName;
					}else{
						telPro = mApplication.getUserInfo().mobilePhone;
					}
				}
			} catch (Exception e) {
				
			}
			
		}
		// The SIM number wins only when no stored account was loaded, it is a valid mobile and the
		// device is not dual-SIM, so for a guest on a single-SIM phone it is the only source;
		// otherwise telPro may stay empty and the field is left blank.
		if(accountinfo == null && tel != null && !"".equals(tel) && CommUtils.isMobilePhone(tel) && !isDouble){
			telPro = tel;
		}
		if(telPro != null && !"".equals(telPro)){
			phone.setText(telPro);
			// Puts the cursor at the end of the prefilled number.
			phone.setSelection(telPro.length());
		}
		// Without a default address only the hint text is shown and addressTx stays empty, so
		// commit will ask for an address.
		MeAddressBean defaultAddress = HomeActivity.getDefaultAddress();
		if(defaultAddress!=null){
			address.setText(defaultAddress.getDetailAddr());
			addressTx = defaultAddress.getAddress();
			country = defaultAddress.getCountry();
			countryTxt = defaultAddress.getCountryTxt();
		}else{
			address.setText("请输入详细地址");
		}
	}

	@Override
	public void handlerResponse(Object bean, Message msg) {
		if (bean != null) {
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	/**
	 * StoreUtils is created on the first tap and reused afterwards; its listener, on success,
	 * leaves this form, opens the success screen with the returned order item and posts a refresh
	 * event for the order list.
	 */
	@Click
	public void commit() {
		if(mStoreUtils == null){
			mStoreUtils = new StoreUtils(act);
			 mStoreUtils.setOnAppointMentSuccessListener(
					 new OnAppointMentSuccessListener() {
						@Override
						public void onSuccess(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo orderMessageItem) {
							getFragmentManager().popBackStack();
							Intent intent = new Intent(act,
									AppointSuccessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("OrderMessageItem",
									orderMessageItem);
							intent.putExtras(bundle);
							startActivity(intent);
							mBasicBus.post(OrderToFragment.class.toString()+"_refreshlist");
						}
					});
		}
		String name = username.getText().toString();
		String tel = phone.getText().toString();
		// Checks run in the order name, phone, address, time; the first failure shows a toast and
		// nothing is sent.
		if ("".equals(name)) {
			ToastLess.$(act, "姓名不能为空");
			return;
		}else if (!ValidateTools.Mobile(tel)) {
			ToastLess.$(act, "手机号不合法");
			return;

		}else if("".equals(addressTx)){
			ToastLess.$(act, "地址不能为空");
			return;
		}else if("".equals(selectDate)){
			ToastLess.$(act, "请选择上门时间");
			return;
		}else {
			// The trailing empty strings fill the request's remaining parameters, which this form
			// does not collect.
			mStoreUtils.sendAppointRequest(username.getText().toString(),phone.getText().toString(),
					selectDate, addressTx, serviceTypeId, serviceTypeName,commonTx,country,countryTxt,"","","","","","");
		}
	}

	/**
	 * One instance is attached to each of the two fields; whichever changes, both fields are
	 * checked again, so the button follows their combined state.
	 */
	class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!StringUtils.isBlank(username.getText().toString()) && !StringUtils.isBlank(phone.getText().toString())) {
				commit.setBackgroundResource(R.drawable.big_btn_bg);
				commit.setEnabled(true);
			} else {
				commit.setBackgroundResource(R.drawable.big_btn_bg_gray);
				commit.setEnabled(false);
			}
		}
	}
	@Click
	public void pickupphone(){
		// Request code 2 is matched in onActivityResult to read the chosen contact's numbers.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 2);
	}
	
	@Click
	public void address(){
		// Request code 0: the address screen returns id, value, country, countryTxt and
		// detailAddress.
		Intent it = new Intent(act, AddrSelectActivity.class);
		startActivityForResult(it, 0);
	}
	
	/**
	 * Opens the remark screen with request code 1, handing over the current text only when it
	 * differs from the placeholder string, so a first visit starts empty.
	 */
	@Click
	public void common(){
		Intent it = new Intent(act, MoreInfoActivity.class);
		String text = common.getText().toString();
		if(!getString(R.string.more_text).equals(text)){
			it.putExtra("more", text);
		}
		startActivityForResult(it, 1);
	}
	/**
	 * Static so the dialog's button handlers can check and clear it; null means no picker is open.
	 */
	public static DialogPlus dialogPlus;
	/**
	 * Shows the two-wheel picker at the bottom and sets HomeFragment.canBack to false while it is
	 * open; cancel and sure both set it back, and sure first stores the chosen time.
	 */
	@Click(R.id.time)
	public void showPickDate(){
		View view = getDataPick();
		ViewHolder viewHolder = new ViewHolder(view);
		dialogPlus = DialogPlus.newDialog(act)
				.setContentHolder(viewHolder)
				.setGravity(Gravity.BOTTOM).create();
		dialogPlus.show();
		HomeFragment.canBack = false;
		
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The null check makes a tap after dismissal do nothing.
				if(dialogPlus != null){
					dialogPlus.dismiss();
					dialogPlus = null;
					HomeFragment.canBack = true;
				}
			}
		});
		view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialogPlus != null){
					setSelectDate();
					dialogPlus.dismiss();
					dialogPlus = null;
					HomeFragment.canBack = true;
				}
			}
		});
	}
	
	private AbWheelView dateView;
	private AbWheelView timeView;
	private AbStringWheelAdapter2 stringWheelAdapter1;
	private AbStringWheelAdapter2 stringWheelAdapter2;
	
	/**
	 * Position is the day offset from now, so offsets 0 and 1 get the today and tomorrow labels
	 * and later ones the weekday name taken from c.
	 */
	private String getDayOfWeek(Calendar c, int position) {
		String weekDay = "";
		if (position == 0) {
			weekDay = getString(R.string.week_today);
		} else if (position == 1) {
			weekDay = getString(R.string.week_tomorrow);
		} else {
			switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				weekDay = getString(R.string.week_mon);
				break;
			case Calendar.TUESDAY:
				weekDay = getString(R.string.week_tues);
				break;
			case Calendar.WEDNESDAY:
				weekDay = getString(R.string.week_weds);
				break;
			case Calendar.THURSDAY:
				weekDay = getString(R.string.week_thur);
				break;
			case Calendar.FRIDAY:
				weekDay = getString(R.string.week_fri);
				break;
			case Calendar.SATURDAY:
				weekDay = getString(R.string.week_sat);
				break;
			case Calendar.SUNDAY:
				weekDay = getString(R.string.week_sun);
				break;
			}
		}
		return weekDay;
	}
	/**
	 * Rebuilds the time wheel for the day the date wheel currently shows; it runs once while the
	 * picker is built and again after every date scroll, so both wheels and the date adapter must
	 * exist before it is called.
	 */
	private void setTimeItems(){
		
		int current = dateView.getCurrentItem();
		
		long date = stringWheelAdapter1.getItemData(current).time;
		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(date);
		int curYear = calender.get(Calendar.YEAR);
		int curMonth = calender.get(Calendar.MONTH);
		int curDate = calender.get(Calendar.DATE);
		
		Calendar curCal = Calendar.getInstance();
		
		// selected day is today: only offer times from half an hour from now
		if(curCal.get(Calendar.YEAR) >= curYear && curCal.get(Calendar.MONTH) >= curMonth && curCal.get(Calendar.DATE)>=curDate){
			
			List<Item> timeList = new ArrayList<Item>(); 
			int timeCount = 21;
			Calendar mCalendar = Calendar.getInstance();
			// The earliest slot is at least half an hour from now. Example: at 13:50 this gives
			// 14:20, so hourOfDay is 14 and minute 20; hour 14 adds only 14:30, hours 15 to 19 add
			// :00 and :30, and the list ends at 20:00. At 13:10 (13:40) hour 13 adds nothing and
			// the list starts at 14:00.
			mCalendar.setTimeInMillis(new Date().getTime()+30*60*1000);
			int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = mCalendar.get(Calendar.MINUTE);
			for (int i = 0; i < timeCount; i++) {
				
				Item item = new Item();
				Item itemHalf = new Item();
				
				// Hours before 8 are raised to 8, so an early-morning call yields the full list;
				// if hourOfDay is past 20 nothing is added and the list is empty.
				if( i>= ((hourOfDay>=8)?hourOfDay:8) && i<=20){
					
					if(i == hourOfDay){
						if(minute<30){
							if(i<10){
								itemHalf.tx1 = "0"+i+":30";
								itemHalf.time = 30L;
								timeList.add(itemHalf);
							}else{
								itemHalf.tx1 = i+":30";
								itemHalf.time = 30L;
								timeList.add(itemHalf);
							}
						}

					}else if (i==20){
						// 20:00 is the last slot; no 20:30 is offered.
						item.tx1 = i+":00";
						item.time = 0L ;
						timeList.add(item);
					}else{
						if(i<10){
							item.tx1 = "0"+i+":00";
							item.time = 0L ;
							timeList.add(item);
							
							itemHalf.tx1 = "0"+i+":30";
							itemHalf.time = 30L;
							timeList.add(itemHalf);
						}else{
							item.tx1 = i+":00";
							item.time = 0L ;
							timeList.add(item);
							itemHalf.tx1 = i+":30";
							itemHalf.time = 30L;
							timeList.add(itemHalf);
						}
					}
					
				}

			}
			stringWheelAdapter2 = new AbStringWheelAdapter2(timeList, timeCount);
			timeView.setAdapter(stringWheelAdapter2);
			
		}else{
			
			List<Item> timeList = new ArrayList<Item>(); 
			int timeCount = 21;
			for (int i = 0; i < timeCount; i++) {
				
				Item item = new Item();
				Item itemHalf = new Item();

				// Any other day offers every half hour from 08:00 to 20:00: two slots for each
				// hour 8 to 19 plus 20:00, 25 entries.
				if(i>=8 && i<=20){
					if(i<10){
						item.tx1 = "0"+i+":00";
						item.time = 0L ;
						timeList.add(item);
						
						itemHalf.tx1 = "0"+i+":30";
						itemHalf.time = 30L;
						timeList.add(itemHalf);
					}else{
						item.tx1 = i+":00";
						item.time = 0L ;
						timeList.add(item);
						if(i!=20){

							itemHalf.tx1 = i+":30";
							itemHalf.time = 30L;
							timeList.add(itemHalf);

						}
					}
				}
				
			}
			stringWheelAdapter2 = new AbStringWheelAdapter2(timeList, timeCount);
			timeView.setAdapter(stringWheelAdapter2);
		}

	}
	
	/**
	 * Builds the picker view: the date wheel with one entry per day, then the time wheel filled
	 * for the first date.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);

		View view = mInflater.inflate(R.layout.wheel_date_picker, null);

		dateView = (AbWheelView) view.findViewById(R.id.date);
		long time = new Date().getTime();
		List<Item> list = new ArrayList<Item>();
		Calendar cc = Calendar.getInstance();
		int size = 20;
		
		int isy = 0;
		
		int HH=cc.get(Calendar.HOUR_OF_DAY);//小时
		int MM=cc.get(Calendar.MINUTE);//分
		
		// From 19:30 on, the list starts at tomorrow (isy = 1), so the first wheel entry is never
		// today once it is that late.
		if(HH>=20){
			isy = 1;
		}else if(HH>=19 && MM >= 30 ){
			isy = 1;
		}
		
		// Each entry is the current moment plus i whole days; its label is the zero-padded month
		// and day with the label from getDayOfWeek, and its time keeps the millisecond value that
		// setTimeItems and setSelectDate read back.
		for (int i = isy; i < size; i++) {
			Item item = new Item();
			// The day offset is int arithmetic: 19 days is 1,641,600,000 ms, under
			// Integer.MAX_VALUE, but 25 days is 2,160,000,000 and would overflow, so size must
			// stay at 25 or below.
			cc.setTimeInMillis(i*24*60*60*1000+time);
			int mm = cc.get(Calendar.MONTH) + 1;
			int dd = cc.get(Calendar.DATE);
			String m ,s;
			// Example: month 3 and day 5 become 03 and 05.
			if(mm<10){
				m = "0"+""+mm;
			}else{
				m=mm+"";
			}
			if(dd<10){
				s = "0"+""+dd;
			}else{
				s=dd+"";
			}
			String date = String.format(getString(R.string.data_txt), m, s,
					getDayOfWeek(cc, i));
			item.tx1 = date;
			item.time = cc.getTimeInMillis();
			list.add(item);
			
		}

		stringWheelAdapter1 = new AbStringWheelAdapter2(list, size);
		dateView.setAdapter(stringWheelAdapter1);
		dateView.setCyclic(false);
		// After each date scroll the time wheel is rebuilt for the newly centred day.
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
		
		setTimeItems();
		
		timeView.setCyclic(false);
		// Starts the time wheel in the middle of its list, e.g. item 12 of the 25 slots for a
		// later day.
		timeView.setCurrentItem(stringWheelAdapter2.getItemsCount()/2);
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

		dateView.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.time_select_bg));
		timeView.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.time_select_bg2));
		return view;
	}
	
	/**
	 * Turns both wheel positions into the text commit sends: year, month and day from the date
	 * item's time, where Calendar months start at 0 and so get +1, with no zero padding, then a
	 * space and the slot label; month 3, day 5 at 09:30 becomes year-3-5 09:30.
	 */
	private void setSelectDate(){
		
		int ti = timeView.getCurrentItem();
		int dt = dateView.getCurrentItem();
		long date = stringWheelAdapter1.getItemData(dt).time;
		String tx = stringWheelAdapter2.getItemData(ti).tx1;
		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(date);
		int norYear = calender.get(Calendar.YEAR);
		int curMonth = calender.get(Calendar.MONTH) + 1;
		int curDate = calender.get(Calendar.DATE);
		selectDate = norYear + "-" + curMonth + "-"
				+ curDate +" "+ tx;
		this.time.setText(selectDate);
		System.out.println(selectDate);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only RESULT_OK results are used; a cancelled screen leaves every field as it was.
			if (resultCode == act.RESULT_OK) {
				String id = data.getStringExtra("id");
				String value = data.getStringExtra("value");
				// The address result replaces all address fields; the shown text is detailAddress
				// and the id is kept as the view's tag.
				if (requestCode == 0) {
					addressTx = value;
					country = data.getStringExtra("country");
					countryTxt = data.getStringExtra("countryTxt");
					String detailAddr = data.getStringExtra("detailAddress");
					address.setText(detailAddr);
					address.setTag(id);
				}else if(requestCode == 1){
					// An empty remark is ignored, so the previous one stays.
					if (value == null || "".equals(value)) {
						return;
					}
					commonTx = value;
					common.setText(value);
				}else if(requestCode == 2){
					
					Uri contactData = data.getData();  
			                 // Cursor on the picked contact, moved to its first row before
			                 // getContactPhone reads it.
			                 Cursor cursor = act.managedQuery(contactData, null, null, null, null);  
					cursor.moveToFirst(); 
					
					List<PhoneInfo> list = getContactPhone(cursor);
					
					if(list.size()>0){
						// A single number is filled straight in with +86, spaces and hyphens
						// removed, and the contact's name replaces the name field, or clears it
						// when the name is null.
						if(list.size()==1){
							String contact = list.get(0).name;
							String num = list.get(0).phone;
							if(num!=null){
								num = num.replace("+86", "").replaceAll(" ", "").replaceAll("-", "");
								phone.setText(num);
							}
							if(contact==null){
								username.setText("");
							}else{
								username.setText(contact);
							}
						}else if(list.size()>=2){
							// Two or more numbers open a list dialog where each row shows the
							// number (only +86 removed) and the name; tapping a row dismisses the
							// dialog and fills the fields as in the single-number case.
							final AlertDialog dialog = new AlertDialog.Builder(act).create();	
							dialog.show();
							dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
							LinearLayout ll = (LinearLayout)mInflater.inflate(R.layout.contact_select, null);
							for(int i=0;i<list.size();i++){
								
								View v  = mInflater.inflate(R.layout.contact_item, null);
								TextView name = (TextView)v.findViewById(R.id.name);
								PhoneInfo item = list.get(i);
								v.setTag(item);
								v.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										
										PhoneInfo info = (PhoneInfo)v.getTag();
										
										String num = info.phone;
										String contact = info.name;
										if(num!=null){
											num = num.replace("+86", "").replaceAll(" ", "").replaceAll("-", "");
											phone.setText(num);
										}
										if(contact==null){
											username.setText("");
										}else{
											username.setText(contact);
										}
										
									}
								});
								name.setText(item.phone.replace("+86", "")+" ("+item.name+")");
								ll.addView(v);
							}
							dialog.setContentView(ll);
							
						}
					}
					
				}
			}
			
			
		} catch (Exception e) {
			// Any failure here, such as a null intent or cursor, is printed and the result is
			// dropped.
			e.printStackTrace();
		}
	}
	
	/**
	 * One number of the picked contact with that contact's display name; every entry from one pick
	 * carries the same name.
	 */
	class PhoneInfo{
		String name;
		String phone;
	}
	
	/**
	 * Reads the contact row's has-phone flag; when it is above zero, queries the phone rows for
	 * that contact id and pairs each number with the contact's display name. Returns an empty list
	 * when the contact has no number, and closes the phone cursor after the scan.
	 */
	private List<PhoneInfo> getContactPhone(Cursor cursor) {  
        int phoneColumn = cursor.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER);  
        int phoneNum = cursor.getInt(phoneColumn);
        
        ArrayList<PhoneInfo> array = new ArrayList<PhoneInfo>();
        if (phoneNum > 0) {  
            // 获得联系人的ID号  
            int idColumn = cursor.getColumnIndex(PhoneLookup._ID);  
            String contactId = cursor.getString(idColumn);  
            // 获得联系人电话的cursor  
            Cursor phone = act.getContentResolver().query(  
                    Phone.CONTENT_URI,  
                    null,  
                    Phone.CONTACT_ID + "=" + contactId,  
                    null, null);  
            // Walks every phone row from first to last, adding one PhoneInfo per row.
            if (phone.moveToFirst()) {  
                while (!phone.isAfterLast()) {  
                    int index = phone.getColumnIndex(Phone.NUMBER);  
                    int typeindex = phone.getColumnIndex(Phone.TYPE);  
                    int phone_type = phone.getInt(typeindex);  
                    String num = phone.getString(index);  
					PhoneInfo item = new PhoneInfo();
					int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
					String contact = cursor.getString(nameFieldColumnIndex);
					
					item.name = contact;
					item.phone = num;
					
					array.add(item);
					
                    phone.moveToNext();
                }  
            }  
            if (!phone.isClosed()) {  
                phone.close();  
            }  
        }  
        return  array;
     }  

}
