/*
 * Hosts a single OrderToFragment, with its back-button argument set, added once into
 * order_list_content.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.fragment.OrderToFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 我的订单（个人中心进入）：与首页订单标签相同的四个列表，标题栏带返回。
 */
@EActivity(R.layout.order_list_activity)
public class OrderListActivity2 extends BaseActivity {

    @AfterViews
    void initView() {
        // After a recreate, the fragment manager already holds the earlier fragment, so adding
        // only when the slot is empty avoids a duplicate list.
        if (getSupportFragmentManager().findFragmentById(R.id.order_list_content) == null) {
            Bundle b = new Bundle();
            b.putBoolean(OrderToFragment.ARG_BACK, true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.order_list_content, BaseFragment.instantiate(this, OrderToFragment.class.getName(), b))
                    .commit();
        }
    }
}
