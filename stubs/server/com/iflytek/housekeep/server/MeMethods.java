// Stand-in for the portal server: method codes for person info, messages, feedback, favourites lists, version record.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class MeMethods {

    private static final String[] PROVIDER_FIELDS = { "serviceId", "name", "imgUrl", "address" };
    private static final String[] STAFF_FIELDS = { "staffId", "name", "sex", "age", "nativePlace", "workYears",
            "imgUrl", "introduction", "serviceId", "serviceName", "branchId" };
    private static final String[] MESSAGE_FIELDS = { "messageId", "title", "content", "createTime", "readFlag" };

    static void register(PortalServer s) {
        // 个人信息：users 表中该用户的手机号（mobilePhone，没有时取 phone，或是手机号的 loginName）
        s.register("Jzmd0045", (p, st) -> {
            JsonObject user = st.find("users", "userId", p.get("userId"));
            if (user == null) {
                user = st.find("users", "id", p.get("userId"));
            }
            String mobile = first(user, "mobilePhone", "phone");
            if (mobile.length() == 0 && first(user, "loginName").matches("1\\d{10}")) {
                mobile = first(user, "loginName");
            }
            JsonObject info = new JsonObject();
            info.addProperty("mobile", mobile);
            info.addProperty("sex", first(user, "sex"));
            info.addProperty("addr", first(user, "address", "addr"));
            JsonArray out = new JsonArray();
            out.add(info);
            return out;
        });
        // 意见反馈
        s.register("Jzmd0046", (p, st) -> {
            String content = p.get("content");
            if (content == null || content.trim().length() == 0) {
                throw new PortalError("CONTENT_EMPTY");
            }
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", st.nextId("feedbacks"));
            f.addProperty("userId", p.get("userId") == null ? "" : p.get("userId"));
            f.addProperty("content", content);
            f.addProperty("createTime", now());
            st.table("feedbacks").add(f);
            return f.get("feedbackId").getAsString();
        });
        // 我的收藏：flag "1" 服务商，"2" 服务人员，最近收藏的在前
        s.register("Jzmd0047", (p, st) -> {
            boolean staff = "2".equals(p.get("flag"));
            List<JsonObject> favs = new ArrayList<JsonObject>();
            for (JsonObject f : st.where("favourites", "userId", p.get("userId"))) {
                if ((staff ? "2" : "1").equals(PortalState.str(f, "flag"))) {
                    favs.add(0, f);
                }
            }
            Collections.sort(favs, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return first(b, "createTime").compareTo(first(a, "createTime"));
                }
            });
            JsonArray out = new JsonArray();
            for (JsonObject f : favs) {
                String id = PortalState.str(f, "serviceId");
                JsonObject row = staff ? st.find("staff", "staffId", id) : st.find("providers", "serviceId", id);
                if (row != null) {
                    JsonObject item = copy(row, staff ? STAFF_FIELDS : PROVIDER_FIELDS);
                    item.add("score", row.get("score"));
                    if (!staff) {
                        item.addProperty("distance", "");
                    }
                    out.add(item);
                }
            }
            return out;
        });
        // 未读消息数
        s.register("Jzmd0048", (p, st) -> {
            int unread = 0;
            for (JsonObject m : st.where("messages", "userId", p.get("userId"))) {
                if ("0".equals(PortalState.str(m, "readFlag"))) {
                    unread++;
                }
            }
            JsonArray out = new JsonArray();
            out.add(String.valueOf(unread));
            return out;
        });
        // 消息列表，最新的在前；给出 currentPageNo 时分页
        s.register("Jzmd0049", (p, st) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject m : st.where("messages", "userId", p.get("userId"))) {
                rows.add(copy(m, MESSAGE_FIELDS));
            }
            if (p.get("currentPageNo") != null) {
                return st.page(rows, p.get("currentPageNo"), p.get("pageSize")).get("rows");
            }
            return rows;
        });
        // 设为已读
        s.register("Jzmd0050", (p, st) -> {
            JsonObject m = st.find("messages", "messageId", p.get("messageId"));
            if (m == null || !PortalState.str(m, "userId").equals(p.get("userId"))) {
                throw new PortalError("MESSAGE_NOTEXIST");
            }
            m.addProperty("readFlag", "1");
            return p.get("messageId");
        });
        // 版本记录（检查更新）
        s.register("Jzmd0053", (p, st) -> st.seed("version"));
    }

    // 取 row 中第一个非空的字段，都没有时为 ""
    private static String first(JsonObject row, String... fields) {
        for (String field : fields) {
            String v = PortalState.str(row, field);
            if (v != null && v.length() > 0) {
                return v;
            }
        }
        return "";
    }

    private static JsonObject copy(JsonObject row, String[] fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            out.addProperty(field, first(row, field));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
