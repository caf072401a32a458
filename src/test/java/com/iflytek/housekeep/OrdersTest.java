/*
 * Robolectric tests for the user's order list (OrderListActivity2_), the order detail, cancelling,
 * and rating a finished order, all against the portal state held by PortalRule. Orders are seeded
 * straight into the "orders" table by order(), or placed through StoreUtils in appoint(). Every
 * screen is launched through start(), which records its controller. destroy() can then tear the
 * screen down after the test, since MessageBus is global. Rows are read from the adapter wrapped
 * inside the header adapter, and opened by clicking child views in openRow(), which checks the
 * detail Intent before starting it.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.activity.OrderEvaActivity;
import com.iflytek.housekeep.activity.OrderListActivity2_;
import com.iflytek.housekeep.activity.OrderMessageActivity;
import com.iflytek.housekeep.adapter.OrderListAllAdapter;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.bean.OrderCancelBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.server.OrderMethods;
import com.iflytek.housekeep.server.PortalError;
import com.iflytek.housekeep.server.PortalState;
import com.iflytek.housekeep.utils.MessageBus;
import com.iflytek.housekeep.utils.StoreUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists, order detail and cancel, rating a finished order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Rule
    public PortalRule portal = new PortalRule();

    /**
     * Controllers of every screen this test started, in start order, kept so destroy() can end
     * each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void login() {
        // Logs in as u1, the user that order() assigns every seeded order to.
        PortalRule.logIn("u1", "13800000001");
    }

    @After
    public void destroy() {
        // 总线是全局的：销毁本测试的界面，让它们从总线注销
        for (ActivityController<?> c : started) {
            // The calls go in the lifecycle's reverse order to setup(). Each screen is therefore
            // destroyed from the resumed state it was left in.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void listsShowOwnOrdersByStatusPagedAndReloaded() {
        // Eleven orders, 5001 to 5011, with these states in turn.
        int[] states = {1, 2, 3, 7, 4, 5, 8, 1, 1, 1, 1};
        for (int i = 0; i < states.length; i++) {
            // For i = 0 the time is 10:10:00, and for i = 10 it is 10:20:00. Later orders are
            // therefore newer, and the minutes stay two digits.
            order(String.valueOf(5001 + i), states[i], "2024-05-01 10:" + (10 + i) + ":00");
        }
        // 6001 is the newest seeded order but belongs to u2, so no list may show it.
        order("6001", 1, "2024-06-01 10:00:00").addProperty("userId", "u2");
        String made = appoint(); // 经预约表单的下单调用，最新的一单
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity2_.class));
        PortalRule.idle();

        PullToRefreshListView list = shownList(screen);
        // u1 owns 12 orders: 11 seeded plus the appointed one. The first page shows 10.
        assertEquals(10, adapter(list).getCount());
        // The order placed through appoint() is newest, so it comes first.
        assertEquals(made, orderAt(list, 0).getOrderId());
        // Child 0 of the inner ListView is the header, so child 1 is the first order row.
        TextView row = (TextView) list.getRefreshableView().getChildAt(1).findViewById(R.id.order_row_type);
        assertEquals("日常保洁-家庭保洁", row.getText().toString());
        Activity detail = openRow(screen, 0, SysCode.ORDER_STATE_All);
        assertEquals(made, MeTest.text(detail, R.id.textView02));
        assertEquals("日常保洁-家庭保洁", MeTest.text(detail, R.id.baomu));
        // The detail shows the expect time exactly as appoint() sent it, unpadded "2024-5-3".
        assertEquals("2024-5-3 09:00", MeTest.text(detail, R.id.shijian));
        assertEquals("淮北安心家政服务有限公司", MeTest.text(detail, R.id.textView04));
        assertTrue(shown(detail, R.id.order01));

        ProvidersTest.pull(list, false);
        // The second page adds the remaining 2. A further pull finds nothing more, toasts and
        // leaves only pull-down.
        assertEquals(12, adapter(list).getCount());
        ProvidersTest.pull(list, false);
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        order("5013", 3, "2024-05-02 08:00:00");
        // 5013 is created on May 2, newer than every seeded order but placed after the appointed
        // one. A pull-down reload returns to a 10-row first page, with 5013 at index 1 and paging
        // re-enabled (BOTH).
        ProvidersTest.pull(list, true);
        assertEquals(10, adapter(list).getCount());
        assertEquals("5013", orderAt(list, 1).getOrderId());
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        int[] tabs = {R.id.order_tab_doing, R.id.order_tab_done, R.id.order_tab_cancel};
        // The in-progress tab expects 10: states 1, 2, 3, 7 and four 1s from the seeds, make 8.
        // 5013 (state 3) makes 9, and the appointed order makes 10. The done tab expects 4 and 5,
        // giving 2. The cancelled tab expects the single state 8.
        int[] counts = {10, 2, 1};
        List<List<Integer>> allowed = Arrays.asList(Arrays.asList(1, 2, 3, 7), Arrays.asList(4, 5), Arrays.asList(6, 8));
        for (int t = 0; t < tabs.length; t++) {
            screen.findViewById(tabs[t]).performClick();
            PortalRule.idle();
            list = shownList(screen);
            assertEquals(counts[t], adapter(list).getCount());
            for (int i = 0; i < counts[t]; i++) {
                int state = orderAt(list, i).getOrderState();
                // The state is passed as the failure message, so a wrong state names itself.
                assertTrue(state + "", allowed.get(t).contains(state));
            }
            assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.nodata).getVisibility());
        }
        assertNotNull(text(screen.getWindow().getDecorView(), "我的订单"));
    }

    @Test
    public void rowOpensDetailThatPostsCancelAndClosesOnRefresh() {
        JsonObject o = order("5001", 1, "2024-05-01 10:00:00");
        // The padded note should appear trimmed in R.id.miaoshu.
        o.addProperty("memMsg", "  带上工具 ");
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity2_.class));
        PortalRule.idle();
        Activity detail = openRow(screen, 0, SysCode.ORDER_STATE_All);

        assertEquals("5001", MeTest.text(detail, R.id.textView02));
        assertEquals("日常保洁-家庭保洁", MeTest.text(detail, R.id.baomu));
        assertEquals("2024-05-03 09:00", MeTest.text(detail, R.id.shijian));
        assertEquals("带上工具", MeTest.text(detail, R.id.miaoshu));
        assertEquals("接单服务商:", MeTest.text(detail, R.id.textView03));
        assertEquals("淮北安心家政服务有限公司", MeTest.text(detail, R.id.textView04));
        assertEquals("2024-05-01 10:00:00", MeTest.text(detail, R.id.ddtijiaotime));
        assertTrue(shown(detail, R.id.order01));
        // For state 1 only the order01 section and none of the other state sections or the rating
        // block may show.
        for (int id : new int[]{R.id.order02, R.id.order03, R.id.order04, R.id.order05, R.id.order06, R.id.qupjia}) {
            assertFalse(shown(detail, id));
        }

        final List<OrderMessageItemInfo> posted = new ArrayList<OrderMessageItemInfo>();
        // The listener records every OrderMessageItemInfo posted on the bus, which is how the
        // cancel confirmation hands the order on.
        Object listener = new Object() {
            @Subscribe
            public void excuteAction(OrderMessageItemInfo info) {
                posted.add(info);
            }
        };
        MessageBus.getBusInstance().register(listener);
        try {
            detail.findViewById(R.id.cancelBt).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            // Unregistering in finally keeps the listener off the global bus even when a click or
            // assertion throws.
            MessageBus.getBusInstance().unregister(listener);
        }
        assertEquals(1, posted.size());
        assertEquals("5001", posted.get(0).orderId);
        // The cancel request is tagged with ctroltype 1.
        assertEquals(1, posted.get(0).ctroltype);
        assertFalse(detail.isFinishing());
        MessageBus.getBusInstance().post(AppointmentTest.REFRESH);
        // The detail stays open after cancelling, and closes only when the refresh event is posted
        // on the bus.
        assertTrue(detail.isFinishing());
        PortalRule.idle();
    }

    @Test
    public void finishedOrderIsRatedAndTheRatingShowsOnItsDetail() throws PortalError {
        order("5001", 1, "2024-05-01 10:00:00");
        for (int i = 0; i < 4; i++) {
            // Four calls to OrderMessageMethods.next move 5001 from state 1 into a state that the
            // done tab lists as awaiting a rating.
            OrderMethods.next(PortalRule.state(), "5001");
        }
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity2_.class));
        PortalRule.idle();
        screen.findViewById(R.id.order_tab_done).performClick();
        PortalRule.idle();
        assertEquals("已完成，待评价", rowState(screen));

        Activity detail = openRow(screen, 0, SysCode.ORDER_STATE_Done);
        assertTrue(shown(detail, R.id.qupjia));
        detail.findViewById(R.id.evabt).performClick();
        Intent eva = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderEvaActivity.class.getName(), eva.getComponent().getClassName());
        // Starting the rating screen also finishes the detail.
        assertTrue(detail.isFinishing());

        Activity rate = start(eva);
        ((RatingBar) rate.findViewById(R.id.order_eva_speed)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.order_eva_attitude)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.order_eva_quality)).setRating(3);
        ((TextView) rate.findViewById(R.id.order_eva_comment)).setText("阿姨很细心");
        rate.findViewById(R.id.order_eva_submit).performClick();
        // Submission completes asynchronously, so the test polls until the rating screen finishes.
        assertTrue(PortalRule.waitFor(rate::isFinishing));

        JsonObject o = PortalRule.state().find("orders", "orderId", "5001");
        assertEquals("1", PortalState.str(o, "commentFlag"));
        assertEquals("4", PortalState.str(o, "serviceAttitude"));
        JsonObject c = PortalRule.state().find("comments", "orderId", "5001");
        assertEquals("1001", PortalState.str(c, "serviceId"));
        // The stored score is the average of the three ratings: (5 + 4 + 3) / 3 = 4.0. The
        // attitude rating alone is kept as serviceAttitude "4".
        assertEquals("4.0", PortalState.str(c, "score"));
        assertEquals("阿姨很细心", PortalState.str(c, "comments"));

        // "comment" 刷新了已完成列表
        assertTrue(PortalRule.waitFor(() -> "已评价".equals(rowState(screen))));
        // The done list was reloaded, so row 0 reopens with the stored rating. rating_bar01 shows
        // 5, the speed rating.
        detail = openRow(screen, 0, SysCode.ORDER_STATE_Done);
        assertTrue(shown(detail, R.id.orderEvaMain));
        assertFalse(shown(detail, R.id.qupjia));
        assertEquals("阿姨很细心", MeTest.text(detail, R.id.eva));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rating_bar01)).getRating(), 0);
        assertEquals(PortalState.str(o, "commentTime"), MeTest.text(detail, R.id.ddpingjia));
    }

    @Test
    public void ratingNeedsStarsAndIsRefusedTwice() {
        order("5001", 4, "2024-05-01 10:00:00");
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity2_.class));
        PortalRule.idle();
        // The rating screen is started directly with the list item as "data", skipping the detail
        // screen.
        Intent eva = new Intent(screen, OrderEvaActivity.class).putExtra("data", orderAt(shownList(screen), 0));
        Activity rate = start(eva);
        // With no stars set, submission is stopped locally and a prompt is toasted.
        rate.findViewById(R.id.order_eva_submit).performClick();
        assertEquals("请为服务评分", ShadowToast.getTextOfLatestToast());

        // Marking the order as already rated on the server makes the next submission fail. Its
        // error code is toasted, the screen stays open and no comment row is written.
        PortalRule.state().find("orders", "orderId", "5001").addProperty("commentFlag", 1);
        for (int id : new int[]{R.id.order_eva_speed, R.id.order_eva_attitude, R.id.order_eva_quality}) {
            ((RatingBar) rate.findViewById(id)).setRating(5);
        }
        rate.findViewById(R.id.order_eva_submit).performClick();
        PortalRule.idle();
        assertEquals("ORDER_COMMENTED", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
        assertTrue(PortalRule.state().where("comments", "orderId", "5001").isEmpty());
    }

    @Test
    public void cancelRulesAndCancelledDetail() {
        order("5001", 1, "2024-05-01 10:00:00");
        order("5002", 1, "2024-05-01 11:00:00");
        Host host = (Host) start(new Intent(RuntimeEnvironment.getApplication(), Host.class));
        for (String id : new String[]{"5001", "5002", "5001"}) {
            OrderCancelBean bean = new OrderCancelBean();
            bean.put("orderId", id);
            bean.put("serviceId", "1001");
            // request() comes from BaseActivity, and its reply arrives in Host.handlerResponse.
            // idle() lets that reply land before the next request.
            host.request(bean);
            PortalRule.idle();
        }
        assertEquals("5001", host.replies.get(0));
        assertEquals("5002", host.replies.get(1));
        // Cancelling 5001 a second time yields a null reply and the ORDER_CANNOT_CANCEL toast.
        assertEquals(null, host.replies.get(2));
        assertEquals("ORDER_CANNOT_CANCEL", ShadowToast.getTextOfLatestToast());
        JsonObject o = PortalRule.state().find("orders", "orderId", "5001");
        // A cancelled order is stored with state 8 and a message to u1 titled 订单已取消.
        assertEquals("8", PortalState.str(o, "orderState"));
        assertEquals("订单已取消", PortalState.str(PortalRule.state().where("messages", "userId", "u1").get(0), "title"));

        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity2_.class));
        PortalRule.idle();
        screen.findViewById(R.id.order_tab_doing).performClick(); // 没有进行中的订单
        PortalRule.idle();
        assertEquals(View.VISIBLE, ((View) shownList(screen).getParent()).findViewById(R.id.nodata).getVisibility());
        screen.findViewById(R.id.order_tab_cancel).performClick();
        PortalRule.idle();
        // Both cancelled orders are listed newest first, so 5002 (11:00) is at index 0 and 5001 is
        // at index 1.
        Activity detail = openRow(screen, 1, SysCode.ORDER_STATE_Cancel);
        // The canceller shown is the order's userName, with the reason 用户取消.
        assertEquals("张三", MeTest.text(detail, R.id.quxiao));
        assertEquals("用户取消", MeTest.text(detail, R.id.quxiaoyuanyin));
        assertEquals(PortalState.str(o, "cancelTime"), MeTest.text(detail, R.id.quxiaotime));
        assertEquals("2024-05-01 10:00:00", MeTest.text(detail, R.id.ddtijiaotime));
        assertTrue(shown(detail, R.id.order06));
        assertFalse(shown(detail, R.id.order03));
        assertFalse(shown(detail, R.id.quqxiao));
    }

    /** 只用来发出 HomeActivity 所发的取消请求 */
    public static class Host extends BaseActivity {
        /**
         * The data of each reply in arrival order. A refused request adds null.
         */
        final List<Object> replies = new ArrayList<Object>();

        @Override
        public void handlerResponse(Object data, Message msg) {
            replies.add(data);
        }
    }

    /** 在服务端存一单 u1 在 1001 的日常保洁订单 */
    static JsonObject order(String id, int state, String createTime) {
        // Every seeded order belongs to u1 at provider 1001, with empty allocate and cancel times
        // and commentFlag 0.
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("userId", "u1");
        o.addProperty("orderType", 1);
        o.addProperty("orderState", state);
        o.addProperty("serviceId", "1001");
        o.addProperty("serviceName", "淮北安心家政服务有限公司");
        o.addProperty("appointName", "日常保洁");
        o.addProperty("appointChildName", "家庭保洁");
        o.addProperty("expectTime", "2024-05-03 09:00");
        o.addProperty("userName", "张三");
        o.addProperty("userPhone", "13800000001");
        o.addProperty("createTime", createTime);
        o.addProperty("allocateTime", "");
        o.addProperty("cancelTime", "");
        o.addProperty("commentFlag", 0);
        // The stored object itself is returned, so callers' later addProperty calls change the
        // order in the table.
        PortalRule.state().table("orders").add(o);
        return o;
    }

    /** 订单行包成列表项（"orderReturnVo"），如订单详情的 Intent 所带 */
    static OrderMessageItem item(JsonObject order) {
        JsonObject w = new JsonObject();
        // The order is wrapped under "orderReturnVo" so Gson fills the nested field that
        // getOrderReturnVo() returns.
        w.add("orderReturnVo", order);
        return new Gson().fromJson(w, OrderMessageItem.class);
    }

    /** 像服务商页打开的预约表单那样，经 StoreUtils 下单；返回新订单号 */
    private String appoint() {
        // A Host is started only to give StoreUtils an activity.
        Activity host = start(new Intent(RuntimeEnvironment.getApplication(), Host.class));
        final String[] id = new String[1];
        StoreUtils store = new StoreUtils(host);
        store.setOnAppointMentSuccessListener(info -> id[0] = info.getOrderId());
        store.sendAppointRequest("张三", "13800000001", "2024-5-3 09:00", "17号", "101", "日常保洁", "",
                "1001", "淮北安心家政服务有限公司", "", "", "", "0", "340603000000", "相山区", "10101", "家庭保洁",
                "340603001000", "相南街道", "340603001001", "相南社区");
        // The appointment succeeds asynchronously, so the test polls until the success listener
        // has stored the new order number.
        assertTrue(PortalRule.waitFor(() -> id[0] != null));
        return id[0];
    }

    private Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        // Idling the main looper runs work posted during setup before the caller inspects the
        // screen.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked exception is rethrown unchecked so start() needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** 点列表第 index 行（第 0 个子 view 是列表头），打开它启动的订单详情 */
    private Activity openRow(Activity screen, int index, int key) {
        PullToRefreshListView list = shownList(screen);
        // The row's own view is clicked. The test then reads the Intent this starts, not a result.
        list.getRefreshableView().getChildAt(index + 1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getIntExtra("key", 0));
        OrderMessageItem item = (OrderMessageItem) intent.getSerializableExtra("OrderMessageItem");
        // The detail must carry the same order as the adapter holds at this index.
        assertEquals(orderAt(list, index).getOrderId(), item.getOrderReturnVo().getOrderId());
        return start(intent);
    }

    private static String rowState(Activity screen) {
        View row = shownList(screen).getRefreshableView().getChildAt(1);
        // Returns null when no order row is laid out.
        return row == null ? null : ((TextView) row.findViewById(R.id.order_row_state)).getText().toString();
    }

    private static OrderListAllAdapter adapter(PullToRefreshListView list) {
        // The inner ListView's adapter is the header wrapper, and the order data sits in the
        // adapter it wraps.
        return (OrderListAllAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static OrderMessageItemInfo orderAt(PullToRefreshListView list, int i) {
        return adapter(list).getOrderMessageItemBeanList().get(i).getOrderReturnVo();
    }

    /** 当前显示的那个订单列表（隐藏的标签页不算） */
    private static PullToRefreshListView shownList(Activity screen) {
        List<View> found = new ArrayList<View>();
        collect(screen.getWindow().getDecorView(), found);
        for (View v : found) {
            if (v instanceof PullToRefreshListView && v.isShown()) {
                return (PullToRefreshListView) v;
            }
        }
        throw new AssertionError("no list shown");
    }

    private static void collect(View v, List<View> out) {
        // Views are added parent first, then children depth-first, so shownList() and text()
        // search in layout order.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(View root, String wanted) {
        List<View> found = new ArrayList<View>();
        collect(root, found);
        for (View v : found) {
            // Only visible TextViews with exactly this text count.
            if (v instanceof TextView && v.isShown() && wanted.equals(((TextView) v).getText().toString())) {
                return wanted;
            }
        }
        return null;
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing id fails here, so it is not read as a hidden view.
        assertNotNull(v);
        return v.isShown();
    }
}
