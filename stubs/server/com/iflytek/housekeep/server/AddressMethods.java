// Stand-in for the portal server: method codes for addresses, areas under a code.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.iflytek.housekeep.server.PortalState.copy;
import static com.iflytek.housekeep.server.PortalState.text;

class AddressMethods {

    /** 未给出上级编码时的城市（淮北） */
    static final String CITY = "340600000000";

    private static final String[] FIELDS = {"address", "city", "cityTxt", "country", "countryTxt",
            "street", "streetTxt", "community", "communityTxt"};

    static void register(PortalServer s) {
        // 一个用户的地址
        s.register("Jzmd0029", (p, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : st.where("addresses", "userId", p.getOrDefault("userId", ""))) {
                out.add(row.deepCopy());
            }
            return out;
        });
        // 新增（id 为空）或修改一个地址；flag "1" 设为默认，用户的第一个地址也是默认
        s.register("Jzmd0030", (p, st) -> {
            String userId = p.getOrDefault("userId", "");
            if (userId.isEmpty()) {
                throw new PortalError("USER_NOTLOGIN");
            }
            List<JsonObject> mine = st.where("addresses", "userId", userId);
            String id = p.getOrDefault("id", "");
            JsonObject old = null;
            if (!id.isEmpty()) {
                old = st.find("addresses", "id", id);
                if (old == null || !userId.equals(PortalState.str(old, "userId"))) {
                    throw new PortalError("ADDRESS_NOTEXIST");
                }
            }
            JsonObject row = old == null ? new JsonObject() : old.deepCopy();
            for (String f : FIELDS) {
                if (old == null || p.containsKey(f)) {
                    row.addProperty(f, p.getOrDefault(f, ""));
                }
            }
            if (text(row, "address").trim().isEmpty() || text(row, "country").isEmpty()) {
                throw new PortalError("ADDRESS_INCOMPLETE");
            }
            if (old == null) {
                row.addProperty("id", st.nextId("addresses"));
                row.addProperty("userId", userId);
                row.addProperty("flag", mine.isEmpty() ? "1" : "0");
                st.table("addresses").add(row);
            } else {
                st.table("addresses").set(st.table("addresses").indexOf(old), row);
            }
            if ("1".equals(p.get("flag"))) {
                for (JsonObject other : mine) {
                    other.addProperty("flag", "0");
                }
                row.addProperty("flag", "1");
            }
            row.addProperty("detailAddr", text(row, "cityTxt") + text(row, "countryTxt")
                    + text(row, "streetTxt") + text(row, "communityTxt")
                    + text(row, "address"));
            return row.deepCopy();
        });
        // 某编码下一级的区域："" 为城市下的区县，区县下为街道，街道下为社区
        s.register("Jzmd0037", (p, st) -> {
            String code = p.getOrDefault("areaCode", p.getOrDefault("parentId", ""));
            JsonArray out = new JsonArray();
            for (JsonObject area : st.where("areas", "parentId", code.isEmpty() ? CITY : code)) {
                out.add(copy(area, "text", "value"));
            }
            return out;
        });
    }
}
