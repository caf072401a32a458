/*
 * Robolectric tests for the account tab hosted in a bare activity and for the pages it opens,
 * driven against an in-memory portal whose tables the PortalRule rule exposes. Each test seeds
 * rows through PortalRule.state(), builds an activity, clicks views and calls PortalRule.idle
 * before reading views, toasts, dialogs, started intents or the stored rows. The helper methods
 * build those rows as lenient JSON text, and login() must run before building any page whose
 * content depends on the session. Row and page arrays are matched by index, so their order is
 * significant.
 */
package com.iflytek.housekeep;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.housekeep.activity.AboutActivity;
import com.iflytek.housekeep.activity.AddrSelectActivity;
import com.iflytek.housekeep.activity.CollectionServicePersonnelActivity;
import com.iflytek.housekeep.activity.CollectionServiceProvidersActivity;
import com.iflytek.housekeep.activity.LoginActivity;
import com.iflytek.housekeep.activity.MeAddressActivity;
import com.iflytek.housekeep.activity.MeMessageActivity;
import com.iflytek.housekeep.activity.NearPersonActivity;
import com.iflytek.housekeep.activity.NearServiceActivity;
import com.iflytek.housekeep.activity.OrderListActivity2_;
import com.iflytek.housekeep.activity.SettingActivity;
import com.iflytek.housekeep.activity.SuggestionActivity;
import com.iflytek.housekeep.activity.VersionMessageActivity;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.Constant;
import com.iflytek.housekeep.base.MyApp;
import com.iflytek.housekeep.bean.OrderMessageItemBean.OrderMessageItem.OrderMessageItemInfo;
import com.iflytek.housekeep.fragment.PersonCenterFragment_;
import com.iflytek.housekeep.server.PortalState;
import com.iflytek.housekeep.utils.MessageBus;
import com.iflytek.housekeep.utils.StoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the pages its rows open: favourites, addresses, messages, feedback, settings, about. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Gives every test a PortalRule; the tests rely on it for the backing tables, logIn and idle.
     */
    @Rule
    public PortalRule portal = new PortalRule();

    /**
     * Rows shown only when logged in; index i here must name the same entry as index i in ROWS01
     * and the page at index i in the logged-in test.
     */
    private static final int[] ROWS = { R.id.reMyInfo, R.id.reCoServersProvider, R.id.reCoServersPersonnels,
            R.id.reMyAdd, R.id.reMessages, R.id.reSuggestion, R.id.reAbout };
    /**
     * Logged-out counterparts of ROWS, checked pairwise: when one of a pair is GONE, the other is
     * expected VISIBLE.
     */
    private static final int[] ROWS01 = { R.id.reMyInfo01, R.id.reCoServersProvider01, R.id.reCoServersPersonnels01,
            R.id.reMyAdd01, R.id.reMessages01, R.id.reSuggestion01, R.id.reAbout01 };

    @Test
    public void meTabLoggedOutShowsLoginRowsThatOpenLogin() {
        // No login() call, so the tab is built with no session.
        Host host = Robolectric.setupActivity(Host.class);
        PortalRule.idle();
        // Every logged-in row is expected hidden and its logged-out twin shown, pair by pair.
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(View.GONE, host.findViewById(ROWS[i]).getVisibility());
            assertEquals(View.VISIBLE, host.findViewById(ROWS01[i]).getVisibility());
        }
        assertEquals("未登录", text(host, R.id.tvMePhone));
        // Both the info and messages rows send a logged-out user to login, while feedback and
        // settings open directly.
        assertEquals(LoginActivity.class.getName(), click(host, R.id.reMyInfo01));
        assertEquals(LoginActivity.class.getName(), click(host, R.id.reMessages01));
        assertEquals(SuggestionActivity.class.getName(), click(host, R.id.reSuggestion01));
        assertEquals(SettingActivity.class.getName(), click(host, R.id.ivSetting));
    }

    @Test
    public void meTabLoggedInShowsPhoneBadgeAndOpensEachPage() {
        login();
        // A controller is kept, not just the activity, so the host can be cycled through pause and
        // resume later.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        PortalRule.idle();
        // The stored eleven-digit number is expected grouped 3-4-4 with dashes.
        assertEquals("138-0013-8000", text(host, R.id.tvMePhone));
        assertEquals(View.INVISIBLE, host.findViewById(R.id.tvshowNewMessage).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.reMyInfo01).getVisibility());

        // 像快速预约表单那样经 StoreUtils 下单：服务端写入一条消息，切回本标签后显示未读标记
        final boolean[] made = new boolean[1];
        // The order goes through StoreUtils; the listener sets a flag that waitFor polls until the
        // request completes.
        StoreUtils store = new StoreUtils(host);
        store.setOnAppointMentSuccessListener(info -> made[0] = true);
        store.sendAppointRequest("张三", "13800138000", "2024-5-3 09:00", "17号", "101", "日常保洁", "",
                "340603000000", "相山区", "10101", "家庭保洁", "", "", "", "");
        assertTrue(PortalRule.waitFor(() -> made[0]));
        // Hiding then showing the fragment mimics switching tabs, the point at which the unread
        // badge is expected to refresh.
        host.getSupportFragmentManager().beginTransaction().hide(host.fragment).commit();
        host.getSupportFragmentManager().beginTransaction().show(host.fragment).commit();
        PortalRule.idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvshowNewMessage).getVisibility());

        // Order must follow ROWS: OrderListActivity2_ matches reMyInfo, and so on to AboutActivity
        // for reAbout.
        Class<?>[] pages = { OrderListActivity2_.class, CollectionServiceProvidersActivity.class,
                CollectionServicePersonnelActivity.class, MeAddressActivity.class, MeMessageActivity.class,
                SuggestionActivity.class, AboutActivity.class };
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(pages[i].getName(), click(host, ROWS[i]));
        }

        // 打开消息页即标为已读，回到本页未读标记消失
        MeMessageActivity messages = Robolectric.setupActivity(MeMessageActivity.class);
        PortalRule.idle();
        ListView list = (ListView) messages.findViewById(R.id.me_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("预约成功", text(list.getAdapter().getView(0, null, list), R.id.me_name));
        // readFlag becomes "1" in the stored row, not just in the list view.
        assertEquals("1", PortalState.str(PortalRule.state().table("messages").get(0), "readFlag"));
        // Cycling the kept host back to resumed makes it query unread state again, so the badge
        // drops to INVISIBLE.
        controller.pause().stop().restart().start().resume();
        PortalRule.idle();
        assertEquals(View.INVISIBLE, host.findViewById(R.id.tvshowNewMessage).getVisibility());
    }

    @Test
    public void favouritesListLatestFirstOpenPagesAndRemoveEmptiesTheRow() {
        login();
        // Two favourites for u1 with different createTime, so ordering can be checked; a third row
        // belongs to u2 and must not be listed.
        fav("1001", "1", "2024-05-01 10:00:00");
        fav("1002", "1", "2024-05-02 10:00:00");
        PortalRule.state().table("favourites").add(row("{userId:'u2',serviceId:'1003',flag:'1',createTime:''}"));
        // 服务人员在其页面上收藏（serviceId 存服务人员 id）
        NearPersonActivity person = Robolectric.buildActivity(NearPersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearPersonActivity.class).putExtra("id", "2001")).setup().get();
        PortalRule.idle();
        person.findViewById(R.id.near_store_btn).performClick();
        PortalRule.idle();

        CollectionServiceProvidersActivity providers = Robolectric.setupActivity(CollectionServiceProvidersActivity.class);
        PortalRule.idle();
        ListView list = (ListView) providers.findViewById(R.id.me_list);
        // Only the two u1 provider rows count: the u2 row and the staff favourite are excluded.
        assertEquals(2, list.getAdapter().getCount());
        // The row created later (1002) is expected first, its title taken from the providers
        // table.
        String first = PortalState.str(PortalRule.state().find("providers", "serviceId", "1002"), "name");
        View row0 = list.getAdapter().getView(0, null, list);
        assertEquals(first, text(row0, R.id.me_name));
        // A row click opens the provider page with the favourite's serviceId as the "id" extra.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(providers).getNextStartedActivity();
        assertEquals(NearServiceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", open.getStringExtra("id"));

        // The cancel button on a row removes that favourite; the list is expected to shrink by one
        // each time.
        row0.findViewById(R.id.me_cancel).performClick();
        PortalRule.idle();
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.me_cancel).performClick();
        PortalRule.idle();
        assertEquals(0, list.getAdapter().getCount());
        // Once both are removed, the empty view is shown instead of rows.
        assertEquals(View.VISIBLE, providers.findViewById(R.id.me_empty).getVisibility());
        // Four rows minus the two cancelled leaves two, the u2 row and the staff favourite, so
        // cancelling deletes rows.
        assertEquals(2, PortalRule.state().table("favourites").size());

        CollectionServicePersonnelActivity staff = Robolectric.setupActivity(CollectionServicePersonnelActivity.class);
        PortalRule.idle();
        list = (ListView) staff.findViewById(R.id.me_list);
        // The staff list shows the favourite added from the staff page, titled with that person's
        // name from the portal data.
        assertEquals("王桂芳", text(list.getAdapter().getView(0, null, list), R.id.me_name));
        shadowOf(list).performItemClick(0);
        open = shadowOf(staff).getNextStartedActivity();
        assertEquals(NearPersonActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2001", open.getStringExtra("id"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.me_cancel).performClick();
        PortalRule.idle();
        // Removing the only staff favourite empties that list too.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void addressesChooseDefaultAndAddOneThenTellHome() {
        login();
        // The live table list is kept, so rows added later are seen by the next load.
        List<JsonObject> addresses = PortalRule.state().table("addresses");
        addresses.add(address("5001", "1", "相山区", "1号"));
        addresses.add(address("5002", "0", "杜集区", "2号"));
        // Events collects every OrderMessageItemInfo posted on the bus while registered.
        Events events = new Events();
        MessageBus.getBusInstance().register(events);
        try {
            MeAddressActivity page = Robolectric.setupActivity(MeAddressActivity.class);
            PortalRule.idle();
            ListView list = (ListView) page.findViewById(R.id.me_list);
            assertEquals(2, list.getAdapter().getCount());
            // Rows are found by detailAddr text; flag '1' marks the default, shown by me_flag.
            assertEquals(View.VISIBLE, rowOf(list, "淮北相山区1号").findViewById(R.id.me_flag).getVisibility());
            assertEquals(View.GONE, rowOf(list, "淮北杜集区2号").findViewById(R.id.me_flag).getVisibility());
            // 默认行的“设为默认”只隐去不收起，地址文字不伸到“默认地址”之下
            assertEquals(View.INVISIBLE, rowOf(list, "淮北相山区1号").findViewById(R.id.me_default).getVisibility());

            // Choosing 5002 as default is expected to clear 5001's flag in storage, leaving
            // exactly one default.
            rowOf(list, "淮北杜集区2号").findViewById(R.id.me_default).performClick();
            PortalRule.idle();
            assertEquals("0", PortalState.str(PortalRule.state().find("addresses", "id", "5001"), "flag"));
            assertEquals("1", PortalState.str(PortalRule.state().find("addresses", "id", "5002"), "flag"));
            assertEquals(View.VISIBLE, rowOf(list, "淮北杜集区2号").findViewById(R.id.me_flag).getVisibility());
            // One bus post per default change; its ctroltype is asserted as 144.
            assertEquals(1, events.ctroltypes.size());
            assertEquals(144, (int) events.ctroltypes.get(0));

            page.findViewById(R.id.me_add).performClick();
            Intent add = shadowOf(page).getNextStartedActivity();
            assertEquals(AddrSelectActivity.class.getName(), add.getComponent().getClassName());
            // The row is inserted directly, standing in for what the selection page would save,
            // before the result is delivered.
            addresses.add(address("5003", "0", "烈山区", "3号"));
            // Returning RESULT_OK makes the page reload, giving three rows and a second bus post.
            shadowOf(page).receiveResult(add, BaseActivity.RESULT_OK, new Intent());
            PortalRule.idle();
            assertEquals(3, list.getAdapter().getCount());
            assertEquals(2, events.ctroltypes.size());
        } finally {
            MessageBus.getBusInstance().unregister(events);
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndStoresASentOne() {
        login();
        SuggestionActivity page = Robolectric.setupActivity(SuggestionActivity.class);
        // An empty text is refused with a toast and nothing is stored.
        page.findViewById(R.id.me_suggestion_btn).performClick();
        PortalRule.idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(PortalRule.state().table("feedbacks").isEmpty());

        ((TextView) page.findViewById(R.id.me_suggestion_edt)).setText("希望增加夜间服务");
        page.findViewById(R.id.me_suggestion_btn).performClick();
        PortalRule.idle();
        // The sent text is stored with the session's userId, after which the page finishes.
        JsonObject stored = PortalRule.state().table("feedbacks").get(0);
        assertEquals("u1", PortalState.str(stored, "userId"));
        assertEquals("希望增加夜间服务", PortalState.str(stored, "content"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingSwitchesKeepStateAcrossRestart() {
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        View pictures = page.findViewById(R.id.ivSlide01);
        View push = page.findViewById(R.id.ivSlide02);
        // Both switches start selected on a fresh install; one click each turns them off.
        assertTrue(pictures.isSelected() && push.isSelected());
        pictures.performClick();
        push.performClick();

        // A second instance reads the persisted state, so both switches are expected off.
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(again.findViewById(R.id.ivSlide01).isSelected());
        assertFalse(again.findViewById(R.id.ivSlide02).isSelected());
        // 移动网络下关闭：MyApp 启动时按 openOrcloseDisplayImage 恢复不显示图片
        assertEquals(Constant.NETWORK_TYPE_MOBILE, Constant.NETWORK_TYPE);
        assertFalse(ImageLoader.openOrcloseDisplayImage);
        assertFalse(page.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("openOrcloseDisplayImage", true));
        // Turning pictures back on sets both the showPicture preference and the static flag.
        again.findViewById(R.id.ivSlide01).performClick();
        assertTrue(page.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("showPicture", false));
        assertTrue(ImageLoader.openOrcloseDisplayImage);
    }

    @Test
    public void settingClearCacheReportsSizeAndEmptiesIt() throws Exception {
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        // Writes 2048 bytes into the cache directory so the reported size is known.
        FileOutputStream out = new FileOutputStream(new File(page.getCacheDir(), "img.cache"));
        out.write(new byte[2048]);
        out.close();
        page.findViewById(R.id.relative_clear_cache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalRule.idle();
        // 2048 / 1024 = 2, shown with two decimals and a KB unit.
        assertEquals("共清除2.00KB内存", ShadowToast.getTextOfLatestToast());
        // Confirming the dialog leaves the cache directory with no files.
        assertEquals(0, page.getCacheDir().listFiles().length);
    }

    @Test
    public void settingVersionCheckAnswersFromServerRecord() {
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        page.findViewById(R.id.reVesion).performClick();
        PortalRule.idle();
        // With the seeded version record unchanged, the check answers with an up-to-date dialog.
        assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Changes the seeded record in place, so the next check sees a newer versionCode.
        JsonObject version = PortalRule.state().seed("version").getAsJsonObject();
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.2");
        page.findViewById(R.id.reVesion).performClick();
        PortalRule.idle();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The update dialog's title carries the new versionName and its message the record's
        // updateLog.
        assertEquals("发现新版本 1.2", shadowOf(update).getTitle().toString());
        assertEquals(PortalState.str(version, "updateLog"), shadowOf(update).getMessage().toString());
    }

    @Test
    public void settingLogOutLeavesAppLoggedOut() {
        login();
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        View exit = page.findViewById(R.id.btExit);
        // The exit button is enabled only while logged in.
        assertTrue(exit.isEnabled());
        exit.performClick();
        assertFalse(((MyApp) RuntimeEnvironment.getApplication()).isLogin());
        assertTrue(page.isFinishing());
        // A fresh settings page after logout shows the exit button disabled.
        assertFalse(Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.btExit).isEnabled());
    }

    @Test
    public void aboutOpensVersionNotesStoredByUpdateCheck() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.relative_body).performClick();
        assertEquals(VersionMessageActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // Writes what the update check would store; the notes page reads these preferences instead
        // of the server.
        about.getSharedPreferences("Version", Context.MODE_PRIVATE).edit()
                .putString("versionName", "1.2").putString("NewUpdateLog", "1. 新增消息推送").commit();
        VersionMessageActivity notes = Robolectric.setupActivity(VersionMessageActivity.class);
        // The current version comes from the app and the latest from the "Version" preferences, on
        // two lines.
        assertEquals("当前版本：1.1\n最新版本：1.2", text(notes, R.id.me_version_name));
        assertEquals("1. 新增消息推送", text(notes, R.id.me_version_log));
    }

    /**
     * Opens a session for u1 and adds the matching users row, which the pages query for the phone
     * and userId.
     */
    private static void login() {
        PortalRule.logIn("u1", "13800138000");
        PortalRule.state().table("users").add(row("{userId:'u1',loginName:'13800138000',mobilePhone:'13800138000'}"));
    }

    /**
     * Adds a favourite for u1; flag and createTime are stored as given and drive filtering and
     * order in the lists.
     */
    private static void fav(String serviceId, String flag, String time) {
        PortalRule.state().table("favourites").add(row("{userId:'u1',serviceId:'" + serviceId + "',flag:'" + flag
                + "',createTime:'" + time + "'}"));
    }

    /**
     * detailAddr is city text plus country plus address, the exact text rowOf matches; country
     * codes are made unique as 'd' plus the id.
     */
    static JsonObject address(String id, String flag, String country, String address) {
        return row("{id:'" + id + "',userId:'u1',address:'" + address + "',flag:'" + flag + "',city:'340600000000',"
                + "cityTxt:'淮北',country:'d" + id + "',countryTxt:'" + country + "',street:'',streetTxt:'',community:'',"
                + "communityTxt:'',detailAddr:'淮北" + country + address + "'}");
    }

    /** The list row whose me_name shows the text. */
    private static View rowOf(ListView list, String name) {
        // Builds a fresh row view for each position, so the returned view reflects the adapter's
        // data at call time.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.me_name))) {
                return row;
            }
        }
        // Failing here names the text that was not found instead of returning null.
        throw new AssertionError("no row " + name);
    }

    /**
     * Gson's parser runs in lenient mode, so the single-quoted, unquoted-key strings built above
     * parse.
     */
    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Accepts a View or an Activity as parent; any other type fails the cast to Activity.
     */
    static String text(Object parent, int id) {
        // A row view from an adapter has no activity, hence the two lookup paths.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Clicks the view and returns the class name of the activity it started. */
    private static String click(Host host, int id) {
        // If the click starts nothing, getNextStartedActivity returns null and the call fails with
        // a NullPointerException.
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    /** The me tab as HomeActivity adds it. */
    public static class Host extends BaseActivity {
        /**
         * Kept so the tests can hide and show the same fragment instance.
         */
        android.support.v4.app.Fragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment = PersonCenterFragment_.builder().build();
            // Added to the content root in onCreate, so setupActivity returns with the fragment
            // attached.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public static class Events {
        /**
         * Filled by bus posts in the order they arrive; the address test reads its size and first
         * entry.
         */
        final List<Integer> ctroltypes = new ArrayList<Integer>();

        /**
         * Otto calls this for each OrderMessageItemInfo posted while the instance is registered.
         */
        @Subscribe
        public void on(OrderMessageItemInfo info) {
            ctroltypes.add(info.ctroltype);
        }
    }
}
