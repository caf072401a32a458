// Stand-in for the portal server ("mserver/rest/ms"): one URL (POST, or GET/DELETE with a query), dispatch on the method code, in-memory state.
//
// Method codes
// | code          | what                          | params                                   | reply (inner "data")                   |
// |---------------|-------------------------------|------------------------------------------|----------------------------------------|
// | (transport)   | POST <base> (and any path     | form fields k, d; d = RequestData JSON   | body = EncryptionVO {"key","data"};    |
// |               | under it), form body; GET or  | {methodCode, params, appId, ver};        | data = ResponseData JSON {"result",    |
// |               | DELETE: the same in the query | encrypted when k is non-empty; params =  | "errMsg"}; result = inner JSON text    |
// |               |                               | JSON object, array of one-key objects,   | {"flag":"true"|"false","data":...,     |
// |               |                               | "" or "null" -> flat Map<String,String>  | "msg":...}; encrypted when k was set   |
// | (unknown)     | any code not registered       | -                                        | flag "false", msg "UNKNOWN_METHOD"     |
// | (bad request) | d missing, not JSON, or k/d   | -                                        | flag "false", msg "BAD_REQUEST"        |
// |               | not decryptable               |                                          |                                        |
// | (fault)       | a handler threw at run time   | -                                        | flag "false", msg "SERVER_ERROR"       |
// | B1005         | SMS code (AccountMethods);    | phone, type ("2" register, "1" reset)    | ""; the code goes to the log.          |
// |               | valid 10 min; again after 60 s|                                          | CODE_EXIST, PHONE_ALREADYREGISTER,     |
// |               |                               |                                          | PHONE_NOTREGISTER                      |
// | B1006         | certification state           | sfzh                                     | {code, value}: USER_NOTAUTH /          |
// |               |                               |                                          | USER_AUTH_CHECKING / USER_AUTHED       |
// | B4021         | login (login name or phone)   | username, password, type                 | {user, userDetail, userDetailMap};     |
// |               |                               |                                          | USER_NOTEXIST, PASSWORD_ERROR          |
// | B4025         | head picture                  | userId                                   | Base64 text, "" when none              |
// | B4026         | reset password                | phone, code, password                    | ""; VALIDATECODE_INCORRECT,            |
// |               |                               |                                          | PHONE_NOTREGISTER                      |
// | B4027         | register                      | phone, code, password                    | the new userId;                        |
// |               |                               |                                          | VALIDATECODE_INCORRECT/_TIMEOUT        |
// | Jzmd0016      | favourite on (ProviderMethods)| userId, serviceId, flag ("1" provider,   | "" (row in favourites; USER_NOTLOGIN,  |
// |               |                               | "2" staff)                               | SERVICE_NOTEXIST)                      |
// | Jzmd0017      | favourite off                 | userId, serviceId                        | serviceId                              |
// | Jzmd0019      | search providers, paged       | currPage, pageSize, orderType, serverType| {totalRows, rows:[ProviderItem]}       |
// |               |                               | serviceName, serviceTypeId, site,        |                                        |
// |               |                               | mapLongitude, mapLatitude                |                                        |
// | Jzmd0021      | staff of provider / branch    | serviceId or branchId, serviceTypeId,    | {totalRows, rows:[Staff]}              |
// |               |                               | currentPageNo, pageSize                  |                                        |
// | Jzmd0022      | comments of a provider        | serviceId, currentPageNo, pageSize       | {totalRows, rows:[Comment]} newest 1st |
// | Jzmd0026      | service types of a provider   | serviceId                                | [{serviceTypeId, serviceTypeName,      |
// | Jzmd0028      | service types of a staff      | staffId                                  |   children:[...]}]                     |
// | Jzmd0035      | hot words                     | -                                        | [{searchedId, searchedName}] top 10    |
// | Jzmd0036      | count a search hit            | searchedId, searchedName                 | ""                                     |
// | Jzmd0051      | provider details              | serviceId, userId                        | CompanyInfoBean + storeFlag            |
// | Jzmd0052      | staff details                 | staffId, userId                          | Staff + storeFlag                      |
// | Jzmd0009      | create an order (Appointment- | userId, userName, userPhone, expectTime, | [OrderInfo] of the new order (state 1; |
// |               | Activity through StoreUtils,  | userAddress, appointType/Name, appoint-  | userAddress = city+district+street+    |
// |               | quick appointment fragments)  | ChildType/Name, memMsg, serviceId/Name,  | community texts + detail). Errors      |
// |               |                               | branchId, staffId/Name, city(Txt),       | PHONE_INCORRECT, PARAM_INCOMPLETE      |
// |               |                               | country(Txt), street(Txt), community(Txt)|                                        |
// | Jzmd0029      | a user's addresses            | userId                                   | [{id, userId, address, detailAddr,     |
// |               |                               |                                          | flag, city(Txt), country(Txt), street  |
// |               |                               |                                          | (Txt), community(Txt)}]; "1" = default |
// | Jzmd0030      | save an address               | id ("" new), userId, address, flag, city | the saved address; flag "1" = default, |
// |               |                               | (Txt), country(Txt), street(Txt),        | a user's first is default. Errors      |
// |               |                               | community(Txt)                           | USER_NOTLOGIN, ADDRESS_NOTEXIST,       |
// |               |                               |                                          | ADDRESS_INCOMPLETE                     |
// | Jzmd0037      | areas under a code            | areaCode or parentId ("" = the city      | [{text, value}]                        |
// |               |                               | 340600000000)                            |                                        |
// | Jzmd0042      | cancel an order (OrderMethods)| orderId, serviceId (+ userId)            | the orderId; state 1 -> 8;             |
// |               |                               |                                          | ORDER_NOTEXIST, ORDER_CANNOT_CANCEL    |
// | Jzmd0043      | a user's orders by status,    | userId, pageSize, currentPageNo, status  | {totalRows, rows:[{orderReturnVo,      |
// |               | newest first (OrderMethods)   | ("", doing, done, cancelled), param      | responseSpeed, serviceAttitude,        |
// |               |                               |                                          | serviceQuality, comments}]}            |
// | Jzmd0044      | rate a finished order         | userId, orderId, responseSpeed,          | the orderId; adds a comment; errors    |
// |               | (OrderMethods)                | serviceAttitude, serviceQuality, comments| ORDER_NOTEXIST, ORDER_NOTFINISHED,     |
// |               |                               |                                          | ORDER_COMMENTED, SCORE_ERROR           |
// | Jzmd0045      | person info (MeMethods)       | userId                                   | [{mobile, sex, addr}] from users       |
// | Jzmd0046      | feedback                      | userId ("" anonymous), content           | feedbackId; table feedbacks. Error     |
// |               |                               |                                          | CONTENT_EMPTY                          |
// | Jzmd0047      | my favourites                 | userId, flag ("1" providers, "2" staff)  | [ProviderItem] / [Staff], latest first |
// | Jzmd0048      | unread message count          | userId                                   | ["<count>"]                            |
// | Jzmd0049      | messages                      | userId                                   | [{messageId, title, content,           |
// |               |                               |                                          | createTime, readFlag}], newest first   |
// | Jzmd0050      | mark a message read           | userId, messageId                        | messageId. Error MESSAGE_NOTEXIST      |
// | Jzmd0053      | version record (update check) | versionCode (optional)                   | seed "version" {versionCode,           |
// |               |                               |                                          | versionName, updateLog}                |
// | Jzmd0038      | home tiles (HomeDataBean)     | none                                     | [{parent:{serviceTypeId,               |
// |               |                               |                                          | serviceTypeName, appImgUrl}}] of the   |
// |               |                               |                                          | types with homeSort > 0, by homeSort   |
// | Jzmd0039      | home banners                  | advSite                                  | [{imgUrl, title}] by sort              |
// | Jzmd0040      | service-type tree             | none                                     | [{serviceTypeId, serviceTypeName,      |
// |               |                               |                                          | appImgUrl, children:[...]}]            |
// | Jzmd0041      | nearby providers (home tab):  | site ("-1" all), mapLongitude,           | [ProviderItem], nearest first, max 10  |
// |               | Jzmd0019's rows, orderType 2, | mapLatitude                              |                                        |
// |               | page 1 of 10                  |                                          |                                        |
//
// Not the app's wire format: GET or POST <host>/portal/next?orderId=... moves an order to its next state
// (the provider's side: 1->2->3->7->4->5) and answers plain JSON {"orderId","orderState"}, or status 400 with
// {"error"}: ORDER_NOTEXIST, ORDER_NO_NEXTSTATE (after 5, 6, 8).
package com.iflytek.housekeep.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.ResponseData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortalServer {

    public static final String PATH = "/mserver/rest/ms/";
    public static final String NEXT_PATH = "/portal/next";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** One method code: returns the inner "data" (a JsonElement as it is, anything else through Gson, null -> JSON null). */
    public interface Method {
        Object call(Map<String, String> p, PortalState st) throws PortalError;
    }

    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Gson gson = new Gson();
    private final String seedPath;
    private volatile PortalState state;
    private HttpServer http;
    private int inFlight;
    private int handled;

    public PortalServer(String seedPath) {
        this.seedPath = seedPath;
        this.state = PortalState.load(seedPath);
        AccountMethods.register(this);
        HomeMethods.register(this);
        ProviderMethods.register(this);
        AddressMethods.register(this);
        OrderMethods.register(this);
        MeMethods.register(this);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed file DEFAULT_SEED. */
    public static PortalServer start(int port) {
        PortalServer s = new PortalServer(DEFAULT_SEED);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        s.http.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.http.createContext(NEXT_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.next(ex);
            }
        });
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8881;
        PortalServer s = start(port);
        System.out.println("[portal] listening on " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public void register(String code, Method m) {
        methods.put(code, m);
    }

    public PortalState state() {
        return state;
    }

    /** Drops all changes: a fresh state from the seed file. */
    public void reset() {
        state = PortalState.load(seedPath);
    }

    /** Requests being served now, and served so far (for tests that wait for replies). */
    public synchronized int inFlight() {
        return inFlight;
    }

    public synchronized int handled() {
        return handled;
    }

    private void serve(HttpExchange ex) throws IOException {
        synchronized (this) {
            inFlight++;
        }
        try {
            // GET and DELETE carry k and d in the query string
            String body = readAll(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            send(ex, 200, reply(body.trim().length() == 0 && query != null ? query : body));
        } finally {
            synchronized (this) {
                inFlight--;
                handled++;
            }
        }
    }

    /** The order of ?orderId= to its next state (OrderMethods.next), answered as plain JSON. */
    private void next(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String orderId = parseForm(query == null ? "" : query).get("orderId");
        JsonObject out = new JsonObject();
        int status = 200;
        try {
            int orderState = OrderMethods.next(state, orderId).get("orderState").getAsInt();
            out.addProperty("orderId", orderId);
            out.addProperty("orderState", orderState);
        } catch (PortalError e) {
            status = 400;
            out.addProperty("error", e.getMessage());
        }
        state.log("next " + orderId + " " + out);
        send(ex, status, out.toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** One request body (form fields k, d) to the reply body. */
    String reply(String body) {
        Map<String, String> form = parseForm(body.trim());
        String k = form.get("k");
        boolean secure = k != null && k.length() > 0;
        PortalState st = state;
        JsonObject inner;
        String code = null;
        try {
            String d = form.get("d");
            String plain = secure ? EncryptionService.decrypt(new EncryptionVO(k, d)) : d;
            RequestData rq = gson.fromJson(plain, RequestData.class);
            if (rq == null) {
                throw new IllegalArgumentException("no d");
            }
            code = rq.getMethodCode();
            Map<String, String> p = params(rq.getParams());
            st.log("-> " + code + " " + gson.toJson(p) + (secure ? " (encrypted)" : ""));
            inner = dispatch(code, p, st);
        } catch (RuntimeException e) {
            st.log("bad request: " + e + " body=" + body);
            inner = result("false", null, "BAD_REQUEST");
        }
        st.log("<- " + code + " " + inner);
        String flag = inner.get("flag").getAsString();
        ResponseData rd = new ResponseData(inner.toString(), "true".equals(flag) ? null : inner.get("msg").getAsString());
        String rdJson = gson.toJson(rd);
        EncryptionVO vo = secure ? EncryptionService.encrypt(rdJson) : new EncryptionVO("", rdJson);
        return gson.toJson(vo);
    }

    private JsonObject dispatch(String code, Map<String, String> p, PortalState st) {
        Method m = code == null ? null : methods.get(code);
        if (m == null) {
            return result("false", null, "UNKNOWN_METHOD");
        }
        try {
            Object data;
            synchronized (st) {
                data = m.call(p, st);
            }
            return result("true", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data), "成功");
        } catch (PortalError e) {
            return result("false", null, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            return result("false", null, "SERVER_ERROR");
        }
    }

    private static JsonObject result(String flag, JsonElement data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("msg", msg);
        return o;
    }

    /**
     * The parameter text as a flat map: a JSON object, or an array of one-key objects; "" and "null" give an empty map.
     * A string value is taken as it is, another value as its JSON text; JSON null is left out.
     */
    static Map<String, String> params(String text) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        if (text == null || text.trim().length() == 0 || text.trim().equals("null")) {
            return p;
        }
        JsonElement e = JsonParser.parseString(text);
        if (e.isJsonObject()) {
            putAll(p, e.getAsJsonObject());
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    putAll(p, item.getAsJsonObject());
                }
            }
        }
        return p;
    }

    private static void putAll(Map<String, String> p, JsonObject o) {
        for (String key : o.keySet()) {
            String v = PortalState.str(o, key);
            if (v != null) {
                p.put(key, v);
            }
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            try {
                form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // 跳过无法解码的字段
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
