/*
 * Order request bean whose whitchPath chooses between the order list and submitting a comment. For
 * the list, the reply is parsed into this class itself, so rows holds OrderMessageItem entries,
 * each wrapping an OrderMessageItemInfo with the order's details beside its rating fields. The
 * nested types are Serializable so an item can be serialized whole. getClassType and getPath test
 * the same condition and must change together.
 */
package com.iflytek.housekeep.bean;

import com.iflytek.housekeep.base.BaseBean;
import com.iflytek.housekeep.base.Constant;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 订单请求：按 whitchPath 取订单列表（SysCode.ORDER_LIST_All，返回本类，rows 为当前页）
 * 或评价订单（Constant.ORDER_COMMENT，返回 orderId）
 */
public class OrderMessageItemBean extends BaseBean {
    public List<OrderMessageItem> rows;

    @Override
    public Type getClassType() {
        // Only ORDER_COMMENT is tested; every other path is treated as the order list.
        if (getWhitchPath() == Constant.ORDER_COMMENT) {
            return String.class;
        }
        // The list reply is parsed as one object of this class whose rows field carries the
        // current page, unlike beans that parse a bare List.
        return OrderMessageItemBean.class;
    }

    @Override
    public String getPath() {
        if (getWhitchPath() == Constant.ORDER_COMMENT) {
            return "Jzmd0044";
        }
        // Fallback endpoint for the order list, paired with the OrderMessageItemBean.class branch
        // in getClassType.
        return "Jzmd0043";
    }

    /**
     * 订单列表的一项：订单信息及评价
     */
    public static class OrderMessageItem implements Serializable {
        /**
         * Gson leaves this null if the reply has no such object, so getOrderReturnVo can return
         * null.
         */
        private OrderMessageItemInfo orderReturnVo;
        // 评价：响应速度、服务态度、服务质量（星级），评价内容
        private float responseSpeed;
        /**
         * Absent floats stay 0, so an order without ratings reads as zero on all three;
         * commentFlag, not a zero score, tells whether it was rated.
         */
        private float serviceAttitude;
        private float serviceQuality;
        private String comments;

        public OrderMessageItemInfo getOrderReturnVo() {
            return orderReturnVo;
        }

        public float getResponseSpeed() {
            return responseSpeed;
        }

        public float getServiceAttitude() {
            return serviceAttitude;
        }

        public float getServiceQuality() {
            return serviceQuality;
        }

        public String getComments() {
            return comments;
        }

        /**
         * 订单信息。ctroltype 不来自服务端：经消息总线发送时表示要做的操作（1 取消订单，144 刷新地址）
         */
        public static class OrderMessageItemInfo implements Serializable {
            /**
             * Public with no getter, so code sets it directly before posting; being an int, it
             * reads 0 when never set.
             */
            public int ctroltype;
            /**
             * orderId and serviceId are public, so they can be assigned directly as well as read
             * through the getters.
             */
            public String orderId;
            public String serviceId;
            // 接单网点
            public String siteId;
            public String staffId;
            // 撤销操作人员
            public String orderFlowTxt;
            // 1 服务商订单，2 服务人员订单，3 快速预约
            private int orderType;
            // 1 待派单，2 已派单，3 已接单，7 服务中，4 已完成，5 已回访，6、8 已取消
            private int orderState;
            /**
             * serviceName and staffName are the only private fields with setters, so they are the
             * only ones code can overwrite after parsing.
             */
            private String serviceName;
            private String staffName;
            private String appointName;
            private String appointChildName;
            /**
             * Times are kept as the reply's strings; nothing in this class parses or formats them.
             */
            private String expectTime;
            private String memMsg;
            private String userName;
            private String userPhone;
            private String userAddress;
            private String createTime;
            private String allocateTime;
            private String staffReceiveTime;
            private String finishTime;
            private String cancelTime;
            private String cancelDetail;
            // 0 未评价，1 已评价
            private int commentFlag;
            private String commentTime;

            public String getOrderId() {
                return orderId;
            }

            public String getServiceId() {
                return serviceId;
            }

            public String getStaffId() {
                return staffId;
            }

            public int getOrderType() {
                return orderType;
            }

            /**
             * The state codes do not follow the order of progress: 7 (in service) falls between 3
             * and 4, so compare against specific codes rather than ranges.
             */
            public int getOrderState() {
                return orderState;
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getStaffName() {
                return staffName;
            }

            public void setStaffName(String staffName) {
                this.staffName = staffName;
            }

            public String getAppointName() {
                return appointName;
            }

            public String getAppointChildName() {
                return appointChildName;
            }

            public String getExpectTime() {
                return expectTime;
            }

            public String getMemMsg() {
                return memMsg;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public String getUserAddress() {
                return userAddress;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAllocateTime() {
                return allocateTime;
            }

            public String getStaffReceiveTime() {
                return staffReceiveTime;
            }

            public String getFinishTime() {
                return finishTime;
            }

            public String getCancelTime() {
                return cancelTime;
            }

            public String getCancelDetail() {
                return cancelDetail;
            }

            public int getCommentFlag() {
                return commentFlag;
            }

            public String getCommentTime() {
                return commentTime;
            }
        }
    }
}
