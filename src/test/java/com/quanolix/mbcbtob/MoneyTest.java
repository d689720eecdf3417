/*
 * Robolectric tests drive the withdrawal, settlement, bank-card and withdrawal-password screens
 * against the test server, whose data in server.store they seed, change and read back to check
 * what each screen sent. Each test logs in as a seeded phone number, starts or follows activities,
 * works views by id, and polls with waitFor until asynchronous responses reach the UI. Private
 * helpers stand in for what a device would do: scroll or pull a list, hand a result back through a
 * parcel, and find the password dialog. failThenEmpty runs the shared paging and failure checks
 * for both withdrawal lists, using OrdersTest.failOnce to break a single request.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.gridpasswordview.GridPasswordView;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.activity.ApplyWithdrawActivity;
import com.quanolix.mbcbtob.activity.BankAccountSettingActivity;
import com.quanolix.mbcbtob.activity.BankCardListActivity;
import com.quanolix.mbcbtob.activity.BankListActivity;
import com.quanolix.mbcbtob.activity.ConfirmResetWithdrawPwdActivity;
import com.quanolix.mbcbtob.activity.InputOriginalWithdrawPwdActivity;
import com.quanolix.mbcbtob.activity.ResetWithdrawPwd1Activity;
import com.quanolix.mbcbtob.activity.ResetWithdrawPwdByPhoneActivity;
import com.quanolix.mbcbtob.activity.SettlementCenterActivity;
import com.quanolix.mbcbtob.activity.WithdrawDetailActivity;
import com.quanolix.mbcbtob.activity.WithdrawPasswordSettingActivity;
import com.quanolix.mbcbtob.activity.WithdrawRecordActivity;
import com.quanolix.mbcbtob.activity.withdrawals.CanWithdrawalsActivity;
import com.quanolix.mbcbtob.activity.withdrawals.NoCanWathdrawalsActivity;
import com.quanolix.mbcbtob.bean.WithDrawMessage;
import com.quanolix.mbcbtob.view.CustomAlertDialog;
import com.quanolix.mbcbtob.view.SideBar;
import com.quanolix.mbcbtob.withdrawals.WithdrawalsMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends AppTest {

    /**
     * The account most tests log in as; its store 101, its two bank cards and its withdrawal
     * password 666666 are what the later assertions rely on.
     */
    private static final String BOSS = "13800000001";

    @Test
    public void canWithdrawShowsTheStoresAmountsPagesOrdersAndApplies() throws Exception {
        login(BOSS, "123456");
        // The store is passed in the "storeId" extra; follow then opens whichever screen the click
        // started.
        WithdrawalsMainActivity main = start(WithdrawalsMainActivity.class, new Intent().putExtra("storeId", 101));
        click(main, R.id.can_withdrawals_rl);
        final CanWithdrawalsActivity can = follow(main, CanWithdrawalsActivity.class);
        // Store 101 only (the boss's other stores hold 1460.00 more).
        waitFor(() -> "2100.5".equals(text(can, R.id.item_no_with_draw_head_money)));
        assertEquals("350.0", text(can, R.id.item_no_with_draw_the_first_total_money));
        final ListView list = listOf(can, R.id.no_withdraw_pulltorefreshlistview);
        // The first page holds 10 rows, and scrolling to the end loads the last 2, so store 101
        // has 12 withdrawable orders.
        assertEquals(10, rows(list).getCount());
        scrollToEnd(list);
        waitFor(() -> rows(list).getCount() == 12);

        // Withdrawing everything drops the head amount to 0.0, and the server records a cash-out
        // of 2100.50 for store 101 and sets that store's cash_amount to 0.00.
        click(can, R.id.item_no_with_draw_the_first_button);
        waitFor(() -> "提现成功！".equals(lastToast()));
        assertEquals("0.0", text(can, R.id.item_no_with_draw_head_money));
        JSONObject out = last(server.store.list("cashOuts"));
        assertEquals("2100.50", out.getString("amount"));
        assertEquals("101", out.getString("store_id"));
        assertEquals("0.00", server.store.find("stores", "id", 101).getString("cash_amount"));
        // A second press with nothing left gives the no-amount toast and does not add another
        // cash-out.
        click(can, R.id.item_no_with_draw_the_first_button);
        waitFor(() -> "暂无可提现金额".equals(lastToast()));
    }

    @Test
    public void withdrawnRecordsListTheStoresCashOutsOrSayThereAreNone() throws Exception {
        login(BOSS, "123456");
        WithdrawalsMainActivity main = start(WithdrawalsMainActivity.class, new Intent().putExtra("storeId", 101));
        click(main, R.id.no_can_withdrawals_rl);
        NoCanWathdrawalsActivity done = follow(main, NoCanWathdrawalsActivity.class);
        final ListView list = listOf(done, R.id.withdraw_pulltorefreshlistview);
        // rows(list) is null until the list has an adapter, which is why it is checked first;
        // store 101 has 3 finished cash-outs, and item 0 is the newest at 150.00.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
        WithDrawMessage.WithDrawDatas newest = (WithDrawMessage.WithDrawDatas) rows(list).getItem(0);
        assertEquals("150.00", newest.getAmount());
        assertEquals(View.GONE, done.findViewById(R.id.no_data_textview_nowithdrawals).getVisibility());

        // Store 102 has no cash-outs, so the screen shows its empty-state text instead of the
        // list.
        final NoCanWathdrawalsActivity none = start(NoCanWathdrawalsActivity.class, new Intent().putExtra("storeId", 102));
        waitFor(() -> none.findViewById(R.id.no_data_textview_nowithdrawals).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settlementCentreShowsAmountsPagesOrdersAndAppliesFrom200() throws Exception {
        login(BOSS, "123456");
        final SettlementCenterActivity centre = start(SettlementCenterActivity.class, new Intent());
        // This account has 1200.00 already withdrawn and 3560.50 pending; the apply test later
        // expects these to add up to 4760.50 once the pending amount is withdrawn.
        assertEquals("1200.00", text(centre, R.id.tv_alreadyWithdrawNO));
        assertEquals("3560.50", text(centre, R.id.tv_notWithdrawNO));
        final ListView list = (ListView) centre.findViewById(R.id.lv_transactRecord);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // A pull up loads the next page, taking the record list from 10 to 12 rows.
        pull(centre.findViewById(R.id.mPullToRefreshScrollView), false);
        waitFor(() -> list.getAdapter().getCount() == 12);
        click(centre, R.id.btn_right);
        // getNextStartedActivity removes the intent it returns, so the following assertion sees
        // only the start made by the withdraw button.
        assertEquals(WithdrawRecordActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        click(centre, R.id.rl_Withdraw);
        assertEquals(ApplyWithdrawActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // Setting this account's unpaid amount to 199.99, a cent under the 200 minimum, makes the
        // apply button show a toast and start nothing; the value is changed before the screen
        // starts so that it loads the lowered figure.
        user("13800000003").getJSONObject("payCashAmount").put("unpaidAmount", "199.99");
        login("13800000003", "123456");
        SettlementCenterActivity poor = start(SettlementCenterActivity.class, new Intent());
        click(poor, R.id.rl_Withdraw);
        assertEquals("至少有200元才可以申请提现", lastToast());
        assertNull(shadowOf(poor).getNextStartedActivity());
    }

    @Test
    public void withdrawListsEndAFailedPullRetryAFailedPageAndEmptyRefreshesClearThem() throws Exception {
        login(BOSS, "123456");
        for (int i = 0; i < 10; i++) {
            // Ten more finished cash-outs give store 101 13 records (3 seeded plus 10), enough for
            // a second page; 13 is the total failThenEmpty waits for.
            server.store.add("cashOuts", JSONObject.parseObject("{\"store_id\":101,\"amount\":\"10.00\",\"createTime\":\"2016-07-1" + i + " 10:00:00\",\"paymentStatus\":\"1\"}"));
        }
        NoCanWathdrawalsActivity done = start(NoCanWathdrawalsActivity.class, new Intent().putExtra("storeId", 101));
        failThenEmpty(done, R.id.withdraw_pulltorefreshlistview, "/finishCashOrderInfo", 13,
                () -> server.store.remove("cashOuts", "store_id", 101));

        WithdrawalsMainActivity main = start(WithdrawalsMainActivity.class, new Intent().putExtra("storeId", 101));
        click(main, R.id.can_withdrawals_rl);
        // Marking every cash order with cash_state 1 empties the withdrawable list, whose full
        // count is 12; after the final refresh the test expects no rows.
        failThenEmpty(follow(main, CanWithdrawalsActivity.class), R.id.no_withdraw_pulltorefreshlistview, "/orderCashInfo", 12, () -> {
            for (JSONObject o : server.store.list("cashOrders")) {
                o.put("cash_state", "1");
            }
        });
    }

    @Test
    public void settlementRowsShowOnlyTheirOwnBonusAndAnEmptyRefreshClearsThem() throws Exception {
        login(BOSS, "123456");
        // Removing this order's comment means the second row is expected to show no bonus.
        server.store.find("legacyOrders", "orderId", "L20160002").remove("comment");
        final SettlementCenterActivity centre = start(SettlementCenterActivity.class, new Intent());
        final ListView list = (ListView) centre.findViewById(R.id.lv_transactRecord);
        waitFor(() -> list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("+5", ((TextView) row.findViewById(R.id.tv_plusMoney)).getText().toString());
        // Row 0's view is passed back as the recycled view for row 1, so the adapter must clear
        // the +5 it set earlier instead of keeping it.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_plusMoney)).getText().toString());

        // With every legacy order gone, a pull-down refresh must leave 0 rows rather than the old
        // ones.
        server.store.list("legacyOrders").clear();
        pull(centre.findViewById(R.id.mPullToRefreshScrollView), true);
        waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void applyForWithdrawalChecksTheCodeAndAsksAgainOnAWrongPassword() throws Exception {
        login(BOSS, "123456");
        final ApplyWithdrawActivity apply = start(ApplyWithdrawActivity.class, new Intent());
        waitFor(() -> "招商银行".equals(text(apply, R.id.tv_bankName)));
        // The card number shows only its last four digits, and the bonus offered is the whole
        // pending 3560.50.
        assertEquals("**** **** **** 5678", text(apply, R.id.tv_account));
        assertEquals("3560.50元", text(apply, R.id.tv_bonus));
        type(apply, R.id.et_phone_number, BOSS);
        click(apply, R.id.btn_getValidateCode);
        waitFor(() -> server.store.find("smsCodes", "mobile", BOSS) != null);
        // A wrong code is refused before any password is asked for; the real code is then read
        // from the server.
        type(apply, R.id.et_validateCode, "0000");
        click(apply, R.id.btn_applyWithdraw);
        waitFor(() -> "验证码错误".equals(lastToast()));
        type(apply, R.id.et_validateCode, smsCode(BOSS));
        click(apply, R.id.btn_applyWithdraw);
        waitFor(() -> passwordDialog() != null);
        assertEquals("￥3560.50", ((TextView) passwordDialog().findViewById(R.id.tv_no)).getText().toString());

        ((GridPasswordView) passwordDialog().findViewById(R.id.gridPasswordView)).setPassword("111111");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertTrue(findText(wrong.getWindow().getDecorView(), "提现密码不正确！") != null);
        clickText(wrong.getWindow().getDecorView(), "重新输入");
        assertTrue(passwordDialog().isShowing());
        ((GridPasswordView) passwordDialog().findViewById(R.id.gridPasswordView)).setPassword("666666");
        // The right password, 666666, submits the request: the record carries 3560.50 and the full
        // card number, and the account moves 3560.50 from unpaid to paid, so 1200.00 + 3560.50 =
        // 4760.50.
        waitFor(apply::isFinishing);
        assertEquals("提现申请提交成功", lastToast());
        JSONObject record = last(server.store.list("payCashRecords"));
        assertEquals("3560.50", record.getString("amount"));
        assertEquals("6225880212345678", record.getJSONObject("bankAccount").getString("account"));
        assertEquals("0.00", user(BOSS).getJSONObject("payCashAmount").getString("unpaidAmount"));
        assertEquals("4760.50", user(BOSS).getJSONObject("payCashAmount").getString("paidAmount"));
    }

    @Test
    public void staffApplyWithTheirSuppliersBalanceAndPassword() throws Exception {
        // A staff login is shown the same card and 3560.50 balance as BOSS, and the same amount
        // reaches the password dialog.
        login("13800000002", "123456");
        final ApplyWithdrawActivity apply = start(ApplyWithdrawActivity.class, new Intent());
        waitFor(() -> "招商银行".equals(text(apply, R.id.tv_bankName)));
        assertEquals("3560.50元", text(apply, R.id.tv_bonus));
        type(apply, R.id.et_phone_number, "13800000002");
        click(apply, R.id.btn_getValidateCode);
        waitFor(() -> server.store.find("smsCodes", "mobile", "13800000002") != null);
        type(apply, R.id.et_validateCode, smsCode("13800000002"));
        click(apply, R.id.btn_applyWithdraw);
        waitFor(() -> passwordDialog() != null);
        assertEquals("￥3560.50", ((TextView) passwordDialog().findViewById(R.id.tv_no)).getText().toString());
    }

    @Test
    public void applyShowsTheFirstCardOfAChangedListWithoutDefaultAndSmsScreensStopWatchingWhenClosed() throws Exception {
        login(BOSS, "123456");
        // The activity is built through a controller so it can be destroyed later and its SMS
        // observer checked.
        ActivityController<ApplyWithdrawActivity> controller = Robolectric.buildActivity(ApplyWithdrawActivity.class, new Intent()).setup();
        final ApplyWithdrawActivity apply = controller.get();
        waitFor(() -> "招商银行".equals(text(apply, R.id.tv_bankName)));
        // Deleting card 1 on the server before the list opens leaves a single card, which is not
        // marked default.
        server.store.remove("bankAccounts", "id", 1);
        click(apply, R.id.rl_binding);
        // The intent is only peeked, not removed, so follow can still open it and returnResult can
        // pair it with the result.
        Intent toCards = shadowOf(apply).peekNextStartedActivity();
        final BankCardListActivity cards = follow(apply, BankCardListActivity.class);
        waitFor(() -> ((ListView) cards.findViewById(R.id.lv_bankCard)).getAdapter().getCount() == 1);
        click(cards, R.id.btn_left);
        // Leaving the card list with the back button, the apply screen switches to the first card
        // of the changed list.
        returnResult(apply, toCards, cards);
        assertEquals("中国工商银行", text(apply, R.id.tv_bankName));
        assertEquals("**** **** **** 3445", text(apply, R.id.tv_account));

        ActivityController<BankAccountSettingActivity> setting = Robolectric.buildActivity(BankAccountSettingActivity.class, new Intent()).setup();
        Uri sms = Uri.parse("content://sms");
        assertFalse(shadowOf(apply.getContentResolver()).getContentObservers(sms).isEmpty());
        assertFalse(shadowOf(setting.get().getContentResolver()).getContentObservers(sms).isEmpty());
        controller.pause().stop().destroy();
        setting.pause().stop().destroy();
        assertTrue(shadowOf(apply.getContentResolver()).getContentObservers(sms).isEmpty());
        assertTrue(shadowOf(setting.get().getContentResolver()).getContentObservers(sms).isEmpty());
    }

    @Test
    public void withdrawRecordsOpenTheirDetail() throws Exception {
        login(BOSS, "123456");
        WithdrawRecordActivity records = start(WithdrawRecordActivity.class, new Intent());
        final ListView list = listOf(records, R.id.lv_withdrawRecord);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        // Item positions include header views, so getHeaderViewsCount() is the position of the
        // first record row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        WithdrawDetailActivity detail = follow(records, WithdrawDetailActivity.class);
        assertEquals("1200.00", text(detail, R.id.tv_withdrawNO));
        assertEquals("招商银行", text(detail, R.id.tv_bankName));
        assertEquals("6225880212345678", text(detail, R.id.tv_bankcardNO));
        assertEquals("交易成功", text(detail, R.id.tv_transactStatus));

        // Account 13800000003 has no withdrawal records, so the no-record layout is shown.
        login("13800000003", "123456");
        final WithdrawRecordActivity none = start(WithdrawRecordActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.ll_noRecord).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bankCardsAreListedMadeDefaultRemovedAndAdded() throws Exception {
        login(BOSS, "123456");
        final BankCardListActivity cards = start(BankCardListActivity.class, new Intent());
        final ListView list = (ListView) cards.findViewById(R.id.lv_bankCard);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the second card, id 2; making it default sets its state to true and card
        // 1's to false.
        longPress(list, 1);
        clickRow("设为默认账号");
        waitFor(() -> "设置成功".equals(lastToast()));
        assertEquals("true", server.store.find("bankAccounts", "id", 2).getString("state"));
        assertEquals("false", server.store.find("bankAccounts", "id", 1).getString("state"));
        longPress(list, 1);
        // Deleting card 2 removes it from the server and leaves one row in the list.
        clickRow("删除");
        waitFor(() -> "删除成功".equals(lastToast()));
        assertNull(server.store.find("bankAccounts", "id", 2));
        assertEquals(1, list.getAdapter().getCount());

        click(cards, R.id.btn_right);
        Intent toSetting = shadowOf(cards).peekNextStartedActivity();
        final BankAccountSettingActivity setting = follow(cards, BankAccountSettingActivity.class);
        click(setting, R.id.rl_chooseBank);
        Intent toBanks = shadowOf(setting).peekNextStartedActivity();
        BankListActivity banks = follow(setting, BankListActivity.class);
        ListView bankList = (ListView) banks.findViewById(R.id.lv);
        ((SideBar) banks.findViewById(R.id.mySideBar)).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        assertEquals("A", text(banks, R.id.letterTv));
        // The search text narrows the bank list to one entry, which is then picked and returned to
        // the setting screen.
        type(banks, R.id.et_search, "招商");
        assertEquals(1, bankList.getAdapter().getCount());
        bankList.performItemClick(null, 0, 0);
        returnResult(setting, toBanks, banks);
        assertEquals("招商银行", text(setting, R.id.tv_bank));

        type(setting, R.id.et_cardNumber, "6225880299998888");
        // The card number field groups its digits in fours, while the saved account holds them
        // without spaces.
        assertEquals("6225 8802 9999 8888", text(setting, R.id.et_cardNumber));
        type(setting, R.id.et_cardHolder, "张三");
        type(setting, R.id.et_bankBranch, "广州珠江新城支行");
        type(setting, R.id.et_phone_number, "13900000009");
        click(setting, R.id.btn_getValidateCode);
        waitFor(() -> server.store.find("smsCodes", "mobile", "13900000009") != null);
        type(setting, R.id.et_code, smsCode("13900000009"));
        click(setting, R.id.btn_save);
        waitFor(setting::isFinishing);
        assertEquals("6225880299998888", last(server.store.list("bankAccounts")).getString("account"));
        // Handing the setting screen's result back makes the card list reload to 2 cards.
        returnResult(cards, toSetting, setting);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void withdrawPasswordIsSetThenResetKnowingItOrByPhone() throws Exception {
        login("13800000003", "123456");
        WithdrawPasswordSettingActivity set = start(WithdrawPasswordSettingActivity.class, new Intent().putExtra("head", "设置提现密码"));
        // Confirm stays disabled until a password is entered; setting 123456 stores it as
        // payPassword and marks the logged-in user's withdraw flag as true.
        assertFalse(set.findViewById(R.id.btn_confirm).isEnabled());
        ((GridPasswordView) set.findViewById(R.id.gridPasswordView)).setPassword("123456");
        click(set, R.id.btn_confirm);
        waitFor(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("123456", user("13800000003").getString("payPassword"));
        assertEquals("true", BaseApplication.getLoginUser().getWithdraw());

        login(BOSS, "123456");
        ResetWithdrawPwd1Activity reset = start(ResetWithdrawPwd1Activity.class, new Intent());
        assertEquals("您正在为" + BOSS + "重置提现密码", text(reset, R.id.tv_tips));
        // The remember path first rejects 000000 with a toast, then accepts the current 666666 and
        // moves on to choosing the new one.
        click(reset, R.id.tv_remember);
        InputOriginalWithdrawPwdActivity old = follow(reset, InputOriginalWithdrawPwdActivity.class);
        ((GridPasswordView) old.findViewById(R.id.gridPasswordView)).setPassword("000000");
        click(old, R.id.btn_next);
        waitFor(() -> "提现密码不正确".equals(lastToast()));
        ((GridPasswordView) old.findViewById(R.id.gridPasswordView)).setPassword("666666");
        click(old, R.id.btn_next);
        ConfirmResetWithdrawPwdActivity confirm = follow(old, ConfirmResetWithdrawPwdActivity.class);
        ((GridPasswordView) confirm.findViewById(R.id.gridPasswordView)).setPassword("222222");
        click(confirm, R.id.btn_confirm);
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("222222", user(BOSS).getString("payPassword"));

        // The forgot path opens with the account's own number filled in, verifies an SMS code,
        // then sets 333333.
        click(reset, R.id.tv_forgot);
        ResetWithdrawPwdByPhoneActivity phone = follow(reset, ResetWithdrawPwdByPhoneActivity.class);
        assertEquals(BOSS, text(phone, R.id.et_phone_number));
        click(phone, R.id.btn_send_security_code);
        waitFor(() -> server.store.find("smsCodes", "mobile", BOSS) != null);
        type(phone, R.id.et_security_code, smsCode(BOSS));
        click(phone, R.id.btn_next);
        ConfirmResetWithdrawPwdActivity byPhone = follow(phone, ConfirmResetWithdrawPwdActivity.class);
        ((GridPasswordView) byPhone.findViewById(R.id.gridPasswordView)).setPassword("333333");
        click(byPhone, R.id.btn_confirm);
        waitFor(byPhone::isFinishing);
        assertEquals("333333", user(BOSS).getString("payPassword"));
    }

    /**
     * On a list of 10 rows or more: a pull whose request fails ends, a page whose request fails is
     * asked again on the next scroll, and a pull that finds no rows (after emptying) clears it.
     */
    private void failThenEmpty(Activity screen, int id, String route, final int all, Runnable emptying) throws Exception {
        PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(id);
        final ListView list = view.getRefreshableView();
        // The first page of exactly 10 rows must be showing before any request is broken.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 10);
        OrdersTest.failOnce(server, "/seller/washcarBusiness/order" + route);
        // Toasts are reset before each failure so that lastToast can only be the network-error
        // toast that failure raises.
        ShadowToast.reset();
        pull(view, true);
        waitFor(() -> "网络不可用请检查".equals(lastToast()));
        // The header is hidden again, so the failed refresh ended instead of staying in its
        // refreshing state.
        assertFalse(view.isHeaderShown());
        OrdersTest.failOnce(server, "/seller/washcarBusiness/order" + route);
        ShadowToast.reset();
        // The first scroll's page request fails; the second scroll asks for the same page again,
        // and all rows arrive.
        scrollToEnd(list);
        waitFor(() -> "网络不可用请检查".equals(lastToast()));
        scrollToEnd(list);
        waitFor(() -> rows(list).getCount() == all);
        // The list is put back at its top and laid out again, so the pull-down that follows starts
        // with the first row showing.
        list.setSelection(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        emptying.run();
        pull(view, true);
        waitFor(() -> rows(list).getCount() == 0);
    }

    private JSONObject user(String phone) {
        return server.store.find("users", "phone", phone);
    }

    private String smsCode(String phone) {
        // Callers first wait until the server holds a smsCodes entry for this number.
        return server.store.find("smsCodes", "mobile", phone).getString("code");
    }

    /** Hands child's result to from as Android does: through a parcel, so lists arrive as copies. */
    private static void returnResult(Activity from, Intent request, Activity child) {
        // The result intent is written into a parcel and read back out, so the parent receives
        // copies and not the child's own objects.
        Parcel p = Parcel.obtain();
        shadowOf(child).getResultIntent().writeToParcel(p, 0);
        // createFromParcel reads from the current position, which writing left at the end, so it
        // is rewound to 0 first.
        p.setDataPosition(0);
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), Intent.CREATOR.createFromParcel(p));
        p.recycle();
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws on an empty list, since index -1 is out of range.
        return list.get(list.size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText runs the field's text watchers just as typing would, which the card-number grouping
     * depends on.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListView listOf(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list's own rows, without header and footer views. */
    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // Null while the list has no adapter yet, which is why callers check for null before
        // counting.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static Dialog passwordDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only if it holds a password grid; otherwise the
        // result is null, so waitFor keeps polling until that dialog is on top.
        return d != null && d.findViewById(R.id.gridPasswordView) != null ? d : null;
    }

    /** Scrolls the list to its last row and reports that the scroll has stopped. */
    private static void scrollToEnd(ListView list) {
        // Measuring and laying out at 480×800 applies the selection, so the last row is in view
        // before the listener is told the scroll stopped.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // ListView has no getter for its scroll listener, so the private field is read
        // reflectively.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Drags a pull-to-refresh view down (refresh) or up (load more) past its threshold. */
    private static void pull(View v, boolean down) {
        PullToRefreshBase<?> p = (PullToRefreshBase<?>) v;
        if (!down) {
            // For load-more, the inner list is first scrolled far past its end so the upward drag
            // starts from its bottom.
            p.getRefreshableView().scrollBy(0, 100000);
        }
        // The touch goes down at y=400 and moves to 800 (a 400px drag down) or to 0 (a 400px drag
        // up), then lifts at the same point.
        p.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400));
        p.onTouchEvent(touch(MotionEvent.ACTION_MOVE, down ? 800 : 0));
        p.onTouchEvent(touch(MotionEvent.ACTION_UP, down ? 800 : 0));
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10, down time and event time are the same instant, and no meta keys are
        // set.
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    /** Clicks the row (the label's parent) of the latest dialog that shows the label. */
    private static void clickRow(String label) {
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).getParent()).performClick();
    }

    private static void longPress(ListView list, int position) {
        // The listener is called directly with no view and with the position also used as the id,
        // so no touch or layout is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }
}
