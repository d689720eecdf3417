/*
 * Robolectric tests of the store-management screens, run against a server whose data lives in
 * server.store. Each test logs in, starts screens with start or follow, waits with waitFor until
 * an asynchronous answer reaches the views, then checks list ids, texts, toasts and the intents
 * the screens started. Several tests change server.store first, so a reload or a missing field
 * shows in what the screen displays. The helpers at the end unwrap list adapters, reach into the
 * latest popup window, replay touch gestures and make one request fail.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.ResetLoginPwdActivity;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.bond.BondAlreadyActivity;
import com.quanolix.mbcbtob.bond.BondNoPayActivity;
import com.quanolix.mbcbtob.mallManager.MallCityWindow;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.mallManager.MallListBean;
import com.quanolix.mbcbtob.mallManager.MallManagerActivity;
import com.quanolix.mbcbtob.mallManager.MallManagerSerchActivity;
import com.quanolix.mbcbtob.order.activity.OrderActivity;
import com.quanolix.mbcbtob.order.activity.WashCarOrderDetailActivity;
import com.quanolix.mbcbtob.personbusiness.EditManagerActivity;
import com.quanolix.mbcbtob.personbusiness.ManagerTypeActivity;
import com.quanolix.mbcbtob.personbusiness.TheBusinessActivity;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.withdrawals.WithdrawalsMainActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoresTest extends AppTest {

    /**
     * One walk through the list screen: paging, state filter, sort, city filter, pull to refresh
     * and the row click of each of the three activityType modes.
     */
    @Test
    public void storeListPagesFiltersSortsAndOpensAStoreByMode() throws Exception {
        login("13800000001", "123456");
        // activityType 0 is the mode whose row click opens MallInfoActivity, as asserted below.
        MallManagerActivity list = start(MallManagerActivity.class, new Intent().putExtra("activityType", 0));
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.carwashstores_refresh);
        ListView lv = ptr.getRefreshableView();
        // The first page arrives asynchronously with 5 stores, newest id first.
        waitFor(() -> ids(lv).size() == 5);
        assertEquals("[108, 107, 106, 105, 104]", ids(lv).toString());
        View foot = list.findViewById(R.id.ll_bommot);
        // The footer stays hidden while more pages may follow and turns visible once page 2, the
        // last, has loaded.
        assertEquals(View.GONE, foot.getVisibility());
        // Load more at the list's end: page 2 is the last.
        OnLastItemVisibleListener more = (OnLastItemVisibleListener) read(list.getClass(), "m_lastLi", list);
        more.onLastItemVisible();
        // 8 rows are the 5 of page 1 plus the 3 of page 2, appended and not replacing.
        waitFor(() -> ids(lv).size() == 8);
        assertEquals(View.VISIBLE, foot.getVisibility());

        // State "已上线", then sort "月售最低".
        click(list, R.id.mall_manager_button02);
        // Position 3 of the state popup is the entry whose text, 已上线, the button takes on at the
        // next check.
        pick(R.id.mall_state_list, 3);
        waitFor(() -> ids(lv).toString().equals("[108, 107, 105, 101]"));
        assertEquals("已上线", ((TextView) list.findViewById(R.id.mall_manager_button02)).getText().toString());
        click(list, R.id.mall_manager_button03);
        pick(R.id.mall_state_list, 1);
        // The same popup list id serves the sort button; position 1 gives [107, 108, 101, 105],
        // the same four stores in a new order.
        waitFor(() -> ids(lv).toString().equals("[107, 108, 101, 105]"));

        // City window: 广州市, 天河区.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(list, R.id.mall_manager_button01);
        // 3 entries in the province list of the city popup.
        waitFor(() -> popupList(R.id.mall_manager_city).getCount() == 3);
        pick(R.id.mall_manager_city, 0);
        // Choosing a province fills the area list; area 2 is 天河区, which the button shows
        // afterwards.
        pick(R.id.mall_manager_area, 2);
        waitFor(() -> ids(lv).toString().equals("[101]"));
        assertEquals("天河区", ((TextView) list.findViewById(R.id.mall_manager_button01)).getText().toString());

        // Pull down from the top reloads the first page.
        server.store.find("stores", "id", 101).put("name", "天河洗车总店");
        pull(ptr);
        waitFor(() -> "天河洗车总店".equals(row(lv, 0).name));

        // ListView positions count the pull-to-refresh header, so position 1 is the first store
        // row, here 101, the only one left after the city filter.
        lv.performItemClick(null, 1, 1);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(MallInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(101, info.getIntExtra("mallId", 0));
        // Status 3 and its text 已上线 match the state filter picked earlier.
        assertEquals(3, info.getIntExtra("status", 0));
        assertEquals("已上线", info.getStringExtra("statusText"));

        // Withdraw mode keeps only the city filter and shows each store's cash; add-sub-account mode.
        MallManagerActivity cash = start(MallManagerActivity.class, new Intent().putExtra("activityType", 1));
        assertEquals(View.GONE, cash.findViewById(R.id.mall_manager_button02).getVisibility());
        assertEquals(View.VISIBLE, cash.findViewById(R.id.mall_manager_scale_01).getVisibility());
        ListView cashList = ((PullToRefreshListView) cash.findViewById(R.id.carwashstores_refresh)).getRefreshableView();
        waitFor(() -> ids(cashList).size() == 5);
        View first = rows(cashList).getView(0, null, cashList);
        // getView on the unwrapped adapter builds row 0, store 108, whose cash reads 1500.00 with
        // two decimals.
        assertEquals("1500.00", ((TextView) first.findViewById(R.id.item_mall_monye)).getText().toString());
        cashList.performItemClick(null, 1, 1);
        Intent withdraw = shadowOf(cash).getNextStartedActivity();
        assertEquals(WithdrawalsMainActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(108, withdraw.getIntExtra("storeId", 0));

        // activityType 2: position 2 skips the header and lands on the second row, store 107.
        MallManagerActivity son = start(MallManagerActivity.class, new Intent().putExtra("activityType", 2));
        ListView sonList = ((PullToRefreshListView) son.findViewById(R.id.carwashstores_refresh)).getRefreshableView();
        waitFor(() -> ids(sonList).size() == 5);
        sonList.performItemClick(null, 2, 2);
        Intent add = shadowOf(son).getNextStartedActivity();
        assertEquals(ResetLoginPwdActivity.class.getName(), add.getComponent().getClassName());
        // The screen always sends changePwdType 3 in this mode.
        assertEquals(3, add.getIntExtra("changePwdType", 0));
        assertEquals(107, add.getIntExtra("storeId", 0));
    }

    /**
     * A page that answered HTTP 500 is not counted as loaded: the same scroll asks for it again,
     * both on the list and on the search screen.
     */
    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheListAndInTheSearch() throws Exception {
        login("13800000001", "123456");
        MallManagerActivity list = start(MallManagerActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.carwashstores_refresh)).getRefreshableView();
        waitFor(() -> ids(lv).size() == 5);
        // The first call fails and shows the network toast; the second gets page 2, taking the
        // list from 5 to 8 rows.
        failThenServe(() -> ((OnLastItemVisibleListener) read(list.getClass(), "m_lastLi", list)).onLastItemVisible());
        waitFor(() -> ids(lv).size() == 8);

        click(list, R.id.mall_manager_search_text);
        MallManagerSerchActivity search = follow(list, MallManagerSerchActivity.class);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.mall_manager_serch_list)).getRefreshableView();
        EditText edit = (EditText) search.findViewById(R.id.mall_serarch_edit);
        edit.setText("车");
        // Calls the editor action directly, the way the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ids(found).size() == 5);
        failThenServe(() -> ((OnLastItemVisibleListener) read(search.getClass(), "m_lastLi", search)).onLastItemVisible());
        // The search for 车 has 6 hits, 5 on page 1 and 1 on page 2.
        waitFor(() -> ids(found).size() == 6);
    }

    @Test
    public void aProvinceWithoutAreasLeavesTheOthersWithTheirOwnAreas() throws Exception {
        // Removes children from the first entry of the province with code 440000, leaving that
        // city without areas.
        server.store.find("cityLists", "code", "440000").getJSONArray("list").getJSONObject(0).remove("children");
        login("13800000001", "123456");
        MallManagerActivity list = start(MallManagerActivity.class, new Intent());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(list, R.id.mall_manager_button01);
        waitFor(() -> popupList(R.id.mall_manager_city).getCount() == 3);
        // Province 2, one of the others, still offers its own areas; area 1 is 南海区 and matches
        // store 107 alone.
        pick(R.id.mall_manager_city, 2);
        pick(R.id.mall_manager_area, 1);
        assertEquals("南海区", ((TextView) list.findViewById(R.id.mall_manager_button01)).getText().toString());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.carwashstores_refresh)).getRefreshableView();
        waitFor(() -> ids(lv).toString().equals("[107]"));
    }

    @Test
    public void cityListIsCachedAndFetchedAgainOnlyWhenItsVersionChanged() throws Exception {
        login("13800000001", "123456");
        start(MallManagerActivity.class, new Intent());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // getProvinceData returns the cached city JSON as a string; the first start stores version
        // 2.
        waitFor(() -> MallCityWindow.getProvinceData(app()).contains("\"version\":\"2\""));

        // Bumping the server's version to 3 makes the next start fetch and cache the list again.
        server.store.find("cityLists", "code", "440000").put("version", "3");
        start(MallManagerActivity.class, new Intent());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> MallCityWindow.getProvinceData(app()).contains("\"version\":\"3\""));
    }

    /**
     * Search results come from the keyword typed; no match shows the empty view and leaves the
     * list empty.
     */
    @Test
    public void searchFindsStoresByKeywordAndShowsTheEmptyViewWhenNoneMatch() throws Exception {
        login("13800000001", "123456");
        MallManagerActivity list = start(MallManagerActivity.class, new Intent());
        click(list, R.id.mall_manager_search_text);
        MallManagerSerchActivity search = follow(list, MallManagerSerchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.mall_serarch_edit);
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.mall_manager_serch_list)).getRefreshableView();
        View empty = search.findViewById(R.id.mall_serache_is_havade_data);

        edit.setText("洗车");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 洗车 matches 108 and 101, newest first.
        waitFor(() -> ids(lv).toString().equals("[108, 101]"));
        assertEquals(View.GONE, empty.getVisibility());

        edit.setText("没有这家店");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ids(lv).size());

        // This button finishes the search screen.
        click(search, R.id.mall_manager_do_serch);
        assertTrue(search.isFinishing());
    }


    /**
     * The deposit state, from the server's answer or the list's status until then, decides what
     * the store screen opens.
     */
    @Test
    public void storeScreenShowsTheStoreAndOpensWhatItsDepositAllows() throws Exception {
        login("13800000001", "123456");
        // The list's status 1 is not a bond state: the server's bond_state 0 decides.
        MallInfoActivity unpaid = info(102, 1);
        waitFor(() -> text(unpaid, R.id.mall_info_state).equals("未缴纳"));
        assertEquals("越秀汽车美容", text(unpaid, R.id.mall_info_name));
        assertEquals("洗车", text(unpaid, R.id.mall_info_sale));
        ViewPager banner = (ViewPager) unpaid.findViewById(R.id.homefragment_vp);
        waitFor(() -> banner.getAdapter() != null);
        // One dot per banner ad: the server has 2.
        assertEquals(2, ((ViewGroup) unpaid.findViewById(R.id.dot_layout)).getChildCount());
        click(unpaid, R.id.mall_info_manager);
        // An unpaid deposit denies the manage button with a toast and starts nothing.
        assertEquals("亲，你没有权限进行该操作~", lastToast());
        click(unpaid, R.id.mall_info_promise);
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(BondNoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The store id goes in a Bundle under bond_bundle, not as a plain extra.
        assertEquals(102, pay.getBundleExtra("bond_bundle").getInt("store_id"));

        // Until the server answers, the list's status 1 counts as an unpaid deposit.
        String seller = URLUtils.APP_URL_SELLER;
        URLUtils.APP_URL_SELLER = "http://127.0.0.1:1/seller";
        MallInfoActivity offline = info(102, 1);
        URLUtils.APP_URL_SELLER = seller;
        click(offline, R.id.mall_info_manager);
        assertEquals("亲，你没有权限进行该操作~", lastToast());
        click(offline, R.id.mall_info_promise);
        // Without an answer the screen still opens BondNoPayActivity, taking status 1 as unpaid.
        next(offline, BondNoPayActivity.class);

        MallInfoActivity refunding = info(103, 2);
        waitFor(() -> text(refunding, R.id.mall_info_state).equals("申请退款中"));
        click(refunding, R.id.mall_info_promise);
        // A deposit being refunded opens a CustomAlertDialog instead of a new screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MallInfoActivity paid = info(101, 3);
        waitFor(() -> text(paid, R.id.mall_info_state).equals("已缴纳"));
        click(paid, R.id.mall_info_promise);
        // next consumes each started intent, so every click is checked against its own screen.
        assertEquals(101, next(paid, BondAlreadyActivity.class).getIntExtra("store_id", 0));
        click(paid, R.id.mall_info_manager);
        assertEquals(101, next(paid, ManagerTypeActivity.class).getIntExtra("mallId", 0));
        click(paid, R.id.mall_manager_info_order);
        assertEquals(101, next(paid, OrderActivity.class).getIntExtra("store_id", 0));

        // The latest-order window's scan: its code is checked and opens the order.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.mall_info_guide).getVisibility());
        click(paid, R.id.mall_manager_message_text);
        assertEquals(View.GONE, paid.findViewById(R.id.mall_info_guide).getVisibility());
        // The scan button lives in a popup window, reached as the latest one the application
        // showed.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.receive_order_scan).performClick();
        Intent scan = shadowOf(paid).getNextStartedActivity();
        // An empty scan result only shows a toast; no order is looked up.
        shadowOf(paid).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("capture_activity_result", ""));
        assertEquals("扫码为空", lastToast());
        shadowOf(paid).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("capture_activity_result", "100001"));
        // The order lookup is asynchronous; peek leaves the intent in place for the
        // getNextStartedActivity that follows.
        waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent order = shadowOf(paid).getNextStartedActivity();
        assertEquals(WashCarOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("W201611010001", order.getStringExtra("orderId"));
    }

    /**
     * After a flick the banner must still advance by exactly one page in the next 5 seconds.
     */
    @Test
    public void aQuickFlickOfTheBannerKeepsItTurningOncePerFiveSeconds() throws Exception {
        login("13800000001", "123456");
        ViewPager banner = (ViewPager) info(101, 3).findViewById(R.id.homefragment_vp);
        waitFor(() -> banner.getAdapter() != null);
        // The pager takes the flick over at its one move, so its listener sees only the lift.
        long t = SystemClock.uptimeMillis();
        // Down at x 200, a move 100 pixels left 10 ms later, and the lift at the same point.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
        int page = banner.getCurrentItem();
        // Runs 5 seconds of delayed main-thread work; a timer started twice would move the pager
        // two pages.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(page + 1, banner.getCurrentItem());
    }

    /**
     * A sub-account lands on its own store, may not use the deposit button, and leaves by two back
     * presses or by logging out.
     */
    @Test
    public void subAccountStartsOnItsStoreWithoutRightsAndLeavesByBackTwiceOrLogOut() throws Exception {
        // login returns the intent the login would start; it is reused to restart the store screen
        // later.
        Intent start = login("13800000002", "123456");
        // With no ads the banner has an adapter but the dot row is hidden.
        server.store.list("ads").clear();
        MallInfoActivity info = start(MallInfoActivity.class, start);
        waitFor(() -> text(info, R.id.mall_info_name).equals("禅城洗车中心"));
        waitFor(() -> ((ViewPager) info.findViewById(R.id.homefragment_vp)).getAdapter() != null);
        assertEquals(View.GONE, info.findViewById(R.id.dot_layout).getVisibility());
        click(info, R.id.mall_info_promise);
        assertEquals("亲，你没有权限进行该操作~", lastToast());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; the second, with no clock advance between them,
        // finishes the screen.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", lastToast());
        assertFalse(info.isFinishing());
        info.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(info.isFinishing());

        // Restarted from the same intent, the screen offers the log-out entry.
        MallInfoActivity again = start(MallInfoActivity.class, start);
        assertEquals(View.VISIBLE, again.findViewById(R.id.manager_add_type_info).getVisibility());
        click(again, R.id.manager_add_type_info);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Logging out waits for the server, so the login screen starts later.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("退出成功", lastToast());
    }

    /**
     * Lists a store's business items, then deletes one, adds two and edits one, checking both the
     * screen and server.store.
     */
    @Test
    public void businessItemsAreListedDeletedAddedAndEdited() throws Exception {
        login("13800000001", "123456");
        ManagerTypeActivity items = start(ManagerTypeActivity.class, new Intent().putExtra("mallId", 101));
        ListView lv = (ListView) items.findViewById(R.id.managet_type_list);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View first = lv.getAdapter().getView(0, null, lv);
        // Rows prefix the category with 所属业务: and show the price with ¥ and two decimals.
        assertEquals("所属业务:洗车", text(first, R.id.mananger_category_name));
        assertEquals("¥25.00", text(first, R.id.mananger_type_money));
        assertEquals("上架", text(first, R.id.text_mananger_type_cur_text));
        assertEquals("审核中", text(lv.getAdapter().getView(1, null, lv), R.id.text_mananger_type_cur_text));

        // Row 1 is item id 2; its delete button asks for confirmation first.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.manager_type_rmmove).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> "删除成功".equals(lastToast()) && lv.getAdapter().getCount() == 1);
        // find returns null once the server has dropped the item.
        assertNull(server.store.find("washItems", "id", 2));

        // Add: category 美容, back to the categories, then 保养 / 更换机油.
        click(items, R.id.manager_add_type);
        EditManagerActivity add = follow(items, EditManagerActivity.class);
        click(add, R.id.update_manager_name);
        TheBusinessActivity pickFrom = follow(add, TheBusinessActivity.class);
        ListView parents = (ListView) pickFrom.findViewById(R.id.frm_businesschoice_lv);
        waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 4);
        // Parent position 1 lists 2 services; going back through the title bar's first child must
        // show the parents and hide the services again.
        parents.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ListView sons = (ListView) pickFrom.findViewById(R.id.frm_serviceproject_lv);
        waitFor(() -> sons.getAdapter() != null && sons.getAdapter().getCount() == 2);
        ((ViewGroup) pickFrom.findViewById(R.id.businesschoice_title)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(parents.isShown());
        assertFalse(sons.isShown());
        // Parent position 2, 保养, has one service, 更换机油.
        parents.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        waitFor(() -> sons.isShown() && sons.getAdapter().getCount() == 1);
        // Picking a service sets result code 101 on the picker and finishes it.
        sons.performItemClick(null, 0, 0);
        assertEquals(101, shadowOf(pickFrom).getResultCode());
        // Robolectric does not hand a finished activity's result to its caller, so the test passes
        // it to onActivityResult itself.
        add.onActivityResult(101, 101, shadowOf(pickFrom).getResultIntent());
        assertEquals("保养", text(add, R.id.update_manager_name));
        assertEquals("更换机油", text(add, R.id.udpate_manager_setviceproject_tv));
        // 两百 is not a number, so saving only shows 价格格式不正确 and sends nothing.
        setText(add, R.id.cur_door_price, "两百");
        setText(add, R.id.cur_door_price_vip, "180");
        setText(add, R.id.cur_door_price_xieyi, "160");
        setText(add, R.id.manager_edit_delay, "全合成机油");
        click(add, R.id.update_mananger_save);
        waitFor(() -> "价格格式不正确".equals(lastToast()));
        setText(add, R.id.cur_door_price, "200");
        click(add, R.id.update_mananger_save);
        waitFor(() -> "保存成功".equals(lastToast()));
        assertTrue(add.isFinishing());
        JSONObject added = server.store.find("washItems", "item_name", "更换机油");
        // The saved item joins store 101 under 保养 with item_id 31, price 200 and state 0.
        assertEquals("101|保养|31|200|0", added.getString("store_id") + "|" + added.getString("category_name") + "|"
                + added.getString("item_id") + "|" + added.getString("price_store") + "|" + added.getString("state"));

        // A special service of the merchant's own naming.
        EditManagerActivity own = start(EditManagerActivity.class, new Intent().putExtra("editManagerBundle", itemBundle("-100")));
        click(own, R.id.update_manager_name);
        TheBusinessActivity special = follow(own, TheBusinessActivity.class);
        ListView list = (ListView) special.findViewById(R.id.frm_businesschoice_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Position 3 of the parents opens the text field for a service named by the merchant,
        // saved under 特色服务.
        list.performItemClick(null, 3, 3);
        own.onActivityResult(101, 101, shadowOf(special).getResultIntent());
        assertEquals(View.VISIBLE, own.findViewById(R.id.change_bussines_type_eidt).getVisibility());
        setText(own, R.id.update_manager_name_edit, "玻璃镀膜");
        setText(own, R.id.cur_door_price, "300");
        setText(own, R.id.cur_door_price_vip, "280");
        setText(own, R.id.cur_door_price_xieyi, "260");
        setText(own, R.id.manager_edit_delay, "前挡镀膜");
        // Clears the earlier 保存成功 toast so waitFor cannot match it before this save answers.
        ShadowToast.reset();
        click(own, R.id.update_mananger_save);
        waitFor(() -> "保存成功".equals(lastToast()));
        assertEquals("特色服务", server.store.find("washItems", "item_name", "玻璃镀膜").getString("category_name"));

        // Edit item 1 from its row.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.manager_type_edit).performClick();
        EditManagerActivity edit = follow(items, EditManagerActivity.class);
        // The edit screen loads the item's price from the server; 40.00 shows it has arrived.
        waitFor(() -> text(edit, R.id.cur_door_price).equals("40.00"));
        assertEquals("普通洗车", text(edit, R.id.udpate_manager_setviceproject_tv));
        ShadowToast.reset();
        setText(edit, R.id.cur_door_price, "45.00");
        click(edit, R.id.update_mananger_save);
        waitFor(() -> "保存成功".equals(lastToast()));
        JSONObject edited = server.store.find("washItems", "id", 1);
        // Only the price changes; the category stays 洗车 and the state 0.
        assertEquals("45.00|洗车|0", edited.getString("price_store") + "|" + edited.getString("category_name") + "|" + edited.getString("state"));
    }

    // ---- helpers ----

    interface Step {
        /**
         * Unlike Runnable, run may throw checked exceptions, such as those from the reflective
         * read.
         */
        void run() throws Exception;
    }

    /** Runs the step while the store list answers HTTP 500, then lets the list answer again. */
    private void failThenServe(Step step) throws Exception {
        OrdersTest.failOnce(server, "/seller/v1/member/stores");
        // A toast left from earlier would satisfy the wait before the failed request is answered.
        ShadowToast.reset();
        step.run();
        waitFor(() -> "网络请求失败,请检查网络!".equals(lastToast()));
        step.run();
    }

    private MallInfoActivity info(int id, int status) {
        return start(MallInfoActivity.class, new Intent().putExtra("mallId", id).putExtra("status", status));
    }

    /**
     * Consumes the next started intent and checks its target class; with nothing started the
     * intent is null and the test fails on it.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Store 101 is fixed; only item_id varies.
     */
    private static Bundle itemBundle(String itemId) {
        Bundle b = new Bundle();
        b.putString("item_id", itemId);
        b.putInt("store_id", 101);
        return b;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * PullToRefreshListView wraps its adapter in a HeaderViewListAdapter, so counts and row
     * positions here leave out its header and footer.
     */
    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static MallListBean row(ListView lv, int i) {
        return (MallListBean) rows(lv).getItem(i);
    }

    /**
     * Gives an empty list while no adapter is set, so a waitFor condition stays false until the
     * first page arrives.
     */
    private static List<Integer> ids(ListView lv) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; rows(lv) != null && i < rows(lv).getCount(); i++) {
            ids.add(row(lv, i).id);
        }
        return ids;
    }

    private ListView popupList(int id) {
        // Always the popup window opened last, so a second popup hides the lists of the first.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(id);
    }

    /** Picks a row in a list of the latest popup window. */
    private void pick(int listId, int position) {
        ListView lv = popupList(listId);
        // Popup lists have no header, so the position is also the row's index in the adapter; the
        // looper is then idled so the click's posted work runs.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A finger dragged down the list from its top. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 200, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 400, 0));
        ShadowLooper.idleMainLooper();
    }
}
