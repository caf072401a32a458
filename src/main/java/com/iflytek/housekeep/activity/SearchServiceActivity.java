/*
 * Searches household services by keyword and shows paged results, with hot terms and saved search
 * history offered while no results are shown. Typing, the search button, a hot term, a history row
 * or an intent key all end in loadDadas, which posts a request whose reply comes back to
 * handlerResponse under code 1; hot terms use code 2 and reports of opened services use code 3. A
 * fresh search sets isLoading and counts itself in mPendingSearches, so its replies replace the
 * rows, while pull-up loads leave isLoading false so their replies append the next page. mCurrPage
 * is reset to 1 before a fresh search and raised after each result reply, giving the page the next
 * pull-up asks for.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.adapter.NearAdapter;
import com.iflytek.housekeep.adapter.SearchHistoryAdapter;
import com.iflytek.housekeep.base.BaseVolleyActivity;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.HotSearchBean;
import com.iflytek.housekeep.bean.ServiceHistoryBean;
import com.iflytek.housekeep.bean.near.NearCompanyItemBean;
import com.iflytek.housekeep.bean.near.NearCompanyListObj;
import com.iflytek.housekeep.dao.ServiceHistoryDao;
import com.iflytek.housekeep.ui.HotSearchLayout;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.DataCacheUtils;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家政服务搜索
 *
 */
public class SearchServiceActivity extends BaseVolleyActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(id = R.id.topbar_editview)
    private EditText mInputView;
    @ViewInject(id = R.id.topbar_back, listenerName = "onClick", methodName = "onClick")
    private View mbackBtn; //返回按钮
    @ViewInject(id = R.id.edit_del_btn, listenerName = "onClick", methodName = "onClick")
    private View mInputDelBtn; //删除搜索词
    @ViewInject(id = R.id.empty_textview)
    private View mEmptyView; //列表空视图
    @ViewInject(id = R.id.search_btn, listenerName = "onClick", methodName = "onClick")
    private View mSearchBtn;
    @ViewInject(id = R.id.result_listview)
    private PullToRefreshListView mResultListView;
    /**
     * Backing list of mResultAdapter; handlerResponse clears and extends it in place, so the
     * adapter keeps the same list object.
     */
    private List<NearCompanyItemBean> mResultDatas = new ArrayList<>();
    private NearAdapter mResultAdapter;
    //历史记录
    @ViewInject(id = R.id.history_listview)
    private ListView mHistoryListview;
    @ViewInject(id = R.id.result_layout)
    private View mResultView;
    @ViewInject(id = R.id.history_clear_btn, listenerName = "onClick", methodName = "onClick")
    private View mDelBtn;
    /**
     * Shared with mHistoryAdapter and refilled in place by getHistoryFromDb.
     */
    private List<ServiceHistoryBean> mHistoryDatas = new ArrayList<>();
    private SearchHistoryAdapter mHistoryAdapter;
    private ServiceHistoryDao mHistoryDao;
    //header view
    private HotSearchLayout mHotLayout;
    //url 参数
    private boolean isFirstLoad = true;
    /**
     * True from sending a fresh search until the replies or errors of all pending ones arrive. It
     * blocks repeated search taps and tells handlerResponse to replace rather than append rows.
     * Pull-up loads leave it false.
     */
    private boolean isLoading = false;
    /** Fresh searches sent and not yet answered; isLoading stays true until the last one is. */
    private int mPendingSearches = 0;
    /**
     * Page number sent as currPage; 1 for a fresh search, raised by one after each successful
     * result reply.
     */
    protected int mCurrPage = 1;
    /**
     * Sort, type, category and site filters sent with every search; nothing in this class changes
     * them, so each request carries these defaults.
     */
    protected String mOrderType = "2";
    protected String mServerType = "-1";
    protected String mServiceTypeId = "";
    protected String mSite = "";
    /**
     * Coordinates as decimal strings taken from the app's location, or empty strings when none was
     * available at startup.
     */
    protected String mMap_Longitude = "";
    protected String mMap_Latitude = "";
    /**
     * Last searched keyword; pull-up page loads reuse it and opening a result saves it to history.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);
        initView();
    }

    private void initView() {
        //定位信息
        BDLocation bdLocation = ((MyApp) getApplicationContext()).getBdLocation(false);
        if (bdLocation != null) {
            Log.d("SearchServiceActivity", "x=" + bdLocation.getLatitude() + " y=" + bdLocation.getLongitude());
            mMap_Latitude = bdLocation.getLatitude() + "";
            mMap_Longitude = bdLocation.getLongitude() + "";
        }


        //搜索框的焦点监听
        mInputView.setOnFocusChangeListener(new InputFoucesListener());
        // Both this watcher and mTextWatcher react to each edit: this one starts a search for
        // non-empty text, the other toggles the clear button.
        mInputView.addTextChangedListener(new SearchInputWatcher());
        //历史记录
        mHistoryDao = new ServiceHistoryDao(this);
        mHistoryAdapter = new SearchHistoryAdapter(mHistoryDatas, this, mHistoryDao);
        mHistoryListview.setOnItemClickListener(new HistoryOnItemClickListener());
        //结果列表
        mResultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mResultListView.setScrollingWhileRefreshingEnabled(true);
        mResultListView.setOnRefreshListener(this);
        // mTextWatcher is a field initializer, so it already exists when onCreate runs.
        mInputView.addTextChangedListener(mTextWatcher);
        mResultAdapter = new NearAdapter(mResultDatas, this);
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new ResultOnitemClickListener());
        mResultListView.setEmptyView(mEmptyView);
        //获取intent数据
        Intent intent = getIntent();
        if (intent != null) {
            String key = intent.getStringExtra("key");
            // A key passed in the intent starts a search at once; it leaves isLoading false, so
            // the reply takes the append path, which on the still-empty list gives the same rows.
            if (StringUtils.isNotBlank(key)) { //直接加载结果列表
                mKey = key;
                loadDadas(key, true);
            }
        }
        // Cached hot terms from a previous run let the header show before the network reply;
        // history is loaded after the header is added because getHistoryFromDb sets the adapter.
        ArrayList<HotSearchBean> hotTemp = (ArrayList<HotSearchBean>) DataCacheUtils.getAppConfig(this).readObject("HotListDatas");
        if (hotTemp != null && !hotTemp.isEmpty()) {//设置热门搜索词
            initHeadView();
            mHotLayout.initView(hotTemp);
            getHistoryFromDb();
        }
        // Hot terms are always refreshed from the server; case 2 of handlerResponse then updates
        // the header and the cache.
        loadHotList(); //获取热门搜索词
    }

    /**
     * 设置header view layout
     */
    private void initHeadView() {
        // Inflated without a parent and then added as a header of the history list.
        View root = mInflater.inflate(R.layout.head_hot_layout, null);
        mHotLayout = (HotSearchLayout) root.findViewById(R.id.hot_layout);
        //设置item监听事件
        mHotLayout.setHotItemClickListener(new HotSearchLayout.OnHotItemClickListener() {
            @Override
            public void onHotItemClicked(View itemView, int position, String text) {
                // Setting the input text fires SearchInputWatcher, which runs the search for this
                // term from page 1.
                mKey = text;
                if (mHistoryDao.saveHistory(mKey)) {//保存历史记录
                    getHistoryFromDb();
                    mDelBtn.setVisibility(View.VISIBLE);
                }
                mCurrPage = 1;
                mInputView.setText(text);
            }
        });
        // Passing false for isSelectable keeps the header from being clicked like a history row.
        mHistoryListview.addHeaderView(root, null, false);
        Log.d("Searchhh", "---initHeadView---");
    }

    /**
     * Receives replies by the request code given to VolleyUtils: 1 for search pages, 2 for hot
     * terms; replies sent with code 3 by updateHotList match no case and are ignored.
     */
    @Override
    protected void handlerResponse(int what, String data, String msg) {
        Log.i("SearchServiceActivity", "data=" + data);
        switch (what) {
            case 1: //加载搜索数据
                mResultListView.onRefreshComplete();
                // A fresh search replaces the rows, while a pull-up page (isLoading false) appends
                // to them. Each reply to a burst of fresh searches replaces the rows again.
                if (isLoading) {
                    mResultDatas.clear();
                    // Resetting to 1 here and raising it below leaves mCurrPage at 2 after a fresh
                    // first page, ready for the first pull-up.
                    mCurrPage = 1;
                    // Example: typing two letters sends two searches, count 2; the first reply
                    // drops it to 1 and keeps isLoading true, the second drops it to 0 and
                    // unblocks the search button.
                    mPendingSearches--;
                }
                NearCompanyListObj cObj = mGson.fromJson(data, new TypeToken<NearCompanyListObj>() {
                }.getType());
                mResultDatas.addAll(cObj.getRows());
                Log.i("SearchServiceActivity", "size=" + mResultDatas.size() + " rows=" + cObj.getTotalRows());
                mResultAdapter.notifyDataSetChanged();
                isFirstLoad = false;
                mCurrPage++;
                // Example: with 10 rows per page and totalRows 23, pull-up stays on after 10 and
                // 20 rows and is disabled once all 23 are loaded.
                if (mResultDatas.size() < cObj.getTotalRows()) {
                    mResultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mResultListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Any result reply reveals the result area; clearing the input, back and focusing
                // a blank input hide it again.
                if (mResultView.getVisibility() != View.VISIBLE) {
                    mResultView.setVisibility(View.VISIBLE);
                }
                isLoading = mPendingSearches > 0;
                break;
            case 2://热门搜索词
                ArrayList<HotSearchBean> list = mGson.fromJson(data, new TypeToken<ArrayList<HotSearchBean>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    // Checking the header count keeps a second header from being added when cached
                    // terms already built one in initView.
                    if (mHistoryListview.getHeaderViewsCount() == 0) {
                        initHeadView();
                        getHistoryFromDb();
                    }
                    mHotLayout.initView(list);
                    DataCacheUtils.getAppConfig(this).saveObject(list, "HotListDatas");
                } else {
                    // With no hot terms the history is loaded without a header.
                    getHistoryFromDb();
                }
                break;
        }
    }

    @Override
    protected void handlerError(int what, String errorName) {
        // A failed search page still ends the pull-up animation and, for a fresh search, counts as
        // answered so isLoading can drop and the search button works again.
        if (what == 1) {
            mResultListView.onRefreshComplete();
            if (isLoading) {
                mPendingSearches--;
            }
            isLoading = mPendingSearches > 0;
        } else if (what == 2) {
            // History otherwise loads with the hot header or an empty hot list, so it is loaded
            // here when hot terms fail.
            getHistoryFromDb();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back:
                onBackPressed();
                break;
            case R.id.history_clear_btn://清除历史记录
                // The in-memory list and clear button change only when the DAO reports the clear
                // succeeded.
                boolean flag = mHistoryDao.clearHistory();
                if (flag) {
                    mHistoryDatas.clear();
                    mHistoryAdapter.notifyDataSetChanged();
                    mDelBtn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.edit_del_btn: //删除输入内容
                // Empty text starts no search in SearchInputWatcher, and mTextWatcher hides this
                // button as well.
                mInputView.setText("");
                mInputDelBtn.setVisibility(View.INVISIBLE); //隐藏删除按钮
                mResultView.setVisibility(View.GONE);

                break;
            case R.id.search_btn: //查询按钮
                Log.v("SearchServiceActivity", "onClick isLoading=" + isLoading);
                if (!isLoading) { //防止暴力点击
                    // Moving focus onto the button takes it away from the input field.
                    mSearchBtn.setFocusable(true);
                    mSearchBtn.setFocusableInTouchMode(true);
                    mSearchBtn.requestFocus();
                    mSearchBtn.requestFocusFromTouch();
                    mCurrPage = 1;
                    mKey = mInputView.getText().toString();
                    Log.d("SearchServiceActivity", "onClick mkey====" + mKey);
                    // History is reloaded and the clear button shown only when saveHistory reports
                    // true.
                    if (mHistoryDao.saveHistory(mKey)) { //添加历史记录并重新加载
                        getHistoryFromDb();
                        mDelBtn.setVisibility(View.VISIBLE); //显示删除按钮
                    }
                    // Unlike typing, this load shows the loading indicator; isLoading and the
                    // pending count are raised together so the reply's decrement balances this
                    // increment.
                    loadDadas(mKey, true);
                    isLoading = true;
                    mPendingSearches++;
                }
                break;
        }
    }

    /**
     * 获取热门搜索词
     */
    private void loadHotList() {
        // The hot-term request carries an empty payload; paramsMap is the inherited map that each
        // request here refills with key and data before sending.
        RequestData data = CommUtils.sendRequestData("Jzmd0035", "");
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data));
        Log.e("SearchServiceActivity", "loadHotList smartxy d=====" + new Gson().toJson(data));
        new VolleyUtils(this, "", paramsMap, mHandler, 2, SysCode.REQUEST_POST, false, "").sendRequest();
    }

    /**
     * 更新热门搜索词
     */
    private void updateHotList(String id, String name) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("searchedId", id); //服务项目ID
        dataMap.put("searchedName", name); //服务项目名称
        String requestStr = new Gson().toJson(dataMap);
        Log.d("SearchServiceActivity", "updateHotList smartxy data=" + requestStr);
        // Sent with code 3 and no loading indicator; no case of handlerResponse reads its reply.
        RequestData data = CommUtils.sendRequestData("Jzmd0036", requestStr);
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data));
        Log.w("SearchServiceActivity", "smartxy d=====" + new Gson().toJson(data));
        new VolleyUtils(this, "", paramsMap, mHandler, 3, SysCode.REQUEST_POST, false, "").sendRequest();
    }

    /**
     * 加载搜索结果
     */
    protected void loadDadas(String key, boolean showLoading) {
        // Builds the page query from the current filters, mCurrPage and a fixed page size of 10,
        // wraps it as JSON in a RequestData and posts it with code 1.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("currPage", "" + mCurrPage);
        dataMap.put("orderType", mOrderType);
        dataMap.put("pageSize", "10");
        dataMap.put("serverType", mServerType);
        dataMap.put("serviceName", key); //搜索词
        dataMap.put("serviceTypeId", mServiceTypeId);
        dataMap.put("site", mSite);
        dataMap.put("mapLongitude", mMap_Longitude); //经度
        dataMap.put("mapLatitude", mMap_Latitude); //纬度
        String requestStr = new Gson().toJson(dataMap);
        Log.d("SearchServiceActivity", "smartxy data=" + requestStr);
        RequestData data = CommUtils.sendRequestData("Jzmd0019", requestStr);
        paramsMap.put("key", "");
        paramsMap.put("data", new Gson().toJson(data));
        Log.e("SearchServiceActivity", "smartxy d=====" + new Gson().toJson(data));
        // showLoading is true for button, intent and pull-up loads and false for loads started by
        // typing.
        new VolleyUtils(this, "", paramsMap, mHandler, 1, SysCode.REQUEST_POST, showLoading, "").sendRequest();
    }

    /**
     * 返回操作
     */
    @Override
    public void onBackPressed() {
        // With results visible over a non-empty input, back hides the results and clears their
        // rows instead of leaving the screen.
        if (mResultView.getVisibility() == View.VISIBLE && !"".equals(mInputView.getText().toString())) {
            mResultDatas.clear();
            mResultView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    //加载历史记录
    public void getHistoryFromDb() {
        // Refills the shared list from the DAO and sets the adapter again; the clear button is
        // shown when entries exist but never hidden here.
        mHistoryDatas.clear();
        List<ServiceHistoryBean> historyTemp = mHistoryDao.getHistoryList();
        mHistoryDatas.addAll(historyTemp);
        mHistoryListview.setAdapter(mHistoryAdapter);
        if (mHistoryDatas.size() > 0) {
            mDelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索输入框监听
     */
    class InputFoucesListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.i("SearchServiceActivity", "focus====" + hasFocus);
            // Focusing a blank input hides the result area; focus with text present changes
            // nothing.
            if (hasFocus && StringUtils.isBlank(mInputView.getText().toString())) {
                mResultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 搜索词输入监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) { //内容为空，隐藏删除按钮
            if (s.length() == 0) {
                mInputDelBtn.setVisibility(View.INVISIBLE);
            } else {
                mInputDelBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 输入框监听
     */
    class SearchInputWatcher implements TextWatcher {



        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("SearchService", "s=" + s + " inputText=" + mInputView.getText().toString());
            // Each non-empty edit sends a search without a loading indicator and counts it as
            // pending, so fast typing can leave several replies in flight; empty text sends none.
            if (s.length() != 0) {
                mCurrPage = 1;
                mKey = mInputView.getText().toString();
                loadDadas(mKey, false);
                isLoading = true;
                mPendingSearches++;
            }

        }
    }

    /**
     * 历史记录点击
     */
    private class HistoryOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only rows whose tag is a SearchHistoryAdapter.ViewHolder are treated as history
            // entries; other rows are ignored.
            Object obj = view.getTag();
            if (obj instanceof SearchHistoryAdapter.ViewHolder) {
                SearchHistoryAdapter.ViewHolder holder = (SearchHistoryAdapter.ViewHolder) view.getTag();
                String key = holder.getName();
                mCurrPage = 1; //初始化页码
                // setText fires SearchInputWatcher, which searches for the chosen entry.
                mInputView.setText(key);
            }
        }
    }

    /**
     * item子项点击监听
     */
    private class ResultOnitemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions here run one ahead of row indexes, so position 1 opens
            // mResultDatas.get(0).
            if (position >= 0 && position <= mResultDatas.size()) {
                if (mHistoryDao.saveHistory(mKey)) { //添加历史记录并重新加载
                    getHistoryFromDb();
                    mDelBtn.setVisibility(View.VISIBLE); //显示删除按钮
                }
                NearCompanyItemBean bean = mResultDatas.get(position - 1);
                Intent intent = new Intent(SearchServiceActivity.this, NearServiceActivity.class);
                intent.putExtra("id", bean.getServiceId());
                // Reports the chosen service with updateHotList, then opens its detail screen with
                // the service id as extra.
                updateHotList(bean.getServiceId(), bean.getName()); //刷新热门搜索词
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Asks for mCurrPage with the last keyword; isLoading stays false, so the reply is
        // appended to the current rows.
        loadDadas(mKey, true);
    }
}
