// Stand-in for the portal server: method codes for login/register/SMS/reset/head picture/certification (B4021, B4025, B4026, B4027, B1005, B1006).
//
// Tables: users {userId, loginName, password, name, sfzh, mobilePhone, address, birthday, description, userType, sex,
// updateTime, headImg (Base64, "" none), authState ("" / "0" not certified, "1" checking, "2" certified),
// certifyImgUrl}; smsCodes {phone, type ("2" register, "1" reset), code, sendTime (ms)}.
package com.iflytek.housekeep.server;

import com.google.gson.JsonObject;

import java.util.Random;

import static com.iflytek.housekeep.server.PortalState.copy;
import static com.iflytek.housekeep.server.PortalState.now;
import static com.iflytek.housekeep.server.PortalState.text;

class AccountMethods {

    /** 同一号码同一用途再次获取验证码的最短间隔 */
    static final long RESEND_MS = 60 * 1000L;
    /** 验证码有效期 */
    static final long VALID_MS = 10 * 60 * 1000L;

    private static final Random RANDOM = new Random();

    static void register(PortalServer s) {
        // 获取短信验证码：验证码写入服务端日志，代替短信
        s.register("B1005", (p, st) -> {
            String phone = need(p, "phone");
            String type = "1".equals(p.get("type")) ? "1" : "2";
            JsonObject user = st.find("users", "mobilePhone", phone);
            if ("2".equals(type) && user != null) {
                throw new PortalError("PHONE_ALREADYREGISTER");
            }
            if ("1".equals(type) && user == null) {
                throw new PortalError("PHONE_NOTREGISTER");
            }
            JsonObject old = smsCode(st, phone, type);
            long now = System.currentTimeMillis();
            if (old != null && now - old.get("sendTime").getAsLong() < RESEND_MS) {
                throw new PortalError("CODE_EXIST");
            }
            st.table("smsCodes").remove(old);
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("type", type);
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.addProperty("sendTime", now);
            st.table("smsCodes").add(sms);
            st.log("SMS " + phone + " code: " + sms.get("code").getAsString());
            return "";
        });

        // 注册
        s.register("B4027", (p, st) -> {
            String phone = need(p, "phone");
            need(p, "password"); // 空白密码不收；密码原样保存，与登录时的比较一致
            String password = p.get("password");
            useCode(st, phone, "2", p.get("code"), "VALIDATECODE_TIMEOUT");
            if (st.find("users", "mobilePhone", phone) != null || st.find("users", "loginName", phone) != null) {
                throw new PortalError("PHONE_ALREADYREGISTER");
            }
            JsonObject u = new JsonObject();
            u.addProperty("userId", st.nextId("users"));
            u.addProperty("loginName", phone);
            u.addProperty("password", password);
            for (String f : new String[]{"name", "sfzh", "address", "birthday", "description", "sex", "headImg",
                    "authState", "certifyImgUrl"}) {
                u.addProperty(f, "");
            }
            u.addProperty("mobilePhone", phone);
            u.addProperty("userType", "1");
            u.addProperty("updateTime", now());
            st.table("users").add(u);
            return u.get("userId").getAsString();
        });

        // 登录：用户名为登录名或手机号
        s.register("B4021", (p, st) -> {
            String name = need(p, "username");
            JsonObject u = st.find("users", "loginName", name);
            if (u == null) {
                u = st.find("users", "mobilePhone", name);
            }
            if (u == null) {
                throw new PortalError("USER_NOTEXIST");
            }
            if (!text(u, "password").equals(p.get("password"))) {
                throw new PortalError("PASSWORD_ERROR");
            }
            JsonObject user = copy(u, "loginName", "name", "sfzh", "updateTime");
            user.addProperty("id", text(u, "userId"));
            JsonObject out = new JsonObject();
            out.add("user", user);
            out.add("userDetail", copy(u, "address", "birthday", "description", "mobilePhone", "userType", "sex"));
            out.add("userDetailMap", new JsonObject());
            return out;
        });

        // 头像：Base64 图片，没有时为 ""
        s.register("B4025", (p, st) -> text(st.find("users", "userId", p.get("userId")), "headImg"));

        // 实名认证状态
        s.register("B1006", (p, st) -> {
            JsonObject u = st.find("users", "sfzh", need(p, "sfzh"));
            String state = text(u, "authState");
            JsonObject out = new JsonObject();
            out.addProperty("code", "1".equals(state) ? "USER_AUTH_CHECKING"
                    : "2".equals(state) ? "USER_AUTHED" : "USER_NOTAUTH");
            out.addProperty("value", text(u, "certifyImgUrl"));
            return out;
        });

        // 重置密码
        s.register("B4026", (p, st) -> {
            String phone = need(p, "phone");
            need(p, "password"); // 空白密码不收；密码原样保存，与登录时的比较一致
            String password = p.get("password");
            JsonObject u = st.find("users", "mobilePhone", phone);
            if (u == null) {
                throw new PortalError("PHONE_NOTREGISTER");
            }
            useCode(st, phone, "1", p.get("code"), "VALIDATECODE_INCORRECT");
            u.addProperty("password", password);
            u.addProperty("updateTime", now());
            return "";
        });
    }

    /** 核对并用掉验证码：不符为 VALIDATECODE_INCORRECT，过期为 expired */
    private static void useCode(PortalState st, String phone, String type, String code, String expired)
            throws PortalError {
        JsonObject sms = smsCode(st, phone, type);
        if (sms == null || code == null || !code.equals(sms.get("code").getAsString())) {
            throw new PortalError("VALIDATECODE_INCORRECT");
        }
        if (System.currentTimeMillis() - sms.get("sendTime").getAsLong() > VALID_MS) {
            throw new PortalError(expired);
        }
        st.table("smsCodes").remove(sms);
    }

    private static JsonObject smsCode(PortalState st, String phone, String type) {
        for (JsonObject sms : st.where("smsCodes", "phone", phone)) {
            if (type.equals(PortalState.str(sms, "type"))) {
                return sms;
            }
        }
        return null;
    }

    private static String need(java.util.Map<String, String> p, String key) throws PortalError {
        String v = p.get(key);
        if (v == null || v.trim().length() == 0) {
            throw new PortalError("PARAM_ERROR");
        }
        return v.trim();
    }
}
