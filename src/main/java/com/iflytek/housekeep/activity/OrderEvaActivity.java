/*
 * Rates a finished order on three scales plus free text and submits the result. onCreate reads the
 * order from the intent and labels the screen; submit checks the three ratings, builds the request
 * and hands it to the inherited request method; handlerResponse confirms, announces the change on
 * the bus and closes.
 */
package com.iflytek.housekeep.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.utils.lesscode.ToastLess;

/**
 * 评价已完成的订单（"data" 为 OrderMessageItemInfo）：响应速度、服务态度、服务质量打星，加评价内容。
 * 提交成功后发出 "comment"，全部和已完成列表据此刷新。
 */
public class OrderEvaActivity extends BaseActivity {

    private OrderMessageItemInfo info;
    private RatingBar speed, attitude, quality;
    private EditText comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_eva_activity);
        // The "data" extra must be present; every label below reads from it.
        info = (OrderMessageItemInfo) getIntent().getSerializableExtra("data");

        TextView name = (TextView) findViewById(R.id.order_eva_name);
        TextView type = (TextView) findViewById(R.id.order_eva_type);
        speed = (RatingBar) findViewById(R.id.order_eva_speed);
        attitude = (RatingBar) findViewById(R.id.order_eva_attitude);
        quality = (RatingBar) findViewById(R.id.order_eva_quality);
        comment = (EditText) findViewById(R.id.order_eva_comment);
        Button submit = (Button) findViewById(R.id.order_eva_submit);

        // 服务人员订单显示服务人员，其它显示服务商
        String server = info.getOrderType() == 2 ? info.getStaffName() : info.getServiceName();
        // A blank or whitespace-only name falls back to the order id; for example, "  " trims to
        // length 0, so the id is shown.
        name.setText(server == null || server.trim().length() == 0 ? info.getOrderId() : server);
        type.setText(info.getAppointName() + "-" + info.getAppointChildName() + "  " + info.getExpectTime());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Ratings are truncated to whole stars, so 2.5 sends 2 and 0.5 counts as unrated.
        int s = (int) speed.getRating();
        int a = (int) attitude.getRating();
        int q = (int) quality.getRating();
        // Every scale needs at least one whole star; otherwise the user is told and nothing is
        // sent.
        if (s == 0 || a == 0 || q == 0) {
            ToastLess.$(this, getString(R.string.order_eva_need_score));
            return;
        }
        OrderMessageItemBean bean = new OrderMessageItemBean();
        bean.setWhitchPath(Constant.ORDER_COMMENT);
        bean.put("userId", mApplication.getUserInfo().userId);
        bean.put("orderId", info.getOrderId());
        // Scores travel as strings; for example, 4 becomes "4".
        bean.put("responseSpeed", s + "");
        bean.put("serviceAttitude", a + "");
        bean.put("serviceQuality", q + "");
        bean.put("comments", comment.getText().toString().trim());
        request(bean);
    }

    @Override
    public void handlerResponse(Object data, Message msg) {
        // 失败时请求层已提示错误
        if (data != null) {
            // This runs only for non-null data; otherwise the user stays on the form with the
            // ratings kept.
            ToastLess.$(this, getString(R.string.order_eva_success));
            // Posted before finish, so listeners can refresh while this screen closes.
            mBasicBus.post("comment");
            finish();
        }
    }
}
