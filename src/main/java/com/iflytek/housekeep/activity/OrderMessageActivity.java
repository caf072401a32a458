/*
 * Shows the details of one order passed in through the launching Intent. The details are its
 * number, service item, expected time, note, the provider who took it, and a timeline of steps
 * whose rows, icons and connector lines are shown or hidden by the order state. onCreate binds
 * every view in setView first, then setDataByOrderId fills them. The key extra picks one of four
 * display modes, and inside them the numeric order state and comment flag decide which steps and
 * panels stay visible. From this screen the user can open the provider's page, go to
 * OrderEvaActivity to rate, or confirm a cancellation, which posts the order detail on the Otto
 * MessageBus with ctroltype set to 1. refreshDataList listens on the same bus for a refresh string
 * and closes the screen, setting result code 4 when the launch extras carry "success".
 */
package com.iflytek.housekeep.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.housekeep.R;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.ui.TopBarView;
import com.iflytek.housekeep.utils.MessageBus;
import com.squareup.otto.Subscribe;

/**
 * Holds every view of the detail layout as a field so that setDataByOrderId and the listeners it
 * creates can reach them. Apart from relativeLayout01 and arrow, which setDataByOrderId binds
 * itself, all views are looked up once in setView.
 */
public class OrderMessageActivity extends BaseActivity{
    /**
     * The provider row. It gets a click listener only when the order carries a usable provider id,
     * and in every branch below arrow is made visible exactly when such a listener is attached.
     */
    private RelativeLayout relativeLayout01;
    private ImageView arrow;
    /**
     * Text fields for the header, the cancellation panel and the timeline. Each *Time field holds
     * the time printed beside its timeline step.
     */
    private TextView orderNum, serverType, serverName, appointName,expectTime,memMsg,
            eva, //总评
            username,//撤销操作人员
            cancelMsg,//撤销理由
            orderGoingServerName,
            createTime,allocateTime,staffReceiveTime,finishTime,commentTime,cancelTime;
    /**
     * The order read from the launch extras and its detail object. setDataByOrderId changes the
     * detail in place (placeholder names, ctroltype). The click listeners read these fields when
     * clicked, not when they are created.
     */
    private OrderMessageItem orderMessageItem;
    private OrderMessageItemInfo orderMessageItemInfo;

    /**
     * Filled for an already-rated order from the item's response speed, attitude and quality
     * scores. Each bar falls back to 0 when its getter throws.
     */
    private RatingBar ratingResponseSpeed,ratingServiceAttitude,ratingServiceQuality;
    /**
     * The pic icons follow the step order created, allocated, staff received, finished, commented,
     * cancelled. Throughout setDataByOrderId each redlineN is hidden together with step N+1, for
     * example redline01 with the allocation step and redline05 with the cancel step. Keep that
     * pairing when adding states.
     */
    private ImageView createPic,allocatePic,staffReceivePic,finishPic,commentPic,cancelPic,
            redline01,redline02,redline03,redline04,redline05;

    /**
     * Timeline step rows in the same order as the icons, plus the cancellation and evaluation
     * panels and the two containers that hold cancelBt and evaBt.
     */
    private RelativeLayout createRel,allocateRel,staffReceiveRel,finishRel,commentRel,cancelRel
    ,orderCancelTitle,orderCancelMain,orderEvaTitle,orderEvaMain,cancelRelativeLayout, evaRelativeLayout;
    private ViewGroup black;
    private Button evaBt, cancelBt;

    /**
     * Order matters here: setDataByOrderId calls setText and setVisibility on the fields that
     * setView assigns, so running it first would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_message);
        setView();
        setDataByOrderId();
        setListen();
    }

    private void setListen(){

    }
    /**
     * Fills the screen from the launch extras in three passes. First it builds the provider row
     * from the order type and ids. Then it runs whichever key block matches. Finally it hides the
     * allocation step. The extras must exist and hold an OrderMessageItem with a non-null
     * OrderReturnVo, or the early dereferences throw.
     */
    private void setDataByOrderId(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt yields 0 when "key" is absent. A key matching none of the four SysCode constants
        // tested below leaves the header, the timeline times and the ratings at their layout
        // defaults, and only the provider row is filled.
        int key = bundle.getInt("key");
        orderMessageItem = (OrderMessageItem) bundle.getSerializable("OrderMessageItem");
        // The provider row below is built from this first read of the detail object.
        orderMessageItemInfo = orderMessageItem.getOrderReturnVo();
        // These two are bound here rather than in setView, and must be found before the branches
        // below toggle the arrow and attach the row listener.
        relativeLayout01 = (RelativeLayout)findViewById(R.id.relativeLayout01);
        arrow = (ImageView)findViewById(R.id.arrow);
        //商户及服务人员名称为空时显示“无”
            if(orderMessageItemInfo.getServiceName() == null || " ".equals(orderMessageItemInfo.getServiceName()) ||"".equals(orderMessageItemInfo.getServiceName())){
                orderMessageItemInfo.setServiceName("无");
            }
            if(orderMessageItemInfo.getStaffName() == null || " ".equals(orderMessageItemInfo.getStaffName()) ||"".equals(orderMessageItemInfo.getStaffName())){
                orderMessageItemInfo.setStaffName("无");
            }
        //如果当前订单类型是商户订单
        if(orderMessageItemInfo.getOrderType() == 1) {
            serverType.setText("接单服务商:");
            serverName.setText(orderMessageItemInfo.getServiceName());
            // Clicking through needs a serviceId. With a null, empty or single-space id the row
            // stays a plain label with no listener.
            if (orderMessageItemInfo.getServiceId() == null || " ".equals(orderMessageItemInfo.getServiceId()) || "".equals(orderMessageItemInfo.getServiceId())) {
                arrow.setVisibility(View.GONE);
            }else{
                arrow.setVisibility(View.VISIBLE);
                relativeLayout01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderMessageActivity.this, NearServiceActivity.class);
                        // The id sent to NearServiceActivity prefers siteId and falls back to
                        // serviceId when siteId is null or whitespace only. For example, siteId "
                        // " trims to "", so serviceId is sent instead.
                        String id = orderMessageItem.getOrderReturnVo().siteId;
                        if(id == null || "".equals(id) ||  "".equals(id.trim())) {
                            intent.putExtra("id", orderMessageItem.getOrderReturnVo().serviceId);
                        }else{
                            intent.putExtra("id", id);
                        }
                        startActivity(intent);
                    }
                });
            }
        }
        //如果当前订单类型是服务人订单
        else if (orderMessageItemInfo.getOrderType() == 2) {
            serverType.setText("接单服务人员:");
            serverName.setText(orderMessageItemInfo.getStaffName());
            // Staff orders click through to NearPersonActivity with staffId. A null, empty or
            // single-space staffId hides the arrow and attaches nothing.
            if (orderMessageItemInfo.getStaffId() == null || " ".equals(orderMessageItemInfo.getStaffId()) || "".equals(orderMessageItemInfo.getStaffId())) {
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
                relativeLayout01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderMessageActivity.this, NearPersonActivity.class);
                        intent.putExtra("id", orderMessageItem.getOrderReturnVo().staffId);
                        startActivity(intent);
                    }
                });
            }
        }
        //其他订单类型：按服务人员ID或商户ID判断
        else{
            // A usable staffId wins over serviceId. With both present the row shows the staff name
            // and links to NearPersonActivity, just as a type 2 order does.
            if (orderMessageItemInfo.getStaffId() != null && !" ".equals(orderMessageItemInfo.getStaffId()) && !"".equals(orderMessageItemInfo.getStaffId())) {
                serverType.setText("接单服务人员:");
                serverName.setText(orderMessageItemInfo.getStaffName());
                arrow.setVisibility(View.VISIBLE);
                relativeLayout01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderMessageActivity.this, NearPersonActivity.class);
                        intent.putExtra("id", orderMessageItem.getOrderReturnVo().staffId);
                        startActivity(intent);
                    }
                });
            } else if (orderMessageItemInfo.getServiceId() != null && !" ".equals(orderMessageItemInfo.getServiceId()) && !"".equals(orderMessageItemInfo.getServiceId())) {
                    // Reached only when staffId is unusable. It repeats the type 1 behaviour,
                    // including the siteId-over-serviceId choice on click.
                    serverType.setText("接单服务商:");
                    serverName.setText(orderMessageItemInfo.getServiceName());
                    arrow.setVisibility(View.VISIBLE);
                    relativeLayout01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same id choice as the type 1 listener: siteId unless null or blank,
                            // else serviceId.
                            Intent intent = new Intent(OrderMessageActivity.this, NearServiceActivity.class);
                            String id = orderMessageItem.getOrderReturnVo().siteId;
                            if(id == null || "".equals(id) ||  "".equals(id.trim())) {
                                intent.putExtra("id", orderMessageItem.getOrderReturnVo().serviceId);
                            }else{
                                intent.putExtra("id", id);
                            }
                            startActivity(intent);
                        }
                    });
            } else {
                // Neither id is usable, so the arrow hides, and serverType and serverName keep
                // whatever the layout set, since no setText runs on this path.
                arrow.setVisibility(View.GONE);
            }
        }
        // The four key blocks are separate ifs, not an else-if chain. Each begins by reading the
        // item and its detail again from the same bundle entry and reassigning both fields. The
        // provider-row listeners, which read orderMessageItem when clicked, use whatever these
        // assignments leave.
        if (key == SysCode.ORDER_STATE_All){
            orderMessageItem = (OrderMessageItem) bundle.getSerializable("OrderMessageItem");
            orderMessageItemInfo = orderMessageItem.getOrderReturnVo();
            Log.e("xj", "orderMessageItemInfo=" + orderMessageItemInfo);
            orderNum.setText(orderMessageItemInfo.getOrderId());
            // Shows the appointment name and child name joined by a hyphen. A null part prints as
            // the text "null" through string concatenation, for example "null-X".
            appointName.setText(orderMessageItemInfo.getAppointName() + "-" + orderMessageItemInfo.getAppointChildName());
            expectTime.setText(orderMessageItemInfo.getExpectTime());

            // The note is trimmed before display and replaced by 无 when null or all whitespace.
            // For example, "  tidy room " shows as "tidy room", and "   " shows 无.
            String msgStr = orderMessageItemInfo.getMemMsg();
            if (msgStr == null || msgStr.trim().length() <= 0) {
                msgStr = "无";
            } else {
                msgStr = msgStr.trim();
            }
            memMsg.setText(msgStr);

            // The state number selects the timeline layout. States 6 and 8 take the cancellation
            // layout, 4 and 5 the finished layout split by comment flag, and 1, 2, 3 and 7 layouts
            // that stop before the finish step. Any other state leaves the timeline at layout
            // defaults.
            final int id = orderMessageItemInfo.getOrderState();
            if( id == 6 || id == 8) {
                username.setText(orderMessageItemInfo.orderFlowTxt);//撤销操作人员
                cancelMsg.setText(orderMessageItemInfo.getCancelDetail());//撤销理由

                // Only the created, allocated and cancel times are filled, because only those
                // steps remain visible in this layout.
                createTime.setText(orderMessageItemInfo.getCreateTime());
                allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                cancelTime.setText(orderMessageItemInfo.getCancelTime());

                // Removes the staff-received, finish and comment steps with their icons and
                // connectors. redline05 stays, so the cancel step is still linked to the earlier
                // ones.
                staffReceiveRel.setVisibility(View.GONE);
                finishRel.setVisibility(View.GONE);
                commentRel.setVisibility(View.GONE);
                redline02.setVisibility(View.GONE);
                redline03.setVisibility(View.GONE);
                redline04.setVisibility(View.GONE);
                staffReceivePic.setVisibility(View.GONE);
                finishPic.setVisibility(View.GONE);
                commentPic.setVisibility(View.GONE);
                // State 8 also drops the allocation step and redline01, so the timeline runs
                // straight from created to cancelled.
                if(id==8){
                    allocatePic.setVisibility(View.GONE);
                    allocateRel.setVisibility(View.GONE);
                    redline01.setVisibility(View.GONE);
                }
            }
            if(id == 4 || id == 5) {
                // Flag 0 marks an unrated order: the timeline stops at finished and the evaluate
                // container is shown. Flag 1 shows the comment step and the rating panel. Any
                // other flag value runs neither block.
                if (orderMessageItemInfo.getCommentFlag() == 0) {
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());
                    finishTime.setText(orderMessageItemInfo.getFinishTime());

                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    evaRelativeLayout.setVisibility(View.VISIBLE);
                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);

                    // Passes the detail object to OrderEvaActivity under "data" and finishes this
                    // screen, so pressing back from the evaluation screen does not return to this
                    // page.
                    evaBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent();
                            // putExtra accepts this object only because the detail type is
                            // Serializable or Parcelable, which the two putExtra overloads for
                            // objects require.
                            it.putExtra("data", orderMessageItemInfo);
                            it.setClass(OrderMessageActivity.this, OrderEvaActivity.class);
                            OrderMessageActivity.this.startActivity(it);
                            OrderMessageActivity.this.finish();
                        }
                    });
                }
                if (orderMessageItemInfo.getCommentFlag() == 1) {
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());
                    finishTime.setText(orderMessageItemInfo.getFinishTime());
                    commentTime.setText(orderMessageItemInfo.getCommentTime());

                    Log.e("xj", "" + orderMessageItem.getResponseSpeed());
                    // Each score defaults to 0 and is read in its own try block. A getter that
                    // throws leaves only its own bar at zero stars, while the other two still
                    // fill.
                    float speedNum = 0;
                    float attitudeNum = 0;
                    float qualityNum = 0;
                    try {
                        speedNum = orderMessageItem.getResponseSpeed();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try {
                        attitudeNum = orderMessageItem.getServiceAttitude();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        qualityNum = orderMessageItem.getServiceQuality();
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // setRating goes through the progress value, which is clamped to the bar's
                    // range, so a score above the star count shows as full.
                    ratingResponseSpeed.setRating(speedNum);
                    ratingServiceAttitude.setRating(attitudeNum);
                    ratingServiceQuality.setRating(qualityNum);

                    eva.setText(orderMessageItem.getComments());

                    redline05.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    // Rated orders swap the cancellation panel for the evaluation title and body.
                    orderEvaTitle.setVisibility(View.VISIBLE);
                    orderEvaMain.setVisibility(View.VISIBLE);
                }
            }
            if(id == 1 || id == 2 || id == 3 || id == 7){
                if(id == 1){//服务待服务订单
                    // allocateTime must be non-null here, because isEmpty is called on it
                    // directly. When it is empty, every step but creation is hidden and the cancel
                    // container is shown.
                    if(orderMessageItemInfo.getAllocateTime().isEmpty()) { //订单未推单
                        createTime.setText(orderMessageItemInfo.getCreateTime());

                        orderCancelTitle.setVisibility(View.GONE);
                        orderCancelMain.setVisibility(View.GONE);
                        redline03.setVisibility(View.GONE);
                        redline04.setVisibility(View.GONE);
                        redline05.setVisibility(View.GONE);
                        commentPic.setVisibility(View.GONE);
                        cancelPic.setVisibility(View.GONE);
                        commentRel.setVisibility(View.GONE);
                        cancelRel.setVisibility(View.GONE);
                        finishRel.setVisibility(View.GONE);
                        finishPic.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        redline02.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        staffReceivePic.setVisibility(View.GONE);
                        allocatePic.setVisibility(View.GONE);
                        redline01.setVisibility(View.GONE);
                        allocateRel.setVisibility(View.GONE);
                        cancelRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    // These lines run whether or not allocateTime was empty. For state 1 both
                    // paths therefore end the same: created and allocated times set, later steps
                    // hidden, cancel container visible.
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    redline02.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    staffReceivePic.setVisibility(View.GONE);

                    cancelRelativeLayout.setVisibility(View.VISIBLE);
                    //撤销订单
                    cancelBt.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Builds a fresh dialog on each tap. setCancelable(false) means back
                            // or an outside tap cannot dismiss it, so only the two buttons close
                            // it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderMessageActivity.this);
                            builder.setMessage("您确定要取消该订单吗？");
                            builder.setCancelable(false);
                            // The 取消 button only closes the dialog and leaves the order untouched.
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 通过消息总线发送该订单
                                    OrderMessageItemInfo tmp = orderMessageItemInfo;
                                    // tmp refers to the same object as orderMessageItemInfo, not a
                                    // copy, so ctroltype is set to 1 on the detail this activity
                                    // holds. The object is then posted, and Otto hands it to
                                    // subscribers whose parameter type matches it.
                                    tmp.ctroltype = 1;
                                    MessageBus.getBusInstance().post(tmp);
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    });
                    // The allocation step is removed after the listener is attached. The method's
                    // closing lines hide it again for every key anyway.
                    allocatePic.setVisibility(View.GONE);
                    allocateRel.setVisibility(View.GONE);
                    redline01.setVisibility(View.GONE);
                }
                // State 2 sets the staff-received time but still hides that step, its icon and
                // redline02 along with every later step.
                if(id == 2){
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());

                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                    staffReceivePic.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline02.setVisibility(View.GONE);
                }
                // State 3 keeps the staff-received step and redline02 and hides only the finish,
                // comment and cancel steps.
                if(id == 3){
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());

                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                }
                // State 7 follows the state 1 layout, except that the cancel container ends
                // hidden: the call after the empty-allocation block sets it GONE even when that
                // block made it VISIBLE. cancelBt still receives the same confirm-and-post
                // listener.
                if(id == 7) {
                    if(orderMessageItemInfo.getAllocateTime().isEmpty()) {
                        createTime.setText(orderMessageItemInfo.getCreateTime());

                        orderCancelTitle.setVisibility(View.GONE);
                        orderCancelMain.setVisibility(View.GONE);
                        redline03.setVisibility(View.GONE);
                        redline04.setVisibility(View.GONE);
                        redline05.setVisibility(View.GONE);
                        commentPic.setVisibility(View.GONE);
                        cancelPic.setVisibility(View.GONE);
                        commentRel.setVisibility(View.GONE);
                        cancelRel.setVisibility(View.GONE);
                        finishRel.setVisibility(View.GONE);
                        finishPic.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        redline02.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        staffReceivePic.setVisibility(View.GONE);
                        allocatePic.setVisibility(View.GONE);
                        redline01.setVisibility(View.GONE);
                        allocateRel.setVisibility(View.GONE);
                        cancelRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    redline02.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    staffReceivePic.setVisibility(View.GONE);
                    cancelRelativeLayout.setVisibility(View.GONE);
                    cancelBt.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderMessageActivity.this);
                            builder.setMessage("您确定要取消该订单吗？");
                            builder.setCancelable(false);
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // Same as the state 1 confirm action: sets ctroltype to 1 on the
                            // shared detail and posts it on the bus before closing the dialog.
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // 通过消息总线发送该订单
                                    OrderMessageItemInfo tmp = orderMessageItemInfo;
                                    tmp.ctroltype = 1;
                                    MessageBus.getBusInstance().post(tmp);
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
        }
        // Cancelled-list mode applies the cancellation layout without checking the state first.
        // Only the extra removal of the allocation step depends on the state.
        if (key == SysCode.ORDER_STATE_Cancel){
            orderMessageItem = (OrderMessageItem) bundle.getSerializable("OrderMessageItem");
            orderMessageItemInfo = orderMessageItem.getOrderReturnVo();
            Log.e("xj", "orderMessageItemInfo=" + orderMessageItemInfo);
            orderNum.setText(orderMessageItemInfo.getOrderId());
            appointName.setText(orderMessageItemInfo.getAppointName() + "-" + orderMessageItemInfo.getAppointChildName());
            expectTime.setText(orderMessageItemInfo.getExpectTime());

            String msgStr = orderMessageItemInfo.getMemMsg();
            if (msgStr == null || msgStr.trim().length() <= 0) {
                msgStr = "无";
            } else {
                msgStr = msgStr.trim();
            }
            memMsg.setText(msgStr);

            username.setText(orderMessageItemInfo.orderFlowTxt);//撤销操作人员
            cancelMsg.setText(orderMessageItemInfo.getCancelDetail());//撤销理由

            createTime.setText(orderMessageItemInfo.getCreateTime());
            allocateTime.setText(orderMessageItemInfo.getAllocateTime());
            cancelTime.setText(orderMessageItemInfo.getCancelTime());

            staffReceiveRel.setVisibility(View.GONE);
            finishRel.setVisibility(View.GONE);
            commentRel.setVisibility(View.GONE);
            redline02.setVisibility(View.GONE);
            redline03.setVisibility(View.GONE);
            redline04.setVisibility(View.GONE);
            staffReceivePic.setVisibility(View.GONE);
            finishPic.setVisibility(View.GONE);
            commentPic.setVisibility(View.GONE);
            // Reads the state straight from the detail object. Only state 8 drops the allocation
            // step, icon and redline01 here.
            if (orderMessageItemInfo.getOrderState() == 8) {
                allocatePic.setVisibility(View.GONE);
                allocateRel.setVisibility(View.GONE);
                redline01.setVisibility(View.GONE);
            }
        }
        // In-progress list mode handles states 1, 2, 3 and 7 with the same layouts as the All
        // block. Any other state gets only the header.
        if (key == SysCode.ORDER_STATE_Donging){
            orderMessageItem = (OrderMessageItem) bundle.getSerializable("OrderMessageItem");
            orderMessageItemInfo = orderMessageItem.getOrderReturnVo();
            Log.e("xj", "orderMessageItemInfo=" + orderMessageItemInfo);
            orderNum.setText(orderMessageItemInfo.getOrderId());
            appointName.setText(orderMessageItemInfo.getAppointName() + "-" + orderMessageItemInfo.getAppointChildName());
            expectTime.setText(orderMessageItemInfo.getExpectTime());

            String msgStr = orderMessageItemInfo.getMemMsg();
            if (msgStr == null || msgStr.trim().length() <= 0) {
                msgStr = "无";
            } else {
                msgStr = msgStr.trim();
            }
            memMsg.setText(msgStr);

            int orderState = orderMessageItemInfo.getOrderState();
            if (orderState == 1) {//服务待服务订单
                    // As in the All block, the lines after this if run on both paths, and the
                    // allocation step ends hidden either way.
                    if(orderMessageItemInfo.getAllocateTime().isEmpty()) { //订单未推单
                        createTime.setText(orderMessageItemInfo.getCreateTime());

                        orderCancelTitle.setVisibility(View.GONE);
                        orderCancelMain.setVisibility(View.GONE);
                        redline03.setVisibility(View.GONE);
                        redline04.setVisibility(View.GONE);
                        redline05.setVisibility(View.GONE);
                        commentPic.setVisibility(View.GONE);
                        cancelPic.setVisibility(View.GONE);
                        commentRel.setVisibility(View.GONE);
                        cancelRel.setVisibility(View.GONE);
                        finishRel.setVisibility(View.GONE);
                        finishPic.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        redline02.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        staffReceivePic.setVisibility(View.GONE);
                        allocatePic.setVisibility(View.GONE);
                        redline01.setVisibility(View.GONE);
                        allocateRel.setVisibility(View.GONE);
                        cancelRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    redline02.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    staffReceivePic.setVisibility(View.GONE);

                    cancelRelativeLayout.setVisibility(View.VISIBLE);
                    //撤销订单
                    cancelBt.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Same non-cancelable confirm dialog as in the All block. Confirming
                            // posts the detail with ctroltype 1.
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderMessageActivity.this);
                            builder.setMessage("您确定要取消该订单吗？");
                            builder.setCancelable(false);
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 通过消息总线发送该订单
                                    OrderMessageItemInfo tmp = orderMessageItemInfo;
                                    tmp.ctroltype = 1;
                                    MessageBus.getBusInstance().post(tmp);
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    });
                    allocatePic.setVisibility(View.GONE);
                    allocateRel.setVisibility(View.GONE);
                    redline01.setVisibility(View.GONE);
            }
            // Same as state 2 in the All block: the staff-received time is filled but that step is
            // hidden.
            if (orderState == 2) {
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());

                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                    staffReceivePic.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline02.setVisibility(View.GONE);
            }
            // Same as state 3 in the All block: only finish, comment and cancel are removed.
            if (orderState == 3) {
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());

                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
            }
            // State 7 here also ends with the cancel container hidden while cancelBt keeps a
            // listener.
            if (orderState == 7) {
                    if(orderMessageItemInfo.getAllocateTime().isEmpty()) { //订单未推单
                        createTime.setText(orderMessageItemInfo.getCreateTime());

                        orderCancelTitle.setVisibility(View.GONE);
                        orderCancelMain.setVisibility(View.GONE);
                        redline03.setVisibility(View.GONE);
                        redline04.setVisibility(View.GONE);
                        redline05.setVisibility(View.GONE);
                        commentPic.setVisibility(View.GONE);
                        cancelPic.setVisibility(View.GONE);
                        commentRel.setVisibility(View.GONE);
                        cancelRel.setVisibility(View.GONE);
                        finishRel.setVisibility(View.GONE);
                        finishPic.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        redline02.setVisibility(View.GONE);
                        staffReceiveRel.setVisibility(View.GONE);
                        staffReceivePic.setVisibility(View.GONE);
                        allocatePic.setVisibility(View.GONE);
                        redline01.setVisibility(View.GONE);
                        allocateRel.setVisibility(View.GONE);
                        cancelRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    createTime.setText(orderMessageItemInfo.getCreateTime());
                    allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                    orderCancelTitle.setVisibility(View.GONE);
                    orderCancelMain.setVisibility(View.GONE);
                    redline03.setVisibility(View.GONE);
                    redline04.setVisibility(View.GONE);
                    redline05.setVisibility(View.GONE);
                    commentPic.setVisibility(View.GONE);
                    cancelPic.setVisibility(View.GONE);
                    commentRel.setVisibility(View.GONE);
                    cancelRel.setVisibility(View.GONE);
                    finishRel.setVisibility(View.GONE);
                    finishPic.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    redline02.setVisibility(View.GONE);
                    staffReceiveRel.setVisibility(View.GONE);
                    staffReceivePic.setVisibility(View.GONE);

                    cancelRelativeLayout.setVisibility(View.GONE);
                    cancelBt.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderMessageActivity.this);
                            builder.setMessage("您确定要取消该订单吗？");
                            builder.setCancelable(false);
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // 通过消息总线发送该订单
                                    OrderMessageItemInfo tmp = orderMessageItemInfo;
                                    tmp.ctroltype = 1;
                                    MessageBus.getBusInstance().post(tmp);
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    });
            }
        }
        // Completed-list mode branches on the comment flag alone, without reading the state. It
        // uses the same two layouts as states 4 and 5 in the All block.
        if (key == SysCode.ORDER_STATE_Done){
            orderMessageItem = (OrderMessageItem) bundle.getSerializable("OrderMessageItem");
            orderMessageItemInfo = orderMessageItem.getOrderReturnVo();
            Log.e("xj","orderMessageItemInfo=" + orderMessageItemInfo);
            orderNum.setText(orderMessageItemInfo.getOrderId());
            appointName.setText(orderMessageItemInfo.getAppointName()+"-"+orderMessageItemInfo.getAppointChildName());
            expectTime.setText(orderMessageItemInfo.getExpectTime());

            String msgStr = orderMessageItemInfo.getMemMsg();
            if (msgStr == null || msgStr.trim().length() <= 0) {
                msgStr = "无";
            } else {
                msgStr = msgStr.trim();
            }
            memMsg.setText(msgStr);

            if(orderMessageItemInfo.getCommentFlag() == 0) {//未评价订单
                createTime.setText(orderMessageItemInfo.getCreateTime());
                allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());
                finishTime.setText(orderMessageItemInfo.getFinishTime());

                redline04.setVisibility(View.GONE);
                redline05.setVisibility(View.GONE);
                commentPic.setVisibility(View.GONE);
                cancelPic.setVisibility(View.GONE);
                commentRel.setVisibility(View.GONE);
                cancelRel.setVisibility(View.GONE);
                evaRelativeLayout.setVisibility(View.VISIBLE);
                orderCancelTitle.setVisibility(View.GONE);
                orderCancelMain.setVisibility(View.GONE);

                //评价的时候去评价activity
                evaBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.putExtra("data", orderMessageItemInfo);
                        it.setClass(OrderMessageActivity.this, OrderEvaActivity.class);
                        OrderMessageActivity.this.startActivity(it);
                        // finish() follows startActivity, so this page closes as the evaluation
                        // screen opens.
                        OrderMessageActivity.this.finish();
                    }
                });
            }
            if(orderMessageItemInfo.getCommentFlag() == 1) {//已评价订单
                createTime.setText(orderMessageItemInfo.getCreateTime());
                allocateTime.setText(orderMessageItemInfo.getAllocateTime());
                staffReceiveTime.setText(orderMessageItemInfo.getStaffReceiveTime());
                finishTime.setText(orderMessageItemInfo.getFinishTime());
                commentTime.setText(orderMessageItemInfo.getCommentTime());

                Log.e("xj",""+orderMessageItem.getResponseSpeed());
                float speedNum = 0;
                float attitudeNum = 0;
                float qualityNum = 0;
                try {
                    // Each score is read separately, so one failing getter leaves only that bar at
                    // 0.
                    speedNum = orderMessageItem.getResponseSpeed();
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    attitudeNum = orderMessageItem.getServiceAttitude();
                }catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    qualityNum = orderMessageItem.getServiceQuality();
                }catch(Exception e){
                    e.printStackTrace();
                }

                ratingResponseSpeed.setRating(speedNum);
                ratingServiceAttitude.setRating(attitudeNum);
                ratingServiceQuality.setRating(qualityNum);

                // Unlike the All block, a null comment is turned into an empty string before
                // display.
                eva.setText(orderMessageItem.getComments() == null ? "" : orderMessageItem.getComments());

                redline05.setVisibility(View.GONE);
                cancelPic.setVisibility(View.GONE);
                cancelRel.setVisibility(View.GONE);
                orderCancelTitle.setVisibility(View.GONE);
                orderCancelMain.setVisibility(View.GONE);
                orderEvaTitle.setVisibility(View.VISIBLE);
                orderEvaMain.setVisibility(View.VISIBLE);

            }
        }
        // Runs after whichever key block matched, or none. The allocation step, its icon and
        // redline01 therefore always end hidden, whatever the branches above set.
        allocateRel.setVisibility(View.GONE);
        redline01.setVisibility(View.GONE);
        allocatePic.setVisibility(View.GONE);
    }

    /**
     * Binds every field that setDataByOrderId uses and sets the top bar title. Each cast must
     * match the widget type in fragment_order_message, or a ClassCastException is thrown at
     * startup. An id missing from the layout leaves its field null until the first use.
     */
    private void setView(){
        ( (TopBarView)findViewById(R.id.topbar_layout) ).setTitleText("订单详情");

        // textView02 to textView04 hold the order number, the provider label and the provider
        // name.
        orderNum = (TextView) findViewById(R.id.textView02);
        serverType = (TextView) findViewById(R.id.textView03);
        serverName = (TextView) findViewById(R.id.textView04);
        appointName = (TextView) findViewById(R.id.baomu);
        expectTime = (TextView) findViewById(R.id.shijian);
        memMsg = (TextView) findViewById(R.id.miaoshu);

        eva = (TextView) findViewById(R.id.eva);
        ratingResponseSpeed = (RatingBar)findViewById(R.id.rating_bar01);
        ratingServiceAttitude = (RatingBar)findViewById(R.id.rating_bar02);
        ratingServiceQuality = (RatingBar)findViewById(R.id.rating_bar03);

        username = (TextView) findViewById(R.id.quxiao);
        cancelMsg = (TextView) findViewById(R.id.quxiaoyuanyin);
        createTime = (TextView) findViewById(R.id.ddtijiaotime);
        allocateTime = (TextView) findViewById(R.id.ddpaifatime);
        staffReceiveTime = (TextView) findViewById(R.id.ddjiedan);
        finishTime = (TextView) findViewById(R.id.ddfin);
        commentTime = (TextView) findViewById(R.id.ddpingjia);
        cancelTime = (TextView) findViewById(R.id.quxiaotime);
        orderGoingServerName = (TextView) findViewById(R.id.orderGoingServerName);

        // pic01 to pic06 and order01 to order06 bind in the timeline order used by the state
        // branches. hongxian01 to hongxian05 are the connector lines, one per step after creation.
        createPic = (ImageView) findViewById(R.id.pic01);
        allocatePic = (ImageView) findViewById(R.id.pic02);
        staffReceivePic = (ImageView) findViewById(R.id.pic03);
        finishPic = (ImageView) findViewById(R.id.pic04);
        commentPic = (ImageView) findViewById(R.id.pic05);
        cancelPic = (ImageView) findViewById(R.id.pic06);
        redline01 = (ImageView) findViewById(R.id.hongxian01);
        redline02 = (ImageView) findViewById(R.id.hongxian02);
        redline03 = (ImageView) findViewById(R.id.hongxian03);
        redline04 = (ImageView) findViewById(R.id.hongxian04);
        redline05 = (ImageView) findViewById(R.id.hongxian05);

        createRel = (RelativeLayout) findViewById(R.id.order01);
        allocateRel = (RelativeLayout) findViewById(R.id.order02);
        staffReceiveRel = (RelativeLayout) findViewById(R.id.order03);
        finishRel = (RelativeLayout) findViewById(R.id.order04);
        commentRel = (RelativeLayout) findViewById(R.id.order05);
        cancelRel = (RelativeLayout) findViewById(R.id.order06);
        // The cancellation and evaluation panels that the state branches swap between.
        orderCancelTitle = (RelativeLayout) findViewById(R.id.orderCancelTitle);
        orderCancelMain = (RelativeLayout) findViewById(R.id.orderCancelMain);
        orderEvaTitle = (RelativeLayout) findViewById(R.id.orderEvaTitle);
        orderEvaMain = (RelativeLayout) findViewById(R.id.orderEvaMain);
        cancelRelativeLayout = (RelativeLayout) findViewById(R.id.quqxiao);
        evaRelativeLayout = (RelativeLayout) findViewById(R.id.qupjia);

        // Listeners for these are attached per state in setDataByOrderId. When no branch attaches
        // one, the button has no click handler.
        evaBt = (Button)findViewById(R.id.evabt);
        cancelBt = (Button)findViewById(R.id.cancelBt);
    }

    /**
     * Otto calls this for each posted String while this instance is registered on the bus. Only
     * the refresh string built from OrderToFragment's class name has any effect, and every other
     * string is ignored.
     */
    @Subscribe
    public void refreshDataList(String resp){
        Intent intent = getIntent();
        // Class.toString() prefixes "class ", so the expected event is "class
        // com.iflytek.housekeep.fragment.OrderToFragment_refreshlist". The poster must build the
        // string the same way.
        if (resp.equals(OrderToFragment.class.toString() + "_refreshlist") ) {
            if(intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    // Result code 4 is set only when the launch extras hold "success" under the
                    // key "success". Missing extras or any other value leave the result unset.
                    String refresh = bundle.getString("success");
                    if (refresh != null && "success".equals(refresh)) {
                        setResult(4);// 设定返回码，返回
                    }
                }
            }
            // finish() runs for every matching event, whether or not the intent or its extras
            // exist. The null checks above only guard setResult.
            finish();
        }
    }
}
