// Stand-in for the portal server: method codes for search, hot words, providers, staff, comments, favourites, service types of provider/staff.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.iflytek.housekeep.server.PortalState.copy;
import static com.iflytek.housekeep.server.PortalState.now;
import static com.iflytek.housekeep.server.PortalState.number;
import static com.iflytek.housekeep.server.PortalState.text;
import static com.iflytek.housekeep.server.PortalState.toDouble;

class ProviderMethods {

    private static final String[] PROVIDER_FIELDS = {"serviceId", "parentId", "name", "imgUrl", "address", "phone",
            "businessNo", "companyIntroduction", "linkUrl"};
    private static final String[] STAFF_FIELDS = {"staffId", "name", "sex", "age", "nativePlace", "workYears", "imgUrl",
            "introduction", "serviceId", "serviceName", "branchId"};

    static void register(PortalServer s) {
        // 搜索服务商，分页
        s.register("Jzmd0019", (p, st) -> search(p, st));
        // 热门搜索词：次数多的在前，最多 10 个
        s.register("Jzmd0035", (p, st) -> {
            List<JsonObject> words = new ArrayList<JsonObject>(st.table("hotWords"));
            Collections.sort(words, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(count(b), count(a));
                }
            });
            JsonArray out = new JsonArray();
            for (int i = 0; i < words.size() && i < 10; i++) {
                out.add(copy(words.get(i), "searchedId", "searchedName"));
            }
            return out;
        });
        // 搜索命中一次：该词次数加 1，新词加入
        s.register("Jzmd0036", (p, st) -> {
            String id = blank(p.get("searchedId"));
            String name = blank(p.get("searchedName"));
            if (id.isEmpty() && name.isEmpty()) {
                throw new PortalError("PARAM_ERROR");
            }
            // 有 id 的按 id 找，普通词按名称找
            JsonObject word = null;
            for (JsonObject w : st.table("hotWords")) {
                if (id.isEmpty() ? text(w, "searchedId").isEmpty() && text(w, "searchedName").equals(name)
                        : id.equals(text(w, "searchedId"))) {
                    word = w;
                    break;
                }
            }
            if (word == null) {
                word = new JsonObject();
                word.addProperty("searchedId", id);
                word.addProperty("searchedName", name);
                word.addProperty("searchCount", 0);
                st.table("hotWords").add(word);
            }
            word.addProperty("searchCount", count(word) + 1);
            return "";
        });
        // 服务商（或其网点）的服务人员，分页
        s.register("Jzmd0021", (p, st) -> {
            String serviceId = blank(p.get("serviceId"));
            String branchId = blank(p.get("branchId"));
            String typeId = blank(p.get("serviceTypeId"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject staff : st.table("staff")) {
                boolean mine = !serviceId.isEmpty() ? serviceId.equals(text(staff, "serviceId"))
                        : !branchId.isEmpty() && branchId.equals(text(staff, "branchId"));
                if (mine && (typeId.isEmpty() || offers(st, staff, typeId))) {
                    rows.add(staff(staff));
                }
            }
            return st.page(rows, p.get("currentPageNo"), p.get("pageSize"));
        });
        // 服务商的评论，新的在前，分页
        s.register("Jzmd0022", (p, st) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : st.where("comments", "serviceId", blank(p.get("serviceId")))) {
                JsonObject o = copy(c, "userName", "comments", "commentTime");
                o.addProperty("score", number(c, "score"));
                rows.add(o);
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "commentTime").compareTo(text(a, "commentTime"));
                }
            });
            return st.page(rows, p.get("currentPageNo"), p.get("pageSize"));
        });
        // 收藏：flag "1" 服务商，"2" 服务人员
        s.register("Jzmd0016", (p, st) -> {
            String userId = user(p);
            String serviceId = blank(p.get("serviceId"));
            String flag = blank(p.get("flag"));
            if ("2".equals(flag) ? st.find("staff", "staffId", serviceId) == null
                    : !"1".equals(flag) || st.find("providers", "serviceId", serviceId) == null) {
                throw new PortalError("SERVICE_NOTEXIST");
            }
            if (storeFlag(st, userId, serviceId).equals("0")) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", userId);
                f.addProperty("serviceId", serviceId);
                f.addProperty("flag", flag);
                f.addProperty("createTime", now());
                st.table("favourites").add(f);
            }
            return "";
        });
        // 取消收藏
        s.register("Jzmd0017", (p, st) -> {
            String userId = user(p);
            String serviceId = blank(p.get("serviceId"));
            for (Iterator<JsonObject> it = st.table("favourites").iterator(); it.hasNext(); ) {
                JsonObject f = it.next();
                if (userId.equals(text(f, "userId")) && serviceId.equals(text(f, "serviceId"))) {
                    it.remove();
                }
            }
            return serviceId;
        });
        // 服务商、服务人员的服务类型
        s.register("Jzmd0026", (p, st) -> types(st, provider(st, p.get("serviceId"))));
        s.register("Jzmd0028", (p, st) -> types(st, staffRow(st, p.get("staffId"))));
        // 服务商详情
        s.register("Jzmd0051", (p, st) -> {
            JsonObject row = provider(st, p.get("serviceId"));
            JsonObject o = copy(row, PROVIDER_FIELDS);
            o.addProperty("score", number(row, "score"));
            o.addProperty("storeFlag", storeFlag(st, blank(p.get("userId")), text(row, "serviceId")));
            return o;
        });
        // 服务人员详情
        s.register("Jzmd0052", (p, st) -> {
            JsonObject row = staffRow(st, p.get("staffId"));
            JsonObject o = staff(row);
            o.addProperty("storeFlag", storeFlag(st, blank(p.get("userId")), text(row, "staffId")));
            return o;
        });
    }

    /** 搜索服务商（Jzmd0019）；首页附近（Jzmd0041）即按距离排序的第一页 */
    static JsonObject search(Map<String, String> p, PortalState st) {
        String word = blank(p.get("serviceName"));
        String parent = blank(p.get("serverType"));
        String child = blank(p.get("serviceTypeId"));
        String site = blank(p.get("site"));
        final double lng = toDouble(p.get("mapLongitude"));
        final double lat = toDouble(p.get("mapLatitude"));
        final boolean located = !Double.isNaN(lng) && !Double.isNaN(lat);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : st.table("providers")) {
            if (!word.isEmpty() && !text(row, "name").contains(word) && !typeNameHas(st, row, word)) {
                continue;
            }
            if (!parent.isEmpty() && !parent.equals("-1") && !offers(st, row, parent)) {
                continue;
            }
            if (!child.isEmpty() && !child.equals("-1") && !offers(st, row, child)) {
                continue;
            }
            if (!site.isEmpty() && !site.equals("-1") && !site.equals(text(row, "city")) && !site.equals(text(row, "country"))
                    && !site.equals(text(row, "street")) && !site.equals(text(row, "community"))) {
                continue;
            }
            found.add(row);
        }
        String order = blank(p.get("orderType"));
        if (order.equals("2") && located) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lng, lat), distance(b, lng, lat));
                }
            });
        } else if (order.equals("3")) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(number(b, "score"), number(a, "score"));
                }
            });
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : found) {
            rows.add(item(row, lng, lat));
        }
        return st.page(rows, p.get("currPage"), p.get("pageSize"));
    }

    /** 服务商列表项（搜索、首页附近、收藏）；lng、lat 为 NaN 时距离为 "" */
    static JsonObject item(JsonObject row, double lng, double lat) {
        JsonObject o = copy(row, "serviceId", "name", "imgUrl");
        o.addProperty("score", number(row, "score"));
        o.addProperty("address", text(row, "address"));
        boolean located = !Double.isNaN(lng) && !Double.isNaN(lat);
        o.addProperty("distance", located ? String.format(Locale.US, "%.1fkm", distance(row, lng, lat)) : "");
        return o;
    }

    /** 按 serviceTypes 表分组：[{serviceTypeId, serviceTypeName, children:[...]}] */
    private static JsonArray types(PortalState st, JsonObject owner) {
        List<String> ids = ids(owner);
        JsonArray out = new JsonArray();
        for (JsonObject parent : st.table("serviceTypes")) {
            JsonArray children = new JsonArray();
            for (JsonElement c : children(parent)) {
                if (ids.contains(text(c.getAsJsonObject(), "serviceTypeId"))) {
                    children.add(copy(c.getAsJsonObject(), "serviceTypeId", "serviceTypeName"));
                }
            }
            if (children.size() > 0 || ids.contains(text(parent, "serviceTypeId"))) {
                JsonObject o = copy(parent, "serviceTypeId", "serviceTypeName");
                o.add("children", children);
                out.add(o);
            }
        }
        return out;
    }

    /** 提供该类型（一级类型时含其任一子类型） */
    private static boolean offers(PortalState st, JsonObject owner, String typeId) {
        List<String> ids = ids(owner);
        if (ids.contains(typeId)) {
            return true;
        }
        JsonObject parent = st.find("serviceTypes", "serviceTypeId", typeId);
        if (parent != null) {
            for (JsonElement c : children(parent)) {
                if (ids.contains(text(c.getAsJsonObject(), "serviceTypeId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean typeNameHas(PortalState st, JsonObject owner, String word) {
        for (JsonElement e : types(st, owner)) {
            JsonObject t = e.getAsJsonObject();
            if (text(t, "serviceTypeName").contains(word)) {
                return true;
            }
            for (JsonElement c : t.getAsJsonArray("children")) {
                if (text(c.getAsJsonObject(), "serviceTypeName").contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray children(JsonObject type) {
        return type.has("children") && type.get("children").isJsonArray() ? type.getAsJsonArray("children") : new JsonArray();
    }

    private static List<String> ids(JsonObject owner) {
        List<String> ids = new ArrayList<String>();
        if (owner.has("serviceTypes") && owner.get("serviceTypes").isJsonArray()) {
            for (JsonElement e : owner.getAsJsonArray("serviceTypes")) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private static JsonObject provider(PortalState st, String serviceId) throws PortalError {
        JsonObject row = st.find("providers", "serviceId", blank(serviceId));
        if (row == null) {
            throw new PortalError("SERVICE_NOTEXIST");
        }
        return row;
    }

    private static JsonObject staffRow(PortalState st, String staffId) throws PortalError {
        JsonObject row = st.find("staff", "staffId", blank(staffId));
        if (row == null) {
            throw new PortalError("STAFF_NOTEXIST");
        }
        return row;
    }

    /** Staff 的回复形状 */
    static JsonObject staff(JsonObject row) {
        JsonObject o = copy(row, STAFF_FIELDS);
        o.addProperty("score", number(row, "score"));
        return o;
    }

    private static String storeFlag(PortalState st, String userId, String serviceId) {
        for (JsonObject f : st.where("favourites", "userId", userId)) {
            if (serviceId.equals(text(f, "serviceId"))) {
                return "1";
            }
        }
        return "0";
    }

    private static String user(Map<String, String> p) throws PortalError {
        String userId = blank(p.get("userId"));
        if (userId.isEmpty() || userId.equals("null")) {
            throw new PortalError("USER_NOTLOGIN");
        }
        return userId;
    }

    /** 两点间的距离（公里） */
    private static double distance(JsonObject row, double lng, double lat) {
        double r = 6371.0;
        double dLat = Math.toRadians(number(row, "mapLatitude") - lat);
        double dLng = Math.toRadians(number(row, "mapLongitude") - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(number(row, "mapLatitude"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static int count(JsonObject word) {
        return (int) number(word, "searchCount");
    }

    private static String blank(String s) {
        return s == null ? "" : s.trim();
    }
}
