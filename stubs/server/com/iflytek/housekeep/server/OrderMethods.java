// Stand-in for the portal server: method codes for create/list/cancel/rate orders, and moving an order to its next state (PortalServer's plain path /portal/next).
// Table "orders": OrderInfo fields (those of the app's OrderMessageItemInfo) + userId, responseSpeed, serviceAttitude, serviceQuality, comments.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.iflytek.housekeep.server.PortalState.copy;
import static com.iflytek.housekeep.server.PortalState.now;
import static com.iflytek.housekeep.server.PortalState.number;
import static com.iflytek.housekeep.server.PortalState.text;
import static com.iflytek.housekeep.server.PortalState.toDouble;

public class OrderMethods {

    /** OrderInfo text fields, sent as "" when unset. */
    private static final String[] TEXT = {"orderId", "serviceId", "serviceName", "siteId", "staffId", "staffName",
            "appointName", "appointChildName", "expectTime", "memMsg", "userName", "userPhone", "userAddress",
            "createTime", "allocateTime", "staffReceiveTime", "finishTime", "cancelTime", "cancelDetail",
            "orderFlowTxt", "commentTime"};
    /** OrderInfo number fields, sent as 0 when unset. */
    private static final String[] INT = {"orderType", "orderState", "commentFlag"};

    /** The order states of each list (status "" = all). */
    private static final Map<String, List<Integer>> STATUS = new HashMap<String, List<Integer>>();

    static {
        STATUS.put("doing", Arrays.asList(1, 2, 3, 7));
        STATUS.put("done", Arrays.asList(4, 5));
        STATUS.put("cancelled", Arrays.asList(6, 8));
    }

    static void register(PortalServer s) {
        registerCreate(s);
        // 订单列表：按状态分页，新的在前
        s.register("Jzmd0043", (p, st) -> {
            String status = p.getOrDefault("status", "");
            List<Integer> states = STATUS.get(status);
            if (states == null && status.length() > 0) {
                throw new PortalError("STATUS_ERROR");
            }
            List<JsonObject> orders = st.where("orders", "userId", p.get("userId"));
            Collections.reverse(orders);
            Collections.sort(orders, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "createTime").compareTo(text(a, "createTime"));
                }
            });
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : orders) {
                if (states == null || states.contains((int) number(o, "orderState"))) {
                    rows.add(row(o));
                }
            }
            return st.page(rows, p.get("currentPageNo"), p.get("pageSize"));
        });

        // 取消订单：只有待派单（1）的订单能取消，变为 8
        s.register("Jzmd0042", (p, st) -> {
            JsonObject o = st.find("orders", "orderId", p.get("orderId"));
            String userId = p.get("userId");
            if (o == null || (userId != null && userId.length() > 0 && !userId.equals(text(o, "userId")))) {
                throw new PortalError("ORDER_NOTEXIST");
            }
            if ((int) number(o, "orderState") != 1) {
                throw new PortalError("ORDER_CANNOT_CANCEL");
            }
            o.addProperty("orderState", 8);
            o.addProperty("cancelTime", now());
            o.addProperty("orderFlowTxt", text(o, "userName").length() > 0 ? text(o, "userName") : "用户");
            o.addProperty("cancelDetail", "用户取消");
            st.message(text(o, "userId"), "订单已取消", "您的订单" + text(o, "orderId") + "（" + text(o, "appointName") + "）已取消。");
            return text(o, "orderId");
        });

        // 评价订单：已完成（4、5）且未评价的订单；评价也记到服务商（及服务人员）的评价里
        s.register("Jzmd0044", (p, st) -> {
            JsonObject o = st.find("orders", "orderId", p.get("orderId"));
            if (o == null || !text(o, "userId").equals(p.get("userId"))) {
                throw new PortalError("ORDER_NOTEXIST");
            }
            int state = (int) number(o, "orderState");
            if (state != 4 && state != 5) {
                throw new PortalError("ORDER_NOTFINISHED");
            }
            if ((int) number(o, "commentFlag") == 1) {
                throw new PortalError("ORDER_COMMENTED");
            }
            int speed = star(p.get("responseSpeed"));
            int attitude = star(p.get("serviceAttitude"));
            int quality = star(p.get("serviceQuality"));
            String comments = p.getOrDefault("comments", "");
            String time = now();
            o.addProperty("commentFlag", 1);
            o.addProperty("commentTime", time);
            o.addProperty("responseSpeed", speed);
            o.addProperty("serviceAttitude", attitude);
            o.addProperty("serviceQuality", quality);
            o.addProperty("comments", comments);

            String serviceId = text(o, "serviceId");
            if (serviceId.length() == 0) {
                serviceId = text(st.find("staff", "staffId", text(o, "staffId")), "serviceId");
            }
            String phone = text(o, "userPhone");
            JsonObject c = new JsonObject();
            c.addProperty("commentId", st.nextId("comments"));
            c.addProperty("serviceId", serviceId);
            c.addProperty("staffId", text(o, "staffId"));
            c.addProperty("orderId", text(o, "orderId"));
            c.addProperty("userName", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : text(o, "userName"));
            c.addProperty("responseSpeed", speed);
            c.addProperty("serviceAttitude", attitude);
            c.addProperty("serviceQuality", quality);
            c.addProperty("score", Math.round((speed + attitude + quality) * 10 / 3.0) / 10.0);
            c.addProperty("comments", comments);
            c.addProperty("commentTime", time.substring(0, 16));
            st.table("comments").add(c);
            st.message(text(o, "userId"), "订单已评价", "感谢您对订单" + text(o, "orderId") + "的评价。");
            return text(o, "orderId");
        });
    }

    /**
     * Moves an order to its next state: 1 dispatched (2), staff accepted (3), in service (7), finished (4),
     * revisited (5); sets the time of that step and writes the user a message.
     */
    public static JsonObject next(PortalState st, String orderId) throws PortalError {
        synchronized (st) {
            JsonObject o = st.find("orders", "orderId", orderId);
            if (o == null) {
                throw new PortalError("ORDER_NOTEXIST");
            }
            String what;
            switch ((int) number(o, "orderState")) {
                case 1:
                    o.addProperty("orderState", 2);
                    o.addProperty("allocateTime", now());
                    what = "已派单";
                    break;
                case 2:
                    o.addProperty("orderState", 3);
                    o.addProperty("staffReceiveTime", now());
                    what = "服务人员已接单";
                    break;
                case 3:
                    o.addProperty("orderState", 7);
                    what = "开始服务";
                    break;
                case 7:
                    o.addProperty("orderState", 4);
                    o.addProperty("finishTime", now());
                    what = "已完成，请评价";
                    break;
                case 4:
                    o.addProperty("orderState", 5);
                    what = "已回访";
                    break;
                default:
                    throw new PortalError("ORDER_NO_NEXTSTATE");
            }
            st.message(text(o, "userId"), "订单状态更新", "您的订单" + text(o, "orderId") + what + "。");
            return o;
        }
    }

    /** One list row: {orderReturnVo: OrderInfo, responseSpeed, serviceAttitude, serviceQuality, comments}. */
    private static JsonObject row(JsonObject o) {
        JsonObject info = copy(o, TEXT);
        for (String f : INT) {
            info.addProperty(f, (int) number(o, f));
        }
        JsonObject r = new JsonObject();
        r.add("orderReturnVo", info);
        r.addProperty("responseSpeed", (int) number(o, "responseSpeed"));
        r.addProperty("serviceAttitude", (int) number(o, "serviceAttitude"));
        r.addProperty("serviceQuality", (int) number(o, "serviceQuality"));
        r.addProperty("comments", text(o, "comments"));
        return r;
    }

    private static int star(String v) throws PortalError {
        int n = (int) toDouble(v); // NaN 转为 0
        if (n < 1 || n > 5) {
            throw new PortalError("SCORE_ERROR");
        }
        return n;
    }

    /** Jzmd0009：预约（服务商、服务人员或快速预约），返回 [新订单] */
    static void registerCreate(PortalServer s) {
        s.register("Jzmd0009", (p, st) -> {
            Function<String, String> v = key -> p.getOrDefault(key, "");
            String phone = v.apply("userPhone");
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                throw new PortalError("PHONE_INCORRECT");
            }
            if (v.apply("appointType").isEmpty() || v.apply("expectTime").isEmpty()
                    || v.apply("userAddress").trim().isEmpty()) {
                throw new PortalError("PARAM_INCOMPLETE");
            }
            String serviceId = v.apply("serviceId");
            String staffId = v.apply("staffId");
            String serviceName = v.apply("serviceName");
            if (serviceName.isEmpty() && !serviceId.isEmpty()) {
                serviceName = text(st.find("providers", "serviceId", serviceId), "name");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", st.nextId("orders"));
            o.addProperty("orderType", !staffId.isEmpty() ? 2 : !serviceId.isEmpty() ? 1 : 3);
            o.addProperty("orderState", 1);
            o.addProperty("serviceId", serviceId);
            o.addProperty("serviceName", serviceName);
            o.addProperty("siteId", v.apply("branchId"));
            o.addProperty("staffId", staffId);
            o.addProperty("staffName", v.apply("staffName"));
            // 类型：appointName 为一级类型名称，appointChildName 为子类型名称
            o.addProperty("appointName", v.apply("appointName"));
            o.addProperty("appointChildName", v.apply("appointChildName"));
            o.addProperty("expectTime", v.apply("expectTime"));
            o.addProperty("memMsg", v.apply("memMsg"));
            o.addProperty("userName", v.apply("userName"));
            o.addProperty("userPhone", phone);
            // 完整地址：城市、区县、街道、社区加详细地址
            o.addProperty("userAddress", v.apply("cityTxt") + v.apply("countryTxt") + v.apply("streetTxt")
                    + v.apply("communityTxt") + v.apply("userAddress"));
            o.addProperty("createTime", now());
            // 创建时为空的时间与文字
            for (String f : new String[]{"allocateTime", "staffReceiveTime", "finishTime", "cancelTime",
                    "cancelDetail", "orderFlowTxt", "commentTime", "comments"}) {
                o.addProperty(f, "");
            }
            o.addProperty("commentFlag", 0);
            o.addProperty("responseSpeed", 0);
            o.addProperty("serviceAttitude", 0);
            o.addProperty("serviceQuality", 0);
            o.addProperty("userId", v.apply("userId"));
            st.table("orders").add(o);
            if (!v.apply("userId").isEmpty()) {
                String type = v.apply("appointChildName").isEmpty() ? v.apply("appointName") : v.apply("appointChildName");
                st.message(v.apply("userId"), "预约成功", "您预约的" + type + "已提交，订单号"
                        + text(o, "orderId") + "，预约时间" + v.apply("expectTime") + "。");
            }
            JsonArray out = new JsonArray();
            out.add(o.deepCopy());
            return out;
        });
    }
}
