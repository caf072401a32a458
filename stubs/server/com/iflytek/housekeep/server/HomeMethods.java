// Stand-in for the portal server: method codes for home tiles, banners, service-type tree, nearby providers (Jzmd0038..0041).
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.iflytek.housekeep.server.PortalState.text;

class HomeMethods {

    static void register(PortalServer s) {
        // 首页图标：homeSort > 0 的服务类型，按 homeSort
        s.register("Jzmd0038", (p, st) -> {
            List<JsonObject> types = new ArrayList<JsonObject>();
            for (JsonObject t : st.table("serviceTypes")) {
                if (ProviderMethods.number(t, "homeSort") > 0) {
                    types.add(t);
                }
            }
            sortBy(types, "homeSort");
            JsonArray out = new JsonArray();
            for (JsonObject t : types) {
                JsonObject parent = new JsonObject();
                parent.addProperty("serviceTypeId", text(t, "serviceTypeId"));
                parent.addProperty("serviceTypeName", text(t, "serviceTypeName"));
                parent.addProperty("appImgUrl", text(t, "appImgUrl"));
                JsonObject item = new JsonObject();
                item.add("parent", parent);
                out.add(item);
            }
            return out;
        });
        // 轮播图：advSite 广告位的图片，按 sort
        s.register("Jzmd0039", (p, st) -> {
            List<JsonObject> banners = new ArrayList<JsonObject>(st.where("banners", "advSite", p.get("advSite")));
            sortBy(banners, "sort");
            JsonArray out = new JsonArray();
            for (JsonObject b : banners) {
                JsonObject item = new JsonObject();
                item.addProperty("imgUrl", text(b, "imgUrl"));
                item.addProperty("title", text(b, "title"));
                out.add(item);
            }
            return out;
        });
        // 全部服务类型及其子类型
        s.register("Jzmd0040", (p, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.table("serviceTypes")) {
                JsonObject item = new JsonObject();
                item.addProperty("serviceTypeId", text(t, "serviceTypeId"));
                item.addProperty("serviceTypeName", text(t, "serviceTypeName"));
                item.addProperty("appImgUrl", text(t, "appImgUrl"));
                JsonArray children = new JsonArray();
                if (t.has("children") && t.get("children").isJsonArray()) {
                    for (JsonElement c : t.getAsJsonArray("children")) {
                        JsonObject child = new JsonObject();
                        child.addProperty("serviceTypeId", text(c.getAsJsonObject(), "serviceTypeId"));
                        child.addProperty("serviceTypeName", text(c.getAsJsonObject(), "serviceTypeName"));
                        children.add(child);
                    }
                }
                item.add("children", children);
                out.add(item);
            }
            return out;
        });
        // 附近服务商：site 区域（"-1" 或 "" 为全城）内的服务商，有定位时由近到远，最多 10 个
        s.register("Jzmd0041", (p, st) -> nearby(p, st));
    }

    private static JsonArray nearby(Map<String, String> p, PortalState st) {
        String site = p.get("site");
        boolean all = site == null || site.isEmpty() || site.equals("-1");
        final double lat = ProviderMethods.toDouble(p.get("mapLatitude"));
        final double lng = ProviderMethods.toDouble(p.get("mapLongitude"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : st.table("providers")) {
            if (all || site.equals(text(r, "country")) || site.equals(text(r, "street")) || site.equals(text(r, "community"))) {
                rows.add(r);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(ProviderMethods.distance(a, lng, lat), ProviderMethods.distance(b, lng, lat));
                }
            });
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size() && i < 10; i++) {
            out.add(ProviderMethods.item(rows.get(i), lng, lat));
        }
        return out;
    }

    private static void sortBy(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(ProviderMethods.number(a, field), ProviderMethods.number(b, field));
            }
        });
    }
}
