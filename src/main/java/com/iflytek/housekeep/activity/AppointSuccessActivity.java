/*
 * Shows a confirmation screen for a just-created appointment. onCreate reads the order passed as
 * "OrderMessageItem" and fills one TextView row per field from a formatted string resource. Rows
 * whose value is blank are hidden. The done button only closes the screen.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;

/**
 * 预约成功：显示刚创建的订单（Bundle 中 "OrderMessageItem"，一个 OrderMessageItemInfo）
 */
public class AppointSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_success);
        // If the extra is missing, info is null and every row keeps its layout text; only the done
        // button is wired.
        OrderMessageItemInfo info = (OrderMessageItemInfo) getIntent().getSerializableExtra("OrderMessageItem");
        if (info != null) {
            setRow(R.id.appoint_success_order, getString(R.string.appoint_success_order, info.getOrderId()),
                    info.getOrderId());
            setRow(R.id.appoint_success_service, getString(R.string.appoint_success_service, info.getServiceName()),
                    info.getServiceName());
            setRow(R.id.appoint_success_staff, getString(R.string.appoint_success_staff, info.getStaffName()),
                    info.getStaffName());
            // The type row joins the parent and child appointment names, e.g. "A" and "B" give "A
            // - B"; a blank child name leaves just "A".
            String type = StringUtils.isNotBlank(info.getAppointChildName())
                    ? info.getAppointName() + " - " + info.getAppointChildName() : info.getAppointName();
            setRow(R.id.appoint_success_type, getString(R.string.appoint_success_type, type), type);
            setRow(R.id.appoint_success_time, getString(R.string.appoint_success_time, info.getExpectTime()),
                    info.getExpectTime());
            setRow(R.id.appoint_success_addr, getString(R.string.appoint_success_addr, info.getUserAddress()),
                    info.getUserAddress());
            // The user row formats both name and phone, but the phone alone decides visibility, so
            // a row with a blank name and a phone is still shown.
            setRow(R.id.appoint_success_user,
                    getString(R.string.appoint_success_user, info.getUserName(), info.getUserPhone()),
                    info.getUserPhone());
            setRow(R.id.appoint_success_more, getString(R.string.appoint_success_more, info.getMemMsg()),
                    info.getMemMsg());
        }
        findViewById(R.id.appoint_success_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 有值时显示这一行，否则隐藏
     */
    private void setRow(int id, String text, String value) {
        TextView row = (TextView) findViewById(id);
        // The raw value is tested rather than the formatted text, because the text also carries
        // the resource template and may not be blank even when the value is.
        if (StringUtils.isNotBlank(value)) {
            row.setText(text);
        } else {
            // GONE rather than INVISIBLE, so hidden rows take no space and the rows below move up.
            row.setVisibility(View.GONE);
        }
    }
}
