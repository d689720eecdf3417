/*
 * Drives the bond screens against the test server: BondNoPayActivity for unpaid deposits and
 * payment, BondAlreadyActivity for paid deposits with records and refunds, and MbcbWebviewActivity
 * for help pages. Most tests log in through AppTest.login, open screens by store id, wait for the
 * server's answer to appear in a TextView and then check both the screen and the server's store.
 * The pay tests expect WeChat, Alipay and UnionPay to end in their failure toasts until the
 * matching answerPaidForTest has been called. Time-dependent steps use the main looper's clock or
 * a swapped default TimeZone, restored afterwards.
 */
package com.quanolix.mbcbtob;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quanolix.mbcbtob.bond.BondAlreadyActivity;
import com.quanolix.mbcbtob.bond.BondNoPayActivity;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.quanolix.mbcbtob.view.BondDialog;
import com.quanolix.mbcbtob.view.TitleView;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BondTest extends AppTest {

    @Test
    public void unpaidDepositShowsAmountAndStateAndOpensTheHelpPage() throws Exception {
        login("13800000001", "123456");
        BondNoPayActivity bond = noPay(102);
        // Waiting on the status means the answer has been applied, so the amount and account are
        // read without waiting again.
        waitFor(() -> text(bond, R.id.bond_nopay_status).equals("未缴纳"));
        assertEquals("5000.00", text(bond, R.id.bond_nopay_money));
        assertEquals("招商银行 6225 **** 0102", text(bond, R.id.bond_nopay_transfer_accounts));

        ((ViewGroup) bond.findViewById(R.id.bond_nopay_title)).getChildAt(2).performClick();
        // The child 2 clicked just above is TitleView's right button, added after the left button
        // and the title; follow waits for the web screen that this click starts.
        MbcbWebviewActivity web = follow(bond, MbcbWebviewActivity.class);
        assertEquals(HttpClient.BOND_PROMPT, shadowOf((WebView) web.findViewById(R.id.mbcb_webview)).getLastLoadedUrl());
        // BOND_PROMPT keeps the server address of its class load: ask this test's server for its path.
        HttpURLConnection page = (HttpURLConnection) new URL(server.base() + new URL(HttpClient.BOND_PROMPT).getPath()).openConnection();
        // The page must exist on this test's server and come back as HTML.
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        page.disconnect();
    }

    @Test
    public void payingAsksThePayServerForAnOrderAndShowsWhatTheUnpaidSdkAnswers() throws Exception {
        login("13800000001", "123456");
        BondNoPayActivity bond = noPay(102);
        waitFor(() -> text(bond, R.id.bond_nopay_money).equals("5000.00"));
        // The list is read once but grows as orders arrive, so the later size waits and get(i)
        // calls see new orders.
        List<JSONObject> orders = server.store.list("payOrders");

        // With no radio checked the click pays by WeChat, the default, which the test expects to
        // stop at the not-installed toast before any order is made.
        click(bond, R.id.bond_nopay_button);
        assertEquals("未安装微信", lastToast());
        assertEquals(0, orders.size());

        payWith(bond, R.id.pay_alipay_rb);
        waitFor(() -> "支付失败".equals(lastToast()));
        // Each method sends its own trade_mode: 7 for Alipay here, 10 for UnionPay and 4 for
        // WeChat below.
        assertEquals("7", orders.get(0).getString("trade_mode"));
        assertEquals("5000.00", orders.get(0).getString("amount"));
        assertEquals(0, MbcbManager.getInstance().getCanPush());

        payWith(bond, R.id.pay_unionpay_rb);
        waitFor(() -> "取消支付".equals(lastToast()));
        assertEquals("10", orders.get(1).getString("trade_mode"));
        // A cancelled payment starts no other screen.
        assertNull(shadowOf(bond).getNextStartedActivity());

        // Paid by UnionPay: the provider tells the pay server, the app asks the bond state 5 s later.
        UPPayAssistEx.answerPaidForTest();
        payWith(bond, R.id.pay_unionpay_rb);
        // The third order; the two failed attempts made the first two.
        waitFor(() -> orders.size() == 3);
        // The test posts the provider's success notice to the pay server itself, for the order the
        // app just made.
        notifyPaid(orders.get(2).getString("orderId"));
        waitFor(() -> {
            // Each round moves the main looper's clock on by one second, so the bond-state request
            // delayed 5 s fires within a few rounds instead of taking real time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(bond).peekNextStartedActivity() != null;
        });
        assertEquals("支付成功", lastToast());
        // The paying screen finishes itself as it opens the paid screen.
        assertTrue(bond.isFinishing());
        BondAlreadyActivity paid = follow(bond, BondAlreadyActivity.class);
        waitFor(() -> text(paid, R.id.bond_alreadypay_status).equals("已缴纳"));
        ListView records = (ListView) paid.findViewById(R.id.bond_already_listview);
        // getView with a null convertView builds the first record's row directly so its pay method
        // can be read.
        assertEquals("银联", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.bond_alreadypay_pay_method)).getText().toString());
        // After the notice the server's store 102 has state "4", the same value a paid deposit
        // shows further down.
        assertEquals("4", server.store.find("stores", "id", 102).getString("state"));

        // Alipay's success is taken from the SDK; WeChat gets the server's order to pay.
        BondNoPayActivity other = noPay(106);
        waitFor(() -> text(other, R.id.bond_nopay_money).equals("4000.00"));
        PayTask.answerPaidForTest();
        payWith(other, R.id.pay_alipay_rb);
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        // Alipay success opens the next screen and passes store_id, 106 here.
        assertEquals(106, shadowOf(other).getNextStartedActivity().getIntExtra("store_id", 0));

        BondNoPayActivity wx = noPay(106);
        waitFor(() -> text(wx, R.id.bond_nopay_money).equals("4000.00"));
        WXAPIFactory.answerPaidForTest();
        click(wx, R.id.bond_nopay_button);
        waitFor(() -> orders.size() == 5);
        // The fifth order, with WeChat's trade_mode 4, shows that the screen asked the server for
        // an order to hand to WeChat.
        assertEquals("4", orders.get(4).getString("trade_mode"));

        // The pay server refuses a deposit that is already paid.
        BondNoPayActivity done = noPay(101);
        waitFor(() -> text(done, R.id.bond_nopay_money).equals("5000.00"));
        payWith(done, R.id.pay_alipay_rb);
        // The refusal reaches the user as a toast carrying the server's message.
        waitFor(() -> "保证金已缴纳".equals(lastToast()));
    }

    @Test
    public void browseTimeAcrossNoonIsTheSecondsSpentOnThePayScreen() throws Exception {
        login("13800000001", "123456");
        TimeZone zone = TimeZone.getDefault();
        try {
            // The local clock reads 11:59:55 as the screen opens (again if it opened past noon);
            // the user pays once it is past noon.
            BondNoPayActivity opened;
            do {
                // Local time is now plus the zone's offset: with t ms of the current UTC day gone,
                // an offset of 43195000 - t puts the local clock 43195000 ms past midnight, the
                // 11:59:55 the comment above names.
                TimeZone.setDefault(new SimpleTimeZone((int) (43195000L - System.currentTimeMillis() % 86400000L), "noon"));
                opened = noPay(102);
            } while (hour().equals("12"));
            BondNoPayActivity bond = opened;
            waitFor(() -> text(bond, R.id.bond_nopay_money).equals("5000.00"));
            // Local noon comes about 5 s after 11:59:55, inside waitFor's roughly 6 s limit.
            waitFor(() -> hour().equals("12"));
            payWith(bond, R.id.pay_alipay_rb);
            waitFor(() -> "支付失败".equals(lastToast()));
        } finally {
            // Restored in finally, so later tests in the same JVM see the original zone even when
            // an assertion fails.
            TimeZone.setDefault(zone);
        }
        int browTime = server.store.list("payOrders").get(0).getIntValue("brow_time");
        // The whole wait lasts a few seconds, so a correct count falls strictly between 0 and 60;
        // a negative or hour-sized value fails.
        assertTrue("brow_time " + browTime, browTime > 0 && browTime < 60);
    }

    @Test
    public void paidDepositShowsRecordsAndRefundCanBeAskedAndCancelled() throws Exception {
        login("13800000001", "123456");
        // Store 104 is expected paid, with two records, the second paid offline.
        BondAlreadyActivity bond = start(BondAlreadyActivity.class, new Intent().putExtra("store_id", 104));
        waitFor(() -> text(bond, R.id.bond_alreadypay_status).equals("已缴纳"));
        assertEquals("3000.00", text(bond, R.id.bond_alreadypay_money));
        assertEquals("2016-06-20 09:30:00", text(bond, R.id.bond_alreadypay_pay_time));
        ListView records = (ListView) bond.findViewById(R.id.bond_already_listview);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("线下支付", ((TextView) records.getAdapter().getView(1, null, records)
                .findViewById(R.id.bond_alreadypay_pay_method)).getText().toString());

        click(bond, R.id.bond_already_refund);
        // The refund button opens a BondDialog; clickInDialog acts on the latest dialog shown.
        clickInDialog(R.id.bond_dialog_refund);
        waitFor(() -> "申请退款成功".equals(lastToast()));
        assertEquals("申请退款中", text(bond, R.id.bond_alreadypay_status));
        // The server's bond_state 2 goes with the screen's 申请退款中 status.
        assertEquals("2", server.store.find("stores", "id", 104).getString("bond_state"));
        // The latest dialog after the refund is the one that offers to undo it.
        BondDialog undo = (BondDialog) ShadowDialog.getLatestDialog();
        assertEquals("去撤销", ((TextView) undo.findViewById(R.id.bond_dialog_button)).getText().toString());
        clickInDialog(R.id.bond_dialog_button);
        waitFor(() -> "取消退款成功".equals(lastToast()));
        // Cancelling the refund closes that dialog.
        assertFalse(undo.isShowing());
        assertEquals("已缴纳", text(bond, R.id.bond_alreadypay_status));
        assertEquals("4", server.store.find("stores", "id", 104).getString("state"));

        // A deposit already being refunded is cancelled with the screen's own button.
        BondAlreadyActivity refunding = start(BondAlreadyActivity.class, new Intent().putExtra("store_id", 103));
        waitFor(() -> text(refunding, R.id.bond_alreadypay_status).equals("申请退款中"));
        // Cleared so the wait below cannot pass on the 取消退款成功 toast already shown for store 104.
        ShadowToast.reset();
        click(refunding, R.id.bond_to_cancel_refund_btn);
        waitFor(() -> "取消退款成功".equals(lastToast()));

        click(bond, R.id.bond_already_refund);
        // The dialog's call button dials at once with ACTION_CALL rather than opening the dialer.
        clickInDialog(R.id.bond_dialog_call);
        Intent call = shadowOf(bond).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());

        // The server refuses a refund of an unpaid deposit.
        BondAlreadyActivity unpaid = start(BondAlreadyActivity.class, new Intent().putExtra("store_id", 102));
        waitFor(() -> text(unpaid, R.id.bond_alreadypay_status).equals("未缴纳"));
        click(unpaid, R.id.bond_already_refund);
        clickInDialog(R.id.bond_dialog_refund);
        // The server's refusal reaches the user as a toast.
        waitFor(() -> "保证金未缴纳或已在退款中".equals(lastToast()));
    }

    @Test
    public void webPageShowsItsTitleAndDialsTelLinks() throws Exception {
        // The web screen takes its url and title from a Bundle passed under web_url_bundle.
        Bundle b = new Bundle();
        b.putString("web_url", "about:blank");
        b.putString("web_title", "反馈与帮助");
        MbcbWebviewActivity web = start(MbcbWebviewActivity.class, new Intent().putExtra("web_url_bundle", b));
        TitleView title = (TitleView) web.findViewById(R.id.mbcb_webview_title);
        // Child 1 of TitleView is its title TextView.
        assertEquals("反馈与帮助", ((TextView) title.getChildAt(1)).getText().toString());
        WebView view = (WebView) web.findViewById(R.id.mbcb_webview);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        // A tel: link becomes an ACTION_CALL intent instead of loading in the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000");
        assertEquals(Intent.ACTION_CALL, shadowOf(web).getNextStartedActivity().getAction());
        // Any other link loads in the same WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "about:srcdoc");
        assertEquals("about:srcdoc", shadowOf(view).getLastLoadedUrl());
    }

    // ---- helpers ----

    private BondNoPayActivity noPay(int storeId) {
        Bundle b = new Bundle();
        b.putInt("type", 0);
        b.putInt("store_id", storeId);
        // type 0 and store_id travel inside the bond_bundle Bundle, which BondNoPayActivity is
        // expected to read.
        return start(BondNoPayActivity.class, new Intent().putExtra("bond_bundle", b));
    }

    private static void payWith(BondNoPayActivity bond, int radio) {
        ((RadioButton) bond.findViewById(radio)).setChecked(true);
        // The radio is checked just before the click, so the click pays with that method.
        click(bond, R.id.bond_nopay_button);
    }

    private static String hour() {
        // SimpleDateFormat takes the default TimeZone when it is created, so this follows the zone
        // set in the noon test.
        return new SimpleDateFormat("HH").format(new Date());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickInDialog(int id) {
        // The latest dialog Robolectric saw shown, that is, the one the previous click opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The payment provider's notification to the pay server that the order was paid. */
    private void notifyPaid(String orderId) throws Exception {
        // The form sends out_trade_no and trade_status=TRADE_SUCCESS to the Alipay notify path
        // even for a UnionPay order; the test expects a 200.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/pay/alipay/notifyV1").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // try-with-resources closes the stream, so the whole body is written before
        // getResponseCode reads the answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("out_trade_no=" + orderId + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
