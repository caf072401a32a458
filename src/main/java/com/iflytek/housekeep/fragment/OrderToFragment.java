/*
 * Hosts the four order lists under one tab row. addChildView builds the title, the optional back
 * button and the tabs, onActivityCreated selects the first tab, and each click calls changeTab.
 * changeTab creates a list the first time its tab is chosen and afterwards only shows or hides it,
 * so each list keeps its state while hidden. tabs, lists and newList share one index order: 0 all,
 * 1 in progress, 2 done, 3 cancelled.
 */
package com.iflytek.housekeep.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.fragment.order.OrderAllFragment;
import com.iflytek.housekeep.fragment.order.OrderCancelFragment;
import com.iflytek.housekeep.fragment.order.OrderDoneFragment;
import com.iflytek.housekeep.fragment.order.OrderDongingFragment;

/**
 * 订单页（首页第三个标签，也用于“我的订单”）：全部、进行中、已完成、已取消四个列表，
 * 点标签切换，列表第一次显示时才创建。参数 ARG_BACK 为 true 时标题栏左侧有返回。
 * 各列表自己监听 OrderToFragment.class.toString() + "_refreshlist" 刷新。
 */
public class OrderToFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARG_BACK = "back";

    /**
     * Both arrays must stay the same length, because changeTab walks lists.length and indexes tabs
     * with the same i.
     */
    private TextView[] tabs = new TextView[4];
    private Fragment[] lists = new Fragment[4];
    /**
     * -1 means no tab is selected yet, so the first changeTab call never hits the early return.
     */
    private int current = -1;

    @Override
    public void addChildView(ViewGroup contentLayout) {
        setTitleText(getString(R.string.order_title));
        // Missing arguments count as false, so no back button is added.
        if (getArguments() != null && getArguments().getBoolean(ARG_BACK)) {
            View back = mInflater.inflate(R.layout.back_view, null);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.finish();
                }
            });
            addLeftView(back);
        }
        View view = mInflater.inflate(R.layout.order_to_fragment, contentLayout, false);
        contentLayout.addView(view, layoutParamsFF);
        tabs[0] = (TextView) view.findViewById(R.id.order_tab_all);
        tabs[1] = (TextView) view.findViewById(R.id.order_tab_doing);
        tabs[2] = (TextView) view.findViewById(R.id.order_tab_done);
        tabs[3] = (TextView) view.findViewById(R.id.order_tab_cancel);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so changeTab(0) is not skipped as a repeat of an earlier selection.
        current = -1;
        changeTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Matched by identity against the stored tab views; a click from any other view
            // changes nothing.
            if (tabs[i] == v) {
                changeTab(i);
            }
        }
    }

    private void changeTab(int index) {
        if (index == current) {
            return;
        }
        // One transaction both shows the chosen list and hides the rest, so the switch applies at
        // once. Example: with current 0 and index 2, list 2 is added, list 0 is hidden, and lists
        // 1 and 3 stay null.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < lists.length; i++) {
            if (i == index) {
                tabs[i].setTextColor(getResources().getColor(R.color.tab_text_color));
                if (lists[i] == null) {
                    lists[i] = newList(i);
                    ft.add(R.id.order_tab_content, lists[i]);
                } else {
                    ft.show(lists[i]);
                }
            } else {
                tabs[i].setTextColor(getResources().getColor(R.color.darkgray));
                if (lists[i] != null) {
                    ft.hide(lists[i]);
                }
            }
        }
        current = index;
        // Unlike commit, this does not throw if the fragment state was already saved.
        ft.commitAllowingStateLoss();
    }

    private Fragment newList(int index) {
        switch (index) {
            case 1:
                return new OrderDongingFragment();
            case 2:
                return new OrderDoneFragment();
            case 3:
                return new OrderCancelFragment();
            default:
                return new OrderAllFragment();
        }
    }
}
