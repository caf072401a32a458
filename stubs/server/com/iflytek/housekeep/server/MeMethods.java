// Stand-in for the portal server: method codes for person info, messages, feedback, favourites lists, version record.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.iflytek.housekeep.server.PortalState.copy;
import static com.iflytek.housekeep.server.PortalState.now;
import static com.iflytek.housekeep.server.PortalState.text;

class MeMethods {

    private static final String[] MESSAGE_FIELDS = { "messageId", "title", "content", "createTime", "readFlag" };

    static void register(PortalServer s) {
        // 个人信息：users 表中该用户的手机号、性别、地址
        s.register("Jzmd0045", (p, st) -> {
            JsonObject user = st.find("users", "userId", p.get("userId"));
            JsonObject info = new JsonObject();
            info.addProperty("mobile", text(user, "mobilePhone"));
            info.addProperty("sex", text(user, "sex"));
            info.addProperty("addr", text(user, "address"));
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
            f.addProperty("userId", p.getOrDefault("userId", ""));
            f.addProperty("content", content);
            f.addProperty("createTime", now());
            st.table("feedbacks").add(f);
            return f.get("feedbackId").getAsString();
        });
        // 我的收藏：flag "1" 服务商，"2" 服务人员；收藏按时间追加在表尾，从表尾列出即最近收藏的在前
        s.register("Jzmd0047", (p, st) -> {
            boolean staff = "2".equals(p.get("flag"));
            List<JsonObject> favs = new ArrayList<JsonObject>();
            for (JsonObject f : st.where("favourites", "userId", p.get("userId"))) {
                if ((staff ? "2" : "1").equals(PortalState.str(f, "flag"))) {
                    favs.add(0, f);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject f : favs) {
                String id = PortalState.str(f, "serviceId");
                JsonObject row = staff ? st.find("staff", "staffId", id) : st.find("providers", "serviceId", id);
                if (row != null) {
                    out.add(staff ? ProviderMethods.staff(row) : ProviderMethods.item(row, Double.NaN, Double.NaN));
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
        // 消息列表，最新的在前
        s.register("Jzmd0049", (p, st) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject m : st.where("messages", "userId", p.get("userId"))) {
                rows.add(copy(m, MESSAGE_FIELDS));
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
}
