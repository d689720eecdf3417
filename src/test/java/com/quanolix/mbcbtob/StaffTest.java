/*
 * Robolectric tests for staff management, employee permissions, the message centre, push
 * notifications and order statistics, each run logged in as the first account. They drive the
 * screens with the CardsTest list helpers (rows, row, pull, pick, clickIn, item) and check the
 * results in the server's store, mainly in its staffEmployees collection. pickTime sets the date
 * wheels and confirms, line joins a statistics row into one string, open and inFront simulate
 * JPush taps and the foreground app, and fill, checked and toggle work the member form and the
 * permission list.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lib.wheelview.WheelView;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.activity.AccountAndPermissionActivity;
import com.quanolix.mbcbtob.activity.AddMembersActivity;
import com.quanolix.mbcbtob.activity.DataStatisticsActivity;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.MaBangMessageActivity;
import com.quanolix.mbcbtob.activity.MerchantMessageActivity;
import com.quanolix.mbcbtob.activity.MessageCenterActivity;
import com.quanolix.mbcbtob.activity.PushMsgActivity;
import com.quanolix.mbcbtob.activity.SplashActivity;
import com.quanolix.mbcbtob.activity.UserMessageActivity;
import com.quanolix.mbcbtob.activity.mycenter.CarWashMessageActivity;
import com.quanolix.mbcbtob.broadcastReceiver.JpushReceiver;
import com.quanolix.mbcbtob.order.activity.ShopMallOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import merchantserver.MerchantServer;

import static com.quanolix.mbcbtob.CardsTest.clickIn;
import static com.quanolix.mbcbtob.CardsTest.item;
import static com.quanolix.mbcbtob.CardsTest.pick;
import static com.quanolix.mbcbtob.CardsTest.pull;
import static com.quanolix.mbcbtob.CardsTest.row;
import static com.quanolix.mbcbtob.CardsTest.rows;
import static com.quanolix.mbcbtob.CardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffTest extends AppTest {

    /**
     * Runs before every test, so each test starts logged in.
     */
    @Before
    public void signIn() throws Exception {
        login("13800000001", "123456");
    }

    @Test
    public void staffAreSwitchedDeletedAndAdded() throws Exception {
        AccountAndPermissionActivity staff = start(AccountAndPermissionActivity.class, new Intent());
        final PullToRefreshListView list = (PullToRefreshListView) staff.findViewById(R.id.lv_account);
        // The list loads asynchronously; the server data yields three employees, the first enabled
        // and the second disabled.
        waitFor(() -> rows(list) == 3);
        assertEquals("禁用", ((TextView) row(list, 0).findViewById(R.id.btn_ban)).getText().toString());
        assertEquals("启用", ((TextView) row(list, 1).findViewById(R.id.btn_ban)).getText().toString());

        // Toggling employee 001 sets its statusCode on the server to "Disabled"; the row's label
        // flips only after the list reloads, hence the waitFor.
        clickIn(row(list, 0), R.id.btn_ban);
        waitFor(() -> "修改成功".equals(lastToast()));
        assertEquals("Disabled", employee("001").getString("statusCode"));
        waitFor(() -> "启用".equals(((TextView) row(list, 0).findViewById(R.id.btn_ban)).getText().toString()));
        // Deleting the second row leaves two rows.
        clickIn(row(list, 1), R.id.btn_delete);
        waitFor(() -> "删除成功".equals(lastToast()));
        waitFor(() -> rows(list) == 2);

        click(staff, R.id.btn_right);
        // peek leaves the for-result start in place while its intent is kept, so the result can be
        // handed back to this screen later.
        Intent sent = shadowOf(staff).peekNextStartedActivityForResult().intent;
        AddMembersActivity add = follow(staff, AddMembersActivity.class);
        // A seven-digit phone is rejected, then a three-character password; only the third call,
        // with all fields valid, submits.
        fill(add, "小周", "1370000", "004", "123456");
        assertEquals("请正确输入手机号码", lastToast());
        fill(add, "小周", "13700000004", "004", "123");
        assertEquals("密码不能少于6位", lastToast());
        fill(add, "小周", "13700000004", "004", "123456");
        waitFor(add::isFinishing);
        // A successful add finishes with RESULT_OK and employee 004 appears on the server.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("13700000004", employee("004").getString("mobile"));
        // Delivering the result makes the list reload to three rows, with the new member last.
        shadowOf(staff).receiveResult(sent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> rows(list) == 3);
        assertEquals("小周", ((TextView) row(list, 2).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void permissionsOfAnEmployeeFromTheStaffTabAreEditedAndSaved() throws Exception {
        AccountAndPermissionActivity staff = start(AccountAndPermissionActivity.class, new Intent());
        final PullToRefreshListView employees = (PullToRefreshListView) staff.findViewById(R.id.lv_account);
        waitFor(() -> rows(employees) == 3);
        click(staff, R.id.btn_permission);
        click(staff, R.id.btn_right);
        // On the permission tab with no employee chosen, saving only shows a toast.
        assertEquals("请先选择职工再操作", lastToast());

        // The second child of ll_container is the permission tab, and it holds four permission
        // rows.
        final View tab = ((ViewGroup) staff.findViewById(R.id.ll_container)).getChildAt(1);
        final ListView perms = (ListView) tab.findViewById(R.id.permission_listview);
        waitFor(() -> perms.getCount() == 4);
        clickIn(tab, R.id.choose_account);
        // Entry 2 of the chooser is employee 003; once its permissions load, the no-data hint is
        // hidden and the first two rows are checked.
        pick(2);
        assertEquals("小黄", ((TextView) tab.findViewById(R.id.current_choose_account)).getText().toString());
        waitFor(() -> tab.findViewById(R.id.permission_no_data_tv).getVisibility() == View.GONE);
        assertTrue(checked(perms, 0));
        assertTrue(checked(perms, 1));
        assertFalse(checked(perms, 2));

        // Turning the third permission on and the first off saves the list
        // ["withdraw","resetPassword"] for employee 003.
        toggle(perms, 2);
        toggle(perms, 0);
        click(staff, R.id.btn_right);
        waitFor(() -> "权限设置成功".equals(lastToast()));
        assertEquals("[\"withdraw\",\"resetPassword\"]", employee("003").getJSONArray("permissions").toJSONString());

        // Another employee whose permissions fail to load can't be given the last one's list.
        server.route("/chebao/rest/supplier/{uid}/employee/permission", r -> {
            // Every later permission load now fails with code "1".
            throw MerchantServer.fail("1", "加载失败");
        });
        clickIn(tab, R.id.choose_account);
        pick(0);
        waitFor(() -> "加载失败".equals(lastToast()));
        // After the failed load, saving asks for an employee again and employee 001's stored
        // permissions stay unchanged.
        click(staff, R.id.btn_right);
        waitFor(() -> !"加载失败".equals(lastToast()));
        assertEquals("请先选择职工再操作", lastToast());
        assertEquals("[\"orderManage\"]", employee("001").getJSONArray("permissions").toJSONString());
    }

    @Test
    public void recreatedStaffAndUserMessageScreensKeepOneCopyOfEachTab() throws Exception {
        ActivityController<AccountAndPermissionActivity> staff = Robolectric.buildActivity(AccountAndPermissionActivity.class, new Intent()).setup();
        // The staff screen's list must finish loading before the screen is recreated.
        waitFor(() -> rows((PullToRefreshListView) staff.get().findViewById(R.id.lv_account)) == 3);
        assertRecreatedTabs(staff, 2, R.id.btn_permission, 1);
        // The user message screen goes through the same check with its own tab count of 3 and its
        // own tab button.
        assertRecreatedTabs(Robolectric.buildActivity(UserMessageActivity.class, new Intent()).setup(), 3, R.id.btn_push, 2);
    }

    @Test
    public void messageCentreOpensEachPagedMessageList() throws Exception {
        MessageCenterActivity centre = start(MessageCenterActivity.class, new Intent());
        click(centre, R.id.rl_mabangMessage);
        MaBangMessageActivity platform = follow(centre, MaBangMessageActivity.class);
        final PullToRefreshListView news = (PullToRefreshListView) platform.findViewById(R.id.lv_news);
        // The platform list shows a first page of ten with the newest, number 12, on top; the next
        // pull adds the last two, and a further pull toasts that no more data exists.
        waitFor(() -> rows(news) == 10);
        assertEquals("平台公告12", ((TextView) row(news, 0).findViewById(R.id.tv_msgTitle)).getText().toString());
        pull(news, false);
        waitFor(() -> rows(news) == 12);
        pull(news, false);
        waitFor(() -> "没有新数据了".equals(lastToast()));

        click(centre, R.id.rl_merchantMessage);
        MerchantMessageActivity merchant = follow(centre, MerchantMessageActivity.class);
        final PullToRefreshListView merchantNews = (PullToRefreshListView) merchant.findViewById(R.id.lv_news);
        // The merchant list has two messages.
        waitFor(() -> rows(merchantNews) == 2);

        click(centre, R.id.rl_userMessage);
        UserMessageActivity user = follow(centre, UserMessageActivity.class);
        final ViewGroup tabs = (ViewGroup) user.findViewById(R.id.ll_container);
        waitFor(() -> rows((PullToRefreshListView) tabs.findViewById(R.id.lv_userDeal)) == 3);
        waitFor(() -> rows((PullToRefreshListView) tabs.findViewById(R.id.lv_userAssess)) == 2);
        // The third tab reuses the lv_userDeal id, so it is reached through getChildAt(2);
        // findViewById on the container returns the first tab's list.
        waitFor(() -> rows((PullToRefreshListView) tabs.getChildAt(2).findViewById(R.id.lv_userDeal)) == 1);
        // Switching to the assessment tab shows the second child and hides the first.
        click(user, R.id.btn_assess);
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
    }

    @Test
    public void pushMessagesBecomeNotificationsAndTapsOpenTheirScreens() throws Exception {
        // Another app's package is made the top task before the push arrives.
        inFront("com.other.app");
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"code\":\"200\",\"data\":{\"content\":\"您有新订单\"}}");
        // A custom message whose data carries content becomes notification 1, and tapping it opens
        // PushMsgActivity.
        new JpushReceiver().onReceive(app(), message);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushMsgActivity.class.getName(), tap.getComponent().getClassName());

        PushMsgActivity popup = start(PushMsgActivity.class, tap);
        assertEquals("马邦车宝", text(popup, R.id.tv_title));
        assertEquals("您有新订单", text(popup, R.id.tv_msg));
        // With this app on top, the review button finishes the popup and opens HomeActivity while
        // logged in, and SplashActivity after the session flag is cleared.
        inFront(app().getPackageName());
        click(popup, R.id.btn_review);
        assertTrue(popup.isFinishing());
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        BaseApplication.setIsLogin(false);
        popup = start(PushMsgActivity.class, tap);
        click(popup, R.id.btn_review);
        assertEquals(SplashActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());

        // A notification tap is routed by its type: 3 opens the order detail with orderId, 2 opens
        // HomeActivity with pos 1, and 0 opens the car wash messages. All of these start from the
        // application context.
        open("{\"type\":3,\"order_id\":\"88\"}");
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShopMallOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("88", order.getStringExtra("orderId"));
        open("{\"type\":2}");
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("pos", 0));
        open("{\"type\":0}");
        assertEquals(CarWashMessageActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statisticsShowTheOrdersOfThePickedRange() throws Exception {
        DataStatisticsActivity stats = start(DataStatisticsActivity.class, new Intent());
        final ViewGroup tabs = (ViewGroup) stats.findViewById(R.id.data_statics_content);
        // All three tabs use the lv_account id, so each list is looked up inside its own tab.
        final PullToRefreshListView trade = (PullToRefreshListView) tabs.getChildAt(0).findViewById(R.id.lv_account);
        final PullToRefreshListView pay = (PullToRefreshListView) tabs.getChildAt(1).findViewById(R.id.lv_account);
        final PullToRefreshListView eva = (PullToRefreshListView) tabs.getChildAt(2).findViewById(R.id.lv_account);

        pickTime(stats, R.id.rl_startTime, 2024, 5, 1);
        assertEquals("2024-05-01 00:00:00", text(stats, R.id.tv_startTime));
        waitFor(() -> rows(trade) == 2);
        // line gives name, amount and count, so the first trade row reads as the name, 85.50 and
        // 3.
        assertEquals("简洗 85.50 3", line(row(trade, 0)));

        pickTime(stats, R.id.rl_endTime, 2024, 5, 15);
        // The end date narrows the data, which waitFor observes in the second trade row.
        waitFor(() -> line(row(trade, 1)).equals("精洗 160.00 2"));
        assertEquals("简洗 55.50 2", line(row(trade, 0)));
        waitFor(() -> rows(pay) == 3 && line(row(pay, 0)).equals("微信 110.00 2") && rows(eva) == 3);
        // The first evaluation row is the 5.00 rating and shows a rating bar, while the third row
        // shows the no-rating text instead.
        assertEquals("5.00", ((com.quanolix.mbcbtob.bean.DataStatistics.DataStatisticBean) item(eva, 0)).getName());
        assertEquals(View.VISIBLE, row(eva, 0).findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.VISIBLE, row(eva, 2).findViewById(R.id.tv_no_rating).getVisibility());

        pickTime(stats, R.id.rl_startTime, 2024, 6, 10);
        // A start date after the chosen end date toasts an error and leaves both the start field
        // and the data unchanged.
        assertEquals("日期选择不合理", lastToast());
        assertEquals("2024-05-01 00:00:00", text(stats, R.id.tv_startTime));
        assertEquals("简洗 55.50 2", line(row(trade, 0)));
    }

    /**
     * The wheels are indexed from 1990, from January and from day 1: for 2024-05-15 the year index
     * is 34, the month index 4 and the day index 14. Hour and minute are set to 0 before
     * confirming, and the dialog must close.
     */
    private void pickTime(DataStatisticsActivity stats, int row, int year, int month, int day) {
        click(stats, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
        ((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.min)).setCurrentItem(0);
        clickText(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());
    }

    private static String line(View row) {
        // Reads three TextViews of a row and joins them with single spaces.
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_amount)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_total)).getText();
    }

    private void open(String extra) {
        // Delivers a notification-opened broadcast whose EXTRA_EXTRA carries the given JSON
        // straight to a new receiver.
        new JpushReceiver().onReceive(app(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    private void inFront(String pkg) {
        // Fakes a single running task whose top and base activity are a made-up pkg + ".Top"
        // class, so any task query sees pkg in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private JSONObject employee(String number) {
        // Finds a staff employee in the server store by job number.
        return server.store.find("staffEmployees", "number", number);
    }

    /**
     * Every call re-enters all four fields before clicking add, so a failing call differs from a
     * valid one only in the value under test.
     */
    private static void fill(AddMembersActivity add, String name, String phone, String number, String pwd) {
        ((EditText) add.findViewById(R.id.iv_name_et)).setText(name);
        ((EditText) add.findViewById(R.id.iv_phone_et)).setText(phone);
        ((EditText) add.findViewById(R.id.iv_jobNumber_et)).setText(number);
        ((EditText) add.findViewById(R.id.iv_pwd_et)).setText(pwd);
        click(add, R.id.add_member_bt);
    }

    private static boolean checked(ListView perms, int index) {
        // A fresh row is built from the adapter with no convert view, so the check box reflects
        // the adapter's current state rather than a row on screen.
        return ((CheckBox) perms.getAdapter().getView(index, null, perms).findViewById(R.id.permission_select)).isChecked();
    }

    private static void toggle(ListView perms, int index) {
        // Clicks the row at index, passing index as both position and id, then idles the looper so
        // the change settles.
        perms.performItemClick(perms.getAdapter().getView(index, null, perms), index, index);
        ShadowLooper.idleMainLooper();
    }
}
