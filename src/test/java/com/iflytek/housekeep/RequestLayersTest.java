/*
 * Sends requests through the socialservices lib BaseRequstUtils and the v10 BaseRequstUtils to the
 * portal and checks what reaches each callback. An echo method registered before every test
 * returns the request's parameters, so one round trip shows both that parameters were sent and
 * that the parsed reply was delivered. Further tests cover unreadable bodies from a separate
 * HttpServer, the lib's test mode, an unknown method code and the v10 path with encryption on.
 */
package com.iflytek.housekeep;

import android.content.Context;
import android.os.Message;

import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.server.PortalServer;
import com.iflytek.housekeep.server.PortalState;
import com.iflytek.socialservices.lib.base.BaseRequstUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The two other request layers (socialservices.lib.base and v10) against the portal replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayersTest {

    /** 仅本测试注册的方法编码：原样返回参数 */
    private static final String ECHO = "TestEcho";

    @Rule
    public PortalRule portal = new PortalRule();

    @Before
    public void registerEcho() {
        PortalRule.server().register(ECHO, new PortalServer.Method() {
            @Override
            public Object call(Map<String, String> p, PortalState st) {
                return p;
            }
        });
    }

    @Test
    public void socialservicesCallbackGetsParsedReply() {
        // GET 与 DELETE 的参数走查询串
        for (int method : new int[] {SysCode.REQUEST_POST, SysCode.REQUEST_GET, SysCode.REQUEST_DELETE}) {
            // Runs once each for POST, GET and DELETE; msgWhat 7 must come back as the Message's
            // what.
            LibBean bean = new LibBean(ECHO, Echo.class);
            bean.put("name", "张三");
            bean.setMsgWhat(7);
            bean.setIsShowDialog(false);
            bean.setRequestMethod(method);
            final Reply reply = new Reply();
            new BaseRequstUtils(RuntimeEnvironment.getApplication(), reply).request(bean);

            // The callback lands on the main looper, so waitFor must pump it.
            assertTrue(PortalRule.waitFor(() -> reply.called));
            assertEquals(7, reply.what);
            assertEquals("张三", ((Echo) reply.data).name);
        }
    }

    @Test
    public void socialservicesUnreadableReplyReachesCallbackWithNull() throws Exception {
        // An activity context, since the loading dialog stays at its default and must be closed
        // again after each unreadable reply.
        BaseLayerTest.Screen screen = Robolectric.setupActivity(BaseLayerTest.Screen.class);
        // 空回复、错误页、没有 data 的回复；格式 0 与 3
        for (String body : new String[] {"", "<html>500</html>", "{\"key\":\"\"}"}) {
            // Each body is served by BaseLayerTest.answering, and both formats are tried against
            // it.
            HttpServer http = BaseLayerTest.answering(body);
            try {
                for (int format : new int[] {BaseRequstUtils.DEFAULT_DATA_FORMAT, BaseRequstUtils.SX_DATA_FORMAT}) {
                    LibBean bean = new LibBean(ECHO, Echo.class);
                    bean.RESPONSE_DATA_FORMAT = format;
                    final Reply reply = new Reply();
                    new BaseRequstUtils(screen, reply).request(bean);
                    assertTrue(body + format, PortalRule.waitFor(() -> reply.called));
                    assertNull(reply.data);
                    assertFalse(ShadowDialog.getLatestDialog().isShowing());
                }
            } finally {
                http.stop(0);
                // Stopping that server and calling server() aims the property back at the portal
                // for the next body and the next test.
                PortalRule.server();
            }
        }
    }

    @Test
    public void socialservicesTestModeReadsJsonFile() {
        // Test mode must not reach the portal: the handled count taken here is compared after the
        // reply.
        int handled = PortalRule.server().handled();
        LibBean bean = new LibBean("order/getAppOrders.do", Orders.class);
        bean.isTest = true;
        bean.setIsShowDialog(false);
        Reply reply = new Reply();
        new BaseRequstUtils(RuntimeEnvironment.getApplication(), reply).request(bean);
        // idle() would not fit: it waits on portal traffic and this request makes none, so the
        // looper is run for 600 ms of its own clock.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertTrue(reply.called);
        Orders orders = (Orders) reply.data;
        assertEquals(1, orders.totalRows);
        assertEquals("JZMH2015101600001", orders.rows.get(0).orderId);
        assertEquals(handled, PortalRule.server().handled());
    }

    @Test
    public void socialservicesFailureReachesCallbackWithNull() {
        LibBean bean = new LibBean("TestNoSuchCode", Echo.class);
        bean.setIsShowDialog(false);
        final Reply reply = new Reply();
        new BaseRequstUtils(RuntimeEnvironment.getApplication(), reply).request(bean);

        assertTrue(PortalRule.waitFor(() -> reply.called));
        assertNull(reply.data);
        // The portal's error text for an unknown code is shown as a toast.
        assertEquals("UNKNOWN_METHOD", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void v10FromBaseActivityReachesHandlerResponse() {
        // 加密开启：v10 把明文交给 VolleyUtils，只加密一次
        SysCode.IS_SECURITY = true;
        // IS_SECURITY is a static flag; the finally block turns it off so later tests send plain
        // requests.
        try {
            final BaseLayerTest.Screen activity = Robolectric.buildActivity(BaseLayerTest.Screen.class).setup().get();
            BaseLayerTest.EchoBean bean = new BaseLayerTest.EchoBean();
            bean.path = ECHO;
            bean.put("name", "李四");
            bean.setMsgWhat(3);
            new V10Requests(activity, activity).send(bean);

            assertTrue(PortalRule.waitFor(() -> activity.data != null));
            assertEquals(3, activity.msg.what);
            // The echo returns the parameter map, so the parsed data is a Map.
            assertEquals("李四", ((Map<?, ?>) activity.data).get("name"));
        } finally {
            SysCode.IS_SECURITY = false;
        }
    }

    public static class Echo {
        String name;
    }

    public static class Orders {
        int totalRows;
        List<Order> rows;
    }

    public static class Order {
        String orderId;
    }

    static class LibBean extends com.iflytek.socialservices.lib.base.BaseBean {
        private final String path;
        /**
         * transient keeps the Type out of Java serialization and out of Gson's default field
         * output.
         */
        private final transient Type type;

        LibBean(String path, Type type) {
            this.path = path;
            this.type = type;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Type getClassType() {
            return type;
        }
    }

    static class Reply implements BaseRequstUtils.RequestCallback {
        /**
         * Keeps only the latest call; called is never reset, so each request gets a new Reply.
         */
        boolean called;
        Object data;
        int what;

        @Override
        public void handlerResponse(Object obj, Message msg) {
            called = true;
            data = obj;
            what = msg.what;
        }
    }

    /** v10 的 request 是 protected，调用方从子类发请求 */
    static class V10Requests extends com.iflytek.housekeep.v10.BaseRequstUtils {
        V10Requests(Context context, BaseActivity activity) {
            super(context, activity);
        }

        /**
         * Exposes the protected request to the test.
         */
        void send(com.iflytek.housekeep.base.BaseBean bean) {
            request(bean);
        }
    }
}
