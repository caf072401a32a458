/*
 * Exercises the appointment flow under Robolectric. Each test logs in u1 through PortalRule and
 * listens on the message bus. It then fills AppointmentActivity, picks a service type and a time
 * on its wheel dialogs, and gets an address from AddrSelectActivity and a note from
 * MoreInfoActivity. Results from the started screens are handed back to the form by deliver.
 * Orders and addresses are checked in the server's tables and on the success page. Helpers drive
 * the wheels with synthetic touch events, save addresses straight through the server, and move the
 * default time zone to fake the local clock.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.housekeep.activity.AddrSelectActivity;
import com.iflytek.housekeep.activity.AppointSuccessActivity;
import com.iflytek.housekeep.activity.AppointmentActivity;
import com.iflytek.housekeep.activity.MoreInfoActivity;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.iflytek.housekeep.ui.wheelview.AbWheelView;
import com.iflytek.housekeep.utils.DataCacheUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appointment form and success page, the address picker and notes. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Rule
    public PortalRule portal = new PortalRule();

    /**
     * Collects every String posted on the bus; registered in login and removed in unregister.
     */
    private final Events events = new Events();

    @Before
    public void login() {
        // Logged in as u1, so the form fills in the phone and saved addresses belong to that user.
        PortalRule.logIn("u1", "13800000001");
        MessageBus.getBusInstance().register(events);
    }

    @After
    public void unregister() {
        // The bus is shared, so this listener must not outlive the test.
        MessageBus.getBusInstance().unregister(events);
    }

    @Test
    public void providerAppointmentIsCreatedAndShown() {
        AppointmentActivity form = providerForm("1001");
        // Provider mode shows in the title of the top bar.
        assertTrue(shows(form.findViewById(R.id.topbar_layout), "预约服务"));
        assertEquals("13800000001", MeTest.text(form, R.id.user_tel_edt));
        ((EditText) form.findViewById(R.id.user_name_edt)).setText("张三");

        // 类型：第二个一级类型（月嫂服务）的第二个子类型（育婴师）
        form.findViewById(R.id.type_select_btn).performClick();
        // Lets the type list arrive before the wheels are dragged.
        PortalRule.idle();
        AbWheelView parent = (AbWheelView) form.findViewById(R.id.parent_appoint_type_whellview);
        // One row down on each wheel selects the second parent and its second child; sure on the
        // parent wheel's dialog confirms both.
        drag(parent, 1);
        drag((AbWheelView) form.findViewById(R.id.son_appoint_type_whellview), 1);
        sure(parent);
        assertEquals("育婴师", MeTest.text(form, R.id.type_textview));

        String time = pickTime(form);
        // 地址：新用户先经区域、街道、社区新增并保存，再从历史列表中选
        form.findViewById(R.id.addr_btn).performClick();
        // The form starts the picker for a result. That intent is reused to build the picker and
        // to deliver the result.
        Intent addrIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        AddrSelectActivity addr = Robolectric.buildActivity(AddrSelectActivity.class, addrIntent).setup().get();
        PortalRule.idle();
        // With no saved address the result area is hidden and the add form is used.
        assertEquals(View.GONE, addr.findViewById(R.id.addr_result_layout).getVisibility());
        pickArea(addr, R.id.select_area_btn, "相山区");
        pickArea(addr, R.id.select_street_btn, "相南街道");
        pickArea(addr, R.id.select_community_btn, "花园社区");
        ((EditText) addr.findViewById(R.id.addr_edt)).setText("5号楼101");
        addr.findViewById(R.id.commit_btn).performClick();
        // Saving goes through the server, and the picker closes once the reply arrives, hence the
        // wait.
        assertTrue(PortalRule.waitFor(() -> addr.isFinishing()));
        deliver(form, addrIntent, addr);
        // The text joins city, district, street, community and detail.
        assertEquals("淮北相山区相南街道花园社区5号楼101", MeTest.text(form, R.id.address_textview));
        List<JsonObject> rows = PortalRule.state().table("addresses");
        assertEquals(1, rows.size());
        assertEquals("u1", rows.get(0).get("userId").getAsString());
        assertEquals("340603001000", rows.get(0).get("street").getAsString());
        // 用户的第一个地址为默认
        assertEquals("1", rows.get(0).get("flag").getAsString());
        // On the second trip the saved address shows in history, and picking it returns streetTxt
        // and the detail in value.
        Intent picked = pickAddressFromHistory(form);
        assertEquals("相南街道", picked.getStringExtra("streetTxt"));
        assertEquals("5号楼101", picked.getStringExtra("value"));
        assertEquals("淮北相山区相南街道花园社区5号楼101", MeTest.text(form, R.id.address_textview));

        // 补充说明
        form.findViewById(R.id.more_btn).performClick();
        Intent moreIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        // No note yet, so the note screen opens without a "more" extra.
        assertFalse(moreIntent.hasExtra("more"));
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, moreIntent).setup().get();
        ((EditText) more.findViewById(R.id.appoint_more_edt)).setText("请带清洁工具");
        more.findViewById(R.id.appoint_more_sure).performClick();
        deliver(form, moreIntent, more);
        assertEquals("请带清洁工具", MeTest.text(form, R.id.more_textview));

        // Sending closes the form once the server has stored the order.
        form.findViewById(R.id.send_btn).performClick();
        assertTrue(PortalRule.waitFor(() -> form.isFinishing()));

        List<JsonObject> orders = PortalRule.state().table("orders");
        assertEquals(1, orders.size());
        JsonObject o = orders.get(0);
        assertEquals("1001", o.get("serviceId").getAsString());
        // A provider order has orderType 1, while the staff test expects 2. New orders have
        // orderState 1.
        assertEquals(1, o.get("orderType").getAsInt());
        assertEquals(1, o.get("orderState").getAsInt());
        assertEquals("u1", o.get("userId").getAsString());
        assertEquals("张三", o.get("userName").getAsString());
        assertEquals("13800000001", o.get("userPhone").getAsString());
        assertEquals("月嫂服务", o.get("appointName").getAsString());
        assertEquals("育婴师", o.get("appointChildName").getAsString());
        assertEquals(time, o.get("expectTime").getAsString());
        assertEquals("淮北相山区相南街道花园社区5号楼101", o.get("userAddress").getAsString());
        assertEquals("请带清洁工具", o.get("memMsg").getAsString());
        // The order-list refresh was posted on the bus.
        assertTrue(events.seen.contains(REFRESH));

        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success page gets the order as a serializable extra carrying the server's orderId.
        OrderMessageItemInfo info = (OrderMessageItemInfo) success.getSerializableExtra("OrderMessageItem");
        assertEquals(o.get("orderId").getAsString(), info.getOrderId());
        Activity page = Robolectric.buildActivity(AppointSuccessActivity.class, success).setup().get();
        assertEquals("订单号：" + info.getOrderId(), MeTest.text(page, R.id.appoint_success_order));
        assertEquals("服务类型：月嫂服务 - 育婴师", MeTest.text(page, R.id.appoint_success_type));
        assertEquals("服务时间：" + time, MeTest.text(page, R.id.appoint_success_time));
        assertEquals("联系人：张三 13800000001", MeTest.text(page, R.id.appoint_success_user));
        // The staff line is hidden for a provider order.
        assertEquals(View.GONE, page.findViewById(R.id.appoint_success_staff).getVisibility());
    }

    @Test
    public void staffFormLoadsStaffTypesAndSendsStaffOrder() {
        PersonerDetailObj staff = new Gson().fromJson("{staffId:'2008',name:'黄秀兰',serviceId:'1001',"
                + "serviceName:'淮北安心家政服务有限公司',branchId:'1101'}", PersonerDetailObj.class);
        // The staff item goes in objInfo, and flag "person" puts the form in staff mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra("flag", "person").putExtra("objInfo", staff);
        AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
        PortalRule.idle();
        // Staff mode has its own title.
        assertTrue(shows(form.findViewById(R.id.topbar_layout), "预约服务人员"));
        ((EditText) form.findViewById(R.id.user_name_edt)).setText("张三");
        // 黄秀兰的类型：家庭保洁（日常保洁）、住家保姆（保姆服务）
        form.findViewById(R.id.type_select_btn).performClick();
        PortalRule.idle();
        AbWheelView parent = (AbWheelView) form.findViewById(R.id.parent_appoint_type_whellview);
        // Only the parent wheel is moved; the first child of the chosen parent becomes the choice.
        drag(parent, 1);
        sure(parent);
        assertEquals("住家保姆", MeTest.text(form, R.id.type_textview));
        pickTime(form);
        // The address goes in straight through the server with flag "0" and is then picked from
        // history, skipping the add form.
        saveAddress("2号", "0");
        pickAddressFromHistory(form);
        form.findViewById(R.id.send_btn).performClick();
        assertTrue(PortalRule.waitFor(() -> form.isFinishing()));

        JsonObject o = PortalRule.state().table("orders").get(0);
        assertEquals(2, o.get("orderType").getAsInt());
        // Staff orders carry the staff id and name, with siteId taken from branchId.
        assertEquals("2008", o.get("staffId").getAsString());
        assertEquals("黄秀兰", o.get("staffName").getAsString());
        assertEquals("1101", o.get("siteId").getAsString());
        assertEquals("保姆服务", o.get("appointName").getAsString());
        assertEquals("住家保姆", o.get("appointChildName").getAsString());
    }

    @Test
    public void sendRefusesBadPhoneAndMissingTypeAddressTime() {
        AppointmentActivity form = providerForm("1001");
        View send = form.findViewById(R.id.send_btn);
        // 姓名为空时发送按钮不可点
        assertFalse(send.isClickable());
        ((EditText) form.findViewById(R.id.user_name_edt)).setText("张三");
        // Filling in the name enables send. The remaining checks happen on click, and each is
        // shown as a toast.
        assertTrue(send.isClickable());
        ((EditText) form.findViewById(R.id.user_tel_edt)).setText("1380000");
        // A seven-digit phone fails first; the later checks go type, address, time.
        assertToastOnSend(form, "请输入正确的联系电话");
        ((EditText) form.findViewById(R.id.user_tel_edt)).setText("13800000001");
        assertToastOnSend(form, "请选择服务类型");
        form.findViewById(R.id.type_select_btn).performClick();
        PortalRule.idle();
        // Confirming without dragging takes the first parent and its first child.
        sure(form.findViewById(R.id.parent_appoint_type_whellview));
        assertEquals("家庭保洁", MeTest.text(form, R.id.type_textview));
        assertToastOnSend(form, "请选择服务地址");
        saveAddress("3号", "0");
        pickAddressFromHistory(form);
        assertToastOnSend(form, "请选择服务时间");
        // None of the refused sends stored an order.
        assertTrue(PortalRule.state().table("orders").isEmpty());
    }

    @Test
    public void childlessParentTypeKeepsEarlierChoice() {
        // 1009：家电维修（空调维修、冰箱维修）、管道疏通（无子类型）、开锁换锁
        AppointmentActivity form = providerForm("1009");
        ((EditText) form.findViewById(R.id.user_name_edt)).setText("张三");
        form.findViewById(R.id.type_select_btn).performClick();
        PortalRule.idle();
        AbWheelView parent = (AbWheelView) form.findViewById(R.id.parent_appoint_type_whellview);
        // First choice: the first parent with its first child.
        sure(parent);
        assertEquals("空调维修", MeTest.text(form, R.id.type_textview));
        form.findViewById(R.id.type_select_btn).performClick();
        PortalRule.idle();
        // Moving to the parent that has no children is refused with a toast. Cancel then closes
        // the dialog and the earlier choice stays.
        drag(parent, 1);
        sure(parent);
        assertEquals("没有该服务种类，请从新选择！", ShadowToast.getTextOfLatestToast());
        ((View) parent.getParent().getParent()).findViewById(R.id.cancel).performClick();
        PortalRule.idle();
        pickTime(form);
        saveAddress("4号", "0");
        pickAddressFromHistory(form);
        form.findViewById(R.id.send_btn).performClick();
        assertTrue(PortalRule.waitFor(() -> form.isFinishing()));

        JsonObject o = PortalRule.state().table("orders").get(0);
        // The order keeps the first choice.
        assertEquals("家电维修", o.get("appointName").getAsString());
        assertEquals("空调维修", o.get("appointChildName").getAsString());
    }

    @Test
    public void afterHalfPastSevenTimeWheelStartsTomorrow() {
        AppointmentActivity form = providerForm("1001");
        // dateAt changes the JVM-wide default time zone, so it is restored in finally.
        TimeZone saved = TimeZone.getDefault();
        try {
            // 19:20：今天，只剩 20:00；19:45：从明天开始，时间停在中间 14:00
            assertEquals(dateAt(19, 20, 0) + " 20:00", defaultTime(form));
            assertEquals(dateAt(19, 45, 1) + " 14:00", defaultTime(form));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void addressFormRefusesMissingDistrictStreetCommunityOrDetail() {
        // A saved address makes the picker open on history, so the add button is needed to show
        // the form.
        saveAddress("9号", "0");
        AddrSelectActivity addr = Robolectric.buildActivity(AddrSelectActivity.class).setup().get();
        PortalRule.idle();
        addr.findViewById(R.id.add_address_btn).performClick();
        View commit = addr.findViewById(R.id.commit_btn);
        assertEquals(View.VISIBLE, commit.getVisibility());
        // Choosing the street before the district is refused at once.
        addr.findViewById(R.id.select_street_btn).performClick();
        assertEquals("您还没有选择区域信息！", ShadowToast.getTextOfLatestToast());
        EditText detail = (EditText) addr.findViewById(R.id.addr_edt);
        // Detail is filled in so the commit checks reach the area fields, which are checked in the
        // order district, street, community.
        detail.setText("1号");
        assertCommitRefused(commit, "您需要选择区域信息！");
        pickArea(addr, R.id.select_area_btn, "杜集区");
        assertCommitRefused(commit, "您需要选择街道信息！");
        pickArea(addr, R.id.select_street_btn, "高岳街道");
        assertCommitRefused(commit, "您需要选择社区信息！");
        pickArea(addr, R.id.select_community_btn, "树行社区");
        // With a blank detail, commit is not clickable, but performClick still runs its handler
        // and shows the detail toast.
        detail.setText("  ");
        assertFalse(commit.isClickable());
        assertCommitRefused(commit, "请填写详细地址！");
        // Only the address saved at the start exists.
        assertEquals(1, PortalRule.state().table("addresses").size());
        assertFalse(addr.isFinishing());
    }

    @Test
    public void loggedOutFormTakesSimNumberAndAddressPickerCloses() {
        // Removing the cached user logs the app out.
        DataCacheUtils.getAppConfig(RuntimeEnvironment.getApplication()).removeObject("UserInfoBean");
        // The SIM line number carries +86; the form shows it without that prefix.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+8613912345678");
        assertEquals("13912345678", MeTest.text(providerForm("1001"), R.id.user_tel_edt));
        AddrSelectActivity addr = Robolectric.buildActivity(AddrSelectActivity.class).setup().get();
        // Without a login, the picker shows a toast and closes at once.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(addr.isFinishing());
    }

    // ---- helpers ----

    private static void assertToastOnSend(AppointmentActivity form, String toast) {
        // Cleared so that a send showing no toast cannot pass with an older one.
        ShadowToast.reset();
        form.findViewById(R.id.send_btn).performClick();
        PortalRule.idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused send leaves the form open.
        assertFalse(form.isFinishing());
    }

    private static void assertCommitRefused(View commit, String toast) {
        // No reset here: each expected toast differs from the one before it, so a missing toast
        // still fails.
        commit.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** 点区域按钮，等选项到达后点名为 name 的一项 */
    private static void pickArea(AddrSelectActivity addr, int button, String name) {
        addr.findViewById(button).performClick();
        // Lets the option list arrive from the server.
        PortalRule.idle();
        ListView list = (ListView) addr.findViewById(R.id.add_area_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on AreaComboboxBean.text; a fresh item view from the adapter is enough for
            // performItemClick.
            if (name.equals(((AreaComboboxBean) list.getAdapter().getItem(i)).text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The list hides after a pick.
                assertEquals(View.GONE, list.getVisibility());
                return;
            }
        }
        // The name was not among the options.
        throw new AssertionError("no area " + name);
    }

    private static AppointmentActivity providerForm(String serviceId) {
        // parentId "0" and the serviceName are fixed; only the service id varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra("serviceId", serviceId).putExtra("serviceName", "服务商").putExtra("parentId", "0");
        AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
        // Lets the form's first requests reply before it is used.
        PortalRule.idle();
        return form;
    }

    /** 拖动滚轮 items 行（正数向后），松手时不算快速滑动 */
    static void drag(AbWheelView wheel, int items) {
        // Row height assumes five visible rows. A wheel that is not laid out has height 0 and
        // would not move.
        int row = wheel.getHeight() / 5;
        assertTrue("wheel not laid out", row > 0);
        // The finger goes down at y 400, moves up by items rows, so positive counts go forward,
        // and lifts one second after the move. For a 250-pixel wheel, row is 50 and drag(wheel, 2)
        // moves to y 300. A large negative count such as -30 pushes the wheel past its first
        // entry.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 400 - items * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 400 - items * row, 0));
        // Lets the wheel settle before its selection is read.
        PortalRule.idle();
    }

    /** 点滚轮所在对话框的“确定” */
    static void sure(View wheel) {
        ((View) wheel.getParent().getParent()).findViewById(R.id.sure).performClick();
        // The wheel's grandparent is the dialog layout that holds sure; idling lets the form show
        // the choice.
        PortalRule.idle();
    }

    /** 选时间：第三天的第一个时段（08:00）；返回显示的时间 */
    private static String pickTime(AppointmentActivity form) {
        form.findViewById(R.id.time_btn).performClick();
        PortalRule.idle();
        AbWheelView date = (AbWheelView) form.findViewById(R.id.date);
        // Two rows down on the date wheel is the third day; -30 rows on the time wheel lands on
        // its first slot, 08:00.
        drag(date, 2);
        drag((AbWheelView) form.findViewById(R.id.time), -30);
        sure(date);
        String time = MeTest.text(form, R.id.time_textview);
        // Month and day are not zero-padded.
        assertTrue(time, time.matches("\\d{4}-\\d{1,2}-\\d{1,2} 08:00"));
        return time;
    }

    /** 把默认时区调成本地时间为 hh:mm，返回那时再过 days 天的日期（y-M-d） */
    static String dateAt(int hh, int mm, int days) {
        // Minutes to add to UTC so that the local clock reads hh:mm; adding 2880 keeps the
        // difference non-negative before % 1440. Example: at UTC 03:00 (180 minutes) and a target
        // of 19:20 (1160), the result is 980. That is over 720, so it becomes -460, an offset of
        // -7:40 that makes local time 19:20 on the previous UTC day.
        long minutes = (hh * 60 + mm - System.currentTimeMillis() / 60000 % 1440 + 1440 * 2) % 1440;
        // Keeps the offset between -720 and 719 minutes.
        if (minutes >= 720) {
            minutes -= 1440;
        }
        // The offset is in milliseconds; this changes the default for the whole JVM until it is
        // reset.
        TimeZone.setDefault(new SimpleTimeZone((int) minutes * 60000, "T"));
        Calendar c = Calendar.getInstance();
        // The date is taken in the new zone, days later.
        c.add(Calendar.DATE, days);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    /** 打开时间选择，不动滚轮直接确定 */
    private static String defaultTime(AppointmentActivity form) {
        form.findViewById(R.id.time_btn).performClick();
        PortalRule.idle();
        // Confirms whatever the wheels start on, which is the form's default time.
        sure(form.findViewById(R.id.date));
        return MeTest.text(form, R.id.time_textview);
    }

    /** 打开地址选择，点历史中的第一项，把结果交回表单；返回交回的 Intent */
    private static Intent pickAddressFromHistory(AppointmentActivity form) {
        form.findViewById(R.id.addr_btn).performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        AddrSelectActivity addr = Robolectric.buildActivity(AddrSelectActivity.class, intent).setup().get();
        PortalRule.idle();
        ListView list = (ListView) addr.findViewById(R.id.addr_listview);
        // Picks the first history row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        deliver(form, intent, addr);
        // The intent the picker returned, so its extras can be checked.
        return shadowOf(addr).getResultIntent();
    }

    static void deliver(Activity to, Intent request, Activity from) {
        ShadowActivity result = shadowOf(from);
        // The sender must have finished. Its result code and intent are then handed to the form as
        // a returned result.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    /** 经服务端为 u1 存一个花园社区的地址（与地址界面保存的相同） */
    static void saveAddress(String detail, String flag) {
        // Saves an address for u1 straight through server method Jzmd0030 with an empty id; the
        // reply must report success.
        assertTrue(BaseLayerTest.send("Jzmd0030", "id", "", "userId", "u1", "address", detail, "flag", flag, "city",
                "340600000000", "cityTxt", "淮北", "country", "340603000000", "countryTxt", "相山区", "street",
                "340603001000", "streetTxt", "相南街道", "community", "340603001002", "communityTxt", "花园社区")
                .isFlag());
    }

    /** 视图树中有显示该文字的 TextView */
    private static boolean shows(View v, String text) {
        // Depth-first search over the tree, with an exact text match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 订单列表刷新时总线上的事件 */
    static final String REFRESH = "class com.iflytek.housekeep.fragment.OrderToFragment_refreshlist";

    /**
     * Keeps every String posted on the bus, in order.
     */
    public static class Events {
        final List<String> seen = new ArrayList<String>();

        @Subscribe
        public void on(String event) {
            seen.add(event);
        }
    }
}
