/*
 * Lists nearby service providers page by page, with three filter popups above the list. Filter
 * state lives in mServerType, mServiceTypeId, mSite and mOrderType, and every change reloads the
 * first page through loadData, which posts to Jzmd0019 and receives the page in mListHandler. The
 * type and area popups are built lazily from replies arriving in handlerResponse with msgWhat 1
 * and 2; a tap made before that data arrives is parked in mPendingFilter and replayed once it
 * does. mCurrPage holds the next page to fetch and is advanced only by the list handler.
 */
package com.iflytek.housekeep.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.NearServiceActivity;
import com.iflytek.housekeep.adapter.NearAdapter;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.bean.AllParentsAndChildrenServiceTypeBean;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.bean.near.NearCompanyItemBean;
import com.iflytek.housekeep.bean.near.NearCompanyListObj;
import com.iflytek.housekeep.bean.near.select.NearLeftSelectItemBean;
import com.iflytek.housekeep.bean.near.select.NearRightSelectItemBean;
import com.iflytek.housekeep.utils.CommUtils;
import com.iflytek.housekeep.utils.NearSinglePopupWindow;
import com.iflytek.housekeep.utils.NearTwoListPopupWindow;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 附近（首页第二个标签）：附近的服务商，分页；按服务类型、区域筛选，可排序。
 * 首页选的区域（总线上的 AreaComboboxBean）也用于本列表。点一行打开服务商页面。
 */
@EFragment(R.layout.nearby_fragment)
public class NearFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewById
    public View nearby_filter_bar;
    @ViewById
    public TextView nearby_type;
    @ViewById
    public TextView nearby_area;
    @ViewById
    public TextView nearby_sort;
    @ViewById
    public PullToRefreshListView nearby_listview;
    @ViewById
    public TextView nearby_empty;

    /**
     * Backing list shared with mAdapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private ArrayList<NearCompanyItemBean> mDatas = new ArrayList<NearCompanyItemBean>();
    private NearAdapter mAdapter;
    /**
     * The type and area popups stay null until their data arrives, and filterClick tests for null
     * to decide whether to load first; the sort popup is always built in initAction.
     */
    private NearTwoListPopupWindow mTypePopup;
    private NearSinglePopupWindow mAreaPopup;
    private NearSinglePopupWindow mSortPopup;
    // 子类型 id -> 一级类型 id
    private HashMap<String, String> mChildParent = new HashMap<String, String>();
    // 筛选数据到达后要弹出的筛选项
    private View mPendingFilter;
    private Gson mGson = new Gson();

    /**
     * mServerType starts at "-1", the same id as the all-types popup entry, and mOrderType starts
     * at "2", the id of the second sort entry.
     */
    private String mServerType = "-1";
    private String mServiceTypeId = "";
    private String mSite = "";
    private String mOrderType = "2";
    /**
     * Next page number to request; it is reset to 1 and incremented after each successful reply,
     * so after the first page it is 2.
     */
    private int mCurrPage = 1;
    /**
     * Page size goes into the request JSON as a string.
     */
    private String mPageSize = "10";

    @Override
    public void addChildView(ViewGroup contentLayout) {
        setTitleText(getString(R.string.nearby_title));
        contentLayout.addView(mInflater.inflate(R.layout.nearby_fragment, null), layoutParamsFF);
    }

    @AfterViews
    public void initAction() {
        // 本标签第一次打开前首页已选的区域
        AreaComboboxBean area = mApplication.selectArea;
        // Only a non-null value overrides the initial mSite, so an unset area keeps the all-areas
        // filter.
        if (area != null && area.value != null) {
            mSite = area.value;
            nearby_area.setText(area.text);
        }
        // BOTH allows pull-down refresh and pull-up paging; the list handler narrows it to
        // pull-down only when no page remains.
        nearby_listview.setMode(PullToRefreshBase.Mode.BOTH);
        nearby_listview.setScrollingWhileRefreshingEnabled(true);
        nearby_listview.setOnRefreshListener(this);
        mAdapter = new NearAdapter(mDatas, act);
        nearby_listview.setAdapter(mAdapter);
        nearby_listview.setEmptyView(nearby_empty);
        nearby_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 列表有一个头部，数据从 1 开始
                if (position < 1 || position > mDatas.size()) {
                    return;
                }
                Intent intent = new Intent(act, NearServiceActivity.class);
                // List position 1 maps to mDatas index 0, and the provider's serviceId is passed
                // as the "id" extra.
                intent.putExtra("id", mDatas.get(position - 1).getServiceId());
                act.startActivity(intent);
            }
        });
        // The sort popup is built now because its items are fixed; type and area popups wait for
        // server data, fetched here with no dialog or toast.
        initSortPopup();
        loadTypes(false);
        loadAreas(false);
        // First page, with a loading dialog.
        loadData(1, true);
    }

    @Click({R.id.nearby_type, R.id.nearby_area, R.id.nearby_sort})
    public void filterClick(View v) {
        // A tap either shows the existing popup or, if it is not built yet, records the tapped
        // view and requests its data with dialog and toast; handlerResponse then calls back into
        // this method to show it. A second tap before the data arrives sends another request, and
        // only the first reply builds the popup.
        if (v == nearby_type) {
            if (mTypePopup == null) {
                mPendingFilter = v;
                loadTypes(true);
            } else {
                mTypePopup.notifyDataChanged();
                mTypePopup.showAsDropDown(nearby_filter_bar);
            }
        } else if (v == nearby_area) {
            if (mAreaPopup == null) {
                mPendingFilter = v;
                loadAreas(true);
            } else {
                mAreaPopup.notifyDataChanged();
                mAreaPopup.showAsDropDown(nearby_filter_bar);
            }
        } else {
            // The sort popup needs no loading branch because initAction always builds it.
            mSortPopup.notifyDataChanged();
            mSortPopup.showAsDropDown(nearby_filter_bar);
        }
    }

    /**
     * 首页选了区域
     */
    @Subscribe
    public void onAreaSelected(AreaComboboxBean bean) {
        // 视图未建好时由 initAction 读 mApplication.selectArea
        if (nearby_listview == null) {
            return;
        }
        // A null value becomes an empty string, the same id the all-areas popup entry carries.
        mSite = bean.value == null ? "" : bean.value;
        nearby_area.setText(bean.text);
        if (mAreaPopup != null) {
            // Keeps the popup's highlighted item in step with the text chosen on the home page; a
            // popup not yet built picks it up from nearby_area's text in initAreaPopup.
            mAreaPopup.updateCurrentItem(bean.text);
        }
        // Reloads the first page without a loading dialog.
        loadData(1, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // what 2 makes loadData request page mCurrPage and makes the handler append instead of
        // replace.
        loadData(2, false);
    }

    private void initSortPopup() {
        ArrayList<NearRightSelectItemBean> sorts = new ArrayList<NearRightSelectItemBean>();
        // Ids 1 to 3 are sent as orderType.
        sorts.add(new NearRightSelectItemBean("1", getString(R.string.nearby_sort_default)));
        sorts.add(new NearRightSelectItemBean("2", getString(R.string.nearby_sort_distance)));
        sorts.add(new NearRightSelectItemBean("3", getString(R.string.nearby_sort_score)));
        mSortPopup = new NearSinglePopupWindow(nearby_sort, sorts, act);
        // Marks as selected the item whose text matches the label already shown.
        mSortPopup.updateCurrentItem(nearby_sort.getText().toString());
        mSortPopup.setOnItemSelectedListener(new NearTwoListPopupWindow.OnItemSelectedListener() {
            @Override
            public void onSelected(String value, String text, int postion) {
                // The chosen id goes straight into orderType, and the list restarts at page 1 with
                // a dialog.
                mOrderType = value;
                loadData(1, true);
            }
        });
    }

    /** 服务类型树（msgWhat 1） */
    private void loadTypes(boolean showLoad) {
        AllParentsAndChildrenServiceTypeBean bean = new AllParentsAndChildrenServiceTypeBean();
        // msgWhat routes the reply to case 1 of handlerResponse; showLoad turns on both the dialog
        // and the error toast, which are used when the user is waiting.
        bean.setMsgWhat(1);
        bean.setIsShowDialog(showLoad);
        bean.showToast = showLoad;
        request(bean);
    }

    /** 本市的区县（msgWhat 2） */
    private void loadAreas(boolean showLoad) {
        AreaComboboxBean bean = new AreaComboboxBean();
        bean.setMsgWhat(2);
        bean.setIsShowDialog(showLoad);
        bean.showToast = showLoad;
        // Areas are requested under the current city's value, so mApplication.cityArea must
        // already be set.
        bean.put("parentId", mApplication.cityArea.value);
        request(bean);
    }

    /**
     * 服务商列表（Jzmd0019）：what 1 第一页（替换），2 下一页（追加）
     */
    private void loadData(int what, boolean showLoad) {
        String lat = "";
        String lng = "";
        BDLocation bdLocation = mApplication.getBdLocation(false);
        // Without a location both coordinates are sent as empty strings.
        if (bdLocation != null) {
            // Concatenating with "" turns each double into its decimal text.
            lat = "" + bdLocation.getLatitude();
            lng = "" + bdLocation.getLongitude();
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        // Page 1 for a fresh load, otherwise the next page recorded by the handler; for example,
        // after two pages mCurrPage is 3, so a pull-up asks for page 3.
        dataMap.put("currPage", "" + (what == 1 ? 1 : mCurrPage));
        dataMap.put("orderType", mOrderType);
        dataMap.put("pageSize", mPageSize);
        dataMap.put("serverType", mServerType);
        // serviceName is always sent empty; this screen does not search by name.
        dataMap.put("serviceName", "");
        dataMap.put("serviceTypeId", mServiceTypeId);
        dataMap.put("site", mSite);
        dataMap.put("mapLongitude", lng);
        dataMap.put("mapLatitude", lat);
        // The filter map is serialized to JSON and wrapped as the data of a RequestData, which is
        // serialized again as the data form field; what travels through VolleyUtils back to
        // mListHandler as msg.what.
        RequestData data = CommUtils.sendRequestData("Jzmd0019", mGson.toJson(dataMap));
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("key", "");
        paramsMap.put("data", mGson.toJson(data));
        new VolleyUtils(act, "", paramsMap, mListHandler, what, SysCode.REQUEST_POST, showLoad, "").sendRequest();
    }

    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached, and it is dropped then.
            if (!isAdded()) {
                return;
            }
            // Ends the pull animation whether or not the call succeeded.
            nearby_listview.onRefreshComplete();
            SoapResult sr = (SoapResult) msg.obj;
            if (!sr.isFlag()) {
                BaseToast.DefaultToast(act, sr.getErrorName(), Toast.LENGTH_SHORT);
                return;
            }
            NearCompanyListObj obj = mGson.fromJson(sr.getData(), NearCompanyListObj.class);
            // A first-page reply replaces the list and resets the counter; a what 2 reply appends.
            if (msg.what == 1) {
                mDatas.clear();
                mCurrPage = 1;
            }
            if (obj != null && obj.getRows() != null) {
                mDatas.addAll(obj.getRows());
            }
            mAdapter.notifyDataSetChanged();
            // After any success the counter moves past the page just shown; a first-page reply
            // takes it from 1 to 2.
            mCurrPage++;
            // 还有下一页时才可上拉
            if (obj != null && mDatas.size() < obj.getTotalRows()) {
                // For example, 10 rows shown of a totalRows of 25 keeps BOTH; 25 of 25 switches to
                // pull-down only, and a missing body also stops paging.
                nearby_listview.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                nearby_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    @Override
    public void handlerResponse(Object bean, Message msg) {
        // Null means no usable reply, so a failed load leaves the popup null and the next tap
        // retries.
        if (bean == null || !isAdded()) {
            return;
        }
        switch (msg.what) {
            case 1:
                // Built only once; a later reply from a repeated request is ignored.
                if (mTypePopup == null) {
                    initTypePopup((List<AllParentsAndChildrenServiceTypeBean>) bean);
                }
                // Only a tap waiting for this data calls filterClick again, which now finds the
                // popup and shows it; the quiet initial load shows nothing.
                if (mPendingFilter == nearby_type) {
                    mPendingFilter = null;
                    filterClick(nearby_type);
                }
                break;
            case 2:
                if (mAreaPopup == null) {
                    initAreaPopup((List<AreaComboboxBean>) bean);
                }
                if (mPendingFilter == nearby_area) {
                    mPendingFilter = null;
                    filterClick(nearby_area);
                }
                break;
        }
    }

    private void initTypePopup(List<AllParentsAndChildrenServiceTypeBean> types) {
        ArrayList<NearLeftSelectItemBean> left = new ArrayList<NearLeftSelectItemBean>();
        // A leading all-types entry with id "-1" and no children; choosing it sets mServerType to
        // "-1" and clears the subtype.
        left.add(new NearLeftSelectItemBean("-1", getString(R.string.nearby_type_all), null));
        // The map is rebuilt from this reply so that every subtype id maps to its top-level id.
        mChildParent.clear();
        for (AllParentsAndChildrenServiceTypeBean type : types) {
            ArrayList<NearRightSelectItemBean> children = new ArrayList<NearRightSelectItemBean>();
            if (type.children != null) {
                for (AllParentsAndChildrenServiceTypeBean child : type.children) {
                    children.add(new NearRightSelectItemBean(child.serviceTypeId, child.serviceTypeName));
                    mChildParent.put(child.serviceTypeId, type.serviceTypeId);
                }
            }
            left.add(new NearLeftSelectItemBean(type.serviceTypeId, type.serviceTypeName, children));
        }
        mTypePopup = new NearTwoListPopupWindow(nearby_type, left, act);
        mTypePopup.setOnItemSelectedListener(new NearTwoListPopupWindow.OnItemSelectedListener() {
            @Override
            public void onSelected(String value, String text, int postion) {
                // 子类型带上它的一级类型；没有子类型的一级类型（或“全部分类”）只给一级
                if (mChildParent.containsKey(value)) {
                    // For example, picking subtype "12" under top-level type "3" sends serverType
                    // "3" and serviceTypeId "12".
                    mServerType = mChildParent.get(value);
                    mServiceTypeId = value;
                } else {
                    mServerType = value;
                    mServiceTypeId = "";
                }
                loadData(1, true);
            }
        });
    }

    private void initAreaPopup(List<AreaComboboxBean> areas) {
        ArrayList<NearRightSelectItemBean> items = new ArrayList<NearRightSelectItemBean>();
        // The first entry stands for all areas, and its id is stored in mSite like any other.
        items.add(new NearRightSelectItemBean("", getString(R.string.nearby_area_all)));
        for (AreaComboboxBean area : areas) {
            items.add(new NearRightSelectItemBean(area.value, area.text));
        }
        mAreaPopup = new NearSinglePopupWindow(nearby_area, items, act);
        // Preselects the area already shown, which may have come from the home page before this
        // popup existed.
        mAreaPopup.updateCurrentItem(nearby_area.getText().toString());
        mAreaPopup.setOnItemSelectedListener(new NearTwoListPopupWindow.OnItemSelectedListener() {
            @Override
            public void onSelected(String value, String text, int postion) {
                // The area id becomes site for the next first-page load.
                mSite = value;
                loadData(1, true);
            }
        });
    }
}
