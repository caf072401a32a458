/*
 * Drives the app's base request layer end to end against the local portal server that PortalRule
 * runs. Requests leave either through BaseActivity or straight through VolleyUtils, and replies
 * come back as SoapResult messages on a main-Looper Handler. registerCodes installs two codes
 * before each test, one that echoes and one that fails, so both branches have a server side. Some
 * tests point the system property housekeep.portal at another address; they must restore it,
 * because later requests read it. Each wait polls with PortalRule.waitFor on a field that the
 * callback fills.
 */
package com.iflytek.housekeep;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.BaseBean;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SoapResult;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.base.VolleyUtils;
import com.iflytek.housekeep.server.PortalError;
import com.iflytek.housekeep.server.PortalServer;
import com.iflytek.housekeep.utils.CommUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The base request layer: MyApp starts, the live request layer reaches the portal replacement and back. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Rule
    public PortalRule portal = new PortalRule();

    @Before
    public void registerCodes() {
        // TestBase hands back the received parameter map unchanged, so a value can be checked
        // after a full round trip.
        PortalRule.server().register("TestBase", (p, st) -> p);
        // TestFail always throws. The error name given to PortalError is what the failure tests
        // expect back, both as the error name and as the toast text.
        PortalRule.server().register("TestFail", (p, st) -> {
            throw new PortalError("USER_NOTEXIST");
        });
    }

    @Test
    public void beanFromBaseActivityComesBackParsedOnMainThread() {
        // Checks that Robolectric built the manifest's MyApp before any request goes through it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // GET 与 DELETE 的参数走查询串
        for (int method : new int[] {SysCode.REQUEST_POST, SysCode.REQUEST_GET, SysCode.REQUEST_DELETE}) {
            // A fresh activity for each method keeps screen.msg null until this round's reply
            // arrives, so a reply from an earlier round cannot satisfy the wait.
            Screen screen = Robolectric.setupActivity(Screen.class);
            EchoBean bean = new EchoBean();
            bean.put("word", "保洁");
            bean.setMsgWhat(5);
            bean.setRequestMethod(method);
            screen.request(bean);

            // The request completes off the test's flow; waitFor polls until handlerResponse has
            // run, and the assertion fails if it times out.
            assertTrue(PortalRule.waitFor(() -> screen.msg != null));
            assertEquals(5, screen.msg.what);
            // onMain is recorded inside the callback, which shows the reply was delivered on the
            // main Looper.
            assertTrue(screen.onMain);
            // getClassType declares Map<String,String>, so the parsed data is a map and the echoed
            // word is one of its entries.
            assertEquals("保洁", ((Map<?, ?>) screen.data).get("word"));
        }
    }

    @Test
    public void flagFalseFromBaseActivityReachesFailureBranchWithServerMsg() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        EchoBean bean = new EchoBean();
        // Switching the path sends this bean to the failing code; msgWhat 6 must still reach the
        // callback.
        bean.path = "TestFail";
        bean.setMsgWhat(6);
        screen.request(bean);

        assertTrue(PortalRule.waitFor(() -> screen.msg != null));
        // On failure the callback gets null data but the original what, and the server's error
        // name appears as a toast.
        assertNull(screen.data);
        assertEquals(6, screen.msg.what);
        assertEquals("USER_NOTEXIST", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directRequestSucceedsAndFlagFalseGivesServerMsg() {
        // getData holds the echoed parameters as a JSON string, which Gson parses back into a map.
        SoapResult ok = send("TestBase", "word", "保洁");
        assertTrue(ok.isFlag());
        assertEquals("保洁", new Gson().fromJson(ok.getData(), Map.class).get("word"));

        SoapResult failed = send("TestFail", "word", "保洁");
        assertFalse(failed.isFlag());
        assertEquals("USER_NOTEXIST", failed.getErrorName());
    }

    @Test
    public void nothingListeningGivesTransportFailureText() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port that is free right now, so no
        // one answers the request sent there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("housekeep.portal", "http://127.0.0.1:" + port + "/mserver/rest/ms/");
        try {
            SoapResult failed = send("TestBase", "word", "保洁");
            assertFalse(failed.isFlag());
            // A refused connection is reported as SOCKET_ERROR rather than as a server message.
            assertEquals(SysCode.ERROR_NAME.SOCKET_ERROR, failed.getErrorName());
        } finally {
            // Runs even when an assertion fails, so later tests reach the portal server again.
            System.setProperty("housekeep.portal", PortalRule.server().baseUrl());
        }
    }

    @Test
    public void unreadableReplyReachesFailureBranchAndClosesDialog() throws Exception {
        // 空回复、错误页、解不开的加密回复
        for (String body : new String[] {"", "<html>500</html>", "{\"key\":\"AAAA\",\"data\":\"AAAA\"}"}) {
            // Security mode is on only for the body with key and data fields, so the layer tries
            // to decrypt it and fails; the other two bodies are read as plain replies.
            SysCode.IS_SECURITY = body.contains("key");
            HttpServer http = answering(body);
            try {
                Screen screen = Robolectric.setupActivity(Screen.class);
                screen.request(new EchoBean());
                assertTrue(body, PortalRule.waitFor(() -> screen.msg != null));
                assertNull(screen.data);
                // The loading dialog must also be dismissed on the failure path.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            } finally {
                // The static flag is reset first, then the server is stopped; PortalRule.server()
                // points the app back at the portal, as answering's contract states.
                SysCode.IS_SECURITY = false;
                http.stop(0);
                PortalRule.server();
            }
        }
    }

    /** Points the app at a server that answers every request with the body (status 200); stop it, then PortalRule.server() points back. */
    static HttpServer answering(String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // HttpServer takes -1 to mean no response body and 0 to mean chunked, so an empty
            // reply passes -1 and any other reply passes its exact byte count.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        // Port 0 let the system pick a port; that port plus PortalServer.PATH becomes the portal
        // address the app reads.
        System.setProperty("housekeep.portal", "http://127.0.0.1:" + http.getAddress().getPort() + PortalServer.PATH);
        return http;
    }

    /** Sends the method code with the parameters (name, value, ...) straight through VolleyUtils; waits for the reply. */
    static SoapResult send(String code, String... params) {
        // A one-element array lets the anonymous Handler pass the SoapResult back out to this
        // method.
        final SoapResult[] reply = new SoapResult[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (SoapResult) msg.obj;
            }
        };
        Map<String, String> data = new HashMap<String, String>();
        // params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < params.length; i += 2) {
            data.put(params[i], params[i + 1]);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "");
        // The body has an empty key, and its data field holds the envelope that
        // CommUtils.sendRequestData builds from the code and the parameters' JSON.
        map.put("data", new Gson().toJson(CommUtils.sendRequestData(code, new Gson().toJson(data))));
        // Sends a POST whose reply arrives as message what 1 on this Handler, with no BaseActivity
        // involved.
        new VolleyUtils(RuntimeEnvironment.getApplication(), "", map, handler, 1, SysCode.REQUEST_POST, false, "").sendRequest();
        assertTrue(PortalRule.waitFor(() -> reply[0] != null));
        return reply[0];
    }

    public static class Screen extends BaseActivity {
        Object data;
        Message msg;
        boolean onMain;

        @Override
        public void handlerResponse(Object data, Message msg) {
            this.data = data;
            // Message.obtain copies the message because the Looper recycles the original after
            // dispatch; reading it later could then show another message's what.
            this.msg = Message.obtain(msg);
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * A bean with a string-map result type and a settable path, so one class serves both the echo
     * code and the failing code.
     */
    static class EchoBean extends BaseBean {
        String path = "TestBase";

        @Override
        public Type getClassType() {
            return new TypeToken<Map<String, String>>() {
            }.getType();
        }

        @Override
        public String getPath() {
            return path;
        }
    }
}
