/*
 * Manages the user's addresses through two requests. Every request goes through send, which wraps
 * a JSON params object with a service code via CommUtils.sendRequestData and posts it through
 * sendRequest with a message code. handlerResponse refills the list for the load code. Any other
 * code it treats as a set-default reply: it reloads the list and notifies the bus. Rows are raw
 * JsonObjects, so convert reads their fields by name.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.utils.CommUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 我的地址：列出地址及默认地址，经 AddrSelectActivity 新增，可设为默认；
 * 默认地址可能改变后通知首页重新加载（ctroltype 144）
 */
public class MeAddressActivity extends BaseVolleyActivity {
    private static final int HANDLE_SET_DEFAULT = 0;
    private static final int HANDLE_LOAD_ADDRESS = 1;
    /**
     * Request code for AddrSelectActivity; it has the same value as HANDLE_LOAD_ADDRESS but is
     * compared only in onActivityResult.
     */
    private static final int REQUEST_ADD = 1;

    @ViewInject(id = R.id.me_list)
    private ListView mListView;

    @ViewInject(id = R.id.me_empty)
    private TextView mEmptyView;

    /**
     * methodName names the public onClick below as this button's handler.
     */
    @ViewInject(id = R.id.me_add, listenerName = "onClick", methodName = "onClick")
    private View mAddBtn;

    private QuickAdapter<JsonObject> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_address);
        mListView.setEmptyView(mEmptyView);
        mAdapter = new QuickAdapter<JsonObject>(this, R.layout.me_address_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final JsonObject item) {
                // A flag of "1" marks the default address.
                boolean isDefault = "1".equals(item.get("flag").getAsString());
                helper.setText(R.id.me_name, item.get("detailAddr").getAsString());
                helper.setVisible(R.id.me_flag, isDefault);
                // The default row shows the marker and hides the set-default button; INVISIBLE
                // keeps the button's space so the rows stay aligned.
                helper.getView(R.id.me_default).setVisibility(isDefault ? View.INVISIBLE : View.VISIBLE);
                helper.setOnClickListener(R.id.me_default, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDefault(item);
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
        loadAddress();
    }

    // 新增地址
    public void onClick(View v) {
        startActivityForResult(new Intent(this, AddrSelectActivity.class), REQUEST_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            // 用户的第一个地址即为默认地址
            loadAddress();
            postDefaultChanged();
        }
    }

    private void loadAddress() {
        JsonObject params = new JsonObject();
        params.addProperty("userId", mApplication.getUserInfo().userId);
        send("Jzmd0029", params, HANDLE_LOAD_ADDRESS);
    }

    // 整条地址原样提交，flag 改为 "1"
    private void setDefault(JsonObject item) {
        // Works on a copy, so the row object in the adapter keeps its flag until the reload
        // replaces it.
        JsonObject params = item.deepCopy();
        params.addProperty("flag", "1");
        send("Jzmd0030", params, HANDLE_SET_DEFAULT);
    }

    private void send(String code, JsonObject params, int msgWhat) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The request map carries an empty key and, under data, the wrapped request as JSON.
        map.put("key", "");
        map.put("data", mGson.toJson(CommUtils.sendRequestData(code, params.toString())));
        sendRequest(map, msgWhat, true);
    }

    private void postDefaultChanged() {
        OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo info = new OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo();
        info.ctroltype = 144;
        // Posted on mBasicBus so subscribers such as the home screens' excuteAction can react.
        mBasicBus.post(info);
    }

    @Override
    protected void handlerResponse(int msgWhat, String data, String msg) {
        if (msgWhat == HANDLE_LOAD_ADDRESS) {
            // The data string is parsed as a JSON array of objects; a null result leaves the list
            // as it is.
            List<JsonObject> list = mGson.fromJson(data, new TypeToken<List<JsonObject>>() {
            }.getType());
            if (list != null) {
                mAdapter.replaceAll(list);
            }
        } else {
            // A non-load reply lands here. The list is fetched again instead of patched locally,
            // and the bus is notified.
            showToast("已设为默认地址");
            loadAddress();
            postDefaultChanged();
        }
    }
}
