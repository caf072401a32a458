/*
 * Shows the service-type groups returned by the server, one inflated row per group, with the group
 * title and its child type names joined on a single line. onCreate reads the intent extras and
 * calls loadDatas. loadDatas fills the inherited paramsMap and calls sendRequest. The base class
 * then reports back through handlerResponse, which builds the rows, or handlerError, which only
 * reveals the empty view.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.bean.near.ServerTypeListObj;
import com.iflytek.housekeep.bean.near.ServiceTypeBean;
import com.iflytek.housekeep.ui.PercentLinearLayout;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PickServerTypeActivity extends BaseVolleyActivity {
	@ViewInject(id = R.id.scrollview_layout)
	private PercentLinearLayout mRootLayout;
	@ViewInject(id = R.id.empty_textview)
	private View mEmptyView;
	private LayoutInflater mInflater;
	private String serviceId = "";
	private boolean isFromPerson = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_type_layout);
		mInflater = LayoutInflater.from(this);
		Intent i = getIntent();
		if (i != null) {
			// A true "flag" makes loadDatas send the staff-based request instead of the
			// service-based one.
			isFromPerson = i.getBooleanExtra("flag", false);
			serviceId = i.getStringExtra("id");
		}
		loadDatas();
	}

	private void loadDatas() {
		String urlCode = "Jzmd0026";
		Map<String, String> dataMap = new HashMap<String, String>();
		// The extra picks both the request code and the JSON key. For example, flag=true and id
		// "7" send Jzmd0028 with {"staffId":"7"}, while flag=false sends Jzmd0026 with
		// {"serviceId":"7"}.
		if (isFromPerson) {
			urlCode = "Jzmd0028";
			dataMap.put("staffId", serviceId);
		} else {
			dataMap.put("serviceId", serviceId);
		}
		String data = new Gson().toJson(dataMap);
		Log.d("PickServerTypeActivity", "loadDatas data=" + data);
		// The payload is encoded twice: the map becomes a JSON string inside the RequestData, and
		// that RequestData is serialized again into the "data" form parameter.
		RequestData requestData2 = CommUtils.sendRequestData(urlCode, data);
		paramsMap.put("key", "");
		paramsMap.put("data", new Gson().toJson(requestData2));
		sendRequest(1, true);
	}

	@Override
	protected void handlerResponse(int msgWhat, String result, String errorcode) {
		Log.d("PickServerTypeActivity", "handlerResponse data=" + result);
		// A TypeToken is needed because the generic list type is erased at runtime, so Gson could
		// not otherwise build ServerTypeListObj elements.
		ArrayList<ServerTypeListObj> infos = mGson.fromJson(result,
				new TypeToken<ArrayList<ServerTypeListObj>>() {
				}.getType());
		// A null or empty list leaves the screen blank, because only handlerError shows
		// mEmptyView.
		if (infos == null || infos.size() == 0) {
			return;
		}
		for (ServerTypeListObj obj : infos) {
			// The row is inflated without a parent, so its sizing comes solely from the
			// LayoutParams passed to addView below.
			View root = mInflater.inflate(R.layout.server_all_type_item, null);
			TextView title = (TextView) root.findViewById(R.id.item_title);
			TextView childTv = (TextView) root.findViewById(R.id.near_item_title);
			title.setText(obj.getServiceTypeName());
			initChildView(childTv, obj.getChildren());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are raw pixels, so this gap is 20 px and not density-scaled.
			lp.topMargin = 20;
			mRootLayout.addView(root, lp);
		}
	}

	/**
	 * Each name is followed by four spaces, trailing one included. For example, children A and B
	 * give "A    B    ".
	 */
	private void initChildView(TextView childTv, ArrayList<ServiceTypeBean> children) {
		int size = children.size();
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<size;i++) {
			ServiceTypeBean bean = children.get(i);
			sb.append(bean.getServiceTypeName()).append("    ");
		}
		childTv.setText(sb.toString());
	}

	@Override
	protected void handlerError(int what, String error) {
		mEmptyView.setVisibility(View.VISIBLE);
	}

}
