/*
 * Drives the search, provider, staff, comments and service-type screens under Robolectric against
 * the seeded portal, asserting both what the views show and what the portal's tables hold
 * afterwards. Every screen is opened through start(), which sets the component, runs the activity
 * to resumed, waits for portal traffic to stop and lets layout run, so first-page replies are on
 * screen before assertions begin. pull() sends a drag to a PullToRefreshBase to load the next
 * page, and rows(), historyNames(), hotWords() and types() read list contents back by building
 * each adapter row afresh.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.activity.AppointmentActivity;
import com.iflytek.housekeep.activity.NearCommentDetailActivity;
import com.iflytek.housekeep.activity.NearPersonActivity;
import com.iflytek.housekeep.activity.NearServiceActivity;
import com.iflytek.housekeep.activity.PickServerTypeActivity;
import com.iflytek.housekeep.activity.SearchServiceActivity;
import com.iflytek.housekeep.adapter.SearchHistoryAdapter;
import com.iflytek.housekeep.bean.near.CompanyInfoBean;
import com.iflytek.housekeep.bean.near.PersonerDetailObj;
import com.iflytek.housekeep.server.PortalState;
import com.iflytek.housekeep.utils.DataCacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, provider page, staff page, comments page, service types. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * Resets the portal before each test, so favourites saved in one test cannot break
     * favouriteWhenLoggedOutOpensPortalLogin, which expects an empty favourites table.
     */
    @Rule
    public PortalRule portal = new PortalRule();

    // ---- search ----

    @Test
    public void searchByWordPagesKeepsHistoryAndClearsIt() {
        SearchServiceActivity act = start(SearchServiceActivity.class, new Intent());
        ListView history = act.findViewById(R.id.history_listview);
        // The hot words arrive during start(); the first seeded one heads hot_layout.
        assertEquals("家政", hotWords(act).get(0));
        assertEquals(1, history.getCount()); // 只有热门搜索词头部

        TextView input = act.findViewById(R.id.topbar_editview);
        input.setText("家政");
        input.setText("家政"); // 连续输入：每个第一页的回复都替换结果，不叠加
        // One idle covers both searches; ten rows, not twenty, shows the second first-page reply
        // replaced the first.
        PortalRule.idle();
        PullToRefreshListView result = act.findViewById(R.id.result_listview);
        assertEquals(10, rows(result.getRefreshableView()).size());
        // The search button fires the same first-page search again; the count staying at 10 shows
        // nothing was appended.
        act.findViewById(R.id.search_btn).performClick();
        PortalRule.idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.result_layout).getVisibility());
        assertEquals(10, rows(result.getRefreshableView()).size());

        // 断网时上拉：收起，联网后可再上拉
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the load-more must end without a request, so the list is not left
        // refreshing; restoring the saved NetworkInfo lets the next pull go out.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(result, false);
        assertFalse(result.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(net);
        pull(result, false);
        List<String> names = rows(result.getRefreshableView());
        // 13 rows means the second page held 3 on top of the first 10; every match must contain
        // the searched word.
        assertEquals(13, names.size());
        for (String name : names) {
            assertTrue(name, name.contains("家政"));
        }
        // Once a short page comes back, the list stops offering pull-up.
        assertEquals(PullToRefreshBase.Mode.DISABLED, result.getMode());
        assertEquals("家政", historyNames(history).get(0));

        act.findViewById(R.id.history_clear_btn).performClick();
        // Clearing empties the list at once and hides the clear button.
        assertTrue(historyNames(history).isEmpty());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.history_clear_btn).getVisibility());
        // 重新打开搜索页，历史记录仍为空
        act = start(SearchServiceActivity.class, new Intent());
        assertEquals("家政", hotWords(act).get(0));
        assertTrue(historyNames((ListView) act.findViewById(R.id.history_listview)).isEmpty());
    }

    @Test
    public void hotWordTapSearchesAndHistoryRowSearchesAgain() {
        SearchServiceActivity act = start(SearchServiceActivity.class, new Intent());
        ViewGroup hot = act.findViewById(R.id.hot_layout);
        hot.getChildAt(1).performClick(); // 保洁
        PortalRule.idle();
        ListView history = act.findViewById(R.id.history_listview);
        assertEquals("保洁", historyNames(history).get(0));
        ListView result = ((PullToRefreshListView) act.findViewById(R.id.result_listview)).getRefreshableView();
        assertEquals(10, rows(result).size()); // 名称或服务类型名含“保洁”的服务商
        assertTrue(rows(result).contains("淮北巧手家政保洁有限公司"));

        TextView input = act.findViewById(R.id.topbar_editview);
        // The delete button empties the input and hides the result layout, so the later VISIBLE
        // check shows the history tap brought results back.
        act.findViewById(R.id.edit_del_btn).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.result_layout).getVisibility());
        // Position 1, because position 0 is the hot-words header.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        PortalRule.idle();
        assertEquals("保洁", input.getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.result_layout).getVisibility()); // 只有搜索的回复会再显示结果
        assertEquals(10, rows(result).size());

        // 没有热门词、也没有缓存时，历史记录照样显示
        state().table("hotWords").clear();
        DataCacheUtils.getAppConfig(act).removeObject("HotListDatas");
        act = start(SearchServiceActivity.class, new Intent());
        assertEquals("保洁", historyNames((ListView) act.findViewById(R.id.history_listview)).get(0));
    }

    @Test
    public void keyExtraSearchPagesWithItsWordAndResultOpensProvider() {
        // The key extra makes the page search on create, so the first page is loaded by the time
        // start() returns.
        SearchServiceActivity act = start(SearchServiceActivity.class, new Intent().putExtra("key", "家政"));
        PullToRefreshListView result = act.findViewById(R.id.result_listview);
        assertEquals(10, rows(result.getRefreshableView()).size());
        pull(result, false);
        List<String> names = rows(result.getRefreshableView());
        assertEquals(13, names.size());
        // Index 12 is the last row, so it came from the second page.
        assertTrue(names.get(12), names.get(12).contains("家政"));

        ListView lv = result.getRefreshableView();
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0); // 第一行（位置 0 为头部）
        PortalRule.idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(NearServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("id"));
        assertEquals("家政", historyNames((ListView) act.findViewById(R.id.history_listview)).get(0));
        // The tap also reaches the portal: afterwards the hotWords row whose searchedId is 1001
        // must read 65, and the word joins the history.
        assertEquals("65", state().find("hotWords", "searchedId", "1001").get("searchCount").getAsString());
    }

    // ---- provider page ----

    @Test
    public void providerPageShowsIntroStaffAndCommentsPaged() {
        // Provider 1001 loads name, score and intro on create; the intro goes to the WebView
        // through loadDataWithBaseURL, hence the shadow's last such call.
        NearServiceActivity act = start(NearServiceActivity.class, new Intent().putExtra("id", "1001"));
        assertEquals("淮北安心家政服务有限公司", MeTest.text(act, R.id.near_name));
        assertEquals("4.6分", MeTest.text(act, R.id.near_score));
        WebView wv = act.findViewById(R.id.wv);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("2009"));

        // The staff tab shows the list's container; the first page holds 10 of 12 staff and the
        // pull brings the other 2.
        act.findViewById(R.id.near_tab_person).performClick();
        PullToRefreshListView staff = act.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertEquals(View.VISIBLE, ((View) staff.getParent()).getVisibility());
        assertEquals(10, rows(staff.getRefreshableView()).size());
        pull(staff, false);
        assertEquals(12, rows(staff.getRefreshableView()).size());
        ListView staffList = staff.getRefreshableView();
        // Position 1 is the first staff row after the header; its id 2001 goes on as the extra.
        staffList.performItemClick(staffList.getAdapter().getView(1, null, staffList), 1, 0);
        Intent person = shadowOf(act).getNextStartedActivity();
        assertEquals(NearPersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("2001", person.getStringExtra("id"));

        act.findViewById(R.id.near_tab_comment).performClick();
        // The pull container is found four parents up from comment_listview, so changing the
        // nesting in the provider layout breaks this line; it is the view pull() must drag.
        PullToRefreshBase<?> comments = (PullToRefreshBase<?>) act.findViewById(R.id.comment_listview).getParent().getParent().getParent().getParent();
        ListView commentList = act.findViewById(R.id.comment_listview);
        assertEquals("共12条评价", MeTest.text(act, R.id.comment_num));
        assertEquals("4.6分", MeTest.text(act, R.id.ratring_bar_text));
        assertEquals(11, commentList.getCount()); // 10 条 + 头部
        pull(comments, false);
        // 13 = 12 comments + header after the second page; the child at index 12 is the last
        // comment, laid out and visible.
        assertEquals(13, commentList.getCount());
        assertEquals(View.VISIBLE, commentList.getChildAt(12).getVisibility());

        // The rating row opens the comments page with the provider id and the whole
        // CompanyInfoBean as a serializable extra.
        act.findViewById(R.id.rating_bar_layout).performClick();
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(NearCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        assertEquals("淮北安心家政服务有限公司", ((CompanyInfoBean) detail.getSerializableExtra("objInfo")).getName());
    }

    @Test
    public void providerFavouriteShareBookAndTypes() {
        // Logged in as u1, so the favourite button talks to the portal instead of opening the
        // login screen.
        PortalRule.logIn("u1", null);
        NearServiceActivity act = start(NearServiceActivity.class, new Intent().putExtra("id", "1001"));
        assertEquals("收藏", MeTest.text(act, R.id.near_store_btn));
        act.findViewById(R.id.near_store_btn).performClick();
        PortalRule.idle();
        assertEquals("已收藏", MeTest.text(act, R.id.near_store_btn));
        JsonObject fav = state().where("favourites", "userId", "u1").get(0);
        assertEquals("1001", fav.get("serviceId").getAsString());
        // Flag 1 marks a provider favourite; staff favourites carry 2, as
        // staffPageFavouriteBookAndTypes checks.
        assertEquals("1", fav.get("flag").getAsString());

        // 再次打开时显示已收藏；取消后服务端不再有该收藏
        act = start(NearServiceActivity.class, new Intent().putExtra("id", "1001"));
        assertEquals("已收藏", MeTest.text(act, R.id.near_store_btn));
        act.findViewById(R.id.near_store_btn).performClick();
        PortalRule.idle();
        assertEquals("收藏", MeTest.text(act, R.id.near_store_btn));
        assertTrue(state().where("favourites", "userId", "u1").isEmpty());

        act.findViewById(R.id.near_share_btn).performClick();
        Intent share = shadowOf(act).getNextStartedActivity();
        // Share and login screens sit in another package and are matched by class-name string
        // only.
        assertEquals("com.iflytek.hbipsp.activity.DialogShareActivity", share.getComponent().getClassName());
        assertEquals("淮北安心家政服务有限公司", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("desc").contains("2009"));

        act.findViewById(R.id.near_appoint_btn).performClick();
        Intent book = shadowOf(act).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1001", book.getStringExtra("serviceId"));
        assertEquals("淮北安心家政服务有限公司", book.getStringExtra("serviceName"));
        // A provider booking passes parentId 0 and no flag; a staff booking passes flag "person"
        // and the staff object instead.
        assertEquals("0", book.getStringExtra("parentId"));
        assertNull(book.getStringExtra("flag"));

        act.findViewById(R.id.near_type_btn).performClick();
        Intent types = shadowOf(act).getNextStartedActivity();
        assertEquals(PickServerTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("1001", types.getStringExtra("id"));
        // The default of true makes this assert prove the extra is present and false; the staff
        // page sends true, checked with a default of false.
        assertFalse(types.getBooleanExtra("flag", true));
    }

    @Test
    public void favouriteWhenLoggedOutOpensPortalLogin() {
        NearServiceActivity act = start(NearServiceActivity.class, new Intent().putExtra("id", "1001"));
        act.findViewById(R.id.near_store_btn).performClick();
        PortalRule.idle();
        Intent login = shadowOf(act).getNextStartedActivity();
        assertEquals("com.iflytek.hbipsp.activity.LoginActivity", login.getComponent().getClassName());
        // Without a cached user the tap opens the login screen and leaves no favourite row behind.
        assertEquals("publish_server", login.getStringExtra("app_intent"));
        assertEquals("收藏", MeTest.text(act, R.id.near_store_btn));
        assertTrue(state().table("favourites").isEmpty());
    }

    @Test
    public void branchPageListsOnlyItsStaff() {
        // Branch 1101 has only 2 staff, fewer than a page, so pull-up is turned off at once.
        NearServiceActivity act = start(NearServiceActivity.class, new Intent().putExtra("id", "1101"));
        PullToRefreshListView staff = act.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertEquals(2, rows(staff.getRefreshableView()).size());
        assertEquals(PullToRefreshBase.Mode.DISABLED, staff.getMode());
    }

    // ---- staff page ----

    @Test
    public void staffPageFavouriteBookAndTypes() {
        PortalRule.logIn("u2", null);
        NearPersonActivity act = start(NearPersonActivity.class, new Intent().putExtra("id", "2001"));
        assertEquals("王桂芳", MeTest.text(act, R.id.near_name));
        assertEquals("女 45岁 安徽淮北 工龄8年", MeTest.text(act, R.id.near_info));
        act.findViewById(R.id.near_store_btn).performClick();
        PortalRule.idle();
        assertEquals("已收藏", MeTest.text(act, R.id.near_store_btn));
        JsonObject fav = state().where("favourites", "userId", "u2").get(0);
        assertEquals("2001", fav.get("serviceId").getAsString());
        assertEquals("2", fav.get("flag").getAsString());
        act.findViewById(R.id.near_store_btn).performClick();
        PortalRule.idle();
        assertEquals("收藏", MeTest.text(act, R.id.near_store_btn));
        assertTrue(state().where("favourites", "userId", "u2").isEmpty());

        act.findViewById(R.id.near_appoint_btn).performClick();
        Intent book = shadowOf(act).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("person", book.getStringExtra("flag"));
        PersonerDetailObj obj = (PersonerDetailObj) book.getSerializableExtra("objInfo");
        assertEquals("2001", obj.getStaffId());
        assertEquals("1001", obj.getServiceId());

        act.findViewById(R.id.near_type_btn).performClick();
        Intent types = shadowOf(act).getNextStartedActivity();
        assertEquals("2001", types.getStringExtra("id"));
        assertTrue(types.getBooleanExtra("flag", false));
    }

    // ---- comments page ----

    @Test
    public void commentsPageShowsRatingAndPagesComments() {
        NearServiceActivity provider = start(NearServiceActivity.class, new Intent().putExtra("id", "1001"));
        provider.findViewById(R.id.rating_bar_layout).performClick();
        Intent intent = shadowOf(provider).getNextStartedActivity();
        NearCommentDetailActivity act = start(NearCommentDetailActivity.class, intent);
        assertEquals("4.6分", MeTest.text(act, R.id.near_score));
        assertEquals("共12条评价", MeTest.text(act, R.id.near_comment_total));
        PullToRefreshListView list = act.findViewById(R.id.near_comment_list);
        // Minus one for the header row.
        assertEquals(10, list.getRefreshableView().getAdapter().getCount() - 1);
        TextView first = list.getRefreshableView().getChildAt(1).findViewById(R.id.near_comment_time);
        assertEquals("2024-04-06 15:51", first.getText().toString()); // 新的在前
        pull(list, false);
        assertEquals(12, list.getRefreshableView().getAdapter().getCount() - 1);
        // All 12 are loaded after one pull, so pull-up is switched off.
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
    }

    // ---- service types ----

    @Test
    public void typesPageListsParentsWithChildrenForProviderAndStaff() {
        PickServerTypeActivity act = start(PickServerTypeActivity.class, new Intent().putExtra("id", "1009"));
        // Each entry is the parent title, a bar, then each child type name followed by four
        // spaces; "管道疏通|" shows a parent without children yields an empty child text.
        assertEquals(List.of("家电维修|空调维修    冰箱维修    ", "管道疏通|", "开锁换锁|开锁    换锁芯    "), types(act));

        act = start(PickServerTypeActivity.class, new Intent().putExtra("id", "2010").putExtra("flag", true));
        assertEquals(List.of("保姆服务|住家保姆    ", "养老护理|居家养老    "), types(act));

        // An unknown id shows the empty text and adds no rows.
        act = start(PickServerTypeActivity.class, new Intent().putExtra("id", "9999"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_textview).getVisibility());
        assertTrue(types(act).isEmpty());
    }

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers can pass a bare Intent that carries only
        // extras.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T act = Robolectric.buildActivity(type, intent).setup().get();
        // Waits for create-time requests to finish, then runs layout so lists are measured before
        // rows are read.
        PortalRule.idle();
        layout();
        return act;
    }

    /** 让主线程走过几帧，完成布局 */
    static void layout() {
        // Advances the paused main looper's clock by 100 ms, running the layout passes and delayed
        // posts that fall due.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** 内部视图滚到顶（down）或到底，再从中间往下或往上拖 100 像素，等回复 */
    static void pull(PullToRefreshBase<?> ptr, boolean down) {
        View inner = ptr.getRefreshableView();
        layout();
        if (inner instanceof ListView) {
            // One full-height scroll per row is enough to reach either end for any list whose rows
            // are no taller than the list itself.
            for (int i = 0; i < ((ListView) inner).getCount(); i++) {
                ((ListView) inner).scrollListBy(down ? -inner.getHeight() : inner.getHeight());
            }
        } else {
            inner.scrollTo(0, down ? 0 : ((ScrollView) inner).getChildAt(0).getHeight());
        }
        layout();
        // A drag from the vertical middle at x 10: down, moves to 40 and 80 px, up at 100 px, 10
        // ms apart; sign +1 drags downwards for refresh, -1 upwards for load-more at the bottom.
        long t = SystemClock.uptimeMillis();
        float y = ptr.getHeight() / 2f;
        int sign = down ? 1 : -1;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + sign * 40, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + sign * 80, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + sign * 100, 0));
        // Waits for the page request the drag set off, then lets the new rows lay out.
        PortalRule.idle();
        layout();
    }

    /** 结果列表各行的名称（跳过头部） */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<String>();
        // Starts past the header views and builds each row with a null convertView, so rows
        // scrolled off screen are read as well as visible ones.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) row.findViewById(R.id.near_item_name)).getText().toString());
        }
        return out;
    }

    private static List<String> historyNames(ListView lv) {
        List<String> out = new ArrayList<String>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            // Names come from the SearchHistoryAdapter.ViewHolder stored as each row's tag, not
            // from a text view.
            out.add(((SearchHistoryAdapter.ViewHolder) lv.getAdapter().getView(i, null, lv).getTag()).getName());
        }
        return out;
    }

    private static List<String> hotWords(Activity act) {
        ViewGroup hot = act.findViewById(R.id.hot_layout);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < hot.getChildCount(); i++) {
            out.add(((TextView) hot.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static List<String> types(Activity act) {
        ViewGroup root = act.findViewById(R.id.scrollview_layout);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View row = root.getChildAt(i);
            // item_title holds the parent type, near_item_title the joined child names.
            out.add(((TextView) row.findViewById(R.id.item_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.near_item_title)).getText());
        }
        return out;
    }

    private static PortalState state() {
        return PortalRule.state();
    }
}
