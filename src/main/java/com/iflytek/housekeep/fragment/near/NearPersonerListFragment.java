/*
 * Lists service staff page by page for either a service or a branch. onCreate requests the first
 * page before any view exists, so setServiceId must be called first. Replies travel through
 * VolleyUtils to mHandler, then handlerResponse, which appends rows, advances the page and enables
 * or disables pull-up paging. Pulling up loads the next page, and tapping a row opens that staff
 * member's screen.
 */
package com.iflytek.housekeep.fragment.near;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.NearPersonActivity;
import com.iflytek.housekeep.adapter.NearPersonerAdapter;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.near.NearPersonerListObj;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近服务人员列表
 */
public class NearPersonerListFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{
	private Activity mAct;
	private PullToRefreshListView mPullToRefreshListView;
	private NearPersonerAdapter mAdapter;
	/**
	 * Shared with mAdapter and only ever appended to; list positions map to it offset by one.
	 */
	private ArrayList<PersonerDetailObj> mDatas = new ArrayList<PersonerDetailObj>();
	protected Gson mGson = new Gson();
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();
	protected String mParentId = "";//为"0"时按服务id查询，否则按分支id查询
	protected String mServiceId = "";//当前服务或分支id
	protected String mServiceTypeId = "";
	/**
	 * Increases by one after each successful response.
	 */
	protected int mCurrentPageNo = 1;//当前页码
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.near_personer_list_fragment, null);
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mPullToRefreshListView.setOnItemClickListener(this);
		init();
		return view;
	}
	
	private void init(){
		// Pull-up only; each pull calls loadDatas for the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(this);
		mAdapter = new NearPersonerAdapter(mDatas, mAct);
		mPullToRefreshListView.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mAct must be set before loadDatas, which passes it to VolleyUtils.
		mAct = getActivity();
		loadDatas();
	}
	/**
	 * 设置服务id
	 * @param id
	 * @param parentId
	 */
	public void setServiceId(String id, String parentId){
		// mParentId decides whether loadDatas sends id as serviceId or as branchId.
		mServiceId = id;
		mParentId = parentId;
	}
	/**
	 * 处理请求结果
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// On failure the error name is toasted if the activity is attached, and paging state
			// is left as it was.
			SoapResult sr = (SoapResult) msg.obj;
			if (sr.isFlag()) {
				handlerResponse(msg.what, sr.getData());
			} else {
				if(mAct != null){
					BaseToast.DefaultToast(mAct, sr.getErrorName(), Toast.LENGTH_SHORT);
				}
				
			}
		}
	};
	/**
	 * 处理返回的人员列表数据
	 * @param what
	 * @param data
	 */
	protected void handlerResponse(int what, String data) {
		Log.i("PersonerListFragment", "data="+data);
		// Matches the what value 1 given to VolleyUtils in loadDatas.
		if(what == 1){
			mPullToRefreshListView.onRefreshComplete();
			NearPersonerListObj obj = mGson.fromJson(data, new TypeToken<NearPersonerListObj>(){}.getType());

			mDatas.addAll(obj.getRows());
			mAdapter.notifyDataSetChanged();
			mCurrentPageNo++;
			// With 23 total rows, after pages of 10, 10 and 3 the size reaches 23 and paging turns
			// off.
			if(mDatas.size() < obj.getTotalRows()){
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}else{
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			
		}

	}
	
	private void loadDatas(){
		Map<String, String> dataMap = new HashMap<String, String>();
		// parentId "0" with id "s1" sends serviceId "s1" and an empty branchId; any other
		// parentId, including the default empty one, sends id as branchId instead.
		if("0".equals(mParentId)){
			dataMap.put("serviceId", mServiceId);
			dataMap.put("branchId", "");
		}else{
			dataMap.put("serviceId", "");
			dataMap.put("branchId", mServiceId);
		}
		
		dataMap.put("serviceTypeId", "");
		dataMap.put("currentPageNo", ""+mCurrentPageNo);
		// Fixed page size; the page counter assumes each page holds this many rows.
		dataMap.put("pageSize", "10");
		String requestData = new Gson().toJson(dataMap);
		Log.d("PersonerListFragment", "smartxy data=" + requestData);
		RequestData data = CommUtils.sendRequestData("Jzmd0021", requestData);
		paramsMap.put("key", "");
		paramsMap.put("data", new Gson().toJson(data));
		new VolleyUtils(mAct, "", paramsMap, mHandler, 1,
				SysCode.REQUEST_POST, false, "").sendRequest();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("PersonListFragment", "onItemClick position=");
		// list positions are offset by one for the refresh header
		if((position >= 1) && (position <= mDatas.size())){
			Intent intent = new Intent(mAct, NearPersonActivity.class);
			intent.putExtra("id", mDatas.get(position - 1).getStaffId());
			mAct.startActivity(intent);
		}
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
		loadDatas();
	}
}
