/*
 * Backs the order list screens: callers fill the internal list with clear and addAll, and getView
 * renders each OrderMessageItem's order number, service type, expected time, assigned staff or
 * provider, and a colored status text. Every row gets a click listener that opens
 * OrderMessageActivity with the list's state and the tapped item. The list is created empty and
 * never replaced, so getCount needs no null check; clear and addAll do not notify, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.iflytek.housekeep.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.activity.OrderMessageActivity;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表（全部、进行中、已完成、已取消共用）。点一行打开订单详情，
 * "key" 为列表的状态（SysCode.ORDER_STATE_*），"OrderMessageItem" 为这一行。
 */
public class OrderListAllAdapter extends BaseAdapter {

    private Context context;
    /**
     * List state given by the owning screen; it is only passed on to the detail screen, never used
     * to draw rows.
     */
    private int state;
    private List<OrderMessageItem> orderMessageItemBeanList = new ArrayList<OrderMessageItem>();

    public OrderListAllAdapter(Context context, int state) {
        this.context = context;
        this.state = state;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OrderMessageItem> getOrderMessageItemBeanList() {
        return orderMessageItemBeanList;
    }

    public void clear() {
        orderMessageItemBeanList.clear();
    }

    /** list 为 null 时不加 */
    public void addAll(List<OrderMessageItem> list) {
        if (list != null) {
            orderMessageItemBeanList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return orderMessageItemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderMessageItemBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_list_row, parent, false);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.order_row_num);
            holder.state = (TextView) convertView.findViewById(R.id.order_row_state);
            holder.type = (TextView) convertView.findViewById(R.id.order_row_type);
            holder.time = (TextView) convertView.findViewById(R.id.order_row_time);
            holder.server = (TextView) convertView.findViewById(R.id.order_row_server);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderMessageItem item = orderMessageItemBeanList.get(position);
        OrderMessageItemInfo info = item.getOrderReturnVo();
        holder.num.setText(context.getString(R.string.order_num_label) + info.getOrderId());
        // Joins the parent and child service names with a hyphen, as in "parent-child".
        holder.type.setText(info.getAppointName() + "-" + info.getAppointChildName());
        holder.time.setText(context.getString(R.string.order_time_label) + info.getExpectTime());

        // 服务人员订单显示服务人员，其它显示服务商；还没有的显示“待分配”
        boolean staff = info.getOrderType() == 2 || !StringUtils.isBlank(info.getStaffId());
        String name = staff ? info.getStaffName() : info.getServiceName();
        holder.server.setText(context.getString(staff ? R.string.order_row_staff : R.string.order_row_provider)
                + (StringUtils.isBlank(name) ? context.getString(R.string.order_row_none) : name));

        // 状态文字和颜色
        int orderState = info.getOrderState();
        String stateText;
        int color;
        switch (orderState) {
            case 1:
                stateText = "待派单";
                color = R.color.order_state_doing;
                break;
            case 2:
                stateText = "已派单";
                color = R.color.order_state_doing;
                break;
            case 3:
                stateText = "已接单";
                color = R.color.order_state_doing;
                break;
            case 7:
                stateText = "服务中";
                color = R.color.order_state_doing;
                break;
            case 4:
            case 5:
                // States 4 and 5 share the done color; a commentFlag of 1 gives both the reviewed
                // text, otherwise 4 reads completed-awaiting-review and 5
                // revisited-awaiting-review.
                stateText = info.getCommentFlag() == 1 ? "已评价" : (orderState == 4 ? "已完成，待评价" : "已回访，待评价");
                color = R.color.order_state_done;
                break;
            // Any code not listed above, such as 6 or an unknown value, falls through to the
            // cancelled text and color.
            default:
                stateText = "已取消";
                color = R.color.order_state_cancel;
                break;
        }
        holder.state.setText(stateText);
        holder.state.setTextColor(context.getResources().getColor(color));

        // A new listener is set on every bind because a recycled row would otherwise keep the
        // listener, and so the item, of its previous position; item is final so the anonymous
        // class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderMessageActivity.class);
                intent.putExtra("key", state);
                intent.putExtra("OrderMessageItem", item);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView num, state, type, time, server;
    }
}
