/*
 * Shows the signed-in user's orders with status "cancelled", ten per page, in a pull-to-refresh
 * list. onCreateView builds the views, requests page 1 and attaches the adapter. Pull-down and the
 * OrderToFragment refresh event reset pagenum to 1 before calling setHttp, and pull-up calls
 * setHttp with the current pagenum. handlerResponse handles every reply: it clears the adapter on
 * page 1, appends rows otherwise, and advances pagenum so it names the next page.
 */
package com.iflytek.housekeep.fragment.order;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.adapter.OrderListAllAdapter;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.utils.lesscode.ToastLess;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class OrderCancelFragment extends BaseFragment {


    private FrameLayout  linearLayout;
    private TextView nodata;
    private PullToRefreshListView listView;
    private List<OrderMessageItemBean.OrderMessageItem> beanList = new ArrayList<>();
    private List<OrderMessageItemBean.OrderMessageItem> orderMessageItemBeanList;
    private OrderListAllAdapter adapter;

    public OrderMessageItemBean.OrderMessageItem orderMessageItem;


    private String pageSize = "10";
    private int pagenum=1;
    /**
     * Only the first request of this fragment shows a loading dialog; setHttp clears the flag
     * afterwards.
     */
    private boolean firstRequest = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so this FrameLayout is the fragment's root view.
        linearLayout  = (FrameLayout)inflater.inflate(R.layout.order_list_cancel_item,null);

        inintView();
        pagenum = 1;
        setHttp();
        adapter = new OrderListAllAdapter(getActivity(),SysCode.ORDER_STATE_Cancel);
        listView.setAdapter(adapter);
        setListen();
        return linearLayout;
    }

    private void setListen() {
        orderMessageItemBeanList = adapter.getOrderMessageItemBeanList();
    }


    private void inintView() {
        // nodata keeps the visibility set in the layout until the first reply.
        nodata = (TextView)linearLayout.findViewById(R.id.nodata);

        listView = (PullToRefreshListView)linearLayout.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagenum = 1;
                setHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setHttp();
            }
        });
    }

    long timeInterval = 0 ;
    @Subscribe
    public void refreshDataList(String index){

        // Only the OrderToFragment refresh key triggers a reload here; a "comment" event does not.
        if(index.equals(OrderToFragment.class.toString()+"_refreshlist")) {
            // An event 1000 ms or less after the last accepted one is ignored: 1000 ms later is
            // dropped, 1001 ms later reloads.
            if(System.currentTimeMillis()- timeInterval >1000) {
                pagenum = 1;
                setHttp();
                timeInterval = System.currentTimeMillis();
            }
        }

    }

    @SuppressWarnings("unchecked")
    public void setHttp() {
        OrderMessageItemBean orderMessageItemBean = new OrderMessageItemBean();
        orderMessageItemBean.isTest = false;
        orderMessageItemBean.setWhitchPath(SysCode.ORDER_LIST_All);
        orderMessageItemBean.put("userId",mApplication.getUserInfo().userId);
        orderMessageItemBean.setIsShowDialog(firstRequest);
        orderMessageItemBean.put("pageSize",pageSize);
        orderMessageItemBean.put("currentPageNo",pagenum+"");
        // Server-side filter for this list; the request path is the same one the all-orders list
        // uses.
        orderMessageItemBean.put("status","cancelled");
        orderMessageItemBean.put("param","");
        request(orderMessageItemBean);
        firstRequest = false;
    }

    /**
     * Keeps items whose order state is 6 or 8, in input order; a null list gives an empty list.
     * Every item must carry a non-null order return object.
     */
    private List<OrderMessageItemBean.OrderMessageItem> getNewList(List<OrderMessageItemBean.OrderMessageItem> orderMessageItemBeanList){
        List<OrderMessageItemBean.OrderMessageItem> tmp = new ArrayList<>();
        if(orderMessageItemBeanList != null) {
            for (OrderMessageItemBean.OrderMessageItem orderMessageItem : orderMessageItemBeanList) {
                int state = orderMessageItem.getOrderReturnVo().getOrderState();
                if(state == 6 || state == 8) {
                    tmp.add(orderMessageItem);
                }
            }
        }
        return tmp;
    }


    public void handlerResponse(Object object, Message msg) {
        // Stops the pull animation before checking the reply.
        listView.onRefreshComplete();
        if (object != null) {
            OrderMessageItemBean mOrderMessageItemBean = (OrderMessageItemBean)object;
            beanList = mOrderMessageItemBean.rows;

            // An empty later page shows a toast that all orders are loaded and turns pull-up off
            // until a pull-down.
            if(beanList == null || beanList.size() == 0){
                if(pagenum == 1) {
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    ToastLess.$(act,"已加载全部");
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                nodata.setVisibility(View.GONE);
            }

            if (pagenum == 1) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                adapter.clear();
            }
            // Advances even for an empty page; pull-up is off by then, and pull-down resets it to
            // 1.
            pagenum++;

            adapter.addAll(beanList);
            adapter.notifyDataSetChanged();
        } else {
            // No reply on page 1 empties the list and shows nodata. On a later page, rows and
            // pagenum stay, so the next pull-up asks for the same page again.
            if(pagenum == 1) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                adapter.clear();
                adapter.notifyDataSetChanged();
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
        }
    }

}
