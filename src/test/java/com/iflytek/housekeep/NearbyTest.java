/*
 * Robolectric tests that host the nearby fragment in a bare activity and check which provider rows
 * it lists under paging, its type, area and sort popups, and area messages posted on the global
 * bus. Each test begins with start(), which builds Host, runs PortalRule.idle() and
 * ProvidersTest.layout() so the first page is in place. Filters go through open(), then click(),
 * then another idle() before rows are read. ids() maps each row's shown name back to a provider id
 * through PortalRule.state(), so assertions compare ids, not names.
 */
package com.iflytek.housekeep;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.housekeep.activity.NearServiceActivity;
import com.iflytek.housekeep.base.BaseActivity;
import com.iflytek.housekeep.base.BaseFragment;
import com.iflytek.housekeep.bean.AreaComboboxBean;
import com.iflytek.housekeep.fragment.NearFragment_;
import com.iflytek.housekeep.utils.MessageBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby tab (NearFragment_) with its type, area and sort filters. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * The rule gives each test its own portal state; ids() reads provider records from that state
     * through PortalRule.state().
     */
    @Rule
    public PortalRule portal = new PortalRule();

    @Test
    public void tabListsProvidersPagesOnPullUpAndRowOpensProvider() {
        Host host = start();
        PullToRefreshListView list = host.findViewById(R.id.nearby_listview);
        List<String> ids = ids(list);
        // The first page holds 10 rows, and the first row is provider 1001.
        assertEquals(10, ids.size());
        assertEquals("1001", ids.get(0));

        // Pulling up (false) loads the next page. After it the list holds 16 rows, and the mode
        // drops to PULL_FROM_START, so only a pull-down refresh is left.
        ProvidersTest.pull(list, false);
        assertEquals(16, ids(list).size());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        ListView lv = list.getRefreshableView();
        // The same position is passed as both position and id. The row view is freshly inflated by
        // the adapter only so performItemClick has a view to pass.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2); // 第二行（位置 0 为头部）
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NearServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("id"));
    }

    @Test
    public void typeFilterNarrowsByChildAndChildlessParentAndKeepsChildren() {
        Host host = start();
        PullToRefreshListView list = host.findViewById(R.id.nearby_listview);
        TextView type = host.findViewById(R.id.nearby_type);

        // 月嫂服务 -> 育婴师
        PopupWindow pop = open(host, R.id.nearby_type);
        // Left position 2 is a parent with children. Choosing it only fills the right list, so the
        // popup must still be showing.
        click(pop, R.id.select_left_listView, 2);
        assertTrue(pop.isShowing());
        assertEquals(Arrays.asList("住家月嫂", "育婴师"), names(pop, R.id.select_right_listView));
        // Choosing a child on the right applies the filter and closes the popup. The label then
        // shows the child's name, and the list narrows to 1001 and 1007.
        click(pop, R.id.select_right_listView, 1);
        PortalRule.idle();
        assertFalse(pop.isShowing());
        assertEquals("育婴师", type.getText().toString());
        assertEquals(Arrays.asList("1001", "1007"), ids(list));

        // 没有子类型的管道疏通
        pop = open(host, R.id.nearby_type);
        // Left position 7 has no children, so choosing the parent alone filters and closes the
        // popup.
        click(pop, R.id.select_left_listView, 7);
        PortalRule.idle();
        assertEquals("管道疏通", type.getText().toString());
        assertEquals(Arrays.asList("1009", "1013"), ids(list));

        // 再打开：月嫂服务的子类型都还在
        pop = open(host, R.id.nearby_type);
        // Reopening and choosing the same parent must show both children again. Earlier selections
        // must not have removed them.
        click(pop, R.id.select_left_listView, 2);
        assertEquals(Arrays.asList("住家月嫂", "育婴师"), names(pop, R.id.select_right_listView));

        // 全部分类
        click(pop, R.id.select_left_listView, 0);
        // Left position 0 clears the type filter, so the full first page of 10 comes back.
        PortalRule.idle();
        assertEquals(10, ids(list).size());
    }

    @Test
    public void areaFromItsOwnPopupAndWholeCityFromHome() {
        // 首页选区域（第一次打开前与之后）见 HomeTest.pickingAreaReloadsNearbyListAndReachesNearbyTab
        Host host = start();
        PullToRefreshListView list = host.findViewById(R.id.nearby_listview);
        TextView area = host.findViewById(R.id.nearby_area);

        // 本页的区域弹窗：全城在前，当前区域打勾
        PopupWindow pop = open(host, R.id.nearby_area);
        // The area popup lists the whole city first and then each district. Position 2 is
        // therefore 杜集区.
        assertEquals(Arrays.asList("全城", "相山区", "杜集区", "烈山区", "濉溪县"), names(pop, R.id.listView));
        click(pop, R.id.listView, 2);
        PortalRule.idle();
        assertEquals("杜集区", area.getText().toString());
        assertEquals(Arrays.asList("1003", "1008", "1012", "1101"), ids(list));
        pop = open(host, R.id.nearby_area);
        ListView lv = pop.getContentView().findViewById(R.id.listView);
        // The row for the current area, position 2, shows its R.id.selected check mark.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.selected).getVisibility());
        // The popup is dismissed by hand because the next step filters through the bus, not
        // through the popup.
        pop.dismiss();

        // 首页选全城：恢复全部
        MessageBus.getBusInstance().post(new AreaComboboxBean("全城", ""));
        // An area posted with an empty code clears the area filter, restoring 10 rows.
        PortalRule.idle();
        assertEquals(10, ids(list).size());
    }

    @Test
    public void sortPopupOrdersByScore() {
        Host host = start();
        PullToRefreshListView list = host.findViewById(R.id.nearby_listview);
        PopupWindow pop = open(host, R.id.nearby_sort);
        assertEquals(Arrays.asList("默认排序", "离我最近", "评分最高"), names(pop, R.id.listView));
        click(pop, R.id.listView, 2);
        PortalRule.idle();
        assertEquals("评分最高", ((TextView) host.findViewById(R.id.nearby_sort)).getText().toString());
        // Only the head of the list is checked: after sorting by score, the first three are 1007,
        // 1001, 1006.
        assertEquals(Arrays.asList("1007", "1001", "1006"), ids(list).subList(0, 3));
    }

    @Test
    public void filtersCombineToAnEmptyListAndAFailedRefreshKeepsTheRows() {
        Host host = start();
        PullToRefreshListView list = host.findViewById(R.id.nearby_listview);
        // The area comes from a bus post, as the home page sends it, rather than from this page's
        // popup.
        MessageBus.getBusInstance().post(new AreaComboboxBean("濉溪县", "340621000000"));
        PortalRule.idle();
        PopupWindow pop = open(host, R.id.nearby_type);
        click(pop, R.id.select_left_listView, 7); // 管道疏通：濉溪县没有
        PortalRule.idle();
        // With both the area and the type filter set, no row matches, so the empty view must
        // become visible.
        assertTrue(ids(list).isEmpty());
        assertEquals(View.VISIBLE, host.findViewById(R.id.nearby_empty).getVisibility());

        MessageBus.getBusInstance().post(new AreaComboboxBean("全城", ""));
        PortalRule.idle();
        // The list is laid out again after the reload, as start() does, before rows and the empty
        // view are read.
        ProvidersTest.layout();
        assertEquals(Arrays.asList("1009", "1013"), ids(list));
        assertEquals(View.GONE, host.findViewById(R.id.nearby_empty).getVisibility());

        // 断网时下拉刷新：提示原因，列表不变，可再次下拉
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the shadowed ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Pulling down (true) on a dead network must show the toast, keep the two rows and end the
        // refresh. Otherwise a second pull would be blocked.
        ProvidersTest.pull(list, true);
        assertEquals("网络未连接，请先连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1009", "1013"), ids(list));
        assertFalse(list.isRefreshing());
    }

    /** The nearby tab as HomeActivity adds it. */
    public static class Host extends BaseActivity {
        /**
         * The fragment is placed in android.R.id.content, so findViewById on the activity reaches
         * its views directly.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            BaseFragment fragment = (BaseFragment) BaseFragment.instantiate(this, NearFragment_.class.getCanonicalName(), null);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private static Host start() {
        // setup() takes the activity through create, start and resume. The fragment commit is then
        // run before the rows load.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PortalRule.idle();
        ProvidersTest.layout();
        return host;
    }

    /** 点筛选项，等弹窗出现 */
    private static PopupWindow open(Host host, int id) {
        // The popup is not returned by the click. It is taken afterwards as the latest popup shown
        // in the application, and must be showing.
        host.findViewById(id).performClick();
        PortalRule.idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    private static void click(PopupWindow pop, int listId, int position) {
        ListView lv = pop.getContentView().findViewById(listId);
        // A fresh row view is built only to satisfy performItemClick. The position doubles as the
        // item id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static List<String> names(PopupWindow pop, int listId) {
        ListView lv = pop.getContentView().findViewById(listId);
        List<String> out = new ArrayList<String>();
        // The count comes from the popup list's adapter, and each entry is read from R.id.title of
        // a freshly built row.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** 列表各行的服务商 id（按名称查回种子数据；跳过头部） */
    static List<String> ids(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        List<String> out = new ArrayList<String>();
        // The loop starts after the header views, so index 0 of the result is the first provider
        // row.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            String name = ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.near_item_name)).getText().toString();
            // Each name is matched against the "providers" table and its serviceId is returned.
            // For this to work, the names shown must match seed names exactly.
            out.add(PortalRule.state().find("providers", "name", name).get("serviceId").getAsString());
        }
        return out;
    }
}
