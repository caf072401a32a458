/*
 * Reuses the provider-collection screen for collected service staff. It sets flag to "2" so the
 * loads request staff, and it replaces the title, row binding, item id and detail page.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.joanzapata.android.BaseAdapterHelper;

/**
 * 收藏的服务人员：点击一行打开服务人员页面，可取消收藏
 */
public class CollectionServicePersonnelActivity extends CollectionServiceProvidersActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        flag = "2";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        return "收藏的服务人员";
    }

    @Override
    protected void bindItem(BaseAdapterHelper helper, Object item) {
        PersonerDetailObj bean = (PersonerDetailObj) item;
        helper.setText(R.id.me_name, bean.getName());
        helper.setText(R.id.me_info, bean.getServiceName());
    }

    @Override
    protected String getStoreId(Object item) {
        // The staff id serves both as the "id" extra for NearPersonActivity and as the key passed
        // to cancelStore.
        return ((PersonerDetailObj) item).getStaffId();
    }

    @Override
    protected Class<?> getItemPage() {
        return NearPersonActivity.class;
    }
}
