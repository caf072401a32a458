// Stand-in for the portal server: method codes for home tiles, banners, areas, service-type tree.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HomeMethods {

    static void register(PortalServer s) {
        // 首页图标：homeSort > 0 的服务类型，按 homeSort
        s.register("Jzmd0038", (p, st) -> {
            List<JsonObject> types = new ArrayList<JsonObject>();
            for (JsonObject t : st.table("serviceTypes")) {
                if (num(t, "homeSort") > 0) {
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
        final Double lat = toDouble(p.get("mapLatitude"));
        final Double lng = toDouble(p.get("mapLongitude"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : st.table("providers")) {
            if (all || site.equals(text(r, "country")) || site.equals(text(r, "street")) || site.equals(text(r, "community"))) {
                rows.add(r);
            }
        }
        final boolean located = lat != null && lng != null;
        if (located) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
            });
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size() && i < 10; i++) {
            JsonObject r = rows.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("serviceId", text(r, "serviceId"));
            item.addProperty("name", text(r, "name"));
            item.addProperty("imgUrl", text(r, "imgUrl"));
            item.addProperty("score", num(r, "score"));
            item.addProperty("address", text(r, "address"));
            item.addProperty("distance", located ? String.format(Locale.US, "%.1fkm", distance(r, lat, lng)) : "");
            out.add(item);
        }
        return out;
    }

    /** 与 (lat, lng) 的球面距离（千米） */
    private static double distance(JsonObject r, double lat, double lng) {
        double lat2 = num(r, "mapLatitude");
        double lng2 = num(r, "mapLongitude");
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void sortBy(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(num(a, field), num(b, field));
            }
        });
    }

    private static String text(JsonObject row, String field) {
        String v = PortalState.str(row, field);
        return v == null ? "" : v;
    }

    private static double num(JsonObject row, String field) {
        Double d = toDouble(PortalState.str(row, field));
        return d == null ? 0 : d;
    }

    private static Double toDouble(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
