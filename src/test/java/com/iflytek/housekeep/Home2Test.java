/*
 * Exercises HomeActivity2_, the two-page home, against the portal server held by PortalRule. Its
 * first page is the FastAppointmentFragment2 booking form and its second is the nearby list. Each
 * test starts the activity through home, which records the controller so destroy can tear it down
 * and idles until start-up requests finish. Before each test a user row is added to the portal's
 * users table, an Events listener joins the MessageBus, and the Jzmd0009 handler is wrapped by
 * HomeTest.hook so the parameters it receives land in sent; destroy restores the handler. Orders
 * are checked in PortalRule.state() tables, and codes the server does not keep are checked in
 * sent.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.activity.AddrSelectActivity;
import com.iflytek.housekeep.activity.AppointSuccessActivity;
import com.iflytek.housekeep.activity.HomeActivity2;
import com.iflytek.housekeep.activity.HomeActivity2_;
import com.iflytek.housekeep.activity.MoreInfoActivity;
import com.iflytek.housekeep.activity.OrderMessageActivity;
import com.iflytek.housekeep.activity.SearchServiceActivity;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.bean.MeAddressBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.dao.AccountDao;
import com.iflytek.housekeep.fragment.NearFragment_;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment2;
import com.iflytek.housekeep.server.PortalServer;
import com.iflytek.housekeep.server.PortalState;
import com.iflytek.housekeep.ui.wheelview.AbWheelView;
import com.iflytek.housekeep.utils.MessageBus;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second home: its two pages, the online appointment with the type picker, search, cancel through it. */
@RunWith(RobolectricTestRunner.class)
public class Home2Test {

    /**
     * The user JSON passed as the user_info extra; its userId matches the row added to users, so
     * the server's lookups find it.
     */
    private static final String USER = "{\"userId\":\"u1\",\"name\":\"张三\",\"loginName\":\"13800000001\","
            + "\"sfzh\":\"340602199001011234\"}";

    @Rule
    public PortalRule portal = new PortalRule();

    /**
     * Every controller a test starts; after the test each one is paused, stopped and destroyed in
     * that order.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Last parameters per code, filled by the hooked handler; a second call under the same code
     * overwrites the first.
     */
    private final Map<String, Map<String, String>> sent = new HashMap<String, Map<String, String>>();
    /**
     * The unwrapped Jzmd0009 handler returned by hook, kept so destroy can register it again.
     */
    private PortalServer.Method create;
    private final AppointmentTest.Events events = new AppointmentTest.Events();

    @Before
    public void registeredUser() throws Exception {
        JsonObject u = new JsonObject();
        // Server-side columns of the user; authState is read back later as the user's authority.
        for (String[] kv : new String[][]{{"userId", "u1"}, {"loginName", "13800000001"}, {"mobilePhone",
                "13800000001"}, {"name", "张三"}, {"sfzh", "340602199001011234"}, {"authState", "2"},
                {"certifyImgUrl", ""}}) {
            u.addProperty(kv[0], kv[1]);
        }
        PortalRule.state().table("users").add(u);
        MessageBus.getBusInstance().register(events);
        // 记下下单（Jzmd0009）的参数：服务端只存名称
        create = HomeTest.hook("Jzmd0009", sent);
    }

    @After
    public void destroy() throws Exception {
        // Putting the real handler back keeps later tests' orders from being recorded into this
        // test's map.
        PortalRule.server().register("Jzmd0009", create);
        MessageBus.getBusInstance().unregister(events);
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void pagesShowAndTheFormBooksTheChosenTypesAtThePickedAddress() {
        HomeActivity2_ home = home(new Intent().putExtra("user_info", USER));
        assertEquals("家政服务", text(home.findViewById(R.id.home2_title)));
        ViewGroup titles = (ViewGroup) home.findViewById(R.id.home2_titles);
        assertEquals("在线预约", text(titles.getChildAt(0)));
        assertEquals("本地服务", text(titles.getChildAt(1)));
        ViewPager pager = (ViewPager) home.findViewById(R.id.home2_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // getItem is called on the adapter directly; item 1 must be the nearby fragment.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof NearFragment_);
        titles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Switching to page 1 makes the nearby fragment fetch its list, and idle lets that reply
        // arrive before the rows are counted.
        PortalRule.idle();
        ListView near = ((PullToRefreshListView) home.findViewById(R.id.nearby_listview)).getRefreshableView();
        // Header rows that the pull-to-refresh list adds are left out of the count.
        assertEquals(10, near.getAdapter().getCount() - near.getHeaderViewsCount());
        titles.getChildAt(0).performClick();
        FastAppointmentFragment2 form = form(home);
        // 在这里表单不显示自己的标题栏
        ViewGroup root = (ViewGroup) ((ViewGroup) form.getView()).getChildAt(0);
        // The fragment root's first child is the form's own title bar, which stays gone while the
        // form is embedded here.
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
        assertEquals("张三", text(form.username));
        assertEquals("13800000001", text(form.phone));

        // 类型：月嫂服务 - 育婴师
        pickType(home, form, 1, 1);
        assertEquals("育婴师", text(form.mTypeTextView));

        // Adds an address on the server so the picker's list has a row to tap.
        AppointmentTest.saveAddress("5号楼101", "0");
        form.address.performClick();
        // The form starts AddrSelectActivity for a result; the same intent builds the picker and
        // later carries its result back.
        Intent addrIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AddrSelectActivity.class.getName(), addrIntent.getComponent().getClassName());
        AddrSelectActivity addr = Robolectric.buildActivity(AddrSelectActivity.class, addrIntent).setup().get();
        PortalRule.idle();
        ListView list = (ListView) addr.findViewById(R.id.addr_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picker's result goes back to home under the original request, after which the form
        // shows the full address text.
        AppointmentTest.deliver(home, addrIntent, addr);
        assertEquals("淮北相山区相南街道花园社区5号楼101", text(form.address));

        form.common.performClick();
        Intent moreIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, moreIntent).setup().get();
        ((EditText) more.findViewById(R.id.appoint_more_edt)).setText("请带清洁工具");
        more.findViewById(R.id.appoint_more_sure).performClick();
        AppointmentTest.deliver(home, moreIntent, more);
        assertEquals("请带清洁工具", text(form.common));

        // 时间：第三天 08:00
        form.time.performClick();
        PortalRule.idle();
        // The date wheel moves two rows to the third day; the time wheel moves up 30 rows, past
        // its top, so it rests on the first slot, 08:00.
        AppointmentTest.drag((AbWheelView) FastAppointmentFragment2.dialogPlus.findViewById(R.id.date), 2);
        AppointmentTest.drag((AbWheelView) FastAppointmentFragment2.dialogPlus.findViewById(R.id.time), -30);
        FastAppointmentFragment2.dialogPlus.findViewById(R.id.sure).performClick();
        String time = text(form.time);
        // Only the time part is fixed, since the date depends on today.
        assertTrue(time, time.matches("\\d{4}-\\d{1,2}-\\d{1,2} 08:00"));

        form.commit.performClick();
        // The order is written on the server side, so the test polls the orders table, then idles
        // so the reply reaches the UI.
        assertTrue(PortalRule.waitFor(() -> !PortalRule.state().table("orders").isEmpty()));
        PortalRule.idle();
        JsonObject o = PortalRule.state().table("orders").get(0);
        assertEquals("u1", PortalState.str(o, "userId"));
        assertEquals("3", PortalState.str(o, "orderType"));
        assertEquals("张三", PortalState.str(o, "userName"));
        // The row keeps names only; appointType and the area codes are checked against the
        // recorded parameters below.
        assertEquals("月嫂服务", PortalState.str(o, "appointName"));
        assertEquals("育婴师", PortalState.str(o, "appointChildName"));
        assertEquals("淮北相山区相南街道花园社区5号楼101", PortalState.str(o, "userAddress"));
        assertEquals("请带清洁工具", PortalState.str(o, "memMsg"));
        assertEquals(time, PortalState.str(o, "expectTime"));
        String[][] codes = {{"appointType", "102"}, {"appointChildType", "10202"}, {"country", "340603000000"},
                {"street", "340603001000"}, {"community", "340603001002"}};
        for (String[] kv : codes) {
            // kv[0] is the assertion message, naming the field that differs.
            assertEquals(kv[0], kv[1], sent.get("Jzmd0009").get(kv[0]));
        }
        // A successful order opens AppointSuccessActivity carrying the created order's id and
        // posts the refresh event.
        Intent success = shadowOf(home).getNextStartedActivity();
        assertEquals(AppointSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(PortalState.str(o, "orderId"),
                ((OrderMessageItemInfo) success.getSerializableExtra("OrderMessageItem")).getOrderId());
        assertTrue(events.seen.contains(AppointmentTest.REFRESH));

        // The title bar's right button opens search.
        home.findViewById(R.id.rightbtn).performClick();
        assertEquals(SearchServiceActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingFromTheDetailRunsThroughItsExcuteAction() {
        HomeActivity2_ home = home(new Intent().putExtra("user_info", USER));
        // The returned JsonObject is the row the server holds, so the state check below reads it
        // directly.
        JsonObject o = OrdersTest.order("5001", 1, "2024-05-01 10:00:00");
        Intent intent = new Intent(home, OrderMessageActivity.class).putExtra("key", SysCode.ORDER_STATE_All)
                .putExtra("OrderMessageItem", OrdersTest.item(o));
        ActivityController<OrderMessageActivity> c = Robolectric.buildActivity(OrderMessageActivity.class, intent).setup();
        started.add(c);
        // Cancel asks for confirmation first; the positive button sends the cancel request.
        c.get().findViewById(R.id.cancelBt).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalRule.idle();
        // The server row moves to state 8, the success toast shows, a refresh is posted and the
        // detail screen finishes.
        assertEquals("8", PortalState.str(o, "orderState"));
        assertEquals("订单取消成功，订单状态变为已取消.", ShadowToast.getTextOfLatestToast());
        assertTrue(events.seen.contains(AppointmentTest.REFRESH));
        assertTrue(c.get().isFinishing());

        // 已完成的订单不能取消
        OrderMessageItemInfo done = OrdersTest.item(OrdersTest.order("5002", 4, "2024-05-01 10:00:00")).getOrderReturnVo();
        done.ctroltype = 1;
        MessageBus.getBusInstance().post(done);
        PortalRule.idle();
        assertEquals("订单取消失败", ShadowToast.getTextOfLatestToast());
        assertEquals("4", PortalState.str(PortalRule.state().find("orders", "orderId", "5002"), "orderState"));
    }

    @Test
    public void startKeepsThePushedUserItsCertificationAndDefaultAddressReloadedOnRequest() {
        // 没带用户、带页码和没有参数的推送启动：未登录，停在所给的页
        HomeActivity2_ bare = home(new Intent().putExtra("index", 1).putExtra("PushMessage", "{}"));
        // The index extra selects the starting page; with no user and an empty push message the
        // app stays logged out.
        assertEquals(1, ((ViewPager) bare.findViewById(R.id.home2_pager)).getCurrentItem());
        assertFalse(((MyApp) RuntimeEnvironment.getApplication()).isLogin());

        // Neither address carries "1" as its flag, and the default read back below is the first
        // one saved.
        AppointmentTest.saveAddress("1号", "0");
        AppointmentTest.saveAddress("2号", "0");
        // The push's actionParam carries the original USER JSON as a string, while the user_info
        // extra names u9; the checks below show the pushed user is the one kept.
        String push = "{\"actionParam\":{\"user_info\":" + new Gson().toJson(USER) + "}}";
        home(new Intent().putExtra("user_info", USER.replace("u1", "u9")).putExtra("PushMessage", push));
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        UserInfoBean user = app.getUserInfo();
        assertEquals("u1", user.userId);
        assertEquals("张三", user.getName());
        assertEquals("u1", app.getString("USER_ID", ""));
        // The authority comes from the server's authState and is stored both on MyApp's user and
        // in the local AccountDao row.
        assertEquals("2", user.getIsAuthority());
        assertEquals("2", new AccountDao(app).getAccountByID("u1").getIsAuthority());
        MeAddressBean def = HomeActivity2.getDefaultAddress();
        assertEquals("1号", def.getAddress());
        assertEquals("相南街道", def.getStreetTxt());
        assertEquals("花园社区", def.getCommunityTxt());

        AppointmentTest.saveAddress("3号", "1");
        OrderMessageItemInfo reload = new OrderMessageItemInfo();
        // Posting an item with this ctroltype makes the home reload its default address, and the
        // new address saved with "1" becomes the default.
        reload.ctroltype = 0x90;
        MessageBus.getBusInstance().post(reload);
        PortalRule.idle();
        assertEquals("3号", HomeActivity2.getDefaultAddress().getAddress());
    }

    @Test
    public void formRefusesBadPhoneMissingTypeAddressTimeAndChildlessParent() throws Exception {
        // 没有子类型的服务类型，回复里不带 children
        PortalServer.Method types = HomeTest.methods().get("Jzmd0040");
        // Wraps the real type list so that any type with an empty children array loses that field
        // entirely; the wrapper is in place only while home loads.
        PortalRule.server().register("Jzmd0040", (p, st) -> {
            JsonArray out = (JsonArray) types.call(p, st);
            for (JsonElement t : out) {
                if (t.getAsJsonObject().getAsJsonArray("children").size() == 0) {
                    t.getAsJsonObject().remove("children");
                }
            }
            return out;
        });
        HomeActivity2_ home;
        try {
            home = home(new Intent().putExtra("user_info", USER));
        } finally {
            // Restores the real handler even if launching fails, since the server is shared with
            // later tests.
            PortalRule.server().register("Jzmd0040", types);
        }
        FastAppointmentFragment2 form = form(home);
        // Seven digits fail the phone check, which runs before the type check.
        form.phone.setText("1380000");
        assertToastOnCommit(form, "手机号不合法");
        form.phone.setText("13800000001");
        assertToastOnCommit(form, "服务类型不能为空");

        // 管道疏通没有子类型：提示后对话框仍在，原选择不变
        pickType(home, form, 6, 0);
        assertEquals("没有该服务种类，请从新选择！", ShadowToast.getTextOfLatestToast());
        AbWheelView parent = (AbWheelView) home.findViewById(R.id.parent_appoint_type_whellview);
        assertTrue(parent.isShown());
        assertEquals("", text(form.mTypeTextView));
        // Moving back one row to row 5 gives a type the form accepts, and it shows in the type
        // text.
        AppointmentTest.drag(parent, -1);
        AppointmentTest.sure(parent);
        assertEquals("空调维修", text(form.mTypeTextView));

        assertEquals("请输入详细地址", text(form.address));
        assertToastOnCommit(form, "地址不能为空");
        Intent result = new Intent().putExtra("value", "8号").putExtra("detailAddress", "淮北相山区8号");
        // Feeds an address result straight into the form without the picker, so only the time
        // check is left.
        form.onActivityResult(0, Activity.RESULT_OK, result);
        assertToastOnCommit(form, "请选择上门时间");
        // None of the refused commits reached the server.
        assertTrue(PortalRule.state().table("orders").isEmpty());
    }

    @Test
    public void after1930TheDayPickerStartsTomorrow() {
        FastAppointmentFragment2 form = form(home(new Intent().putExtra("user_info", USER)));
        // The calls inside may change the default zone, so it is saved here and put back in
        // finally for other tests.
        TimeZone saved = TimeZone.getDefault();
        try {
            // 19:10：今天只剩 20:00
            assertEquals(AppointmentTest.dateAt(19, 10, 0) + " 20:00", pickDefaultTime(form));
            // 19:45：从明天开始，时间停在全天的中间 14:00
            assertEquals(AppointmentTest.dateAt(19, 45, 1) + " 14:00", pickDefaultTime(form));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** 打开时间选择，不动滚轮直接确定 */
    private static String pickDefaultTime(FastAppointmentFragment2 form) {
        // Confirming without touching the wheels takes their starting positions; idle lets the
        // form update before the text is read.
        form.time.performClick();
        FastAppointmentFragment2.dialogPlus.findViewById(R.id.sure).performClick();
        PortalRule.idle();
        return text(form.time);
    }

    private HomeActivity2_ home(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity2_.class).putExtras(extras);
        // setup runs create, start and resume; the controller is recorded so destroy can tear it
        // down.
        ActivityController<HomeActivity2_> c = Robolectric.buildActivity(HomeActivity2_.class, intent).setup();
        started.add(c);
        PortalRule.idle();
        return c.get();
    }

    private static FastAppointmentFragment2 form(HomeActivity2_ home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home2_pager);
        // The form is taken from the adapter's item 0, not searched for in the view tree.
        return (FastAppointmentFragment2) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    /** 打开类型对话框，把一级、子类型滚轮各拖 parent、son 行后确定 */
    private static void pickType(Activity home, FastAppointmentFragment2 form, int parent, int son) {
        form.mTypeBtn.performClick();
        PortalRule.idle();
        AbWheelView wheel = (AbWheelView) home.findViewById(R.id.parent_appoint_type_whellview);
        AppointmentTest.drag(wheel, parent);
        // A son of 0 leaves the child wheel on its first row.
        if (son != 0) {
            AppointmentTest.drag((AbWheelView) home.findViewById(R.id.son_appoint_type_whellview), son);
        }
        AppointmentTest.sure(wheel);
    }

    private static void assertToastOnCommit(FastAppointmentFragment2 form, String toast) {
        // Reset so a toast from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        form.commit.performClick();
        PortalRule.idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
