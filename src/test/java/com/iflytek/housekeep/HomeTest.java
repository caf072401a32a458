/*
 * Drives HomeActivity_, the launcher activity with four tabs, against the portal server from
 * PortalRule. It covers the home tab's tiles, area picker and pull-to-refresh, quick appointments
 * through FastAppointmentFragment_, voice commands through SpeechActivity, the version check and
 * order cancellation. hookCodes wraps Jzmd0009, Jzmd0041 and Jzmd0042 so the parameters the app
 * sends are recorded in sent; the real handlers are saved and registered again in tearDown, which
 * also resets the static HomeFragment.canBack and FastAppointmentFragment.dialogPlus. Activities
 * start through start or launch, which record controllers for teardown and idle until pending
 * requests finish. hook and methods are static and Home2Test reuses them.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.activity.AppointSuccessActivity;
import com.iflytek.housekeep.activity.HomeActivity;
import com.iflytek.housekeep.activity.HomeActivity_;
import com.iflytek.housekeep.activity.LoginActivity;
import com.iflytek.housekeep.activity.OrderMessageActivity;
import com.iflytek.housekeep.activity.SearchServiceActivity;
import com.iflytek.housekeep.activity.SpeechActivity;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.base.SysCode;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.bean.DestBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.fragment.HomeFragment;
import com.iflytek.housekeep.fragment.HomeFragment_;
import com.iflytek.housekeep.fragment.NearFragment_;
import com.iflytek.housekeep.fragment.OrderToFragment;
import com.iflytek.housekeep.fragment.PersonCenterFragment_;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment;
import com.iflytek.housekeep.fragment.home.FastAppointmentFragment_;
import com.iflytek.housekeep.fragment.home.MoreServiceFragment_;
import com.iflytek.housekeep.server.PortalServer;
import com.iflytek.housekeep.server.PortalState;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and tabs, the home tab, quick appointment, voice, and an order's cancel through HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public PortalRule portal = new PortalRule();

    /**
     * Every controller started here; tearDown pauses, stops and destroys each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Latest parameters per hooked code; a repeated call overwrites the entry.
     */
    private final Map<String, Map<String, String>> sent = new HashMap<>();
    /**
     * Unwrapped handler per code, returned by hook and registered again in tearDown.
     */
    private final Map<String, PortalServer.Method> saved = new HashMap<>();
    private final AppointmentTest.Events events = new AppointmentTest.Events();

    /** Each call of these codes is recorded, then answered by the portal replacement. */
    @Before
    public void hookCodes() throws Exception {
        for (String code : new String[]{"Jzmd0009", "Jzmd0042", "Jzmd0041"}) {
            saved.put(code, hook(code, sent));
        }
        // Events records what is posted on the MessageBus, such as the refresh event checked after
        // orders change.
        MessageBus.getBusInstance().register(events);
    }

    @After
    public void tearDown() throws Exception {
        MessageBus.getBusInstance().unregister(events);
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        for (Map.Entry<String, PortalServer.Method> e : saved.entrySet()) {
            PortalRule.server().register(e.getKey(), e.getValue());
        }
        // These are static, so values left by one test would carry into the next test in the same
        // JVM.
        HomeFragment.canBack = true;
        FastAppointmentFragment.dialogPlus = null;
    }

    @Test
    public void startShowsHomeTabTabsSwitchAndBackTwiceLeaves() {
        HomeActivity_ home = start(null);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertFalse(app.isLogin());
        String[] tiles = {"日常保洁", "月嫂服务", "保姆服务", "养老护理", "家电清洗", "家电维修", "管道疏通", "搬家服务"};
        // Tiles are tx1..tx8 with containers c1..c8; the names are resolved to ids at run time, so
        // they can be reached in a loop.
        for (int i = 0; i < 8; i++) {
            assertEquals(tiles[i], text(home, "tx" + (i + 1)));
            assertEquals(View.VISIBLE, home.findViewById(id(home, "c" + (i + 1))).getVisibility());
        }
        assertEquals("家庭保洁 新客首单立减", text(home, "titlename"));
        // With the default whole-city area the list has ten rows and the no-data view stays
        // hidden.
        assertEquals(10, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.nodata).getVisibility());
        assertEquals("全城", areaName(home));
        assertTabIcons(home, 0);
        // 启动时检查更新：门户的版本不比本应用新
        SharedPreferences isNew = home.getSharedPreferences("isNew", Context.MODE_PRIVATE);
        assertTrue(isNew.contains("isNew") && isNew.getBoolean("isNew", false));

        click(home, R.id.tab1);
        assertTrue(shown(home, NearFragment_.class));
        assertFalse(shown(home, HomeFragment_.class));
        assertTabIcons(home, 1);
        TextView title1 = (TextView) ((ViewGroup) home.findViewById(R.id.tab1)).getChildAt(1);
        // The newly selected tab's label uses tab_text_color.
        assertEquals(home.getResources().getColor(R.color.tab_text_color), title1.getCurrentTextColor());
        click(home, R.id.tab3);
        assertTrue(shown(home, PersonCenterFragment_.class));
        assertTabIcons(home, 3);

        // 未登录点订单：门户的登录页
        click(home, R.id.tab2);
        // While logged out, the orders tab starts the portal app's login screen for a result and
        // does not switch tabs.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.iflytek.hbipsp.activity.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals("publish_server", login.intent.getStringExtra("app_intent"));
        assertFalse(shown(home, OrderToFragment.class));

        // The first back press only shows a toast; the second press right after it kills the
        // process, which ShadowProcess records instead of exiting.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void newerVersionAtStartStoresItsNotesOnUpdate() {
        // Raising the seeded versionCode to 2 makes the portal report a version newer than the
        // app's at start.
        PortalRule.state().seed("version").getAsJsonObject().addProperty("versionCode", 2);
        HomeActivity_ home = start(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work started by the positive button finishes before the preferences are
        // read.
        ShadowLooper.idleMainLooper();
        SharedPreferences version = home.getSharedPreferences("Version", Context.MODE_PRIVATE);
        assertEquals("1.1", version.getString("versionName", null));
        assertTrue(version.getString("NewUpdateLog", "").startsWith("1. 首页新增附近服务商"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 如启动命令：列表不抢焦点，首页不滚离顶部，一次下拉即刷新
    public void pickingAreaReloadsNearbyListAndReachesNearbyTab() {
        HomeActivity_ home = start(null);
        pickArea(home, "杜集区");
        assertEquals("杜集区", areaName(home));
        // Choosing a district sends its code as site in Jzmd0041, and the list then shows four
        // rows for it.
        assertEquals("340602000000", sent.get("Jzmd0041").get("site"));
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());

        // 下拉刷新：重新取轮播图和附近服务商
        PortalRule.state().table("banners").get(0).addProperty("title", "新春保洁特惠");
        // Cleared so the check below proves the refresh itself sent Jzmd0041 again.
        sent.clear();
        View scroll = home.findViewById(R.id.scrollView);
        // One timestamp for all events; the 80-pixel drag from the top of the scroll view is what
        // triggers the pull-to-refresh.
        long t = android.os.SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 50, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 90, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 90, 0));
        PortalRule.idle();
        assertEquals("新春保洁特惠", text(home, "titlename"));
        assertEquals("340602000000", sent.get("Jzmd0041").get("site"));

        // 附近标签第一次打开时用首页选的区域；之后再选经总线送到
        click(home, R.id.tab1);
        assertEquals("杜集区", text(home, "nearby_area"));
        // ids returns the nearby list's service ids in row order.
        assertEquals(Arrays.asList("1003", "1008", "1012", "1101"),
                NearbyTest.ids((PullToRefreshListView) home.findViewById(R.id.nearby_listview)));
        click(home, R.id.tab0);
        pickArea(home, "濉溪县");
        click(home, R.id.tab1);
        assertEquals("濉溪县", text(home, "nearby_area"));
        assertEquals(Arrays.asList("1005", "1010"),
                NearbyTest.ids((PullToRefreshListView) home.findViewById(R.id.nearby_listview)));
    }

    @Test
    public void userInfoStartLogsInAndTileSendsQuickAppointment() {
        // The address saved with flag "1" is the one HomeActivity loads as the default after
        // login.
        PortalRule.state().table("addresses").add(MeTest.address("a1", "1", "相山区", "淮北路1号"));
        HomeActivity_ home = start("{\"userId\":\"u1\",\"name\":\"张三\",\"loginName\":\"13800138000\"}");
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertTrue(app.isLogin());
        assertEquals("u1", app.getUserInfo().userId);
        assertEquals("a1", HomeActivity.getDefaultAddress().getId());

        // Tile c1 opens the quick appointment for its service, with the default address already
        // filled in.
        click(home, R.id.c1);
        FastAppointmentFragment_ fast = top(home);
        assertEquals("日常保洁", fast.serviceTypeName);
        assertEquals("淮北相山区淮北路1号", fast.address.getText().toString());
        fast.username.setText("张三");
        fast.phone.setText("13800138000");
        fast.time.performClick();
        // Confirming the time dialog without moving its wheels takes the first slot on offer.
        FastAppointmentFragment.dialogPlus.findViewById(R.id.sure).performClick();
        fast.commit.performClick();
        PortalRule.idle();

        Map<String, String> p = sent.get("Jzmd0009");
        assertEquals("u1", p.get("userId"));
        assertEquals("101", p.get("appointType"));
        assertEquals("日常保洁", p.get("appointName"));
        // userAddress carries only the detail part, while the form shows the area prefix as well.
        assertEquals("淮北路1号", p.get("userAddress"));
        assertEquals("13800138000", p.get("userPhone"));
        assertEquals(fast.time.getText().toString(), p.get("expectTime"));
        List<JsonObject> made = PortalRule.state().where("orders", "userId", "u1");
        assertEquals(1, made.size());
        Intent success = shadowOf(home).getNextStartedActivity();
        assertEquals(AppointSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(PortalState.str(made.get(0), "orderId"),
                ((OrderMessageItemInfo) success.getSerializableExtra("OrderMessageItem")).getOrderId());
        assertTrue(events.seen.contains(AppointmentTest.REFRESH));
        // After a successful order the quick appointment is popped, leaving an empty back stack.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loggedOutTileGoesToLoginThenReplays() {
        HomeActivity_ home = start(null);
        // While logged out, a tile opens LoginActivity with a DestBean keyed to HomeFragment and
        // adds no fragment.
        click(home, R.id.c2);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        DestBean dest = (DestBean) login.getSerializableExtra("DestBean");
        assertEquals(HomeFragment.class.getCanonicalName(), dest.key);
        assertNull(top(home));

        // 登录页登录成功后缓存用户并发出 DestBean
        PortalRule.logIn("u1", "13800138000");
        // Posting the DestBean after login replays the tile; the clock moves 300 ms so delayed
        // work runs before pending requests are idled.
        MessageBus.getBusInstance().post(dest);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PortalRule.idle();
        assertEquals("月嫂服务", ((FastAppointmentFragment_) top(home)).serviceTypeName);
    }

    @Test
    public void allServicesPageOpensFromHomeAndChoiceOpensQuickAppointment() {
        PortalRule.logIn("u1", "13800138000");
        HomeActivity_ home = start(null);
        click(home, R.id.home_more);
        MoreServiceFragment_ more = top(home);
        ListView list = more.listView;
        assertEquals(10, list.getAdapter().getCount());
        // Row 4 is the appliance cleaning group; the first child of its col0 column is its first
        // sub-service.
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("家电清洗", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ((ViewGroup) row.findViewById(R.id.col0)).getChildAt(0).findViewById(R.id.name).performClick();
        // The choice opens the quick appointment after a delay, so the clock moves 150 ms before
        // idling.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        PortalRule.idle();
        FastAppointmentFragment_ fast = top(home);
        assertEquals("空调清洗", fast.serviceTypeName);
        // Both the name and the id of the chosen sub-service reach the quick appointment.
        assertEquals("10501", fast.serviceTypeId);
    }

    @Test
    public void voiceOpensOrdersNearbyServiceOrSearch() {
        PortalRule.logIn("u1", "13800138000");
        HomeActivity_ home = start(null);
        // Each phrase goes through speak: orders and nearby switch tabs, a booking phrase opens
        // that service's quick appointment, and anything else starts a search with the words as
        // its key.
        speak(home, "查看我的订单");
        assertTrue(shown(home, OrderToFragment.class));
        speak(home, "附近有什么");
        assertTrue(shown(home, NearFragment_.class));
        speak(home, "我要预约家电清洗");
        assertEquals("家电清洗", ((FastAppointmentFragment_) top(home)).serviceTypeName);
        speak(home, "打扫卫生");
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchServiceActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("打扫卫生", search.getStringExtra("key"));
    }

    @Test
    public void voiceNeedsLoginAndSilenceGivesNoResult() {
        HomeActivity_ home = start(null);
        // While logged out, any voice command shows a toast and starts an activity in the portal
        // app's package instead of acting.
        speak(home, "订单");
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals("com.iflytek.hbipsp", login.getComponent().getPackageName());
        assertFalse(shown(home, OrderToFragment.class));

        // Pressing done on a fresh speech screen, with no words typed, finishes it with
        // RESULT_CANCELED.
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "说完了").performClick();
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(speech).getResultCode());
    }

    @Test
    public void cancelFromOrderDetailRunsThroughHomeCancelsOnServerAndRefreshesLists() {
        PortalRule.logIn("u1", "13800138000");
        // The order is created on the server for the logged-in user before home starts.
        JsonObject order = OrdersTest.order("9001", 1, "2024-05-01 10:00:00");
        HomeActivity_ home = start(null);

        // 订单详情里取消：经 HomeActivity.excuteAction 发出取消请求
        Intent intent = new Intent(home, OrderMessageActivity.class).putExtra("key", SysCode.ORDER_STATE_All)
                .putExtra("OrderMessageItem", OrdersTest.item(order));
        ActivityController<OrderMessageActivity> detail = Robolectric.buildActivity(OrderMessageActivity.class, intent).setup();
        controllers.add(detail);
        detail.get().findViewById(R.id.cancelBt).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalRule.idle();
        // The cancel request carries the order's id under Jzmd0042.
        assertEquals("9001", sent.get("Jzmd0042").get("orderId"));
        assertEquals("8", PortalState.str(PortalRule.state().find("orders", "orderId", "9001"), "orderState"));
        assertEquals("订单取消成功，订单状态变为已取消.", ShadowToast.getTextOfLatestToast());
        assertTrue(events.seen.contains(AppointmentTest.REFRESH));
        assertTrue(detail.get().isFinishing());

        // seen is cleared first so the check below refers only to the second attempt.
        events.seen.clear();
        OrderMessageItemInfo info = new OrderMessageItemInfo();
        // The same order, already cancelled, is posted straight on the bus with ctroltype 1; the
        // server refuses it, the failure toast shows and no refresh is posted.
        info.ctroltype = 1;
        info.orderId = "9001";
        info.serviceId = "1001";
        MessageBus.getBusInstance().post(info);
        PortalRule.idle();
        assertEquals("订单取消失败", ShadowToast.getTextOfLatestToast());
        assertFalse(events.seen.contains(AppointmentTest.REFRESH));
    }

    @Test
    public void userIdExtraIsKeptAndAddressEventReloadsDefault() {
        PortalRule.state().table("addresses").add(MeTest.address("a1", "1", "相山区", "淮北路1号"));
        // The userId extra is kept on the activity, and a push message with no parameters must not
        // stop the start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class).putExtra("userId", "u1")
                .putExtra("PushMessage", "{}"); // 推送没有参数
        HomeActivity_ home = launch(intent);
        assertEquals("u1", home.userId);
        assertEquals("a1", HomeActivity.getDefaultAddress().getId());

        // The "1" flag moves from a1 to a new a2 on the server; posting ctroltype 144 then makes
        // the home reload its default.
        PortalRule.state().find("addresses", "id", "a1").addProperty("flag", "0");
        PortalRule.state().table("addresses").add(MeTest.address("a2", "1", "相山区", "人民路2号"));
        OrderMessageItemInfo info = new OrderMessageItemInfo();
        info.ctroltype = 144;
        MessageBus.getBusInstance().post(info);
        PortalRule.idle();
        assertEquals("a2", HomeActivity.getDefaultAddress().getId());
    }

    @Test
    public void afterHalfPastSevenQuickAppointmentStartsTomorrow() {
        PortalRule.logIn("u1", "13800138000");
        HomeActivity_ home = start(null);
        TimeZone zone = TimeZone.getDefault();
        try {
            // 19:45 -> 从明天开始，时段居中；19:20 -> 今天，只剩 20:00
            assertEquals(AppointmentTest.dateAt(19, 45, 1) + " 14:00", pickFirstDay(home));
            assertEquals(AppointmentTest.dateAt(19, 20, 0) + " 20:00", pickFirstDay(home));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // --- helpers ---

    /** The manifest's launcher, with user_info when given. */
    private HomeActivity_ start(String userInfo) {
        // Uses the manifest's launch intent, so the next check also proves HomeActivity_ is the
        // launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity_.class.getName(), intent.getComponent().getClassName());
        if (userInfo != null) {
            intent.putExtra("user_info", userInfo);
        }
        return launch(intent);
    }

    private HomeActivity_ launch(Intent intent) {
        ActivityController<HomeActivity_> c = Robolectric.buildActivity(HomeActivity_.class, intent).setup();
        controllers.add(c);
        // Idles so the start-up requests finish before the test reads any view.
        PortalRule.idle();
        return c.get();
    }

    /** Voice button, the speech screen with its stand-in dialog, and the result back to HomeActivity. */
    private void speak(HomeActivity_ home, String words) {
        click(home, R.id.voiceimg);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SpeechActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        // The speech screen is built from the very intent home started, so it sees the same
        // extras.
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, request.intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, EditText.class)).setText(words);
        button(root, "说完了").performClick();
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        // The speech result is handed to home under the same request, then the clock moves 300 ms
        // and pending requests are idled.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(speech).getResultIntent());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PortalRule.idle();
    }

    /** Opens the first tile's quick appointment, takes the wheels' first choice, returns the time text. */
    private String pickFirstDay(HomeActivity_ home) {
        click(home, R.id.c1);
        FastAppointmentFragment_ fast = top(home);
        fast.time.performClick();
        FastAppointmentFragment.dialogPlus.findViewById(R.id.sure).performClick();
        String picked = fast.time.getText().toString();
        // popBackStackImmediate removes the quick appointment at once, so the next pick opens a
        // new one on top.
        home.getSupportFragmentManager().popBackStackImmediate();
        return picked;
    }

    /** Records what the app sends under the code into sent, then lets the portal replacement answer; returns its method. */
    static PortalServer.Method hook(String code, Map<String, Map<String, String>> sent) throws Exception {
        // The handler registered for code is wrapped: the wrapper records the parameters in sent
        // and then calls the real one. The real handler is returned so callers can put it back.
        PortalServer.Method real = methods().get(code);
        PortalRule.server().register(code, (p, st) -> {
            sent.put(code, p);
            return real.call(p, st);
        });
        return real;
    }

    @SuppressWarnings("unchecked")
    static Map<String, PortalServer.Method> methods() throws Exception {
        // Reads PortalServer's private methods field by reflection; the value returned is the
        // server's own map object, not a copy.
        Field f = PortalServer.class.getDeclaredField("methods");
        f.setAccessible(true);
        return (Map<String, PortalServer.Method>) f.get(PortalRule.server());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after every click so any requests it started are answered.
        PortalRule.idle();
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static String text(Activity a, String name) {
        return ((TextView) a.findViewById(id(a, name))).getText().toString();
    }

    /** 首页的区域对话框里点 name 这一格 */
    private static void pickArea(HomeActivity_ home, String name) {
        ((View) home.findViewById(R.id.name).getParent()).performClick();
        // The area name's parent was clicked to open the popup; Robolectric keeps the latest
        // PopupWindow on the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView);
        // Every cell whose text equals name is clicked; if none matches, the popup stays open and
        // the check below fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AreaComboboxBean) grid.getAdapter().getItem(i)).text)) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        // Moves the main clock 150 ms to run delayed work, then idles pending requests.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        PortalRule.idle();
        assertFalse(popup.isShowing());
    }

    /** 选中的标签显示 tab_itemNN，其余 tab_itemN */
    private static void assertTabIcons(HomeActivity_ home, int selected) {
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) ((ViewGroup) home.findViewById(id(home, "tab" + i))).getChildAt(0);
            // For example, with selected 1 the icons are tab_item1, tab_item22, tab_item3 and
            // tab_item4.
            String name = "tab_item" + (i + 1) + (i == selected ? String.valueOf(i + 1) : "");
            // Compares the resource the background drawable was created from, read through its
            // shadow.
            assertEquals(name, home.getResources().getResourceEntryName(shadowOf(icon.getBackground()).getCreatedFromResId()));
        }
    }

    private static String areaName(HomeActivity_ home) {
        return ((TextView) home.findViewById(R.id.name)).getText().toString();
    }

    private static boolean shown(HomeActivity_ home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown only when it is added and not hidden; getFragments may
            // also list null entries, which are skipped.
            if (f != null && f.getClass() == type && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T top(HomeActivity_ home) {
        // Returns the fragment in android.R.id.content, or null when none is there; the cast is
        // unchecked, so a wrong type fails at the caller's assignment.
        return (T) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if there is none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first search, matching a Button by its exact label.
     */
    private static Button button(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button found = button(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
