// Stand-in for the portal server: method codes for home tiles, banners, service-type tree, nearby providers (Jzmd0038..0041).
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.iflytek.housekeep.server.PortalState.copy;
import static com.iflytek.housekeep.server.PortalState.number;

class HomeMethods {

    static void register(PortalServer s) {
        // 首页图标：homeSort > 0 的服务类型，按 homeSort
        s.register("Jzmd0038", (p, st) -> {
            List<JsonObject> types = new ArrayList<JsonObject>();
            for (JsonObject t : st.table("serviceTypes")) {
                if (number(t, "homeSort") > 0) {
                    types.add(t);
                }
            }
            sortBy(types, "homeSort");
            JsonArray out = new JsonArray();
            for (JsonObject t : types) {
                JsonObject item = new JsonObject();
                item.add("parent", copy(t, "serviceTypeId", "serviceTypeName", "appImgUrl"));
                out.add(item);
            }
            return out;
        });
        // 轮播图：advSite 广告位的图片，按 sort
        s.register("Jzmd0039", (p, st) -> {
            List<JsonObject> banners = st.where("banners", "advSite", p.get("advSite"));
            sortBy(banners, "sort");
            JsonArray out = new JsonArray();
            for (JsonObject b : banners) {
                out.add(copy(b, "imgUrl", "title"));
            }
            return out;
        });
        // 全部服务类型及其子类型
        s.register("Jzmd0040", (p, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.table("serviceTypes")) {
                JsonObject item = copy(t, "serviceTypeId", "serviceTypeName", "appImgUrl");
                JsonArray children = new JsonArray();
                for (JsonElement c : ProviderMethods.children(t)) {
                    children.add(copy(c.getAsJsonObject(), "serviceTypeId", "serviceTypeName"));
                }
                item.add("children", children);
                out.add(item);
            }
            return out;
        });
        // 附近服务商：site 区域（"-1" 或 "" 为全城）内的服务商，有定位时由近到远，最多 10 个（Jzmd0019 按距离排序的第一页）
        s.register("Jzmd0041", (p, st) -> {
            Map<String, String> q = new LinkedHashMap<String, String>(p);
            q.put("orderType", "2");
            q.put("currPage", "1");
            q.put("pageSize", "10");
            return ProviderMethods.search(q, st).getAsJsonArray("rows");
        });
    }

    private static void sortBy(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(number(a, field), number(b, field));
            }
        });
    }
}
