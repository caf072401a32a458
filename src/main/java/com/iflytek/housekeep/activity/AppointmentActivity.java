/*
 * Collects a home-service appointment and submits it. The form gathers a contact name and phone, a
 * parent and child service type from a two-wheel bottom dialog, an address, a date and half-hour
 * time from two more wheels, and optional notes. onCreate reads the intent extras (either a staff
 * member's detail object or a service id) and then calls loadDatas, which picks one of two request
 * codes. handlerResponse turns the reply into the type dialog, which is built only once. The send
 * button checks phone, child type, address and time in that order, then hands every field to
 * StoreUtils.sendAppointRequest. On success it opens the success screen, finishes this screen and
 * posts a list-refresh event on the bus.
 */
package com.iflytek.housekeep.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.bean.MeAddressBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.iflytek.housekeep.bean.near.ServerTypeListObj;
import com.iflytek.housekeep.bean.near.ServiceTypeBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.ui.TopBarView;
import com.iflytek.housekeep.ui.wheelview.AbStringWheelAdapter2;
import com.iflytek.housekeep.ui.wheelview.AbWheelView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.StoreUtils;
import com.iflytek.housekeep.utils.ValidateTools;
import com.iflytek.housekeep.utils.lesscode.ToastLess;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约界面
 *
 */
public class AppointmentActivity extends BaseVolleyActivity implements View.OnClickListener {
    private TopBarView mTopBar;
    /**
     * Sends the appointment request and reports success through the listener registered in
     * initView.
     */
    private StoreUtils mStoreUtils;

    private TextView mAddressTextView;
    private TextView mTypeTextView;
    private TextView mTimeTextView;
    private TextView mMoreTextView;
    private EditText mUserNameEdit;
    private EditText mUserTelEdit;

    private View mTypeBtn;
    private View mAddrBtn;
    private View mTimeBtn;
    private View mTelBtn;
    private View mSendBtn;
    private View mMoreBtn;

    /**
     * Both wheels are created again on each showPickDate call, so a previous wheel position is not
     * kept between openings.
     */
    private AbWheelView dateView;
    private AbWheelView timeView;
    /**
     * Built in setSelectDate as year-month-day plus the chosen time text, and copied into
     * expectTime.
     */
    private String selectDate = "";// 选择的日期时间

    //Type部分
    private AbWheelView mTypeWhellView;
    /**
     * Parent type items; each item's son2 carries that parent's child types for setSonTypeItems.
     */
    private AbStringWheelAdapter2 mTypeWheelAdapter;

    private AbWheelView mSonTypeWhellView;
    /**
     * Rebuilt by setSonTypeItems every time the parent wheel stops scrolling.
     */
    private AbStringWheelAdapter2 mSonTypeWhellAdapter;

    /**
     * Stays null until handlerResponse receives a non-empty type list. Until then the type button
     * shows nothing.
     */
    private DialogPlus mTypeDialogPlus;

    /**
     * The fields from here down are the positional arguments to sendAppointRequest. userName and
     * userPhone are read from the edit boxes only when send is pressed.
     */
    private String userName = "";
    private String userPhone = "";
    /**
     * Stays empty until the date dialog's confirm button runs setSelectDate. Send rejects an empty
     * value.
     */
    private String expectTime = "";
    private String userAddress = "";
    /**
     * Parent type id and name, set by the type dialog's confirm button or by a REQUEST_TYPE_CODE
     * result.
     */
    private String appointName = "";
    private String appointNameTxt = "";
    /**
     * Note text returned by MoreInfoActivity. It is left empty if that screen is never used.
     */
    private String memMsg = "";
    private String serviceId = "";
    private String serviceName = "";
    private String branchId = "";
    private String staffId = "";
    private String staffName = "";
    /**
     * Starts as "0". The non-person branch of onCreate overwrites it with the "parentId" extra,
     * which is null if the extra is absent.
     */
    private String parentId = "0";

    /**
     * Address parts come from HomeActivity's default address in initView, or later from an
     * AddrSelectActivity result.
     */
    private String country = "";
    private String countryTxt = "";
    /**
     * Child type id and name, set only by the type dialog's confirm button. appointChildTxt is the
     * field send checks to see whether a type was chosen.
     */
    private String appointChildName = "";
    private String appointChildTxt = "";
    private String street = "";
    private String streetTxt = "";
    private String community = "";
    private String communityTxt = "";
    /**
     * The date dialog, replaced by a new instance on each showPickDate call.
     */
    private DialogPlus dialogPlus;

    /**
     * Request codes that route each returned result to its branch in onActivityResult.
     */
    private static final int REQUEST_TEL_CODE = 0;
    private static final int REQUEST_TYPE_CODE = 2;
    private static final int REQUEST_ADDRESS_CODE = 1;
    private static final int REQUEST_MORE_INFO_CODE = 3;
    /**
     * Chooses the request code and whether staffId or serviceId goes into the load request.
     */
    private boolean isFromPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // initView runs before the extras are read, so mTopBar exists when the service branch sets
        // the title.
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            if ("person".equals(flag)) {
                isFromPerson = true;
                // For a staff appointment the detail object supplies service, staff and branch
                // ids. If it is missing, those fields stay empty strings.
                Serializable sl = intent.getSerializableExtra("objInfo");
                if (sl != null) {
                    PersonerDetailObj info = (PersonerDetailObj) sl;
                    serviceId = info.getServiceId();
                    serviceName = info.getServiceName();
                    staffId = info.getStaffId();
                    staffName = info.getName();
                    branchId = info.getBranchId();
                }
            } else {
                serviceId = intent.getStringExtra("serviceId");
                serviceName = intent.getStringExtra("serviceName");
                parentId = intent.getStringExtra("parentId");
                mTopBar.setTitleText(getString(R.string.appoint_service_title));
                isFromPerson = false;
                Log.d("PickServerTypeActivity", "loadDatas serviceId=" + serviceId + " serviceName=" + serviceName);
            }
        }
        // Runs after the extras are read because the request depends on isFromPerson, staffId and
        // serviceId.
        loadDatas();//加载数据
    }

    private void initView() {
        mTopBar = (TopBarView) findViewById(R.id.topbar_layout);
        mStoreUtils = new StoreUtils(this);
        // On success the order item is passed to AppointSuccessActivity, this screen finishes, and
        // a string keyed by OrderToFragment's class name asks subscribers to refresh their list.
        mStoreUtils.setOnAppointMentSuccessListener(new StoreUtils.OnAppointMentSuccessListener() {
            public void onSuccess(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo orderMessageItem) {
                Intent intent = new Intent(AppointmentActivity.this, AppointSuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("OrderMessageItem", orderMessageItem);
                intent.putExtras(bundle);
                AppointmentActivity.this.startActivity(intent);
                AppointmentActivity.this.finish();
                mBasicBus.post(OrderToFragment.class.toString() + "_refreshlist");
            }
        });
        mUserNameEdit = (EditText) findViewById(R.id.user_name_edt);
        mUserTelEdit = (EditText) findViewById(R.id.user_tel_edt);
        // Each box gets its own watcher instance, but every watcher checks both boxes. Because the
        // watchers are attached before the prefill below, a prefilled name and phone already
        // enable the send button.
        mUserNameEdit.addTextChangedListener(new EditTextWatcher());
        mUserTelEdit.addTextChangedListener(new EditTextWatcher());
        mTelBtn = findViewById(R.id.user_tel_btn);
        mTelBtn.setOnClickListener(this);

        mTypeTextView = (TextView) findViewById(R.id.type_textview);
        mAddressTextView = (TextView) findViewById(R.id.address_textview);
        mTimeTextView = (TextView) findViewById(R.id.time_textview);
        mMoreBtn = findViewById(R.id.more_btn);
        mMoreTextView = (TextView) findViewById(R.id.more_textview);
        mTypeBtn = findViewById(R.id.type_select_btn);
        mAddrBtn = findViewById(R.id.addr_btn);
        mTimeBtn = findViewById(R.id.time_btn);
        mSendBtn = findViewById(R.id.send_btn);

        mTypeBtn.setOnClickListener(this);
        mAddrBtn.setOnClickListener(this);
        mTimeBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        // Send starts disabled and only the text watcher turns it on.
        mSendBtn.setClickable(false);

        AccountDao accountDao = new AccountDao(AppointmentActivity.this);
        // The stored USER_ID, defaulting to "", picks the local account record.
        UserInfoBean account = accountDao.getAccountByID(mApplication.getString("USER_ID", ""));
        if (account != null) {
            if (StringUtils.isNotBlank(account.getName())) {
                mUserNameEdit.setText(account.getName());
            }
            if (StringUtils.isNotBlank(account.getMobilePhone())) {
                mUserTelEdit.setText(account.getMobilePhone());
            } else {
                // No mobile number in the account record, so setPhone tries the login info and the
                // SIM number.
                setPhone(account);
            }
        } else {
            setPhone(account);
        }

        // The default address shows its detail text but stores getAddress as userAddress. With no
        // default, userAddress stays "" and send asks for an address.
        MeAddressBean defaultAddress = HomeActivity.getDefaultAddress();
        if (defaultAddress != null) {
            mAddressTextView.setText(defaultAddress.getDetailAddr());
            userAddress = defaultAddress.getAddress();
            country = defaultAddress.getCountry();
            countryTxt = defaultAddress.getCountryTxt();
            street = defaultAddress.getStreet();
            streetTxt = defaultAddress.getStreetTxt();
            community = defaultAddress.getCommunity();
            communityTxt = defaultAddress.getCommunityTxt();
        } else {
            mAddressTextView.setText("请输入详细地址");
        }
    }

    private void setPhone(UserInfoBean account) {
        UserInfoBean userInfo = mApplication.getUserInfo();
        String phoneNum = "";
        // The login name is used as the phone when it is itself a mobile number; otherwise the
        // profile's mobilePhone is used. Logged out, only the SIM number below can fill it.
        if (userInfo == null) {
            phoneNum = "";
        } else if (ValidateTools.Mobile(userInfo.loginName)) {
            phoneNum = userInfo.loginName;
        } else {
            phoneNum = userInfo.mobilePhone;
        }
        // The device's own line number is read, and a leading "+86" is removed.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean isDouble = CommUtils.isDoubleTelephone(AppointmentActivity.this);
        String tel = tm.getLine1Number();
        if (tel != null) {
            tel = tel.replace("+86", "");
        }
        // The SIM number replaces the login-derived number only when no account record exists, the
        // number is non-empty, it passes the mobile-number check, and the device is not dual-SIM.
        if (account == null && tel != null && !"".equals(tel) && CommUtils.isMobilePhone(tel) && !isDouble) {
            phoneNum = tel;
        }
        // A null or empty result leaves the phone box as it was.
        if (phoneNum != null && !"".equals(phoneNum)) {
            mUserTelEdit.setText(phoneNum);
        }
    }

    private void loadDatas() {
        // The service path sends serviceId under this code. The person path switches to the other
        // code and sends staffId instead.
        String urlCode = "Jzmd0026";
        Map<String, String> dataMap = new HashMap<String, String>();
        if (isFromPerson) {
            urlCode = "Jzmd0028";
            dataMap.put("staffId", staffId);
        } else {
            dataMap.put("serviceId", serviceId);
        }
        // The one-key map becomes a small JSON object such as {"serviceId":"…"}.
        String requestData = new Gson().toJson(dataMap);
        Log.d("apppp","loadDatas data="+requestData);
        // CommUtils wraps the code and JSON into RequestData. That object is serialized again into
        // the "data" parameter, alongside an empty "key".
        RequestData data = CommUtils.sendRequestData(urlCode, requestData);
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data));
        // The reply arrives in handlerResponse with msgWhat 1.
        sendRequest(1, true);//发送请求
    }

    @Override
    protected void handlerResponse(int msgWhat, String data, String msg) {
        Log.d("Appointment","handlerResponse data="+data);
        // Every reply is parsed as a list of service types. A null or empty list leaves the type
        // dialog unbuilt.
        ArrayList<ServerTypeListObj> infos = mGson.fromJson(data, new TypeToken<ArrayList<ServerTypeListObj>>() {
        }.getType());
        if (infos != null && infos.size() != 0) {
            //初始化供选择的类型数据
            initTypeView(infos);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. An exception thrown anywhere in the branch is
        // printed and ignored, and any fields not yet set keep their old values.
        if (resultCode == RESULT_OK) {
            try {
                // id and value are read for every request code. The contact and address branches
                // do not use id.
                String id = data.getStringExtra("id");
                String value = data.getStringExtra("value");
                if (requestCode == REQUEST_TEL_CODE) {
                    Uri contactData = data.getData();
                    // The picked contact URI is queried, and getContactPhone gathers all of that
                    // contact's numbers.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    List<PhoneInfo> list = getContactPhone(cursor);
                    if (list.size() > 0) {
                        // With exactly one number it is filled in directly after removing "+86",
                        // spaces and hyphens, so "+86 123-4567" becomes "1234567". The contact
                        // name fills the name box, or an empty string if there is none.
                        if (list.size() == 1) {
                            String contact = list.get(0).name;
                            String num = list.get(0).phone;
                            if (num != null) {
                                num = num.replace("+86", "").replaceAll(" ", "").replaceAll("-", "");
                                mUserTelEdit.setText(num);
                            }
                            if (contact == null) {
                                mUserNameEdit.setText("");
                            } else {
                                mUserNameEdit.setText(contact);
                            }
                        } else if (list.size() >= 2) {
                            // With two or more numbers a dialog lists one row per number. Choosing
                            // a row fills both boxes and closes the dialog.
                            final AlertDialog dialog = new AlertDialog.Builder(this).create();
                            dialog.show();
                            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                            LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.contact_select, null);
                            for (int i = 0; i < list.size(); i++) {
                                View v = mInflater.inflate(R.layout.contact_item, null);
                                TextView name = (TextView) v.findViewById(R.id.name);
                                PhoneInfo item = list.get(i);
                                // The row's PhoneInfo is stored as its tag, so the shared click
                                // handler knows which number was chosen.
                                v.setTag(item);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        PhoneInfo info = (PhoneInfo) view.getTag();
                                        String num = info.phone;
                                        String contact = info.name;
                                        if (num != null) {
                                            num = num.replace("+86", "").replaceAll(" ", "").replaceAll("-", "");
                                            mUserTelEdit.setText(num);
                                        }
                                        if (contact == null) {
                                            mUserNameEdit.setText("");
                                        } else {
                                            mUserNameEdit.setText(contact);
                                        }
                                    }
                                });
                                // Each row shows the number without "+86" followed by the contact
                                // name in parentheses.
                                name.setText(item.phone.replace("+86", "") + " (" + item.name + ")");
                                ll.addView(v);
                            }
                            dialog.setContentView(ll);
                        }
                    }

                } else if (requestCode == REQUEST_ADDRESS_CODE) {
                    // The "value" extra is what gets sent as the address. "detailAddress" is only
                    // displayed.
                    userAddress = value;
                    country = data.getStringExtra("country");
                    countryTxt = data.getStringExtra("countryTxt");
                    street = data.getStringExtra("street");
                    streetTxt = data.getStringExtra("streetTxt");
                    community = data.getStringExtra("community");
                    communityTxt = data.getStringExtra("communityTxt");
                    String detailAddr = data.getStringExtra("detailAddress");
                    mAddressTextView.setText(detailAddr);
                } else if (requestCode == REQUEST_TYPE_CODE) {
                    // This result sets only the parent type fields and the label. It does not set
                    // appointChildTxt, which send checks.
                    appointName = id;
                    appointNameTxt = value;
                    mTypeTextView.setText(value);
                } else if (requestCode == REQUEST_MORE_INFO_CODE) {
                    memMsg = value;
                    mMoreTextView.setText(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.user_tel_btn:
                // Opens the system contact picker; the result returns under REQUEST_TEL_CODE.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, REQUEST_TEL_CODE);
                break;
            case R.id.type_select_btn:
                // The keyboard is hidden before the bottom type dialog opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                if (mTypeDialogPlus != null) {
                    mTypeDialogPlus.show();
                    // 100 ms after the dialog is shown, each wheel is told to finish any scroll
                    // and redraw.
                    mTypeWhellView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTypeWhellView.finishScrolling();
                            mTypeWhellView.postInvalidate();
                        }
                    }, 100);
                    mSonTypeWhellView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSonTypeWhellView.finishScrolling();
                            mSonTypeWhellView.postInvalidate();
                        }
                    }, 100);
                }
                break;
            case R.id.addr_btn:
                Intent intent = new Intent(AppointmentActivity.this, AddrSelectActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                break;
            case R.id.time_btn:
                showPickDate();// 选择预约时间
                break;
            case R.id.more_btn:
                Intent it = new Intent(AppointmentActivity.this, MoreInfoActivity.class);
                // The current text is passed as "more" only when it differs from the
                // appoint_sup_txt placeholder, so MoreInfoActivity does not receive the hint as if
                // it were a note.
                String str = mMoreTextView.getText().toString();
                if (!getString(R.string.appoint_sup_txt).equals(str)) {
                    it.putExtra("more", str);
                }
                startActivityForResult(it, REQUEST_MORE_INFO_CODE);
                break;
            case R.id.send_btn:
                userName = mUserNameEdit.getText().toString();
                userPhone = mUserTelEdit.getText().toString();
                // The checks run in order (phone format, child type, address, time). The first
                // failure shows its toast and stops without sending.
                if (!ValidateTools.Mobile(userPhone)) {
                    BaseToast.DefaultToast(AppointmentActivity.this, getString(R.string.appoint_tel_invalidate), Toast.LENGTH_SHORT);
                    break;
                }
                if (appointChildTxt == null || "".equals(appointChildTxt)) {
                    BaseToast.DefaultToast(AppointmentActivity.this, getString(R.string.appoint_type_hint), Toast.LENGTH_SHORT);
                    break;
                }
                if ("".equals(userAddress)) {
                    BaseToast.DefaultToast(AppointmentActivity.this, getString(R.string.appoint_addr_hint), Toast.LENGTH_SHORT);
                    break;
                }
                if ("".equals(expectTime)) {
                    BaseToast.DefaultToast(AppointmentActivity.this, getString(R.string.appoint_time_hint), Toast.LENGTH_SHORT);
                    break;
                }
                // The 21 values are passed by position, so their order must match the parameters
                // of sendAppointRequest.
                mStoreUtils.sendAppointRequest(userName, userPhone, expectTime, userAddress, appointName, appointNameTxt, memMsg,
                        serviceId, serviceName, branchId, staffId, staffName, parentId, country, countryTxt,
                        appointChildName, appointChildTxt, street, streetTxt, community, communityTxt);
                break;

            default:
                break;
        }
    }

    private List<PhoneInfo> getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER is read from the first row. A value of 0 returns an empty list and the
        // phone table is not queried.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = 0;
        if (cursor.moveToFirst()) {
            phoneNum = cursor.getInt(phoneColumn);
        }
        ArrayList<PhoneInfo> result = new ArrayList<PhoneInfo>();
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // Phone rows are selected by comparing CONTACT_ID with the picked contact's _ID.
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phone.moveToFirst()) {
                // One PhoneInfo is added per phone row. The name is read from the picked-contact
                // cursor, and the number from the phone row.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    String contact = cursor.getString(nameFieldColumnIndex);
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phoneNumber = phone.getString(index);
                    PhoneInfo item = new PhoneInfo();
                    item.name = contact;
                    item.phone = phoneNumber;
                    result.add(item);
                }
                // The phone cursor is closed after the rows are read.
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return result;
    }

    /**
     * 选择日期
     */
    private void showPickDate() {
        // Each call builds fresh date and time wheels and replaces the adapter fields that
        // setSelectDate reads.
        View view = getDataPick();
        ViewHolder holder = new ViewHolder(view);
        dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .create();
        dialogPlus.show();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPlus != null) {
                    dialogPlus.dismiss();
                }
            }
        });
        // Confirm stores the wheel selection through setSelectDate and then closes the dialog.
        // Cancel only closes it.
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPlus != null) {
                    setSelectDate();
                    dialogPlus.dismiss();
                }
            }
        });
    }

    /**
     * i is the entry's day offset from today: 0 gives the "today" label, 1 gives "tomorrow", and
     * larger offsets give the weekday name of c.
     */
    private String getDayOfWeek(Calendar c, int i) {
        String str = "";
        if (i == 0) {
            str = getString(R.string.week_today);
        } else if (i == 1) {
            str = getString(R.string.week_tomorrow);
        } else {
            int day = c.get(Calendar.DAY_OF_WEEK);// 1-7表示周日-周六
            switch (day) {
                case 1:
                    str = getString(R.string.week_sun);
                    break;
                case 2:
                    str = getString(R.string.week_mon);
                    break;
                case 3:
                    str = getString(R.string.week_tues);
                    break;
                case 4:
                    str = getString(R.string.week_weds);
                    break;
                case 5:
                    str = getString(R.string.week_thur);
                    break;
                case 6:
                    str = getString(R.string.week_fri);
                    break;
                case 7:
                    str = getString(R.string.week_sat);
                    break;
                default:
                    str = "";
                    break;
            }
        }
        return str;
    }

    /**
     * Date wheel items; each item's time holds that day's epoch milliseconds.
     */
    private AbStringWheelAdapter2 stringWheelAdapter1;

    /**
     * Time wheel items, rebuilt by setTimeItems. Each item's time holds only the minute, 0 or 30.
     */
    private AbStringWheelAdapter2 stringWheelAdapter2;

    /**
     * 首先根据所选择的日期，确认预约时间
     */
    private void setTimeItems() {
        // Only the year, month and day of the selected date entry are used here.
        int index2 = dateView.getCurrentItem();
        long time = stringWheelAdapter1.getItemData(index2).time;
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(time);
        int norYear = calender.get(Calendar.YEAR);
        int curMonth = calender.get(Calendar.MONTH);
        int date = calender.get(Calendar.DATE);
        // For the entries in the date list, the else branch is reached only when today is
        // selected. Any other day gets the full list.
        if (!(Calendar.getInstance().get(Calendar.YEAR) == norYear && Calendar.getInstance().get(Calendar.MONTH) >= curMonth && Calendar.getInstance().get(Calendar.DATE) >= date)) {
            List<AbStringWheelAdapter2.Item> timeList = new ArrayList<>();
            // The loop covers hours 0 to 20. Hours below 8 add nothing.
            int size2 = 21;
            for (int i = 0; i < size2; i++) {
                AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
                AbStringWheelAdapter2.Item item2 = new AbStringWheelAdapter2.Item();
                // The full day runs from 08:00 to 20:00 in half-hour steps, with no 20:30. That is
                // 12 hours × 2 plus 20:00, 25 items in all.
                if (i >= 8 && i <= 20) {
                    // Hours below 10 get a leading zero, so 8 becomes "08:00".
                    if (i < 10) {
                        item.tx1 = "0" + i + ":00";
                        item.time = 0;
                        timeList.add(item);
                        item2.tx1 = "0" + i + ":30";
                        item2.time = 30;
                        timeList.add(item2);
                    } else {
                        item.tx1 = i + ":00";
                        item.time = 0;
                        timeList.add(item);
                        if (!(i == 20)) {//20点整
                            item2.tx1 = i + ":30";
                            item2.time = 30;
                            timeList.add(item2);
                        }
                    }
                }
            }
            stringWheelAdapter2 = new AbStringWheelAdapter2(timeList, size2);
            timeView.setAdapter(stringWheelAdapter2);
        } else {
            int size2;
            List<AbStringWheelAdapter2.Item> timeList = new ArrayList<>();
            Calendar mCalendar = Calendar.getInstance();
            // Today's slots start from now plus 30 minutes.
            mCalendar.setTimeInMillis(new Date().getTime() + 30 * 60 * 1000);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int min = mCalendar.get(Calendar.MINUTE);

            size2 = 21;
            for (int i = 0; i < size2; i++) {
                AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
                AbStringWheelAdapter2.Item item2 = new AbStringWheelAdapter2.Item();
                // The first hour is the later of that hour and 8, and the last is 20.
                if (i >= (hour >= 8 ? hour : 8) && i <= 20) {
                    // In the starting hour only the :30 slot is offered, and only if the minute is
                    // below 30. At 14:10 the shifted time is 14:40, so the list starts at 15:00.
                    // At 14:50 it is 15:20, so the list starts at 15:30.
                    if (i == hour) {
                        if (min < 30) {
                            if (i < 10) {
                                item2.tx1 = "0" + i + ":30";
                                item2.time = 30;
                                timeList.add(item2);
                            } else {
                                item2.tx1 = i + ":30";
                                item2.time = 30;
                                timeList.add(item2);
                            }
                        }
                    } else if (i == 20) {//20点整
                        item.tx1 = i + ":00";
                        item.time = 0;
                        timeList.add(item);
                    } else {
                        if (i < 10) {
                            item.tx1 = "0" + i + ":00";
                            item.time = 0;
                            timeList.add(item);
                            item2.tx1 = "0" + i + ":30";
                            item2.time = 30;
                            timeList.add(item2);
                        } else {
                            item.tx1 = i + ":00";
                            item.time = 0;
                            timeList.add(item);
                            item2.tx1 = i + ":30";
                            item2.time = 30;
                            timeList.add(item2);
                        }
                    }
                }

            }
            // The new adapter replaces the old one. The wheel's current index is not reset here.
            stringWheelAdapter2 = new AbStringWheelAdapter2(timeList, size2);
            timeView.setAdapter(stringWheelAdapter2);
        }
    }

    /**
     * 日期时间选择
     */
    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        View view = mInflater.inflate(R.layout.wheel_date_picker, null);
        dateView = (AbWheelView) view.findViewById(R.id.date);
        long currentTime = new Date().getTime();
        List<AbStringWheelAdapter2.Item> dateList = new ArrayList<>();
        Calendar cc = Calendar.getInstance();
        int size = 20;
        int initIndex = 0;
        int HH = cc.get(Calendar.HOUR_OF_DAY);
        int MM = cc.get(Calendar.MINUTE);
        // From 19:30 onward the list starts at tomorrow, so it holds 19 days instead of today plus
        // 19.
        if (HH >= 20 || HH >= 19 && MM >= 30) {//19:30后的可预约时间是参加第二天开始
            initIndex = 1;
        }
        for (int i = initIndex; i < size; i++) {
            AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
            // The offset is computed in int. At i = 19 it is 1,641,600,000 ms, which is still
            // below Integer.MAX_VALUE, and it is then added to the current time. Each entry keeps
            // today's clock time on its day.
            cc.setTimeInMillis(i * 24 * 60 * 60 * 1000 + currentTime);
            int mm = cc.get(Calendar.MONTH) + 1;
            int dd = cc.get(Calendar.DAY_OF_MONTH);
            String m;
            String s;
            // Month and day are zero-padded to two digits before formatting.
            if (mm < 10) {
                m = "0" + mm;
            } else {
                m = mm + "";
            }
            if (dd < 10) {
                s = "0" + dd;
            } else {
                s = dd + "";
            }
            // The label is the data_txt format filled with the month, the day and the today,
            // tomorrow or weekday name.
            String date = String.format(getString(R.string.data_txt), m, s, getDayOfWeek(cc, i));
            item.tx1 = date;
            item.time = cc.getTimeInMillis();
            dateList.add(item);
        }
        stringWheelAdapter1 = new AbStringWheelAdapter2(dateList, size);
        dateView.setAdapter(stringWheelAdapter1);
        dateView.setCyclic(false);
        // When the date wheel stops, the time list is rebuilt for the day it stopped on.
        dateView.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
            public void onScrollingFinished(AbWheelView wheel) {
                setTimeItems();//首先根据所选择的日期，确认预约时间
            }

            public void onScrollingStarted(AbWheelView wheel) {
            }
        });
        timeView = (AbWheelView) view.findViewById(R.id.time);
        // This runs after timeView is assigned, because setTimeItems sets that wheel's adapter. It
        // fills the times for the first listed date.
        setTimeItems();
        timeView.setCyclic(false);
        // The time wheel starts in the middle of its list. With 25 items that is index 12, which
        // is "14:00".
        timeView.setCurrentItem(stringWheelAdapter2.getItemsCount() / 2);
        timeView.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
            public void onScrollingFinished(AbWheelView wheel) {

            }

            public void onScrollingStarted(AbWheelView wheel) {
            }
        });
        dateView.setVisibleItems(5); // 设置显示行数
        timeView.setVisibleItems(5);
        dateView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg));
        timeView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg2));
        return view;
    }

    private void setSelectDate() {
        // The date comes from the date item's milliseconds and the time from the text of the time
        // item.
        int index1 = timeView.getCurrentItem();
        int index2 = dateView.getCurrentItem();
        long time = stringWheelAdapter1.getItemData(index2).time;
        String tx = stringWheelAdapter2.getItemData(index1).tx1;
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(time);
        int norYear = calender.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added. Month and day are not padded, so a March 5
        // pick at 09:30 gives the year followed by "-3-5 09:30".
        int curMonth = calender.get(Calendar.MONTH) + 1;
        int curDate = calender.get(Calendar.DATE);

        selectDate = norYear + "-" + curMonth + "-" + curDate + " " + tx;
        // expectTime is the value that send checks for emptiness and submits.
        expectTime = selectDate;
        mTimeTextView.setText(selectDate);
        System.out.println(selectDate);
    }

    /**
     * 供选择的服务类型
     */
    private void initTypeView(List<ServerTypeListObj> list) {
        // The dialog is built once. A later response, or a call while it already exists, returns
        // immediately.
        if (list == null || mTypeDialogPlus != null) {
            return;
        }
        View view = mInflater.inflate(R.layout.wheel_server_type_picker, null);
        mTypeWhellView = (AbWheelView) view.findViewById(R.id.parent_appoint_type_whellview);
        mSonTypeWhellView = (AbWheelView) view.findViewById(R.id.son_appoint_type_whellview);
        final List<AbStringWheelAdapter2.Item> dateList = new ArrayList<>();
        int size = list.size();
        // One parent item per server type. son2 keeps that type's children so the child wheel can
        // be refilled from it.
        for (ServerTypeListObj obj : list) {
            AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
            item.tx1 = obj.getServiceTypeName();
            item.id = obj.getServiceTypeId();

            item.son2 = obj.getChildren();

            dateList.add(item);
        }
        mTypeWheelAdapter = new AbStringWheelAdapter2(dateList, size);
        mTypeWhellView.setAdapter(mTypeWheelAdapter);
        mTypeWhellView.setValueTextSize(30);
        mSonTypeWhellView.setValueTextSize(30);
        mTypeWhellView.setCyclic(false);
        mTypeWhellView.setCurrentItem(0);
        mTypeWhellView.setVisibleItems(5); // 设置显示行数
        mTypeWhellView.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
            public void onScrollingFinished(AbWheelView wheel) {
                setSonTypeItems(dateList);
            }

            public void onScrollingStarted(AbWheelView wheel) {
            }
        });
        List<AbStringWheelAdapter2.Item> sonList = new ArrayList<>();
        // The child wheel is filled from the first parent's children. If that parent has none, the
        // child wheel gets no adapter here.
        if (list!=null && list.size()>0 && list.get(0).getChildren()!=null && list.get(0).getChildren().size()>0) {
            for(ServiceTypeBean obj : list.get(0).getChildren()) {
                AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
                item.tx1 = obj.getServiceTypeName();
                item.id = obj.getServiceTypeId();

                // Each child item's son2 holds the full child list of its parent.
                item.son2 = list.get(0).getChildren();

                sonList.add(item);
            }
            mSonTypeWhellAdapter = new AbStringWheelAdapter2(sonList, sonList.size());
            mSonTypeWhellView.setAdapter(mSonTypeWhellAdapter);
            mSonTypeWhellView.setCyclic(false);
            mSonTypeWhellView.setCurrentItem(0);
            mSonTypeWhellView.setVisibleItems(5);
        }

        mTypeWhellView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg));
        mSonTypeWhellView.setCenterSelectDrawable(getResources().getDrawable(R.drawable.time_select_bg2));
        ViewHolder holder = new ViewHolder(view);
        // The dialog is only created here. The type button shows it.
        mTypeDialogPlus = DialogPlus.newDialog(AppointmentActivity.this).setContentHolder(holder)
                .setGravity(Gravity.BOTTOM).create();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                if (mTypeDialogPlus != null) {
                    mTypeDialogPlus.dismiss();
                }
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                if (mTypeDialogPlus != null) {
                    int index = mTypeWhellView.getCurrentItem();
                    AbStringWheelAdapter2.Item data = mTypeWheelAdapter.getItemData(index);
                    // A parent type without children keeps the dialog open and shows a toast.
                    // The earlier choice stays as it was.
                    if(dateList.get(index).son2==null||dateList.get(index).son2.size()==0) {
                        ToastLess.$(AppointmentActivity.this, "没有该服务种类，请从新选择！");
                        return;
                    }
                    // Both parent and child ids and names are stored, and the label shows the
                    // child name.
                    appointName = data.id;
                    appointNameTxt = data.tx1;
                    int index2 = mSonTypeWhellView.getCurrentItem();
                    AbStringWheelAdapter2.Item data2 = mSonTypeWhellAdapter.getItemData(index2);
                    appointChildName = data2.id;
                    appointChildTxt = data2.tx1;

                    mTypeTextView.setText(appointChildTxt);
                    mTypeDialogPlus.dismiss();
                }
            }

        });
    }

    private void setSonTypeItems(List<AbStringWheelAdapter2.Item> dateList) {
        // Children are rebuilt for the parent at the wheel's current index.
        int index = mTypeWhellView.getCurrentItem();
        List<AbStringWheelAdapter2.Item> sonList = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            // Every parent whose id equals the selected one contributes its children, so duplicate
            // parent ids get their child lists merged.
            if (dateList.get(i).id.equals(dateList.get(index).id) && dateList.get(i).son2 != null) {
                for (int j = 0; j < dateList.get(i).son2.size(); j++) {
                    AbStringWheelAdapter2.Item item = new AbStringWheelAdapter2.Item();
                    item.tx1 = dateList.get(i).son2.get(j).getServiceTypeName();
                    item.id = dateList.get(i).son2.get(j).getServiceTypeId();

                    sonList.add(item);
                }
            }
        }
        // A new adapter replaces the old one, and the child wheel goes back to its first item.
        mSonTypeWhellAdapter = new AbStringWheelAdapter2(sonList, sonList.size());
        mSonTypeWhellView.setAdapter(mSonTypeWhellAdapter);
        mSonTypeWhellView.setCyclic(false);
        mSonTypeWhellView.setCurrentItem(0);
    }

    /**
     * One contact number together with the contact's display name, as shown in the number-picker
     * dialog.
     */
    class PhoneInfo {
        String name;
        String phone;
    }

    private class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Send is clickable with the normal background only while both name and phone are
            // non-blank. Otherwise it is grey and not clickable.
            if (StringUtils.isNotBlank(mUserNameEdit.getText().toString()) && StringUtils.isNotBlank(mUserTelEdit.getText().toString())) {
                mSendBtn.setBackgroundResource(R.drawable.big_btn_bg);
                mSendBtn.setClickable(true);
            } else {
                mSendBtn.setBackgroundResource(R.drawable.big_btn_bg_gray);
                mSendBtn.setClickable(false);
            }
        }
    }

}
