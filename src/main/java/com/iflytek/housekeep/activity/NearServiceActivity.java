/*
 * Shows a service provider's details in a header plus three tab fragments, and handles the
 * favourite, share, service-type and booking actions. onCreate reads the id, hooks StoreUtils'
 * callback and sends one detail request; handlerResponse fills the header and, on the first
 * response only, builds the fragments and shows the first tab. Tab switching hides and shows the
 * same three fragment instances held in mFragments, so each keeps its state across switches.
 * isStored is written both by the response and by StoreUtils, and showStoreState renders whichever
 * came last. Favourite, share and booking wait for mInfo; the service-type button needs only the
 * id.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.bean.near.CompanyInfoBean;
import com.iflytek.housekeep.fragment.near.NearCommentFragment;
import com.iflytek.housekeep.fragment.near.NearPersonerListFragment;
import com.iflytek.housekeep.fragment.near.NearServerInfoFragment;
import com.iflytek.housekeep.ui.StarView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.SharePopupWindow;
import com.iflytek.housekeep.utils.StoreUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务商详情：简介、服务人员、评价三个标签页；收藏、分享、服务类型、预约
 */
public class NearServiceActivity extends BaseVolleyActivity {
    @ViewInject(id = R.id.near_img)
    private ImageView mImgView;
    @ViewInject(id = R.id.near_name)
    private TextView mNameView;
    @ViewInject(id = R.id.near_star)
    private StarView mStarView;
    @ViewInject(id = R.id.near_score)
    private TextView mScoreView;
    @ViewInject(id = R.id.near_address)
    private TextView mAddressView;
    @ViewInject(id = R.id.near_phone)
    private TextView mPhoneView;
    @ViewInject(id = R.id.near_store_btn, listenerName = "onClick", methodName = "onClick")
    private TextView mStoreBtn;
    @ViewInject(id = R.id.near_share_btn, listenerName = "onClick", methodName = "onClick")
    private View mShareBtn;
    @ViewInject(id = R.id.near_type_btn, listenerName = "onClick", methodName = "onClick")
    private View mTypeBtn;
    @ViewInject(id = R.id.near_appoint_btn, listenerName = "onClick", methodName = "onClick")
    private View mAppointBtn;
    @ViewInject(id = R.id.near_tab_intro, listenerName = "onClick", methodName = "onClick")
    private View mIntroTab;
    @ViewInject(id = R.id.near_tab_person, listenerName = "onClick", methodName = "onClick")
    private View mPersonTab;
    @ViewInject(id = R.id.near_tab_comment, listenerName = "onClick", methodName = "onClick")
    private View mCommentTab;

    /**
     * Empty when no "id" extra was given; used for the request, the fragments, the store calls and
     * the next screens.
     */
    private String mServiceId = "";
    private CompanyInfoBean mInfo;
    private boolean isStored = false;
    private StoreUtils mStoreUtils;
    /**
     * Null until the first response; the order is fixed as intro, staff list, comments, matching
     * tab indexes 0, 1 and 2.
     */
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_service_activity);
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            mServiceId = id;
        }
        mStoreUtils = new StoreUtils(this);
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
     * 加载服务商详情
     */
    private void loadDatas() {
        // Same body as the staff screen but keyed by serviceId, such as
        // {"serviceId":"5","userId":""} for a guest.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("serviceId", mServiceId);
        UserInfoBean user = mApplication.getUserInfo();
        dataMap.put("userId", user == null ? "" : user.userId);
        String data = new Gson().toJson(dataMap);
        Log.d("NearServiceActivity", "loadDatas data=" + data);
        RequestData requestData = CommUtils.sendRequestData("Jzmd0051", data);
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(requestData));
        sendRequest(1, true);
    }

    @Override
    protected void handlerResponse(int msgWhat, String data, String msg) {
        Log.d("NearServiceActivity", "handlerResponse data=" + data);
        // A null parse leaves the header, mInfo and the tabs untouched.
        CompanyInfoBean info = mGson.fromJson(data, new TypeToken<CompanyInfoBean>() {
        }.getType());
        if (info == null) {
            return;
        }
        mInfo = info;
        mNameView.setText(info.getName());
        mStarView.setRating(info.getScore());
        mScoreView.setText(String.format(getString(R.string.comment_score), info.getScore()));
        mAddressView.setText(info.getAddress());
        mPhoneView.setText(getString(R.string.near_phone, info.getPhone()));
        mImageLoader.displayImage(info.getImgUrl(), mImgView);
        // Only the exact string "1" shows the stored label.
        isStored = "1".equals(info.getStoreFlag());
        showStoreState();
        // A later response only refreshes the header; building again would add a second set of
        // fragments to near_container.
        if (mFragments == null) {
            initFragments(info);
        }
    }

    /**
     * 三个标签页：服务 id 在建视图之前设置，详情在建视图之后填入
     */
    private void initFragments(CompanyInfoBean info) {
        NearServerInfoFragment infoFragment = new NearServerInfoFragment();
        NearPersonerListFragment personerFragment = new NearPersonerListFragment();
        // The staff list gets both ids, since it also needs the parent id from the response.
        personerFragment.setServiceId(mServiceId, info.getParentId());
        NearCommentFragment commentFragment = new NearCommentFragment();
        commentFragment.setServiceId(mServiceId);
        mFragments = new Fragment[]{infoFragment, personerFragment, commentFragment};
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : mFragments) {
            ft.add(R.id.near_container, f);
        }
        // commitAllowingStateLoss lets the add go through even if the response arrives after the
        // activity's state has been saved.
        ft.commitAllowingStateLoss();
        // Runs the add now, so the fragments exist with their views before fillData writes into
        // them on the next lines.
        fm.executePendingTransactions();
        infoFragment.fillData(info.getBusinessNo(), info.getCompanyIntroduction());
        commentFragment.fillData(info);
        // All three were added visible; showing tab 0 hides the other two and marks the intro tab
        // selected.
        showTab(0);
    }

    /**
     * Shows only mFragments[index], hides the rest in one transaction, then sets the selected
     * state of the three tab views; for example, index 2 hides intro and staff and selects only
     * the comment tab. It reads mFragments, so it must run only after initFragments.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                ft.show(mFragments[i]);
            } else {
                ft.hide(mFragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
        mIntroTab.setSelected(index == 0);
        mPersonTab.setSelected(index == 1);
        mCommentTab.setSelected(index == 2);
    }

    private void showStoreState() {
        mStoreBtn.setText(isStored ? R.string.near_stored : R.string.near_store);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.near_tab_intro:
            case R.id.near_tab_person:
            case R.id.near_tab_comment:
                // Tab clicks before the first response are ignored because there are no fragments
                // yet; the ids map to intro 0, person 1, and the remaining tab in this group 2.
                if (mFragments != null) {
                    showTab(v.getId() == R.id.near_tab_intro ? 0 : v.getId() == R.id.near_tab_person ? 1 : 2);
                }
                break;
            case R.id.near_store_btn: //收藏、取消收藏
                if (mInfo == null) {
                    break;
                }
                // The toggle goes through StoreUtils; the label changes only when its callback
                // reports the new state.
                if (isStored) {
                    mStoreUtils.cancelStore(mServiceId);
                } else {
                    mStoreUtils.store(mServiceId, "1");
                }
                break;
            case R.id.near_share_btn: //分享到门户的分享页
                if (mInfo != null) {
                    // The popup is given the whole loaded detail.
                    new SharePopupWindow(mInfo, this).showShare();
                }
                break;
            case R.id.near_type_btn: //服务类型
                Intent typeIntent = new Intent(this, PickServerTypeActivity.class);
                typeIntent.putExtra("id", mServiceId);
                // Flag is false here; the staff screen sends true for the same extra.
                typeIntent.putExtra("flag", false);
                startActivity(typeIntent);
                break;
            case R.id.near_appoint_btn: //预约
                if (mInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, AppointmentActivity.class);
                // Booking receives the id, name and parent id as separate extras rather than the
                // detail object.
                intent.putExtra("serviceId", mServiceId);
                intent.putExtra("serviceName", mInfo.getName());
                intent.putExtra("parentId", mInfo.getParentId());
                startActivity(intent);
                break;
        }
    }
}
