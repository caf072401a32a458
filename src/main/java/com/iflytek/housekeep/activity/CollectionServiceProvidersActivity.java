/*
 * Lists the user's collected service providers and lets each one be opened or removed from the
 * collection. loadDatas builds the list request, and handlerResponse replaces the adapter contents
 * with the result. The list reloads on every onResume and whenever StoreUtils reports a change in
 * collection state, such as after a cancel. The flag field and the protected hooks getTitleText,
 * bindItem, getStoreId and getItemPage let a subclass show another kind of collected item through
 * the same flow.
 */
package com.iflytek.housekeep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.bean.PersonInfoBean;
import com.iflytek.housekeep.bean.near.NearCompanyItemBean;
import com.iflytek.housekeep.ui.TopBarView;
import com.iflytek.housekeep.utils.StoreUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 收藏的服务商：点击一行打开服务商页面，可取消收藏
 */
public class CollectionServiceProvidersActivity extends BaseActivity {
    /**
     * Tag for the list request; handlerResponse does not check msg.what.
     */
    private static final int HANDLE_LIST = 1;
    /** 收藏类型：1 服务商，2 服务人员 */
    protected String flag = "1";
    private QuickAdapter<Object> mAdapter;
    private StoreUtils mStoreUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_collection);
        ((TopBarView) findViewById(R.id.topbar_layout)).setTitleText(getTitleText());
        ListView listView = (ListView) findViewById(R.id.me_list);
        listView.setEmptyView(findViewById(R.id.me_empty));
        mStoreUtils = new StoreUtils(this);
        // A cancel from any row ends in this callback, so the whole list is refetched instead of
        // one row being removed locally.
        mStoreUtils.setOnStoreStateChangeListener(new StoreUtils.OnStoreStateChangeListener() {
            @Override
            public void onStateChange(boolean storeState) {
                loadDatas();
            }
        });
        mAdapter = new QuickAdapter<Object>(this, R.layout.me_collection_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Object item) {
                bindItem(helper, item);
                // The listener is set again on every convert because rows are recycled and must
                // cancel the item currently bound to them.
                helper.setOnClickListener(R.id.me_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStoreUtils.cancelStore(getStoreId(item));
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionServiceProvidersActivity.this, getItemPage());
                // The detail page gets, as its "id" extra, the same id that is used for
                // cancelling.
                intent.putExtra("id", getStoreId(mAdapter.getItem(position)));
                startActivity(intent);
            }
        });
    }

    // 从详情页返回时收藏可能已变，每次显示都重新加载
    @Override
    protected void onResume() {
        super.onResume();
        loadDatas();
    }

    protected String getTitleText() {
        return "收藏的服务商";
    }

    protected void bindItem(BaseAdapterHelper helper, Object item) {
        NearCompanyItemBean bean = (NearCompanyItemBean) item;
        helper.setText(R.id.me_name, bean.getName());
        helper.setText(R.id.me_info, bean.getAddress());
    }

    protected String getStoreId(Object item) {
        return ((NearCompanyItemBean) item).getServiceId();
    }

    protected Class<?> getItemPage() {
        return NearServiceActivity.class;
    }

    private void loadDatas() {
        PersonInfoBean bean = new PersonInfoBean();
        bean.setWhitchPath(Constant.ME_COLLECTION);
        bean.setMsgWhat(HANDLE_LIST);
        bean.put("userId", mApplication.getUserInfo().userId);
        bean.put("flag", flag);
        request(bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlerResponse(Object data, Message msg) {
        // A null result leaves the current rows in place. A non-null list replaces them all, and
        // an empty list brings up the empty view.
        if (data != null) {
            mAdapter.replaceAll((List<Object>) data);
        }
    }
}
