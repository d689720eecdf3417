/*
 * Drives the older order list and detail screens, order management, the order search-and-confirm
 * flow, the picture preview and the car insurance wizard under Robolectric, against a test server
 * whose store the tests both read and change. Each test starts a screen and polls with waitFor
 * until rows or views reach a state. It then acts through clicks, item clicks, dialog wheels or
 * hand-built touches, and checks texts, visibilities and the store. Several checks call an
 * adapter's getView with another row's view as the recycled view, to prove that reuse resets that
 * row's state. List, paging and filter helpers come statically from OrdersTest and CardsTest.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.baidu.location.LocationClient;
import com.lib.wheelview.WheelView;
import com.quanolix.mbcbtob.activity.AddMembersActivity;
import com.quanolix.mbcbtob.activity.OrderActivity;
import com.quanolix.mbcbtob.activity.OrderDelActivity;
import com.quanolix.mbcbtob.activity.OrderDetailActivity;
import com.quanolix.mbcbtob.activity.OrderManageActivity;
import com.quanolix.mbcbtob.activity.PreviewPictureActivity;
import com.quanolix.mbcbtob.activity.SearchOrderActivity;
import com.quanolix.mbcbtob.activity.ShowSearchOrderActivity;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.bean.Waiter;
import com.quanolix.mbcbtob.view.DragImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static com.quanolix.mbcbtob.CardsTest.pull;
import static com.quanolix.mbcbtob.OrdersTest.data;
import static com.quanolix.mbcbtob.OrdersTest.failOnce;
import static com.quanolix.mbcbtob.OrdersTest.list;
import static com.quanolix.mbcbtob.OrdersTest.pick;
import static com.quanolix.mbcbtob.OrdersTest.rows;
import static com.quanolix.mbcbtob.OrdersTest.scrollToEnd;
import static com.quanolix.mbcbtob.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the older order screens and the car insurance wizard. */
public class LegacyOrdersTest extends AppTest {

    @Test
    public void oldOrderListFiltersPagesAndOpensTheDetail() throws Exception {
        login("13800000001", "123456");
        final OrderActivity a = start(OrderActivity.class, new Intent());
        waitFor(() -> rows(a) == 10);
        // The next request to the summary list is set to fail. Scrolling past the first ten rows
        // should then show the network toast and add no rows.
        failOnce(server, "/seller/washcarBusiness/order/summaryOrderList");
        scrollToEnd(list(a, R.id.pulltorefresh));
        waitFor(() -> "网络不可用请检查".equals(lastToast()));
        scrollToEnd(list(a, R.id.pulltorefresh)); // the failed page is asked for again
        // Twelve is ten rows from the first page plus two from the retried second page. A failed
        // page that was skipped or counted as loaded would leave the list at ten.
        waitFor(() -> rows(a) == 12);

        // pick chooses by position in the filter dialog that the button just opened, so these
        // indexes follow that dialog's entry order.
        click(a, R.id.order_stautsbtn_one);
        pick(1); // 洗车
        assertEquals("洗车", text(a, R.id.order_stautsbtn_one_text));
        waitFor(() -> rows(a) == 10);
        click(a, R.id.order_stautsbtn_two);
        pick(2); // 已确认
        // The status filter applies on top of the type filter, narrowing ten wash rows to six.
        waitFor(() -> rows(a) == 6);
        assertEquals("已确认", text(a, R.id.order_stautsbtn_two_text));
        list(a, R.id.pulltorefresh).performItemClick(null, 1, 1);
        final OrderDelActivity d = follow(a, OrderDelActivity.class);
        // A row opened from the wash filter passes orderType "0", and the detail screen must show
        // the same order number it was given as orderid.
        assertEquals("0", d.getIntent().getExtras().getString("orderType"));
        waitFor(() -> text(d, R.id.orderdel_ordernum).equals(d.getIntent().getExtras().getString("orderid")));

        click(a, R.id.order_stautsbtn_one);
        pick(0); // 全部: every type, every status
        waitFor(() -> rows(a) == 10);
        // Choosing every type also resets the status button's label. A status chosen earlier does
        // not survive the type change.
        assertEquals("全部状态", text(a, R.id.order_stautsbtn_two_text));

        click(a, R.id.order_stautsbtn_one);
        pick(2); // 购物: the insurance button stays hidden
        assertEquals(View.GONE, a.findViewById(R.id.carinsure_add_btn).getVisibility());
    }

    @Test
    public void oldDetailShowsPaymentCouponAndReview() throws Exception {
        login("13800000001", "123456");
        Intent i = new Intent().putExtra("orderid", "W201611010001").putExtra("orderType", "0");
        final OrderDelActivity d = start(OrderDelActivity.class, i);
        // The content block stays hidden until the detail has loaded, so every text below is read
        // only after that point.
        waitFor(() -> d.findViewById(R.id.orderdel_content_rl).getVisibility() == View.VISIBLE);
        assertEquals("25.00", text(d, R.id.orderdel_orderpaynum));
        assertEquals("洗车券5元", text(d, R.id.orderdel_orderkaquan));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_shiji_ll).getVisibility()); // the boss sees what was paid
        // This order has no review, so the rating bar is hidden. The second order below has one
        // and shows its text and a four-star rating.
        assertEquals(View.GONE, d.findViewById(R.id.room_ratingbar).getVisibility());

        final OrderDelActivity r = start(OrderDelActivity.class, new Intent().putExtra("orderid", "W201611020004").putExtra("orderType", "0"));
        waitFor(() -> r.findViewById(R.id.orderdel_content_rl).getVisibility() == View.VISIBLE);
        assertEquals("洗得很干净", text(r, R.id.orderdel_good_comment));
        assertEquals(4f, ((RatingBar) r.findViewById(R.id.room_ratingbar)).getRating(), 0f);
        // The phone icon starts a dial intent whose data is a tel: URI built from the customer's
        // number.
        click(r, R.id.orderdel_imagephone);
        assertEquals("tel:13900000004", shadowOf(r).getNextStartedActivity().getDataString());
    }

    @Test
    public void orderManagementListsUnconfirmedAndConfirmedOrdersAndOpensTheSearch() throws Exception {
        login("13800000001", "123456");
        final OrderManageActivity m = start(OrderManageActivity.class, new Intent());
        // The container holds one fragment per tab: child 0 lists unconfirmed orders and child 1
        // lists confirmed ones.
        final ViewGroup container = (ViewGroup) m.findViewById(R.id.ll_container);
        waitFor(() -> count(container.getChildAt(0)) == 6);
        // Switching tabs loads the second fragment's list, shows it and hides the first, so only
        // one tab is ever visible.
        click(m, R.id.btn_permission);
        waitFor(() -> count(container.getChildAt(1)) == 6);
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        click(m, R.id.btn_right);
        follow(m, SearchOrderActivity.class);

        // An unread row drawn in a row that showed a read order takes the unread colour again.
        ListView unconfirmed = list(container.getChildAt(0), R.id.unorder_refresh);
        View read = data(unconfirmed).getView(0, null, unconfirmed);
        View unread = data(unconfirmed).getView(1, read, unconfirmed);
        assertEquals(m.getResources().getColor(R.color.three_three),
                ((TextView) unread.findViewById(R.id.unorder_carname)).getCurrentTextColor());

        // No order is pending or confirmed any more; a pull-down on either tab leaves no stale rows.
        for (com.alibaba.fastjson.JSONObject o : server.store.list("orders")) {
            o.put("status", "1");
        }
        pull((PullToRefreshListView) container.getChildAt(0).findViewById(R.id.unorder_refresh), true);
        // The washcar_isorder view is the empty-state view. Waiting for it to appear means the
        // refresh has finished before the count is read.
        waitFor(() -> container.getChildAt(0).findViewById(R.id.washcar_isorder).getVisibility() == View.VISIBLE);
        assertEquals(0, count(container.getChildAt(0)));
        pull((PullToRefreshListView) container.getChildAt(1).findViewById(R.id.unorder_refresh), true);
        waitFor(() -> container.getChildAt(1).findViewById(R.id.washcar_isorder).getVisibility() == View.VISIBLE);
        assertEquals(0, count(container.getChildAt(1)));
    }

    @Test
    public void orderManagementRecreatedKeepsItsTwoTabs() throws Exception {
        login("13800000001", "123456");
        // setup runs the activity through to resumed, and recreate then destroys and rebuilds it
        // as a configuration change would.
        ActivityController<OrderManageActivity> c = Robolectric.buildActivity(OrderManageActivity.class, new Intent()).setup();
        c.recreate();
        ShadowLooper.idleMainLooper();
        ViewGroup container = (ViewGroup) c.get().findViewById(R.id.ll_container);
        // Exactly two children means the restored tab fragments were not added a second time
        // beside the new ones, and tab 1 is still hidden.
        assertEquals(2, container.getChildCount());
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
    }

    /**
     * Gives 0 while the fragment root is missing or its list has no adapter yet, so waitFor can
     * poll before the fragment has loaded anything.
     */
    private static int count(View fragmentRoot) {
        return fragmentRoot == null || data(list(fragmentRoot, R.id.unorder_refresh)) == null ? 0
                : data(list(fragmentRoot, R.id.unorder_refresh)).getCount();
    }

    @Test
    public void anOrderFoundBySearchIsConfirmedWithTheStaffWhoServedIt() throws Exception {
        login("13800000001", "123456");
        SearchOrderActivity s = start(SearchOrderActivity.class, new Intent());
        ((EditText) s.findViewById(R.id.et_carPlate)).setText("粤A10001");
        click(s, R.id.btn_search);
        // Searching with only a plate must be refused until a start time is picked.
        assertEquals("请选择起始时间", lastToast());
        pickTime(s, R.id.rl_startTime, 2016, 10, 1);
        pickTime(s, R.id.rl_endTime, 2016, 10, 7);
        // Month 10 is zero-based, so the end field shows the eleventh month, with the time part
        // zeroed by pickTime.
        assertEquals("2016-11-07 00:00:00", text(s, R.id.tv_endTime));
        click(s, R.id.btn_search);
        ShowSearchOrderActivity show = follow(s, ShowSearchOrderActivity.class);
        ListView results = (ListView) show.findViewById(R.id.lv_order);
        assertEquals(1, results.getAdapter().getCount());
        View pending = results.getAdapter().getView(0, null, results);
        // A pending order's row shows the not-yet-reviewed label. Further down, a confirmed order
        // drawn into this same view must clear it.
        assertEquals("未评价", ((TextView) pending.findViewById(R.id.btn_alreadyAssess)).getText().toString());

        results.performItemClick(null, 0, 0);
        // The result list opens the detail for a result with request code 107. Robolectric does
        // not launch it, so the test starts the detail from the captured intent.
        ShadowActivity.IntentForResult open = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(107, open.requestCode);
        final OrderDetailActivity d = start(OrderDetailActivity.class, open.intent);
        waitFor(() -> text(d, R.id.tv_carPlate).equals("粤A10001"));
        assertEquals("￥25.0", text(d, R.id.tv_paySum));
        assertEquals("使用一张5.00元洗车抵用券", text(d, R.id.tv_discountDesc));
        assertEquals("粤A10001大众朗逸", text(d, R.id.tv_carInfo));
        click(d, R.id.btn_confirmOrder);
        // Confirming is refused until at least one staff member is chosen.
        assertEquals("请选择服务人员", lastToast());

        click(d, R.id.rl_chooseWaiter);
        // The staff list is the first child of the waiter container, which appears after the
        // choose-waiter row is clicked.
        ListView staff = (ListView) ((ViewGroup) d.findViewById(R.id.ll_waiter)).getChildAt(0);
        staff.performItemClick(null, indexOf(staff, "小黄"), 0);
        assertEquals("服务人员：小黄", text(d, R.id.tv_selectedWaiter));
        // A freshly built row for the chosen member must also show its check box ticked, so the
        // selection lives in the adapter and not only in the clicked view.
        assertTrue(((CheckBox) staff.getAdapter().getView(indexOf(staff, "小黄"), null, staff)
                .findViewById(R.id.item_choose_waiter_check)).isChecked());

        click(d, R.id.tv_addMember);
        ShadowActivity.IntentForResult add = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(104, add.requestCode);
        final AddMembersActivity member = start(AddMembersActivity.class, add.intent);
        ((EditText) member.findViewById(R.id.iv_name_et)).setText("小孙");
        ((EditText) member.findViewById(R.id.iv_phone_et)).setText("13700000088");
        ((EditText) member.findViewById(R.id.iv_jobNumber_et)).setText("088");
        ((EditText) member.findViewById(R.id.iv_pwd_et)).setText("123456");
        click(member, R.id.add_member_bt);
        waitFor(member::isFinishing);
        // The member screen's result is handed to the detail by hand, which is how the newly added
        // member reaches the staff list clicked next.
        shadowOf(d).receiveResult(add.intent, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());
        staff.performItemClick(null, indexOf(staff, "小孙"), 0);
        // Selected names are joined with a comma in the order they were picked.
        assertEquals("服务人员：小黄,小孙", text(d, R.id.tv_selectedWaiter));

        click(d, R.id.btn_confirmOrder);
        waitFor(d::isFinishing);
        assertEquals("订单确认成功", lastToast());
        assertEquals("2", server.store.find("orders", "order_id", "W201611010001").getString("status"));
        // served_by holds the chosen staff's job numbers as a JSON array in pick order. The second
        // entry is the job number typed into the member form.
        assertEquals("[\"003\",\"088\"]", server.store.find("orders", "order_id", "W201611010001").getString("served_by"));

        // The detail's result goes back to the results screen, which must redraw the row as
        // confirmed and hide its pending-confirm button.
        shadowOf(show).receiveResult(open.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_pendingConfirm).getVisibility());
        // Drawn in the row that showed it pending, the confirmed order shows what a new row shows.
        View recycled = results.getAdapter().getView(0, pending, results);
        assertEquals("", ((TextView) recycled.findViewById(R.id.btn_alreadyAssess)).getText().toString());
    }

    /**
     * Scans the adapter for the Waiter with this exact name and returns its position. A missing
     * name throws AssertionError naming it, rather than clicking an invalid position.
     */
    private static int indexOf(ListView staff, String name) {
        for (int i = 0; i < staff.getAdapter().getCount(); i++) {
            if (((Waiter) staff.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Opens the time picker of the row, turns its wheels to the day (month 0-based) at 00:00, confirms. */
    private static void pickTime(Activity a, int row, int year, int month, int day) {
        click(a, row);
        // The latest dialog is the picker that the row click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
        ((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.min)).setCurrentItem(0);
        // Confirming writes the picked time into the row. The looper is then idled so that work
        // posted by the click runs before the caller reads the text.
        dialog.findViewById(R.id.btn_alertPos).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void previewShowsThePictureAndZoomsIt() throws Exception {
        File png = File.createTempFile("preview", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        final PreviewPictureActivity p = start(PreviewPictureActivity.class,
                new Intent().putExtra("picUrl", "file://" + png.getAbsolutePath()));
        final DragImageView iv = (DragImageView) p.findViewById(R.id.preview_iv);
        waitFor(() -> iv.getDrawable() != null);
        // The view is measured and laid out at 400 by 600 by hand. The fitted scale read next
        // depends on the view having that size.
        iv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        iv.layout(0, 0, 400, 600);
        float fit = scale(iv.getImageMatrix());

        long t = SystemClock.uptimeMillis();
        // The first finger goes down at x 100, then a second finger at x 300, both at y 300, which
        // starts a pinch 200 pixels wide.
        iv.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, 100, 300));
        // ORing the pointer index into ACTION_POINTER_DOWN marks pointer 1 as the finger that went
        // down.
        iv.onTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 300));
        // Each move spreads the fingers 20 pixels further apart. After ten moves they sit at x 0
        // and x 400, twice the starting gap.
        for (int i = 1; i <= 10; i++) {
            iv.onTouchEvent(touch(t + i * 20, MotionEvent.ACTION_MOVE, 2, 100 - i * 10, 300 + i * 10));
        }
        // Doubling the gap must zoom well past the fitted scale. The upper check keeps the zoom
        // within four times that scale, with a little room for float rounding.
        assertTrue(scale(iv.getImageMatrix()) + " " + fit, scale(iv.getImageMatrix()) > fit * 1.3f);
        assertTrue(scale(iv.getImageMatrix()) <= fit * 4.01f);
    }

    /**
     * Reads the horizontal scale entry from the matrix's nine values. That is enough here because
     * only the zoom factor is compared.
     */
    private static float scale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /**
     * Builds a finger event with one or two pointers whose ids match their index. Every pointer
     * sits at y 300, so the gap between fingers is horizontal only.
     */
    private static MotionEvent touch(long time, int action, int pointers, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 300;
        }
        // The trailing arguments give meta state, button state, unit x and y precision, and zero
        // for device, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void insuranceWizardTakesTheCityAndTheCoverAndKeepsWaiversToBoughtCovers() throws Exception {
        final CarinsureMainActivity c = start(CarinsureMainActivity.class, new Intent());
        BDLocation here = new BDLocation();
        here.setCity("广州市");
        here.setAddrStr("广州市天河区体育西路");
        // Once the location is delivered, step one must show its city in the area label.
        LocationClient.deliver(here);
        assertEquals("广州市", text(c, R.id.carinsure_area_text));
        // The second step's tab label stays disabled until step one's next button has been
        // pressed.
        assertFalse(c.findViewById(R.id.carinsure_xuanzhong_choose_text).isEnabled());

        click(c, R.id.fragment_carinsure_one_next_btn);
        assertTrue(c.findViewById(R.id.carinsure_xuanzhong_choose_text).isEnabled());
        assertFalse(fragment(c, "carinsureTwoFragment").isHidden());
        // settle is run before and after opening a section, so the pager's pages and their
        // fragments exist before their views are looked up.
        settle(c);
        click(c, R.id.carinsure_two_basic_ll);
        settle(c);

        c.findViewById(R.id.carinsure_type_two_sydszx_ll).performClick();
        // Choosing an amount for this cover checks both the cover and its matching waiver on the
        // additional page. Choosing the first entry, not bought, unchecks both.
        pickOption(2); // 10万
        assertEquals("10万", text(c, R.id.insurance_type_two_third_party_text));
        assertTrue(checked(c, R.id.insurance_type_two_third_party));
        assertTrue(checked(c, R.id.insurance_type_three_car_third_party_checkbox));
        c.findViewById(R.id.carinsure_type_two_sydszx_ll).performClick();
        pickOption(0); // 未买
        assertFalse(checked(c, R.id.insurance_type_two_third_party));
        assertFalse(checked(c, R.id.insurance_type_three_car_third_party_checkbox));

        click(c, R.id.carinsure_two_additional_ll);
        settle(c);
        c.findViewById(R.id.insurance_type_three_car_loss_checkbox).performClick();
        // The loss waiver cannot be ticked alone; it shows a toast and stays unchecked. Checking
        // the main loss cover afterwards ticks the waiver as well.
        assertEquals("亲，同时购买相应主险，才可购买该附加险哦", lastToast());
        assertFalse(checked(c, R.id.insurance_type_three_car_loss_checkbox));
        c.findViewById(R.id.insurance_type_two_loss).performClick();
        assertTrue(checked(c, R.id.insurance_type_three_car_loss_checkbox));

        click(c, R.id.fragment_carinsure_two_submit_btn);
        assertFalse(fragment(c, "carinsureThreeFragment").isHidden());
        // After submitting, the third step's label turns enabled and takes the same colour that
        // the fourth step's label gets later.
        assertEquals(0xff739aff, ((TextView) c.findViewById(R.id.carinsure_jingzhun_text)).getCurrentTextColor());
        assertTrue(c.findViewById(R.id.carinsure_jingzhun_text).isEnabled());
        click(c, R.id.fragment_carinsure_three_next_btn);
        assertFalse(fragment(c, "carinsureFourFragment").isHidden());
        assertEquals(0xff739aff, ((TextView) c.findViewById(R.id.carinsure_pay_money_text)).getCurrentTextColor());
        assertTrue(c.findViewById(R.id.carinsure_pay_money_text).isEnabled());
    }

    @Test
    public void insurancePagesComeBackOnceWhenRecreatedAndAClosedPageNoLongerLocates() throws Exception {
        ActivityController<CarinsureMainActivity> controller =
                Robolectric.buildActivity(CarinsureMainActivity.class, new Intent()).setup();
        click(controller.get(), R.id.fragment_carinsure_one_next_btn);
        // A view kept from the activity that is about to be destroyed, so the test can check later
        // that it no longer receives the location.
        TextView closedArea = (TextView) controller.get().findViewById(R.id.carinsure_area_text);
        controller.recreate();
        CarinsureMainActivity c = controller.get();
        // Four pages under the price frame means each wizard page came back exactly once after
        // recreation, and the page that was showing is still showing.
        assertEquals(4, ((ViewGroup) c.findViewById(R.id.carinsure_price_fl)).getChildCount());
        assertFalse(fragment(c, "carinsureTwoFragment").isHidden());

        BDLocation here = new BDLocation();
        here.setCity("佛山市");
        here.setAddrStr("佛山市禅城区祖庙路3号");
        LocationClient.deliver(here);
        assertEquals("佛山市", text(c, R.id.carinsure_area_text));
        // The old activity's area label stays empty, so only the live screen takes the new city.
        assertEquals("", closedArea.getText().toString());
    }

    private static Fragment fragment(CarinsureMainActivity c, String tag) {
        // Idling first lets pending fragment transactions commit, so the lookup by tag sees a page
        // that has just been shown or hidden. It returns null if no fragment has that tag.
        ShadowLooper.idleMainLooper();
        return c.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the pager lay out its pages and add their fragments. */
    private static void settle(Activity a) {
        // The decor view is given an exact 480 by 800 size so the pager has room to create pages.
        // The 100 ms idle then runs work that the layout posted with a delay.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void pickOption(int position) {
        // The latest dialog is the option list that the preceding row click opened. Position
        // doubles as the item id, and the looper is idled so the choice is applied before any
        // check.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        options.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }
}
