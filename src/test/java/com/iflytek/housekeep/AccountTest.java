/*
 * Drives the register, login, forgot-password and agreement screens under Robolectric while
 * PortalRule runs the portal replacement and holds its tables. Each test copies System.out into
 * log before it starts, so smsCode can pull out the verification code the server printed, and the
 * stream is put back afterwards. The click helper counts the requests the server has handled
 * before and after a tap, waits for exactly the expected number, drains pending work and returns
 * the latest toast. Every step therefore asserts both what reached the server and what the user
 * saw. register and login reuse these helpers to reach an account state in a few calls.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.housekeep.activity.ForgetPassWordActivity;
import com.iflytek.housekeep.activity.LoginActivity;
import com.iflytek.housekeep.activity.ProtocolActivity;
import com.iflytek.housekeep.activity.RegisterActivity;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.bean.DestBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.server.PortalServer;
import com.iflytek.housekeep.utils.PreferenceOperateUtils;
import com.iflytek.housekeep.utils.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register with the agreement, reset password: the account screens against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PHONE = "13912345678";
    /**
     * A second number: registered first to test a taken phone, and left unregistered to test an
     * unknown account.
     */
    private static final String OTHER = "13900009999";

    @Rule
    public PortalRule portal = new PortalRule();

    /**
     * Collects everything printed during the test for smsCode to scan. JUnit makes a new instance
     * per test, so it starts empty each time.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The real stdout, put back in restoreLog.
     */
    private PrintStream stdout;
    private MyApp app;

    /** The server's log goes on to the console and into log, where the SMS codes are read. */
    @Before
    public void captureLog() {
        stdout = System.out;
        final PrintStream console = stdout;
        // Tee stream: each byte goes to the original console and to log. The write is synchronized
        // so concurrent writers land in the same order in both copies. Autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                log.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        // The app's MyApp, used for login state, the cached user and preferences.
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreLog() {
        // Without this, later tests would keep writing into this test's buffer.
        System.setOut(stdout);
    }

    @Test
    public void registerNewPhoneWithCodeFromServerLog() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.register_editUser, PHONE);
        // Requesting a code makes one request and shows no toast; afterwards the code button stays
        // disabled.
        assertNull(click(a, R.id.register_btnCode, 1));
        assertFalse(a.findViewById(R.id.register_btnCode).isClickable());
        type(a, R.id.register_editPassword, "abc123");
        // Uses the code the server logged for this phone, as a user would read it from the SMS.
        type(a, R.id.register_editCode, smsCode(PHONE));
        // With phone, password and code filled in, the register button is clickable.
        assertTrue(a.findViewById(R.id.register_btnRegister).isClickable());

        assertEquals("注册成功", click(a, R.id.register_btnRegister, 1));
        // The server's users row holds the typed password.
        assertEquals("abc123", PortalRule.state().find("users", "mobilePhone", PHONE).get("password").getAsString());
        assertTrue(a.isFinishing());
        // On success the screen closes and starts login. Building LoginActivity from that intent
        // shows that the phone is handed over and filled in.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(PHONE, MeTest.text(login, R.id.login_editUser));
    }

    @Test
    public void loginCachesUserAndRefillsRememberedFields() throws Exception {
        // Leaves a registered account that is not yet logged in.
        register(PHONE, "abc123");
        assertFalse(app.isLogin());
        // Login is given a DestBean with key appoint so the test can see it posted back on the
        // bus.
        DestBean dest = new DestBean();
        dest.key = "appoint";
        Intent it = new Intent(app, LoginActivity.class).putExtra("DestBean", dest);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
        // Login stays disabled until both fields are filled in.
        assertFalse(a.findViewById(R.id.login_btnLogin).isClickable());
        type(a, R.id.login_editUser, PHONE);
        type(a, R.id.login_editPassword, "abc123");
        Events events = new Events();
        // Events is registered only around the click; the finally removes it from the shared bus
        // even if the assert fails.
        MessageBus.getBusInstance().register(events);
        try {
            // A successful login takes two requests.
            assertEquals("登录成功", click(a, R.id.login_btnLogin, 2));
        } finally {
            MessageBus.getBusInstance().unregister(events);
        }

        assertTrue(a.isFinishing());
        assertTrue(app.isLogin());
        UserInfoBean user = app.getUserInfo();
        // The cached user, the USER_ID preference and the AccountDao row all carry the server's
        // userId. A new account has authority "0".
        assertEquals(PortalRule.state().find("users", "mobilePhone", PHONE).get("userId").getAsString(), user.userId);
        assertEquals(PHONE, user.getMobilePhone());
        assertEquals(user.userId, app.getString("USER_ID", ""));
        UserInfoBean row = new AccountDao(app).getAccountByID(user.userId);
        assertEquals(PHONE, row.loginName);
        assertEquals("0", row.getIsAuthority());
        // Login posted the DestBean it was given and an OrderMessageItemInfo whose ctroltype is
        // 144.
        assertEquals("appoint", events.dest.key);
        assertEquals(144, events.refresh.ctroltype);

        // A new login screen refills the phone, the remembered password and the remember box from
        // preferences.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(PHONE, MeTest.text(again, R.id.login_editUser));
        assertEquals("abc123", MeTest.text(again, R.id.login_editPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.remember_psd)).isChecked());

        // 不记住密码再登录：不留密码；回复里没有性别时记为 "0"
        PortalServer.Method real = HomeTest.methods().get("B4021");
        // Wraps the real B4021 handler so that its reply lacks userDetail.sex; the finally puts
        // the real handler back.
        PortalRule.server().register("B4021", (p, st) -> {
            JsonObject out = (JsonObject) real.call(p, st);
            out.getAsJsonObject("userDetail").remove("sex");
            return out;
        });
        try {
            ((CheckBox) again.findViewById(R.id.remember_psd)).setChecked(false);
            assertEquals("登录成功", click(again, R.id.login_btnLogin, 2));
        } finally {
            PortalRule.server().register("B4021", real);
        }
        // With remember unchecked, the saved password is overwritten with "" rather than removed.
        assertEquals("", new PreferenceOperateUtils(app).getString("login_editPassword", null));
        // A missing sex in the reply is stored as "0".
        assertEquals("0", app.getUserInfo().sex);
    }

    @Test
    public void resetWithFreshCodeLetsNewPasswordInAndOldOneFail() {
        register(PHONE, "abc123");
        // Requesting the code and submitting the reset each make one request.
        ForgetPassWordActivity f = Robolectric.setupActivity(ForgetPassWordActivity.class);
        type(f, R.id.forget_editTelephone, PHONE);
        assertNull(click(f, R.id.forget_btnCode, 1));
        type(f, R.id.forget_editInputCode, smsCode(PHONE));
        type(f, R.id.forget_editInputPass, "new456");

        assertEquals("重置密码成功", click(f, R.id.forget_btnSubmit, 1));
        assertTrue(f.isFinishing());
        // The old password now gets the wrong-password reply and the user stays logged out.
        assertEquals("密码错误，请输入正确密码", login(PHONE, "abc123", 1));
        assertFalse(app.isLogin());
        assertEquals("登录成功", login(PHONE, "new456", 2));
        assertTrue(app.isLogin());
    }

    @Test
    public void agreementLinkOpensProtocolPageFromAssets() throws Exception {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        // The agreement link starts ProtocolActivity. Building it from that intent checks the
        // title extra and the loaded asset page.
        a.findViewById(R.id.register_txtProtocol).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), it.getComponent().getClassName());

        ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, it).setup().get();
        assertEquals(it.getStringExtra("title"), MeTest.text(p, R.id.protocol_txtTitle));
        String url = shadowOf((WebView) p.findViewById(R.id.protocol_webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/register_deal.html", url);
        // The page content comes from the packaged assets and is checked by a marker string.
        InputStream page = p.getAssets().open("register_deal.html");
        assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        page.close();
        p.findViewById(R.id.protocol_btnBack).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void registerRefusesBadInputTakenPhoneAndWrongOrStaleCodes() {
        // OTHER is registered first so that its number counts as taken.
        register(OTHER, "abc123");
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.register_editUser, OTHER);
        assertEquals("该号码已经注册过", click(a, R.id.register_btnCode, 1));
        type(a, R.id.register_editUser, "1391234");
        // A seven-digit phone is refused on the device, with zero requests.
        assertEquals("请输入正确的手机号", click(a, R.id.register_btnCode, 0));

        type(a, R.id.register_editUser, PHONE);
        assertNull(click(a, R.id.register_btnCode, 1));
        String code = smsCode(PHONE);

        // The seven-digit code is wrong on purpose. The checks below come in order: password
        // length, agreement, then the server's code check.
        type(a, R.id.register_editCode, "9999999");
        type(a, R.id.register_editPassword, "abc12");
        // Five characters is under the minimum, so it is refused before any request.
        assertEquals("密码长度需在6-14位之间", click(a, R.id.register_btnRegister, 0));
        // The agreement starts accepted. This click clears it, and the second click below sets it
        // again.
        a.findViewById(R.id.register_txtAccept).performClick();
        type(a, R.id.register_editPassword, "abc123");
        assertEquals("请先同意用户协议", click(a, R.id.register_btnRegister, 0));
        a.findViewById(R.id.register_txtAccept).performClick();
        // Only now does a request go out, and the server rejects the code.
        assertEquals("激活码不正确", click(a, R.id.register_btnRegister, 1));

        JsonObject sms = PortalRule.state().where("smsCodes", "phone", PHONE).get(0);
        // Backdates the stored code by 11 minutes so that the right code is now refused as
        // expired.
        sms.addProperty("sendTime", System.currentTimeMillis() - 11 * 60 * 1000L);
        type(a, R.id.register_editCode, code);
        assertEquals("激活码失效，请重新获取激活码", click(a, R.id.register_btnRegister, 1));
        // No user row was created and the screen stays open.
        assertNull(PortalRule.state().find("users", "mobilePhone", PHONE));
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginRefusesPasswordOutsideSixToFourteenUnknownNumberAndWrongPassword() {
        register(PHONE, "abc123");
        // Both the 5-character and the 15-character passwords fail on the device, with zero
        // requests.
        assertEquals("密码长度需在6-14位之间", login(PHONE, "abc12", 0));
        assertEquals("密码长度需在6-14位之间", login(PHONE, "abcdefghij12345", 0));
        // The unknown number and the wrong password each reach the server once.
        assertEquals("账户不存在，请更换", login(OTHER, "abc123", 1));
        assertEquals("密码错误，请输入正确密码", login(PHONE, "abc124", 1));
        assertFalse(app.isLogin());
    }

    @Test
    public void resetRefusesUnknownNumberRepeatedRequestAndWrongCode() {
        ForgetPassWordActivity f = Robolectric.setupActivity(ForgetPassWordActivity.class);
        type(f, R.id.forget_editTelephone, PHONE);
        // For an unknown number the server refuses, and the code button is enabled again with the
        // resend text.
        assertEquals("账户不存在，请更换", click(f, R.id.forget_btnCode, 1));
        assertTrue(f.findViewById(R.id.forget_btnCode).isClickable());
        assertEquals("点击重发验证码", MeTest.text(f, R.id.forget_btnCode));

        register(PHONE, "abc123");
        // After registering, the first code request succeeds.
        assertNull(click(f, R.id.forget_btnCode, 1));
        // A second screen for the same phone is refused by the server, so the request limit holds
        // per phone, not per screen.
        ForgetPassWordActivity second = Robolectric.setupActivity(ForgetPassWordActivity.class);
        type(second, R.id.forget_editTelephone, PHONE);
        assertEquals("请求验证码频繁，请稍后再试", click(second, R.id.forget_btnCode, 1));

        type(f, R.id.forget_editInputCode, "9999999");
        type(f, R.id.forget_editInputPass, "new456");
        // A wrong code leaves the stored password unchanged.
        assertEquals("验证码不正确", click(f, R.id.forget_btnSubmit, 1));
        assertEquals("abc123", PortalRule.state().find("users", "mobilePhone", PHONE).get("password").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 如启动命令，真正解码头像文件
    public void loginSavesHeadPictureAndCertificationState() {
        register(PHONE, "abc123");
        // Mounted external storage lets login write the head picture file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An 8×8 PNG, Base64-encoded without line breaks, is put in the user row so that the login
        // reply carries a head picture.
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject u = PortalRule.state().find("users", "mobilePhone", PHONE);
        u.addProperty("headImg", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // An identity number and authState "2" go into the same row.
        u.addProperty("sfzh", "340602199001011234");
        u.addProperty("authState", "2");

        // With a head picture, login makes a third request.
        assertEquals("登录成功", login(PHONE, "abc123", 3));
        UserInfoBean user = app.getUserInfo();
        assertEquals("2", user.getIsAuthority());
        // The picture is saved as headImg/<phone>.jpg and the file exists. The AccountDao row also
        // gets authority "2".
        assertTrue(user.headAddress.endsWith("headImg" + File.separator + PHONE + ".jpg"));
        assertTrue(new File(user.headAddress).isFile());
        assertEquals("2", new AccountDao(app).getAccountByID(user.userId).getIsAuthority());

        // 我的标签显示保存的头像
        ImageView photo = Robolectric.setupActivity(MeTest.Host.class).findViewById(R.id.MyPhoto);
        // The test polls until the image view shows a bitmap 8 pixels wide, which identifies the
        // saved picture.
        assertTrue(PortalRule.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8));
    }

    /** Registers through the register screen with the code from the server's log. */
    private void register(String phone, String password) {
        // The outcome of the code request is not checked here; only registration success is.
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.register_editUser, phone);
        click(a, R.id.register_btnCode, 1);
        type(a, R.id.register_editPassword, password);
        type(a, R.id.register_editCode, smsCode(phone));
        assertEquals("注册成功", click(a, R.id.register_btnRegister, 1));
    }

    /** Logs in through a new login screen, waiting for that many requests; returns the toast shown. */
    private String login(String user, String password, int requests) {
        // A new screen each time, so typing overwrites any fields refilled from earlier logins.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.login_editUser, user);
        type(a, R.id.login_editPassword, password);
        return click(a, R.id.login_btnLogin, requests);
    }

    /** The last SMS code the server logged for the phone. */
    private String smsCode(String phone) {
        // Several codes can be logged for one phone during a test, and the loop keeps the last
        // match. With codes 111111 and then 222222 logged for the same phone, it returns 222222.
        // Only six-digit codes match.
        Matcher m = Pattern.compile("SMS " + phone + " code: (\\d{6})").matcher(log.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        // Fails the test if the server never logged a code for this phone.
        assertNotNull("no SMS code logged for " + phone, code);
        return code;
    }

    /** Clicks, waits for exactly that many requests and their replies, returns the toast shown (null when none). */
    private static String click(Activity a, int id, int requests) {
        // BaseToast drops a text repeated within 2 s; another text in between lets it through
        BaseToast.showToastNotRepeat(a, "", 0);
        // Cleared so that a click showing no toast returns null instead of an earlier text.
        ShadowToast.reset();
        // Requests handled so far; the click's own count is measured from here.
        int before = PortalRule.server().handled();
        a.findViewById(id).performClick();
        // Waits until at least the expected number have been handled; with 0 it passes at once.
        assertTrue(PortalRule.waitFor(() -> PortalRule.server().handled() >= before + requests));
        // Runs the queued replies so that their toasts and screen changes happen.
        PortalRule.idle();
        // Exact equality catches extra requests. Expecting 0 for input refused on the device fails
        // if a request was handled anyway.
        assertEquals(before + requests, PortalRule.server().handled());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setText fires the screens' text watchers, which enable or disable their buttons.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Otto subscriber for the login test; it keeps the last DestBean and the last order item
     * posted while registered.
     */
    public static class Events {
        DestBean dest;
        OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo refresh;

        @Subscribe
        public void onDest(DestBean bean) {
            dest = bean;
        }

        @Subscribe
        public void onRefresh(OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo item) {
            refresh = item;
        }
    }
}
