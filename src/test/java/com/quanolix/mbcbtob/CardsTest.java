/*
 * Drives the card screens under Robolectric against the MerchantServer inherited from AppTest,
 * with the same account signed in before every test. Each test starts an activity and waits for
 * its server-backed views to fill. It then acts through clicks, text edits and direct calls to
 * refresh listeners, and checks both the screen and the rows in server.store. The static helpers
 * at the end shift item indexes by the ListView header count so they match adapter positions.
 * Every helper that changes the UI idles the main looper so posted work has run before the next
 * assertion.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolix.mbcbtob.activity.AddCommodityActivity;
import com.quanolix.mbcbtob.activity.CardApplyActivity;
import com.quanolix.mbcbtob.activity.CardApplyDetailActivity;
import com.quanolix.mbcbtob.activity.CardManageActivity;
import com.quanolix.mbcbtob.activity.ChargeCardDetailActivity;
import com.quanolix.mbcbtob.activity.ChargeCardModifyActivity;
import com.quanolix.mbcbtob.activity.GeneralGoodsModifyActivity;
import com.quanolix.mbcbtob.activity.TimeCardDetailActivity;
import com.quanolix.mbcbtob.activity.TimesCardModifyActivity;
import com.quanolix.mbcbtob.bean.Commodity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardsTest extends AppTest {

    /**
     * Runs before each test, so every test starts signed in to the same account and sees that
     * account's cards and goods in server.store.
     */
    @Before
    public void signIn() throws Exception {
        login("13800000001", "123456");
    }

    @Test
    public void cardManagementPagesSoldCardsAndOpensTheirDetails() throws Exception {
        CardManageActivity cards = start(CardManageActivity.class, new Intent());
        final PullToRefreshListView times = (PullToRefreshListView) cards.findViewById(R.id.lv_timesCard);
        // The first page holds 20 rows while the header already reports 22 cards, so a pull-up
        // must fetch the remaining 2; waiting on the row count rather than a fixed delay is needed
        // because the load completes asynchronously.
        waitFor(() -> rows(times) == 20);
        assertEquals("22", text(cards, R.id.tv_cardTotal));
        assertEquals("51", text(cards, R.id.tv_surplusTimes));
        // false takes the pull-up branch of pull, which asks for the next page: 20 + 2 = 22 rows,
        // matching tv_cardTotal.
        pull(times, false);
        waitFor(() -> rows(times) == 22);

        // Index 0 is the first data item, not a header, because clickRow adds the header count.
        clickRow(times, 0);
        TimeCardDetailActivity detail = follow(cards, TimeCardDetailActivity.class);
        assertEquals("粤A10000", text(detail, R.id.time_card_carnumber));
        assertEquals("简洗5次卡", text(detail, R.id.time_card_type));
        assertEquals("未过期", text(detail, R.id.time_card_judge_timeout));

        click(cards, R.id.btn_charge);
        // The charge tab is child 1 of ll_container; lookups are scoped to it because ids such as
        // tv_cardTotal also exist in the times tab, and findViewById on the activity would return
        // the first match.
        View chargeTab = ((ViewGroup) cards.findViewById(R.id.ll_container)).getChildAt(1);
        final PullToRefreshListView charge = (PullToRefreshListView) chargeTab.findViewById(R.id.lv_chargeCard);
        waitFor(() -> rows(charge) == 2);
        assertEquals("470.5", ((TextView) chargeTab.findViewById(R.id.tv_cardTotal)).getText().toString());
        clickRow(charge, 1);
        ChargeCardDetailActivity chargeDetail = follow(cards, ChargeCardDetailActivity.class);
        assertEquals("充值卡200元", text(chargeDetail, R.id.charge_card_type));
        assertEquals("120.0", text(chargeDetail, R.id.charge_card_left));

        // Only the navigation is checked; the application list's content is covered by other
        // tests.
        click(cards, R.id.btn_right);
        follow(cards, CardApplyActivity.class);
    }

    @Test
    public void aFailedPullUpIsAskedAgainAndRecreationKeepsOneCopyOfEachTab() throws Exception {
        // Built through a controller rather than start so the same instance can be recreated at
        // the end.
        ActivityController<CardManageActivity> cards = Robolectric.buildActivity(CardManageActivity.class, new Intent()).setup();
        final ViewGroup tabs = (ViewGroup) cards.get().findViewById(R.id.ll_container);
        final PullToRefreshListView times = (PullToRefreshListView) tabs.findViewById(R.id.lv_timesCard);
        // Both tabs load at creation; the failure is switched on only after the times list has 20
        // rows and the charge list 2, so the initial loads never hit the failing route.
        waitFor(() -> rows(times) == 20 && rows((PullToRefreshListView) tabs.findViewById(R.id.lv_chargeCard)) == 2);
        // From here every soldCard request throws until failing[0] is cleared; the original
        // handler is kept and used again afterwards.
        final boolean[] failing = failing("/chebao/rest/supplier/soldCard");
        pull(times, false);
        // The failed pull-up surfaces the server's message as the latest toast.
        waitFor(() -> "服务器繁忙".equals(lastToast()));
        failing[0] = false;
        pull(times, false);
        // The last-page toast also ends the wait, so if the retry does not fetch the second page
        // the assert below reports the wrong count instead of timing out.
        waitFor(() -> rows(times) == 22 || "已经是最后一页了".equals(lastToast()));
        assertEquals(22, rows(times));

        // Uses the same controller so the recreated instance replaces the one whose tabs loaded
        // above; 2 is the child count of ll_container and 1 the index of the charge tab that
        // btn_charge shows.
        assertRecreatedTabs(cards, 2, R.id.btn_charge, 1);
    }

    @Test
    public void anEmptyApplicationListShowsTheRowsALaterRefreshFinds() throws Exception {
        // A new list is needed because store.list returns the live list that is cleared on the
        // next line, and the rows must be put back later.
        java.util.List<JSONObject> applies = new java.util.ArrayList<>(server.store.list("cardApplies"));
        server.store.list("cardApplies").clear();
        final CardApplyActivity apply = start(CardApplyActivity.class, new Intent());
        final PullToRefreshListView list = (PullToRefreshListView) apply.findViewById(R.id.lv_got_card);
        // With no rows the screen shows ll_noData in place of the list.
        waitFor(() -> apply.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        // The rows come back only on the server; the screen sees them only after asking again
        // through btn_refresh.
        server.store.list("cardApplies").addAll(applies);
        click(apply, R.id.btn_refresh);
        waitFor(() -> rows(list) == 2);
        // Both visibilities are checked because the no-data view must be hidden again, not just
        // the list filled.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.ll_noData).getVisibility());
    }

    @Test
    public void aLonePointOrASmallValueInTheFaceValueBecomesOne() throws Exception {
        // Goods 701 is a charge card whose face value loads as 500.
        ChargeCardModifyActivity modify = start(ChargeCardModifyActivity.class, goods("701"));
        waitFor(() -> "500".equals(text(modify, R.id.et_faceValue)));
        View root = modify.getWindow().getDecorView();
        edit(root, R.id.et_faceValue, "");
        edit(root, R.id.et_faceValue, ".");
        // A lone point becomes 1, and so does 0.55, so the field never keeps a value below 1.
        assertEquals("1", text(modify, R.id.et_faceValue));
        edit(root, R.id.et_faceValue, "0.55");
        assertEquals("1", text(modify, R.id.et_faceValue));

        // The same rule is checked on the add screen's charge form, which is a separate input path
        // from the modify screen.
        AddCommodityActivity add = start(AddCommodityActivity.class, new Intent());
        click(add, R.id.tv_chargeCard);
        View charge = ((ViewGroup) add.findViewById(R.id.fragment_container)).getChildAt(1);
        edit(charge, R.id.et_faceValue, ".");
        assertEquals("1", ((EditText) charge.findViewById(R.id.et_faceValue)).getText().toString());
        edit(charge, R.id.et_faceValue, "0.55");
        assertEquals("1", ((EditText) charge.findViewById(R.id.et_faceValue)).getText().toString());
    }

    /** Makes the route answer an error while the returned flag stays true, then answer as before. */
    @SuppressWarnings("unchecked")
    private boolean[] failing(String path) {
        // Reads the private routes map by reflection to keep the handler already registered for
        // path; if none was, real is null and a request after the flag is cleared throws
        // NullPointerException.
        final MerchantServer.Handler real = ((java.util.Map<String, MerchantServer.Handler>) ReflectionHelpers.getField(server, "routes")).get(path);
        // A one-element array so the lambda and the caller share a flag that can change after
        // capture.
        final boolean[] on = {true};
        // The wrapper stays installed after the flag is cleared and from then on only delegates to
        // the kept handler.
        server.route(path, r -> {
            if (on[0]) {
                throw MerchantServer.fail("1", "服务器繁忙");
            }
            return real.handle(r);
        });
        return on;
    }

    @Test
    public void acceptingACardApplicationRemovesIt() throws Exception {
        CardApplyActivity apply = start(CardApplyActivity.class, new Intent());
        final PullToRefreshListView list = (PullToRefreshListView) apply.findViewById(R.id.lv_got_card);
        // The list starts with two applications.
        waitFor(() -> rows(list) == 2);
        clickRow(list, 1);
        // Peeked, not taken, so follow below can still consume the same start; the intent is kept
        // so the result can be delivered back as if for this request.
        Intent sent = shadowOf(apply).peekNextStartedActivityForResult().intent;
        final CardApplyDetailActivity detail = follow(apply, CardApplyDetailActivity.class);
        assertEquals("手机：13977778888", text(detail, R.id.gotcard_phone));
        // Accepting finishes the detail screen with RESULT_OK and sets status 2 on store row 502.
        click(detail, R.id.btn_succeed);
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("2", server.store.find("cardApplies", "id", 502).getString("status"));

        // The count is checked without waitFor, so the accepted row must be gone as soon as the
        // result is handled.
        shadowOf(apply).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals(1, rows(list));
        assertEquals("手机：13955556666", phone(list));
        // A fresh screen shows that the server also leaves the accepted application out of its
        // list.
        final CardApplyActivity again = start(CardApplyActivity.class, new Intent());
        final PullToRefreshListView fresh = (PullToRefreshListView) again.findViewById(R.id.lv_got_card);
        waitFor(() -> rows(fresh) == 1);
        assertEquals("手机：13955556666", phone(fresh));
    }

    @Test
    public void addingATimesCardAndAChargeCardChecksTheFieldsAndSavesThem() throws Exception {
        // Captured before the start so loaded can tell the add screen's own waiting dialog from
        // any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        AddCommodityActivity add = start(AddCommodityActivity.class, new Intent());
        // Child 0 of fragment_container is the times-card form; the charge form is read as child 1
        // after tv_chargeCard is clicked.
        View times = ((ViewGroup) add.findViewById(R.id.fragment_container)).getChildAt(0);
        loaded(before);
        clickIn(times, R.id.btn_submit);
        // Validation runs in order: times first, then the time limit, so a price alone does not
        // pass.
        assertEquals("请输入次数", lastToast());
        edit(times, R.id.et_times, "0");
        // A times value of 0 is raised to 1 as it is typed.
        assertEquals("1", ((EditText) times.findViewById(R.id.et_times)).getText().toString());
        edit(times, R.id.et_times, "10");
        edit(times, R.id.et_price, "300");
        clickIn(times, R.id.btn_submit);
        assertEquals("请选择商品时间使用限制", lastToast());
        clickIn(times, R.id.rl_chooseLimitTime);
        // Picks the second limit entry; it is saved as validity 12.
        pick(1);
        clickIn(times, R.id.rl_serviceConfig);
        // rl_33 selects the wash type whose label becomes the saved name.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_33).performClick();
        assertEquals("精洗", ((TextView) times.findViewById(R.id.tv_washType)).getText().toString());
        // The two minus steps lead to the saved discountPrice of 8.5.
        clickIn(times, R.id.btn_minus);
        clickIn(times, R.id.btn_minus);
        clickIn(times, R.id.btn_submit);
        waitFor(add::isFinishing);
        // lastGood takes the last cardGoods row, which relies on new products being appended at
        // the end.
        JSONObject saved = lastGood();
        assertEquals("coupon", saved.getString("kind"));
        assertEquals("精洗/300/10/12/8.5", saved.getString("name") + "/" + saved.getString("amount") + "/"
                + saved.getString("usageLimit") + "/" + saved.getString("validity") + "/" + saved.getString("discountPrice"));

        add = start(AddCommodityActivity.class, new Intent());
        click(add, R.id.tv_chargeCard);
        View charge = ((ViewGroup) add.findViewById(R.id.fragment_container)).getChildAt(1);
        clickIn(charge, R.id.btn_minusCharge);
        // Changing the discount before a face value is entered only shows a toast.
        assertEquals("请先填写面值", lastToast());
        edit(charge, R.id.et_faceValue, "200.55");
        // 200.55 is cut to one decimal, 200.5, as it is typed.
        assertEquals("200.5", ((EditText) charge.findViewById(R.id.et_faceValue)).getText().toString());
        edit(charge, R.id.et_faceValue, "200");
        clickIn(charge, R.id.btn_minusCharge);
        // One minus step from face value 200 gives a 9.0 discount: 200 × 0.9 = 180.0 shown, saved
        // later as quota 180.00.
        assertEquals("180.0", ((TextView) charge.findViewById(R.id.tv_salesPrice)).getText().toString());
        clickIn(charge, R.id.btn_plusPurchase);
        // Raising the discount from 9.0 is refused with the toast quoting the 9.5 ceiling, so the
        // saved discount stays 9.0.
        assertEquals("折扣最高不能高于9.5折", lastToast());
        clickIn(charge, R.id.btn_submit);
        assertEquals("选择有效期", lastToast());
        clickIn(charge, R.id.rl_chooseFunctionTime);
        // The first validity entry is saved as 6.
        pick(0);
        clickIn(charge, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        saved = lastGood();
        assertEquals("prepaid/200/9.0/180.00/6", saved.getString("kind") + "/" + saved.getString("amount") + "/"
                + saved.getString("discount") + "/" + saved.getString("quota") + "/" + saved.getString("validity"));
    }

    @Test
    public void editingGoodsLoadsThemAndSavesTheChanges() throws Exception {
        // Goods 701 loads a face value of 500 and a 9.5 discount.
        ChargeCardModifyActivity charge = start(ChargeCardModifyActivity.class, goods("701"));
        waitFor(() -> "500".equals(text(charge, R.id.et_faceValue)));
        assertEquals("9.5折", text(charge, R.id.tv_chargeDiscount));
        edit(charge.getWindow().getDecorView(), R.id.et_faceValue, "600");
        // 600 × 0.95 = 570, shown as 570.0 while editing; reopening shows the loaded value with
        // two decimals, 570.00.
        assertEquals("570.0", text(charge, R.id.tv_salesPrice));
        click(charge, R.id.btn_submit);
        waitFor(charge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        final ChargeCardModifyActivity again = start(ChargeCardModifyActivity.class, goods("701"));
        waitFor(() -> "600".equals(text(again, R.id.et_faceValue)));
        assertEquals("570.00", text(again, R.id.tv_salesPrice));

        TimesCardModifyActivity times = start(TimesCardModifyActivity.class, goods("702"));
        // Goods 702 is a times card that loads a wash type and a 12-month limit.
        waitFor(() -> "精洗".equals(text(times, R.id.tv_washType)));
        assertEquals("12个月", text(times, R.id.tv_limitTime));
        click(times, R.id.rl_serviceConfig);
        // The service dialog may not yet be showing or contain its rows right after the click, so
        // the test waits for all three conditions before selecting rl_11.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_11) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_11).performClick();
        click(times, R.id.btn_submit);
        waitFor(times::isFinishing);
        // rl_11 changes the stored name of goods 702.
        assertEquals("简洗", server.store.find("cardGoods", "id", 702).getString("name"));

        GeneralGoodsModifyActivity general = start(GeneralGoodsModifyActivity.class, goods("703"));
        // Goods 703 loads a discount price of 39.90 and an original price of 50.
        waitFor(() -> "39.90".equals(text(general, R.id.et_discountPrice)));
        assertEquals("50", text(general, R.id.et_originalPrice));
        edit(general.getWindow().getDecorView(), R.id.et_discountPrice, "60");
        // A discount price above the original price, 60 > 50, is refused and the field is reset to
        // 50.
        assertEquals("优惠价不能高于平常价", lastToast());
        assertEquals("50", text(general, R.id.et_discountPrice));
        // ll_simpleWash starts a request with a waiting dialog; loaded waits for that dialog to
        // close before the new price is typed.
        Dialog before = ShadowDialog.getLatestDialog();
        click(general, R.id.ll_simpleWash);
        loaded(before);
        edit(general.getWindow().getDecorView(), R.id.et_discountPrice, "45");
        click(general, R.id.btn_submit);
        waitFor(general::isFinishing);
        JSONObject product = server.store.find("cardGoods", "id", 703);
        // serviceId 11 and the name come from the simple-wash choice, 45 from the edited price.
        assertEquals("11/简洗/50/45", product.getString("serviceId") + "/" + product.getString("name") + "/"
                + product.getString("originalPrice") + "/" + product.getString("salesPrice"));
    }

    private static Intent goods(String id) {
        // Only the id is set; the modify screens fill their fields after a wait, from data loaded
        // for that id.
        Commodity commodity = new Commodity();
        commodity.setId(id);
        return new Intent().putExtra("commodity", commodity);
    }

    private JSONObject lastGood() {
        java.util.List<JSONObject> goods = server.store.list("cardGoods");
        return goods.get(goods.size() - 1);
    }

    /** Waits until a request started after the dialog before was shown has ended its waiting dialog. */
    static void loaded(final Dialog before) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String phone(PullToRefreshListView list) {
        return ((TextView) row(list, 0).findViewById(R.id.gotcard_phone)).getText().toString();
    }

    static View row(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so it
        // works even when the list has not laid out that row.
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    static Object item(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getItem(index + lv.getHeaderViewsCount());
    }

    static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Header and footer views are subtracted so the result counts data rows only.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Taps the row that shows item index, at the list position a finger would hit. */
    static void clickRow(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        int position = index + lv.getHeaderViewsCount();
        // Passes the position with headers included, as ListView reports it to its item click
        // listener, and the id for that same position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
        // Runs the work the click posted, such as starting the next activity, before the caller
        // checks it.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the list's pull-down (true) or pull-up refresh as a finished gesture does. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean down) {
        // Reads the library's private listener fields; a list with an OnRefreshListener2 gets the
        // call for the chosen direction, otherwise the single OnRefreshListener runs and down is
        // ignored.
        Object l2 = org.robolectric.util.ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (l2 != null) {
            if (down) {
                ((PullToRefreshBase.OnRefreshListener2<ListView>) l2).onPullDownToRefresh(list);
            } else {
                ((PullToRefreshBase.OnRefreshListener2<ListView>) l2).onPullUpToRefresh(list);
            }
        } else {
            ((PullToRefreshBase.OnRefreshListener<ListView>) org.robolectric.util.ReflectionHelpers
                    .getField(list, "mOnRefreshListener")).onRefresh(list);
        }
    }

    /** Picks row index of the list in the latest dialog. */
    static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) dialog.findViewById(R.id.lv_limitedTime);
        // Uses index as both position and id, with no header offset.
        lv.performItemClick(lv.getAdapter().getView(index, null, lv), index, index);
        ShadowLooper.idleMainLooper();
        // Choosing a row must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void edit(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Idling runs any work the field's listeners posted, so the caller reads the corrected
        // text.
        ShadowLooper.idleMainLooper();
    }

    static void clickIn(View root, int id) {
        View view = root.findViewById(id);
        // Fails with the id rather than a NullPointerException when the form lacks the view.
        assertTrue("no view " + id, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
