/*
 * Shows one service's comments as a paged list, with a rating header that opens a detail screen
 * when tapped. onCreateView inflates the layout, wires the views in initView and requests page 1
 * right away, so setServiceId must run first. Each request goes through VolleyUtils with what 1;
 * mHandler passes successful results to handlerResponse, which appends rows, advances
 * mCurrentPageNo and turns pull-up paging on or off. Pulling up asks for the next page. fillData
 * is called separately to show the score.
 */
package com.iflytek.housekeep.fragment.near;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.NearCommentDetailActivity;
import com.iflytek.housekeep.adapter.NearCommentAdapter;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.near.CommentInfoBean;
import com.iflytek.housekeep.bean.near.CommentListObj;
import com.iflytek.housekeep.bean.near.CompanyInfoBean;
import com.iflytek.housekeep.ui.StarView;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近 评论列表
 */
public class NearCommentFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
	private Activity mAct;
	private PullToRefreshCustomScrollView mRootScrollView;
	private ListView mListView;
	private NearCommentAdapter mAdapter;
	/**
	 * Backing list owned by the fragment and shared with mAdapter; pages are only appended, so it
	 * grows across loads.
	 */
	private ArrayList<CommentInfoBean> mDatas = new ArrayList<CommentInfoBean>();
	protected Gson mGson = new Gson();
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();
	protected String mServiceId = "";
	/**
	 * Sent as the requested page and raised by one after each successful response, so the next
	 * loadData asks for the following page.
	 */
	protected int mCurrentPageNo = 1;// 当前页码
	protected String mPageSize = "10";// 分页每页数量
	private View mHeader;
	private StarView mRatingBar;
	private TextView mRatingTextView;
	private TextView mTotalTextView;
	/**
	 * Stays null until fillData runs; the header click passes it to the detail activity as-is.
	 */
	private CompanyInfoBean mServerInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must be a PullToRefreshCustomScrollView, or this cast fails.
		mRootScrollView = (PullToRefreshCustomScrollView) inflater.inflate(R.layout.near_comment_fragment, null);
		initView();
		loadData();
		return mRootScrollView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for toasts, the adapter, intents and VolleyUtils; the result handler checks it for
		// null before toasting.
		mAct = getActivity();
		
	}

	/**
	 * 设置服务id
	 * @param id
	 */
	public void setServiceId(String id){
		mServiceId = id;
	}
	/**
	 * 设置列表详细数据
	 * @param info CompanyInfoBean
	 */
	public void fillData(CompanyInfoBean info){
		// Stored before the view updates, so the header click can still forward it if those
		// updates throw, for example when the views are not built yet or info is null; any such
		// exception is swallowed.
		mServerInfo = info;
		try{
			mRatingBar.setRating(info.getScore());
			mRatingTextView.setText(String.format(getString(R.string.comment_score), mServerInfo.getScore()));
		}catch(Exception e){
			
		}
	}
	/**
	 * 处理请求结果
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the SoapResult from VolleyUtils; on failure only its error name is
			// toasted, and the list and page number stay unchanged.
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
	 * 处理返回的评论数据
	 * @param what
	 * @param data
	 */
	protected void handlerResponse(int what, String data) {
		Log.i("NearCommentFragment", "data="+data);
		// Only what 1 is handled, the code loadData passes to VolleyUtils.
		if(what == 1){
			mRootScrollView.onRefreshComplete();
			CommentListObj cObj = mGson.fromJson(data, new TypeToken<CommentListObj>(){}.getType());
			// totalRows is the server's count of all comments; it drives both the count text and
			// the paging check below.
			int rows = cObj.getTotalRows();
			if(mAct != null){
				mTotalTextView.setText(String.format(mAct.getString(R.string.comment_num) ,rows));
			}
			mDatas.addAll(cObj.getRows());
			mAdapter.notifyDataSetChanged();
			mCurrentPageNo++;
			// With 25 comments and pages of 10, sizes 10 and 20 keep pull-up on; after the third
			// page the size is 25, so paging is disabled.
			if(mDatas.size() < rows){
				mRootScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}else{
				mRootScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
	/**
	 * 获取数据
	 */
	private void loadData(){
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("serviceId", mServiceId);
		dataMap.put("currentPageNo", ""+mCurrentPageNo);
		dataMap.put("pageSize", mPageSize);
		String requestStr = new Gson().toJson(dataMap);
		Log.d("NearFragment", "smartxy data=" + requestStr);
		RequestData data = CommUtils.sendRequestData("Jzmd0022", requestStr);
		// paramsMap is a reused field; each call overwrites the same two keys.
		paramsMap.put("key", "");
		paramsMap.put("data", new Gson().toJson(data));
		new VolleyUtils(mAct, "", paramsMap, mHandler, 1,
				SysCode.REQUEST_POST, false, "").sendRequest();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Pull-from-end only, so pulling up triggers onPullUpToRefresh, which loads the next page.
		mRootScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mRootScrollView.setScrollingWhileRefreshingEnabled(true);
		mRootScrollView.setOnRefreshListener(this);
		
		mHeader = mRootScrollView.findViewById(R.id.rating_bar_layout);
		mHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, NearCommentDetailActivity.class);
				intent.putExtra("id", mServiceId);
				intent.putExtra("objInfo", mServerInfo);
				startActivity(intent);
			}
		});
		mRatingBar = (StarView) mRootScrollView.findViewById(R.id.rating_bar);
		mRatingTextView = (TextView) mRootScrollView.findViewById(R.id.ratring_bar_text);
		mTotalTextView = (TextView) mRootScrollView.findViewById(R.id.comment_num);
		mListView = (ListView) mRootScrollView.findViewById(R.id.comment_listview);
		View v = mRootScrollView.findViewById(R.id.empty_textview);
		// The empty view is shown while the adapter has no comments.
		mListView.setEmptyView(v);
		View headView = LayoutInflater.from(mAct).inflate(R.layout.empty_head_view, null);
		// The header occupies list position 0, which shifts comment positions by one.
		mListView.addHeaderView(headView, null, true);
		
		mAdapter = new NearCommentAdapter(mDatas, mAct);
		mListView.setAdapter(mAdapter);
		// From GINGERBREAD up the refreshable view is an InternalScrollViewSDK9, below it a
		// CustomScrollView; both get the same listener.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			((PullToRefreshCustomScrollView.InternalScrollViewSDK9) mRootScrollView.getRefreshableView()).setOnScrollListener(new CommentOnScrollListener());
		}else{
			((CustomScrollView) mRootScrollView.getRefreshableView()).setOnScrollListener(new CommentOnScrollListener());
		}
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
		// mCurrentPageNo was already advanced by the last response, so this fetches the next
		// unseen page.
		loadData();
	}
	
	/**
	 * Moves the rating header along with the scroll view
	 */
	class CommentOnScrollListener implements CustomScrollView.OnScrollListener {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onScroll(int scrollY) {
			// Moving the header down by the scroll offset keeps it visually pinned at the top
			// while the content scrolls under it.
			mHeader.setTranslationY(scrollY);
		}
	}
}
