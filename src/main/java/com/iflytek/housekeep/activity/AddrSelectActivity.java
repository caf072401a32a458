/*
 * Lets a signed-in user either pick a saved address from a history list or build a new one through
 * a three-level cascade (district, street, community) plus a typed detail line, and hands the
 * choice back to the caller through setResult. onCreate shows cached history at once and then asks
 * the server for a fresh copy. Each request carries a tag that handlerResponse and handlerError
 * switch on. The select buttons set currentNum before loading, so one shared area list can serve
 * all three levels and AreaItemClickListener knows which level a tap fills. Committing validates
 * every level, saves to the server, and returns the result only when the save succeeds.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.adapter.AddressCityAdapter;
import com.iflytek.housekeep.adapter.AddressHistoryAdapter;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.bean.AddressInfoBean;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.ui.TopBarView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.housekeep.utils.EmojiFilter;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址的界面
 * 
 */
public class AddrSelectActivity extends BaseVolleyActivity {

    /**
     * Request tags given to sendRequest and passed back as msgWhat, so handlerResponse and
     * handlerError can tell the save, history and area replies apart.
     */
    private static final int HANDLE_ADD_ADDRESS = 0;
    private static final int HANDLE_LOAD_ADDRESS = 1;
    private static final int HANDLE_AREA = 3;
    private MyApp ap;
    /**
     * 标题栏
     */
    @ViewInject(id = R.id.topbar_layout)
    private TopBarView mTopBarView;

    /**
     * 地址结果布局
     */
    @ViewInject(id = R.id.addr_result_layout)
    private View mAdressLayout;

    /**
     * 添加输入地址组件集合
     */
    @ViewInject(id = R.id.input_layout)
    private View mInputLayout;

    /**
     * 历史地址列表
     */
    @ViewInject(id = R.id.addr_listview)
    private ListView mAddressListView;

    /**
     * 区域选项列表
     */
    @ViewInject(id = R.id.add_area_listview)
    private ListView mAreaListView;

    /**
     * 地址输入框
     */
    @ViewInject(id = R.id.addr_edt)
    private EditText mInputEditView;

    /**
     * 添加地址按钮
     */
    @ViewInject(id = R.id.add_address_btn, listenerName = "onClick", methodName = "onClick")
    private View mAdBtn;

    /**
     * 选择区域
     */
    @ViewInject(id = R.id.select_area_btn, listenerName = "onClick", methodName = "onClick")
    private View mAreaBtn;

    /**
     * 选择街道
     */
    @ViewInject(id = R.id.select_street_btn, listenerName = "onClick", methodName = "onClick")
    private View mStreetBtn;
    
    /**
     * 选择社区
     */
    @ViewInject(id = R.id.select_community_btn, listenerName = "onClick", methodName = "onClick")
    private View mCommunityBtn;

    /**
     * 区域
     */
    @ViewInject(id = R.id.area_text)
    private TextView mAreaTextView;

    /**
     * 街道
     */
    @ViewInject(id = R.id.street_text)
    private TextView mStreetTextView;

    /**
     * 社区
     */
    @ViewInject(id = R.id.community_text)
    private TextView mCommunityTextView;
    
    /**
     * 提交按钮
     */
    @ViewInject(id = R.id.commit_btn, listenerName = "onClick", methodName = "onClick")
    private Button mCommitBtn;
    /**
     * 区域列表数据
     */
    private ArrayList<AreaComboboxBean> mAreaDatas = new ArrayList<AreaComboboxBean>();
    /**
     * Bound to mAreaDatas in initView; the same list and adapter show districts, streets or
     * communities depending on currentNum.
     */
    private AddressCityAdapter mAreaAdapter;
    
    /**
     * Filled from the cache in onCreate and replaced by the server reply; the code changes it in
     * place with clear/addAll and then notifies mHistoryAdapter.
     */
    private ArrayList<AddressInfoBean> mHistoryDatas = new ArrayList<AddressInfoBean>();
    private AddressHistoryAdapter mHistoryAdapter;
    
    private boolean isListItemSelected;
    private AddressInfoBean mLastSelectItemData;

    /**
     * Sent as-is in the save request; city and cityTxt are overwritten from ap.cityArea inside
     * saveAddr.
     */
    private String id = "";
    private String address = "";
    private String flag = "0";
    private String city = "";
    private String cityTxt = "";
    private String country = "";
    private String countryTxt = "";
    /**
     * Street and community start as null and become "" when a higher level is picked again;
     * detailAddress in handlerResponse turns null into "".
     */
    private String street;
    private String streetTxt;
    private String community;
    private String communityTxt;
    /**
     * Level the shared area list is filling: 0 district, 1 street, 2 community; set by the select
     * buttons and read by AreaItemClickListener.
     */
    private int currentNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_layout);
        currentNum = 0;
        ap = (MyApp) getApplicationContext();
        initView();
        
        // Cached history appears before the network reply arrives; HANDLE_LOAD_ADDRESS writes this
        // same "AddressInfomation" key.
        @SuppressWarnings("unchecked")
        ArrayList<AddressInfoBean> tempList = (ArrayList<AddressInfoBean>) DataCacheUtils.getAppConfig(this)
                .readObject("AddressInfomation");

        if (tempList != null && !tempList.isEmpty()) {
            mHistoryDatas.addAll(tempList);
            mHistoryAdapter.notifyDataSetChanged();
        }
        // Ends the activity instead of sending a request when no user is logged in.
        loadAddressFromNet();
    }

    @Override
    protected void handlerResponse(int msgWhat, String data, String msg) {
        
        switch (msgWhat) {
            case HANDLE_ADD_ADDRESS:
                // Save succeeded: the typed detail text and the chosen codes and names go back to
                // the caller. For example, city text "A", district "B", street "C", community "D"
                // and typed "12" give detailAddress "ABCD12".
                Intent intent = new Intent();
                String key = mInputEditView.getText().toString();
                intent.putExtra("value", key);
                intent.putExtra("country", country);
                intent.putExtra("countryTxt", countryTxt);
                intent.putExtra("street", street);
                intent.putExtra("streetTxt", streetTxt);
                intent.putExtra("community", community);
                intent.putExtra("communityTxt", communityTxt);
                intent.putExtra("detailAddress", ap.cityArea.text + countryTxt + (streetTxt == null ? "" : streetTxt) + (communityTxt == null ? "" : communityTxt) +key);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case HANDLE_LOAD_ADDRESS:
                // Clearing first makes the server reply replace the cached entries; a null parse
                // leaves the list empty, and that empty list is cached too.
                mHistoryDatas.clear();
                List<AddressInfoBean> infos = mGson.fromJson(data,
                        new TypeToken<ArrayList<AddressInfoBean>>(){}.getType());
                if (infos != null) {
                    mHistoryDatas.addAll(infos);
                }
                DataCacheUtils.getAppConfig(this).saveObject(mHistoryDatas, "AddressInfomation");
                mHistoryAdapter.notifyDataSetChanged();
                // With no saved addresses, the input form is shown straight away instead of an
                // empty list.
                if (mHistoryDatas.isEmpty()) {
                    mAdressLayout.setVisibility(View.GONE);
                    mInputLayout.setVisibility(View.VISIBLE);
                } else {
                    mAdressLayout.setVisibility(View.VISIBLE);
                    mInputLayout.setVisibility(View.GONE);
                }
                break;

            case HANDLE_AREA:
                // A null parse keeps the previous area entries on screen.
                ArrayList<AreaComboboxBean> areaInfos = mGson.fromJson(data,
                        new TypeToken<ArrayList<AreaComboboxBean>>(){}.getType());
                if (areaInfos != null) {
                    mAreaDatas.clear();
                    mAreaDatas.addAll(areaInfos);
                    mAreaAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
       
    }

    @Override
    protected void handlerError(int msgWhat, String errorName) {
        // Only a failed save shows a toast; a failed history or area load leaves the current lists
        // as they are.
        if (msgWhat == HANDLE_ADD_ADDRESS) {
            BaseToast.DefaultToast(this, "save failed", Toast.LENGTH_SHORT);
        }
    }

    private void initView() {
        
        mHistoryAdapter = new AddressHistoryAdapter(mHistoryDatas, this);
        mAddressListView.setAdapter(mHistoryAdapter);
        mAddressListView.setOnItemClickListener(new AddrItemClickListener());

        mAreaAdapter = new AddressCityAdapter(mAreaDatas, this);
        mAreaListView.setAdapter(mAreaAdapter);
        mAreaListView.setOnItemClickListener(new AreaItemClickListener());
        // Commit stays disabled until EditTextWatcher sees non-blank text.
        mCommitBtn.setClickable(false);
        mInputEditView.addTextChangedListener(new EditTextWatcher());
        // Strips emoji from the detail-address input.
        EmojiFilter.enableEmojiFiler(mInputEditView);

    }
 // 加载区域信息
    private void loadAreaTxt(String value) {
        // areaCode is "" for the top-level districts, the district code for streets, and the
        // street code for communities.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("areaCode", value);
        String requestStr = new Gson().toJson(dataMap);
        Log.d("AddressDetailActivity", "loadSelectDatas data=" + requestStr);
        RequestData data = CommUtils.sendRequestData("Jzmd0037", requestStr);
        // Writes into the inherited paramsMap field rather than a local map, and calls the
        // sendRequest overload that takes no map; the reply arrives as HANDLE_AREA.
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data)); // 业务参数
        sendRequest(HANDLE_AREA, true);
    }
    /**
     * 加载地址信息
     */
    private void loadAddressFromNet() {
        MyApp ap = (MyApp)getApplicationContext();
        // Without user info, only a toast is shown and the activity finishes; nothing is sent.
        if (ap.getUserInfo() == null) {
            showToast("请先登录");
            finish();
        } else {
            
            String userId = ap.getUserInfo().userId;
            Map<String, String> dataMap1 = new HashMap<String, String>();
            dataMap1.put("userId", userId);
            String requestStr = new Gson().toJson(dataMap1);
            Log.v("AddrSelectActivity", "loadAddressFromNet address data=" + requestStr);
            RequestData data = CommUtils.sendRequestData("Jzmd0029", requestStr);
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("key", "");
            paramsMap.put("data", new Gson().toJson(data)); // 业务参数

            // The reply comes back to handlerResponse as HANDLE_LOAD_ADDRESS.
            sendRequest(paramsMap, HANDLE_LOAD_ADDRESS, true);
        }
    }

    /**
     * 保存地址信息到服务器
     */
    private void saveAddr() {
        // Expects a logged-in user, since loadAddressFromNet in onCreate finishes the activity
        // otherwise.
        MyApp ap = (MyApp) getApplicationContext();
        String userId = ap.getUserInfo().userId;
        city = ap.cityArea.value;
        cityTxt = ap.cityArea.text;
        Map<String, String> dataMap1 = new HashMap<String, String>();
        
        dataMap1.put("id", id);
        dataMap1.put("userId", userId);
        dataMap1.put("address", mInputEditView.getText().toString()); // 地址
        dataMap1.put("flag", flag);
        dataMap1.put("city", city);
        dataMap1.put("cityTxt", cityTxt);
        dataMap1.put("country", country); // 区域代码
        dataMap1.put("countryTxt", countryTxt); // 区域文本
        // By the time commit's checks pass, every name here and the detail text are non-blank.
        dataMap1.put("community", community); // 社区代码
        dataMap1.put("communityTxt", communityTxt); // 社区文本
        dataMap1.put("street", street); // 街道代码
        dataMap1.put("streetTxt", streetTxt); // 街道文本
        
        String requestStr = new Gson().toJson(dataMap1);
        Log.v("AddressDetailActivity", "save address data=" + requestStr);
        RequestData data = CommUtils.sendRequestData("Jzmd0030", requestStr);
        
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data));
        
        sendRequest(paramsMap, HANDLE_ADD_ADDRESS, true);
    }

    /**
     * Wired through the ViewInject annotations (methodName "onClick") on the select, add and
     * commit buttons.
     */
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.select_area_btn:
                // Picking the district again clears street and community only if the list was last
                // opened for a lower level. Example: district (0), street (1), then district
                // again, so currentNum 1 ≠ 0 and both are reset.
                if(currentNum != 0) {
                    mStreetTextView.setText(R.string.please_select_street);
                    mCommunityTextView.setText(R.string.please_select_community);
                    streetTxt = "";
                    street =  "";
                    communityTxt = "";
                    community = "";
                }
                currentNum = 0;
                // An empty code asks for the top-level districts.
                loadAreaTxt("");
                mAdressLayout.setVisibility(View.GONE);
                mInputLayout.setVisibility(View.GONE);
                mAreaListView.setVisibility(View.VISIBLE);
                mCommitBtn.setVisibility(View.GONE);
                break;
            case R.id.select_street_btn:
                // Streets are listed under the chosen district's code, so a district must come
                // first.
                if(StringUtils.isBlank(country)){
                    BaseToast.DefaultToast(this, "您还没有选择区域信息！", Toast.LENGTH_SHORT);
                    return;
                }
                // Community is cleared only when the list was last opened for communities. A
                // street chosen before any community leaves nothing to clear.
                if(currentNum == 2) {
                    mCommunityTextView.setText(R.string.please_select_community);
                    communityTxt = "";
                    community =  "";
                }
                currentNum = 1;
                loadAreaTxt(country);
                mAdressLayout.setVisibility(View.GONE);
                mInputLayout.setVisibility(View.GONE);
                mAreaListView.setVisibility(View.VISIBLE);
                mCommitBtn.setVisibility(View.GONE);
                break;
            case R.id.select_community_btn:
                if(StringUtils.isBlank(country)){
                    BaseToast.DefaultToast(this, "您还没有选择区域信息！", Toast.LENGTH_SHORT);
                    return;
                }
                // Communities are listed under the chosen street's code.
                if(StringUtils.isBlank(street)){
                    BaseToast.DefaultToast(this, "您还没有选择街道信息！", Toast.LENGTH_SHORT);
                    return;
                }
                currentNum = 2;
                loadAreaTxt(street);
                mAdressLayout.setVisibility(View.GONE);
                mInputLayout.setVisibility(View.GONE);
                mAreaListView.setVisibility(View.VISIBLE);
                mCommitBtn.setVisibility(View.GONE);
                break;
            // Shows the empty-history input form with a grey, disabled commit button until text is
            // typed.
            case R.id.add_address_btn:
                mAdressLayout.setVisibility(View.GONE);
                mAreaListView.setVisibility(View.GONE);
                mInputLayout.setVisibility(View.VISIBLE);
                isListItemSelected = false;
                mCommitBtn.setBackgroundResource(R.drawable.big_btn_bg_gray);
                mCommitBtn.setVisibility(View.VISIBLE);
                mCommitBtn.setClickable(false);
                break;
            case R.id.commit_btn:
                //提交信息
                if(StringUtils.isBlank(countryTxt)){
                    BaseToast.DefaultToast(this, "您需要选择区域信息！", Toast.LENGTH_SHORT);
                    return;
                }
                if(StringUtils.isBlank(streetTxt)){
                    BaseToast.DefaultToast(this, "您需要选择街道信息！", Toast.LENGTH_SHORT);
                    return;
                }
                if(StringUtils.isBlank(communityTxt)){
                    BaseToast.DefaultToast(this, "您需要选择社区信息！", Toast.LENGTH_SHORT);
                    return;
                }
                if(StringUtils.isBlank(mInputEditView.getText().toString())){
                    BaseToast.DefaultToast(this, "请填写详细地址！", Toast.LENGTH_SHORT);
                    return;
                }
                saveAddr();
                break;

            default:
                break;
        }
    }

    /**
     * 
     * 历史地址列表点击
     * 
     */
    private class AddrItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns the saved record's fields at once and finishes; no server call is made for a
            // history pick.
            mLastSelectItemData = mHistoryDatas.get(position);
            view.setSelected(true);
            isListItemSelected = true;
            Intent intent = new Intent();
            intent.putExtra("value", mLastSelectItemData.getAddress());
            intent.putExtra("detailAddress", mLastSelectItemData.getDetailAddr());
            intent.putExtra("street", mLastSelectItemData.getStreet());
            intent.putExtra("streetTxt", mLastSelectItemData.getStreetTxt());
            intent.putExtra("community", mLastSelectItemData.getCommunity());
            intent.putExtra("communityTxt", mLastSelectItemData.getCommunityTxt());
            intent.putExtra("country", mLastSelectItemData.getCountry());
            intent.putExtra("countryTxt", mLastSelectItemData.getCountryTxt());
            setResult(RESULT_OK, intent);
            finish();
            
        }
    }
    
    private class AreaItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Fills the level named by currentNum, then hides the list and brings back the input
            // form and commit button. Whether commit is clickable is still decided by
            // EditTextWatcher.
            AreaComboboxBean info = mAreaDatas.get(position);
            
            if(currentNum == 0) {
                country = info.value;
                countryTxt = info.text;
                mAreaTextView.setText(countryTxt);
            } else if(currentNum == 1) {
                street = info.value;
                streetTxt = info.text;
                mStreetTextView.setText(streetTxt);
            } else if(currentNum == 2) {
                community = info.value;
                communityTxt = info.text;
                mCommunityTextView.setText(communityTxt);
            }
            mAreaListView.setVisibility(View.GONE);
            mInputLayout.setVisibility(View.VISIBLE);
            mCommitBtn.setVisibility(View.VISIBLE);
        }
    }
    

    private void updateCheckState(int position) {
        AreaComboboxBean info;
        int size = mAreaDatas.size();
        for (int i = 0; i < size; i++) {
            info = mAreaDatas.get(i);
            if (i == position) {
                info.checked = true;
            } else {
                info.checked = false;
            }
        }
        mAreaAdapter.notifyDataSetChanged();
    }

    /**
     * 
     * 输入框变化
     * 
     */
    private class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-blank text turns commit blue and clickable; blank or whitespace-only text turns
            // it grey and disabled.
            if (StringUtils.isNotBlank(mInputEditView.getText().toString())) {
                mCommitBtn.setBackgroundResource(R.drawable.big_btn_bg);
                mCommitBtn.setClickable(true);
            } else {
                mCommitBtn.setBackgroundResource(R.drawable.big_btn_bg_gray);
                mCommitBtn.setClickable(false);
            }
        }
    }

   
}
