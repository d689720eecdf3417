/*
 * Exercises the home screen and its tabs, the password-reset and sub-account screens, and the
 * screen-off gesture lock, against the server and helpers inherited from AppTest. Most tests log
 * in first and use the returned Intent to start HomeActivity; for a new sub-account the test
 * instead checks which screen that Intent opens. Results between screens are handed over by hand
 * with receiveResult. SmsInbox is registered as the sms content provider so the reset screen's
 * inbox observer has a message to read.
 */
package com.quanolix.mbcbtob;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.LoginByGestureActivity;
import com.quanolix.mbcbtob.activity.ResetLoginPwdActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.broadcastReceiver.PushManager;
import com.quanolix.mbcbtob.fragment.home.TabHomeFragment;
import com.quanolix.mbcbtob.fragment.home.TabPersonFragment;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.mallManager.MallManagerActivity;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;
import com.quanolix.mbcbtob.withdrawals.WithdrawalsMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void tabsSwitchAndAPosIntentSelectsATab() throws Exception {
        // Built through a controller so newIntent can later reach the same instance; read fetches
        // the private fragment fields so their hidden state can be checked directly.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, login("13800000001", "123456")).setup();
        HomeActivity home = c.get();
        TabHomeFragment homeTab = (TabHomeFragment) read(HomeActivity.class, "m_tabHomeFragment", home);
        TabPersonFragment personTab = (TabPersonFragment) read(HomeActivity.class, "m_tabPersonFragment", home);
        // The first tab starts selected, with only the home fragment shown.
        assertTrue(home.findViewById(R.id.rl_h1).isSelected());
        assertFalse(homeTab.isHidden());
        assertTrue(personTab.isHidden());

        click(home, R.id.rl_h4);
        assertTrue(home.findViewById(R.id.rl_h4).isSelected());
        assertTrue(homeTab.isHidden());
        assertFalse(personTab.isHidden());
        // The profile loads asynchronously into the person tab.
        waitFor(() -> "张老板".equals(text(home, R.id.fragment_person_phone)));

        click(home, R.id.rl_h1);
        assertFalse(homeTab.isHidden());
        assertTrue(personTab.isHidden());

        // A push or the reset screen delivers "pos" to the running (singleTask) home screen.
        c.newIntent(new Intent().putExtra("pos", 1));
        // Idling lets the new intent be handled: pos 1 shows the person tab and sets
        // m_currentIndex to 1, and pos 0 below returns to the home tab.
        ShadowLooper.idleMainLooper();
        assertFalse(personTab.isHidden());
        assertEquals(1, home.m_currentIndex);
        c.newIntent(new Intent().putExtra("pos", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(homeTab.isHidden());
    }

    @Test
    public void homeTabShowsTheFiguresOfTheRoleAndItsEntriesWork() throws Exception {
        HomeActivity home = start(HomeActivity.class, login("13800000001", "123456"));
        // The all-orders figure of 4 marks the end of the owner's statistics load.
        waitFor(() -> "4".equals(text(home, R.id.fragment_all_order)));
        // The owner has messages in the centre: the server's count lights the red dot.
        waitFor(() -> home.findViewById(R.id.home_msg_redcircle).getVisibility() == View.VISIBLE);
        assertEquals("13800000001", text(home, R.id.fragment_home_seller_name));
        ShadowLooper.idleMainLooper(); // lays the header out again with the dot shown
        // A positive width shows the name still gets room once the dot is visible.
        assertTrue(home.findViewById(R.id.fragment_home_seller_name).getWidth() > 0);
        // For this role the labels are the monthly and total turnover, and the figures come from
        // the server's statistics for the account.
        assertEquals("当月营业额", text(home, R.id.mall_home_month_money));
        assertEquals("总营业额", text(home, R.id.text_home_fragemnt_m));
        assertEquals("200.50", text(home, R.id.fragment_today_turnover));
        assertEquals("2", text(home, R.id.fragment_today_order));
        assertEquals("600.00", text(home, R.id.fragment_all_turnover));

        // Get money: the store picker in withdraw mode.
        click(home, R.id.home_fragment_get_money);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MallManagerActivity.class.getName(), next.getComponent().getClassName());
        // activityType 1 opens the store picker for withdrawing; 2 is used for sub-accounts below.
        assertEquals(1, next.getIntExtra("activityType", -1));

        // Add a store: confirm, the application is sent; a second one is refused with the server's msg.
        click(home, R.id.home_fragment_add_mall);
        // clickText finds the confirmation button by its label inside the dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // The first confirmation adds exactly one storeApplies row, then the result dialog shows
        // the server's message.
        waitFor(() -> server.store.list("storeApplies").size() == 1);
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "店铺申请已经提交，我们的市场代表会尽快跟您联系") != null);
        click(home, R.id.home_fragment_add_mall);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitFor(() -> "店铺申请已提交，请等待市场代表联系".equals(lastToast()));
        // The second application is refused, so the row count stays at 1.
        assertEquals(1, server.store.list("storeApplies").size());

        // The message centre: a push shows the dot; coming back from the centre (result 1001) hides it.
        PushManager.getInstance().updateNewMessage();
        // updateNewMessage shows the dot at once, without idling the looper.
        View dot = home.findViewById(R.id.home_msg_redcircle);
        assertEquals(View.VISIBLE, dot.getVisibility());
        click(home, R.id.fragment_home_operating_status);
        // Peeked so the same intent can be passed back to receiveResult as the request.
        Intent open = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(MessageCenterNewActivity.class.getName(), open.getComponent().getClassName());
        MessageCenterNewActivity center = start(MessageCenterNewActivity.class, open);
        click(center, R.id.btn_left);
        assertTrue(center.isFinishing());
        // The centre's own result code and intent are handed to home, so btn_left must finish it
        // with the result that hides the dot.
        shadowOf(home).receiveResult(open, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        assertEquals(View.GONE, dot.getVisibility());

        // The header opens the personal tab.
        click(home, R.id.fragment_home_head_image);
        // The header click selects the fourth tab.
        assertTrue(home.findViewById(R.id.rl_h4).isSelected());
    }

    @Test
    public void commissionRoleSeesItsStoreNameCommissionAndWithdrawals() throws Exception {
        HomeActivity home = start(HomeActivity.class, login("13800000003", "123456"));
        // This commission-role account shows its store name in the header instead of the account
        // phone.
        waitFor(() -> "王师傅洗车".equals(text(home, R.id.fragment_home_seller_name)));
        assertEquals("当月佣金", text(home, R.id.mall_home_month_money));
        assertEquals("所得佣金", text(home, R.id.text_home_fragemnt_m));
        assertEquals("15.00", text(home, R.id.fragment_today_turnover));
        assertEquals("1", text(home, R.id.fragment_today_order));
        assertEquals("35.00", text(home, R.id.fragment_all_turnover));
        assertEquals("2", text(home, R.id.fragment_all_order));

        click(home, R.id.home_fragment_get_money);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WithdrawalsMainActivity.class.getName(), next.getComponent().getClassName());
        // This role goes straight to withdrawals with storeId 0 instead of the store picker.
        assertEquals(0, next.getIntExtra("storeId", -1));

        // Personal tab of role 3: no sub-accounts; change password is the reset screen in mode 1.
        click(home, R.id.rl_h4);
        waitFor(() -> "王师傅".equals(text(home, R.id.fragment_person_phone)));
        // The sub-account entry is hidden for this role.
        assertEquals(View.GONE, home.findViewById(R.id.personal_add_son).getVisibility());
        click(home, R.id.fragment_person_modify_password);
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ResetLoginPwdActivity.class.getName(), next.getComponent().getClassName());
        // Here change password opens the reset screen with changePwdType 1.
        assertEquals(1, next.getIntExtra("changePwdType", 0));
    }

    @Test
    public void personalTabShowsTheProfileAndOpensHelpPasswordAndSubAccounts() throws Exception {
        HomeActivity home = start(HomeActivity.class, login("13800000001", "123456"));
        // Clicked while the person tab has not yet been opened, so no profile has loaded.
        click(home, R.id.person_help_back);
        assertNull(shadowOf(home).peekNextStartedActivity());   // no help page before the profile
        click(home, R.id.rl_h4);
        waitFor(() -> "张老板".equals(text(home, R.id.fragment_person_phone)));

        click(home, R.id.person_help_back);
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(MbcbWebviewActivity.class.getName(), help.getComponent().getClassName());
        // The help address is the server base plus a fixed path, sent in a bundle with its title.
        assertEquals(server.base() + "/seller/Copy/feedback.html", help.getBundleExtra("web_url_bundle").getString("web_url"));
        assertEquals("反馈与帮助", help.getBundleExtra("web_url_bundle").getString("web_title"));

        click(home, R.id.fragment_person_modify_password);
        Intent pwd = shadowOf(home).getNextStartedActivity();
        assertEquals(ResetLoginPwdActivity.class.getName(), pwd.getComponent().getClassName());
        ResetLoginPwdActivity reset = start(ResetLoginPwdActivity.class, pwd);
        // Opened with the intent home sent, the reset screen hides the sub-account row; type 3
        // below shows it.
        assertEquals(View.GONE, reset.findViewById(R.id.reset_son_account_lin).getVisibility());

        click(home, R.id.personal_add_son);
        Intent son = shadowOf(home).getNextStartedActivity();
        assertEquals(MallManagerActivity.class.getName(), son.getComponent().getClassName());
        assertEquals(2, son.getIntExtra("activityType", -1));
    }

    @Test
    public void resetLoginPasswordWithTheSmsCodeReadFromTheInbox() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        ResetLoginPwdActivity reset = start(ResetLoginPwdActivity.class, new Intent().putExtra("changePwdType", 1));
        assertEquals("13800000001", text(reset, R.id.reset_login_phone_num));
        click(reset, R.id.btn_send_security_code_reset);
        waitFor(() -> "发送成功".equals(lastToast()));
        // The real code is read from the store so that a different, wrong one can be typed first.
        String code = server.store.find("smsCodes", "mobile", "13800000001").getString("code");

        EditText codeField = (EditText) reset.findViewById(R.id.et_reset_validateCode);
        ((EditText) reset.findViewById(R.id.et_reset_password)).setText("abc123");
        // Chooses a code certain to differ from the real one.
        codeField.setText(code.equals("1111") ? "2222" : "1111");
        click(reset, R.id.btn_reset_submit);
        waitFor(() -> "验证码错误".equals(lastToast()));

        // The SMS arrives: the observer reads the newest inbox message into the code field.
        SmsInbox.body = "【示例】您的验证码是" + code + "，5分钟内有效。";
        // Notifying the inbox uri triggers the reset screen's observer, which queries the provider
        // and pulls the code out of the body.
        reset.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        waitFor(() -> code.equals(codeField.getText().toString()));
        click(reset, R.id.btn_reset_submit);
        // A successful reset goes to the login screen, and the store now holds the new password.
        follow(reset, LoginActivity.class);
        assertEquals("重置密码成功", lastToast());
        assertEquals("abc123", server.store.find("users", "phone", "13800000001").getString("password"));
    }

    @Test
    public void addSubAccountForAStoreThatThenLogsInToItsStore() throws Exception {
        login("13800000001", "123456");
        // Type 3 with storeId 102 opens the sub-account form for that store.
        ResetLoginPwdActivity add = start(ResetLoginPwdActivity.class,
                new Intent().putExtra("changePwdType", 3).putExtra("storeId", 102));
        assertEquals(View.VISIBLE, add.findViewById(R.id.reset_son_account_lin).getVisibility());
        click(add, R.id.btn_send_security_code_reset);
        // Waits for the code row; the code is sent to the owner's phone, not the new account's.
        waitFor(() -> server.store.find("smsCodes", "mobile", "13800000001") != null);
        ((EditText) add.findViewById(R.id.reset_login_edit_text)).setText("13800000102");
        ((EditText) add.findViewById(R.id.et_reset_validateCode)).setText(
                server.store.find("smsCodes", "mobile", "13800000001").getString("code"));
        ((EditText) add.findViewById(R.id.et_reset_password)).setText("son123");
        click(add, R.id.btn_reset_submit);
        // The home screen starts only after the server answers, so the test waits for it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent home = shadowOf(add).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // pos 0 sends the running home screen back to its first tab.
        assertEquals(0, home.getIntExtra("pos", -1));

        JSONObject son = server.store.find("users", "phone", "13800000102");
        // The new account gets role 2 and is bound to store 102.
        assertEquals("2", son.getString("role"));
        assertEquals("102", son.getString("store_id"));
        Intent next = login("13800000102", "son123");
        // Logging in as the sub-account opens MallInfoActivity instead of home.
        assertEquals(MallInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void screenOffOpensTheGestureLockOnlyWhenTheLockIsSetAndOn() throws Exception {
        HomeActivity home = start(HomeActivity.class, login("13800000001", "123456"));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, HomeActivity.class);
        // One running task with HomeActivity on top, so the app appears in the foreground when the
        // broadcasts arrive.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        SharedPreferenceUtils.putBoolean("gesturePwdSet", true);
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // With only gesturePwdSet true, screen-off opens nothing.
        assertNull(shadowOf(home).peekNextStartedActivity());   // lock set but switched off

        SharedPreferenceUtils.putBoolean("isGesturePwdLock", true);
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // Screen-on never opens the lock, even with both flags set.
        assertNull(shadowOf(home).peekNextStartedActivity());
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // With both flags set, screen-off opens the gesture login.
        follow(home, LoginByGestureActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The phone's SMS store as the test fills it: the inbox holds one message, body. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Static so the test can set it without a handle on the provider instance; it starts
         * empty.
         */
        static String body = "";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, selection or order, returns one row with a single
            // body column, so the newest message is always body.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only answers queries; inserts return null and deletes and updates
            // change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
