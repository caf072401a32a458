/*
 * Shows one service staff member's details, lets the user toggle a favourite, and opens the
 * service-type or booking screens. onCreate reads the staff id, wires StoreUtils' state callback,
 * then requests the detail; handlerResponse fills the views and keeps the result in mInfo. Both
 * handlerResponse and the StoreUtils callback write isStored and redraw the button through
 * showStoreState, so the label follows whichever of the two came last. Favourite and booking
 * clicks do nothing until a detail response has arrived.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.adapter.NearPersonerAdapter;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.iflytek.housekeep.ui.StarView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.StoreUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务人员详情：收藏、服务类型、预约
 */
public class NearPersonActivity extends BaseVolleyActivity {
    @ViewInject(id = R.id.near_img)
    private ImageView mImgView;
    @ViewInject(id = R.id.near_name)
    private TextView mNameView;
    @ViewInject(id = R.id.near_info)
    private TextView mInfoView;
    @ViewInject(id = R.id.near_star)
    private StarView mStarView;
    @ViewInject(id = R.id.near_score)
    private TextView mScoreView;
    @ViewInject(id = R.id.near_service_name)
    private TextView mServiceNameView;
    @ViewInject(id = R.id.near_intro)
    private TextView mIntroView;
    @ViewInject(id = R.id.near_store_btn, listenerName = "onClick", methodName = "onClick")
    private TextView mStoreBtn;
    @ViewInject(id = R.id.near_type_btn, listenerName = "onClick", methodName = "onClick")
    private View mTypeBtn;
    @ViewInject(id = R.id.near_appoint_btn, listenerName = "onClick", methodName = "onClick")
    private View mAppointBtn;

    /**
     * Stays empty when the intent has no "id" extra; the request and the store calls then carry an
     * empty staffId.
     */
    private String mStaffId = "";
    /**
     * Null until the first non-null response; the store and appointment clicks check it to know
     * the detail is loaded.
     */
    private PersonerDetailObj mInfo;
    /**
     * Favourite state shown on mStoreBtn; starts false, is replaced by the server's storeFlag, and
     * is later replaced again by StoreUtils callbacks.
     */
    private boolean isStored = false;
    private StoreUtils mStoreUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_person_activity);
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            mStaffId = id;
        }
        mStoreUtils = new StoreUtils(this);
        // The listener is set before any click can reach StoreUtils, so every store or cancel
        // result updates isStored and the label.
        mStoreUtils.setOnStoreStateChangeListener(new StoreUtils.OnStoreStateChangeListener() {
            @Override
            public void onStateChange(boolean storeState) {
                isStored = storeState;
                showStoreState();
            }
        });
        loadDatas();
    }

    /**
     * 加载服务人员详情
     */
    private void loadDatas() {
        // The request body is JSON with staffId and userId; a guest sends an empty userId, such as
        // {"staffId":"12","userId":""}.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("staffId", mStaffId);
        UserInfoBean user = mApplication.getUserInfo();
        dataMap.put("userId", user == null ? "" : user.userId);
        String data = new Gson().toJson(dataMap);
        Log.d("NearPersonActivity", "loadDatas data=" + data);
        RequestData requestData = CommUtils.sendRequestData("Jzmd0052", data);
        // The wrapped request goes in paramsMap's "data" entry, and "key" is left empty.
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(requestData));
        sendRequest(1, true);
    }

    @Override
    protected void handlerResponse(int msgWhat, String data, String msg) {
        Log.d("NearPersonActivity", "handlerResponse data=" + data);
        // A null parse result leaves the screen and mInfo as they were.
        PersonerDetailObj info = mGson.fromJson(data, new TypeToken<PersonerDetailObj>() {
        }.getType());
        if (info == null) {
            return;
        }
        mInfo = info;
        mNameView.setText(info.getName());
        mInfoView.setText(NearPersonerAdapter.personInfo(this, info));
        mStarView.setRating(info.getScore());
        mScoreView.setText(String.format(getString(R.string.comment_score), info.getScore()));
        mServiceNameView.setText(getString(R.string.near_service_of, info.getServiceName()));
        mIntroView.setText(info.getIntroduction());
        mImageLoader.displayImage(info.getImgUrl(), mImgView);
        // Only a storeFlag of exactly "1" counts as stored; null or any other value shows the
        // not-stored label.
        isStored = "1".equals(info.getStoreFlag());
        showStoreState();
    }

    private void showStoreState() {
        mStoreBtn.setText(isStored ? R.string.near_stored : R.string.near_store);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.near_store_btn: //收藏、取消收藏
                // Before the detail arrives, isStored is only the false default, so toggling then
                // could send a store for an item that is already stored.
                if (mInfo == null) {
                    break;
                }
                if (isStored) {
                    mStoreUtils.cancelStore(mStaffId);
                } else {
                    mStoreUtils.store(mStaffId, "2");
                }
                break;
            case R.id.near_type_btn: //服务类型
                Intent typeIntent = new Intent(this, PickServerTypeActivity.class);
                // Unlike the appointment button, this needs only the id, so it works before the
                // detail loads; flag is true here, while the service screen sends false.
                typeIntent.putExtra("id", mStaffId);
                typeIntent.putExtra("flag", true);
                startActivity(typeIntent);
                break;
            case R.id.near_appoint_btn: //预约该服务人员
                if (mInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, AppointmentActivity.class);
                intent.putExtra("flag", "person");
                // The whole loaded detail object is handed over, along with flag "person".
                intent.putExtra("objInfo", mInfo);
                startActivity(intent);
                break;
        }
    }
}
