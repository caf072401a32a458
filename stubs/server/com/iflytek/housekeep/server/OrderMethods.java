// Stand-in for the portal server: method codes for create/list/cancel/rate orders, and moving an order to its next state outside the wire format.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Function;

class OrderMethods {

    // Filled by the issue for: create/list/cancel/rate orders, and moving an order to its next state outside the wire format.
    static void register(PortalServer s) {
        registerCreate(s);
    }

    /** Jzmd0009：预约（服务商、服务人员或快速预约），返回 [新订单] */
    static void registerCreate(PortalServer s) {
        s.register("Jzmd0009", (p, st) -> {
            Function<String, String> v = key -> AddressMethods.text(p, key);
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
                serviceName = AddressMethods.text(st.find("providers", "serviceId", serviceId), "name");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
            o.addProperty("createTime", now);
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
                st.message(v.apply("userId"), "预约成功", "您预约的" + v.apply("appointChildName") + "已提交，订单号"
                        + AddressMethods.text(o, "orderId") + "，预约时间" + v.apply("expectTime") + "。");
            }
            JsonArray out = new JsonArray();
            out.add(o.deepCopy());
            return out;
        });
    }
}
