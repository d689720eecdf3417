/*
 * Robolectric tests drive the live order list, the wash and mall order details, and accepting an
 * order by typed or scanned code, all against the seeded test server. Static helpers reach the
 * list inside a pull-to-refresh view, unwrap its adapter, and make it ask for its next page;
 * failOnce, also used by MoneyTest, breaks exactly one request to a route. Popup helpers always
 * act on the latest PopupWindow the application showed, so each pick or code entry works on the
 * window that opened last. Tests poll with waitFor until asynchronous responses reach the screen.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanolix.mbcbtob.activity.PicturePreviewActivity;
import com.quanolix.mbcbtob.fragment.order.bean.CarWashUnSure;
import com.quanolix.mbcbtob.order.activity.OrderActivity;
import com.quanolix.mbcbtob.order.activity.ShopMallOrderDetailActivity;
import com.quanolix.mbcbtob.order.activity.WashCarOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the live order list, the wash and mall order details, accepting an order by its code. */
public class OrdersTest extends AppTest {

    /**
     * Here the store is passed as "store_id"; the list is returned only once its first rows have
     * arrived.
     */
    private OrderActivity openList() throws Exception {
        login("13800000001", "123456");
        final OrderActivity a = start(OrderActivity.class, new Intent().putExtra("store_id", 101));
        waitFor(() -> rows(a) > 0);
        return a;
    }

    static ListView list(Activity a, int id) {
        // The list is looked up from the window's decor view, so the view-based overload also
        // serves roots that are not activities.
        return list(a.getWindow().getDecorView(), id);
    }

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int rows(Activity a) {
        ListAdapter adapter = data(list(a, R.id.pulltorefresh));
        // Returns 0 while there is no adapter or the list is hidden, so waiting for rows(a) > 0
        // also waits for the list to be shown.
        return adapter == null || list(a, R.id.pulltorefresh).getVisibility() != View.VISIBLE ? 0 : adapter.getCount();
    }

    /** Scrolls the list to its last row the way the list reports it to its scroll listener. */
    static void scrollToEnd(ListView list) throws Exception {
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) read(AbsListView.class, "mOnScrollListener", list);
        // Reports first visible 0 with as many visible rows as the total, so the last row counts
        // as visible, then reports that scrolling stopped.
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The next request to path fails as a network error does (HTTP 500); later ones are served as before. */
    @SuppressWarnings("unchecked")
    static void failOnce(MerchantServer server, String path) throws Exception {
        // The private routes map is read reflectively to capture the handler that currently serves
        // this path.
        Field f = MerchantServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        final MerchantServer.Handler real = ((Map<String, MerchantServer.Handler>) f.get(server)).get(path);
        // The replacement puts the real handler back before it throws, so only the next request
        // fails and later ones are served normally.
        server.route(path, r -> {
            server.route(path, real);
            MerchantServer.Fail fail = MerchantServer.fail("500", "down");
            // The Fail carries HTTP status 500, which the app reports with its network-error
            // toast.
            fail.status = 500;
            throw fail;
        });
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks an entry of the type or status window that is open. */
    static void pick(int position) {
        ListView lv = (ListView) popup().getContentView().findViewById(R.id.list_view);
        // The item click is sent to the open popup's list, then the main looper is idled so the
        // work the click posts has run.
        lv.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void orderListPagesFiltersByTypeAndStatusAndOpensEachDetail() throws Exception {
        final OrderActivity a = openList();
        assertEquals(10, rows(a));
        // The next page request fails and shows a toast; scrolling again asks for the same page,
        // bringing 10 rows to 13.
        failOnce(server, "/seller/washcarBusiness/order/summaryOrderList");
        scrollToEnd(list(a, R.id.pulltorefresh));
        waitFor(() -> "网络不可用请检查".equals(lastToast()));
        scrollToEnd(list(a, R.id.pulltorefresh)); // the failed page is asked for again
        waitFor(() -> rows(a) == 13);

        click(a, R.id.order_stautsbtn_one);
        pick(2); // 购物
        waitFor(() -> rows(a) == 2);
        assertEquals("购物", text(a, R.id.order_stautsbtn_one_text));
        // Mall orders carry order type 10, which the detail screen receives in its orderType
        // extra.
        assertEquals("10", ((CarWashUnSure) data(list(a, R.id.pulltorefresh)).getItem(0)).getOrder_type());
        list(a, R.id.pulltorefresh).performItemClick(null, 1, 1);
        ShopMallOrderDetailActivity mall = follow(a, ShopMallOrderDetailActivity.class);
        assertEquals(10, mall.getIntent().getIntExtra("orderType", -1));

        click(a, R.id.order_stautsbtn_one);
        pick(1); // 洗车
        waitFor(() -> rows(a) == 10);
        click(a, R.id.order_stautsbtn_two);
        pick(1); // 未确认: paid or unpaid, not yet confirmed
        waitFor(() -> rows(a) == 5);
        for (int i = 0; i < 5; i++) {
            String status = ((CarWashUnSure) data(list(a, R.id.pulltorefresh)).getItem(i)).getOrder_status();
            // The status goes into the failure message, so an unexpected value is shown.
            assertTrue(status, status.equals("待确认") || status.equals("未支付"));
        }
        list(a, R.id.pulltorefresh).performItemClick(null, 1, 1);
        follow(a, WashCarOrderDetailActivity.class);

        click(a, R.id.order_stautsbtn_two);
        pick(2); // 已确认
        // The confirmed filter shows 6 wash orders.
        waitFor(() -> rows(a) == 6);
    }

    @Test
    public void washDetailShowsTheReviewItsPicturesAndDialsTheCustomer() throws Exception {
        login("13800000001", "123456");
        final WashCarOrderDetailActivity d = start(WashCarOrderDetailActivity.class,
                new Intent().putExtra("orderId", "W201611020004").putExtra("orderType", 0));
        waitFor(() -> d.findViewById(R.id.orderdel_content_rl).getVisibility() == View.VISIBLE);
        assertEquals("粤A10004", text(d, R.id.orderdel_orderplate));
        assertEquals("已评价", text(d, R.id.orderdel_ordertype));
        assertEquals("¥120.00", text(d, R.id.orderdel_orderprice));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_carwash_alreadycomment).getVisibility());
        assertEquals("洗得很干净", text(d, R.id.shopdel_comment_content));
        assertEquals(4f, ((RatingBar) d.findViewById(R.id.shopdel_comment_ratingbar)).getRating(), 0f);

        GridView grid = (GridView) d.findViewById(R.id.shopdel_comment_girdview);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking the second picture opens the preview at 2/3; paging to index 2 shows 3/3, so
        // the title counts from one.
        grid.getAdapter().getView(1, null, grid).performClick();
        PicturePreviewActivity p = follow(d, PicturePreviewActivity.class);
        assertEquals("2/3", text(p, R.id.tab_actiobar_title));
        ((ViewPager) p.findViewById(R.id.picturepreview_vp)).setCurrentItem(2);
        assertEquals("3/3", text(p, R.id.tab_actiobar_title));

        // The phone icon starts an ACTION_CALL to the customer's number.
        click(d, R.id.orderdel_imagephone);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000004", call.getDataString());
    }

    @Test
    public void staffSeeNoPriceAndAnUnreviewedOrderNoReview() throws Exception {
        login("13800000002", "123456");
        // The staff account sees the order without its price, and the review block stays hidden
        // because the order has not been reviewed.
        final WashCarOrderDetailActivity d = start(WashCarOrderDetailActivity.class,
                new Intent().putExtra("orderId", "W201611020003"));
        waitFor(() -> d.findViewById(R.id.orderdel_content_rl).getVisibility() == View.VISIBLE);
        assertEquals("待评价", text(d, R.id.orderdel_ordertype));
        assertEquals(View.GONE, d.findViewById(R.id.orderdel_orderprice).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.order_carwash_alreadycomment).getVisibility());
    }

    @Test
    public void mallDetailShowsTheOrderAndItsGoods() throws Exception {
        login("13800000001", "123456");
        final ShopMallOrderDetailActivity m = start(ShopMallOrderDetailActivity.class,
                new Intent().putExtra("orderId", "M201611020021").putExtra("orderType", 10));
        // 99.50 × 2 goods = 199.00, plus 10.00 postage, minus 20.00 coupon and 5.00 currency,
        // gives the 184.00 actual payment.
        waitFor(() -> text(m, R.id.shop_order_detail_number).equals("M201611020021"));
        assertEquals("微信支付", text(m, R.id.shop_order_detail_paymode));
        assertEquals("¥199.00", text(m, R.id.shop_order_detail_total_price));
        assertEquals("¥10.00", text(m, R.id.shop_order_detail_postage));
        assertEquals("-¥20.00", text(m, R.id.shop_order_detail_coupon));
        assertEquals("-¥5.00", text(m, R.id.shop_order_detail_u_currency));
        assertEquals("¥184.00", text(m, R.id.shop_order_detail_actual_payment));
        assertEquals("汽车香水", text(m, R.id.shop_order_detail_goods_name));
        assertEquals("¥99.50", text(m, R.id.shop_order_detail_goods_price));
        assertEquals("数量：2", text(m, R.id.shop_order_detail_goods_num));
        assertEquals("待发货", text(m, R.id.shop_order_detail_goods_status));

        // Opening a wash order id as a mall order gives the not-found toast.
        start(ShopMallOrderDetailActivity.class, new Intent().putExtra("orderId", "W201611020004").putExtra("orderType", 10));
        waitFor(() -> "订单不存在".equals(lastToast()));
    }

    @Test
    public void anOrderIsAcceptedByTypingOrScanningItsCode() throws Exception {
        final OrderActivity a = openList();
        // An unknown code is refused with a toast; code 100006 opens order W201611030006, and
        // entering it again gives the already-verified toast.
        typeCode(a, "999999");
        waitFor(() -> "验证码无效".equals(lastToast()));

        typeCode(a, "100006");
        final WashCarOrderDetailActivity typed = follow(a, WashCarOrderDetailActivity.class);
        assertEquals("W201611030006", typed.getIntent().getStringExtra("orderId"));
        waitFor(() -> text(typed, R.id.orderdel_ordertype).equals("待评价"));
        typeCode(a, "100006");
        waitFor(() -> "该订单已验证".equals(lastToast()));

        click(a, R.id.order_recive_oder_text);
        popup().getContentView().findViewById(R.id.receive_order_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scan screen is started for a result with request code 15500, which the order screen
        // then receives.
        assertEquals(15500, scan.requestCode);
        // The frame is set through a static call on CameraManager; it is cleared first so the
        // capture screen starts with no code and must not finish.
        CameraManager.setFrame(null);
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(!capture.isFinishing());
        CameraManager.setFrame(qr("100008"));
        // Each poll advances the main looper by 300 ms until the capture screen decodes the QR
        // frame for 100008 and finishes.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            return capture.isFinishing();
        });
        // The frame is cleared again because it is held statically and would otherwise reach later
        // capture screens.
        CameraManager.setFrame(null);
        // The capture screen's result goes back to the order screen with the scan intent, which
        // opens order W201611040008.
        shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        final WashCarOrderDetailActivity scanned = follow(a, WashCarOrderDetailActivity.class);
        assertEquals("W201611040008", scanned.getIntent().getStringExtra("orderId"));
        waitFor(() -> text(scanned, R.id.orderdel_ordertype).equals("待评价"));
    }

    private void typeCode(OrderActivity a, String code) {
        click(a, R.id.order_recive_oder_text);
        popup().getContentView().findViewById(R.id.receive_order_edit).performClick();
        // Idling the looper lets the code-entry window open; popup() is read again because that
        // window is now the latest popup.
        ShadowLooper.idleMainLooper();
        View edit = popup().getContentView();
        ((EditText) edit.findViewById(R.id.receive_order_code)).setText(code);
        edit.findViewById(R.id.receive_order_confirm).performClick();
    }

    private static Bitmap qr(String text) throws Exception {
        // The text is encoded into a 200×200 QR matrix, and each module becomes a black or white
        // pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Pixels are stored row by row, so (x, y) is at index y * 200 + x; for example,
                // (5, 2) is at 405.
                pixels[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }
}
