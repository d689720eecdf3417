/*
 * Part of the stand-in for the merchant server: the order routes of the seller API
 * (APP_URL_WASHCAR + /order/...), on the orders of data/orders.json. An order's "status" is a
 * code: car wash "0" paid and to confirm, "6" unpaid, "2" confirmed, "9" reviewed, "10" review
 * added; mall "1" to ship, "3" done. These routes answer it as display text.
 */
package merchantserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class OrderRoutes {

    static final String WASH = "0";
    static final String MALL = "10";
    private static final String BASE = "/seller/washcarBusiness/order/";

    static void register(final MerchantServer s) {
        s.route(BASE + "summaryOrderList", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String type = r.param("orderType", "-1");
                String status = r.param("orderStatus", "-1");
                int storeId = r.intParam("store_id", 0);
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject o : orders(s, r)) {
                    if (("-1".equals(type) || type.equals(o.getString("order_type")))
                            && ("-1".equals(status) || Arrays.asList(status.split(",")).contains(o.getString("status")))
                            && (storeId == 0 || storeId == o.getIntValue("store_id"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("order_id", o.get("order_id"));
                        row.put("order_type", o.get("order_type"));
                        row.put("order_time", o.get("order_time"));
                        row.put("service_name", o.get("service_name"));
                        row.put("amount", o.get("amount"));
                        row.put("order_status", statusText(o));
                        found.add(row);
                    }
                }
                int size = r.intParam("pageSize", 10);
                JSONObject d = new JSONObject(true);
                d.put("orderInfo", MerchantServer.page(found, r.intParam("page", 1), size));
                d.put("pageTotal", pages(found.size(), size));
                d.put("total", String.valueOf(found.size()));
                return d;
            }
        });
        s.route(BASE + "orderDetail", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject o = order(s, r, r.param("orderId"), WASH);
                if (o == null) {
                    return MerchantServer.fail("1", "订单不存在");
                }
                JSONObject d = new JSONObject(true);
                for (String f : new String[]{"order_id", "plate_num", "phone", "amount", "order_time", "trade_time",
                        "pay_amount", "coupon_info", "comment_time", "content", "score"}) {
                    d.put(f, o.get(f));
                }
                d.put("server_name", o.get("service_name"));
                d.put("order_status", statusText(o));
                if (reviewed(o)) {
                    JSONObject c = new JSONObject(true);
                    c.put("avatar", o.get("avatar"));
                    c.put("nickname", o.get("nickname"));
                    c.put("imagelist", o.get("images"));
                    d.put("comment_list", c);
                }
                return d;
            }
        });
        s.route(BASE + "mallOrderDetail", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject o = order(s, r, r.param("orderId"), MALL);
                if (o == null) {
                    return MerchantServer.fail("1", "订单不存在");
                }
                JSONObject d = new JSONObject(true);
                for (String f : new String[]{"order_id", "trade_platform", "order_time", "original_amount", "freight",
                        "coupon_amount", "ubi_amount", "pay_amount"}) {
                    d.put(f, o.get(f));
                }
                JSONArray goods = new JSONArray();
                for (Object g : o.getJSONArray("goods")) {
                    JSONObject item = (JSONObject) ((JSONObject) g).clone();
                    item.put("order_status", statusText(o));
                    goods.add(item);
                }
                JSONObject group = new JSONObject(true);
                group.put("goods", goods);
                JSONArray info = new JSONArray();
                info.add(group);
                d.put("goods_info", info);
                return d;
            }
        });
        s.route(BASE + "verifyOrder", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String code = r.param("verifyCode", "");
                JSONObject found = null;
                for (JSONObject o : orders(s, r)) {
                    if (WASH.equals(o.getString("order_type")) && code.equals(o.getString("verify_code"))) {
                        found = o;
                    }
                }
                if (found == null) {
                    return MerchantServer.fail("1", "验证码无效");
                }
                if ("6".equals(found.getString("status"))) {
                    return MerchantServer.fail("1", "该订单尚未支付");
                }
                if (!"0".equals(found.getString("status"))) {
                    return MerchantServer.fail("1", "该订单已验证");
                }
                found.put("status", "2");
                found.put("trade_time", now());
                JSONObject d = new JSONObject(true);
                d.put("order_id", found.get("order_id"));
                return d;
            }
        });
        s.route(BASE + "getUnconfirOrder", confirmList(s, "0", "6"));
        s.route(BASE + "getConfirOrder", confirmList(s, "2", "9", "10"));
    }

    /** The wash orders of the given statuses, page_size to a page. */
    private static Handler confirmList(final MerchantServer s, final String... statuses) {
        return new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject o : orders(s, r)) {
                    if (WASH.equals(o.getString("order_type")) && Arrays.asList(statuses).contains(o.getString("status"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("order_id", o.get("order_id"));
                        row.put("plate_num", o.get("plate_num"));
                        row.put("order_time", o.get("order_time"));
                        row.put("server_name", o.get("service_name"));
                        row.put("amount", o.get("amount"));
                        row.put("is_read", o.get("is_read"));
                        row.put("comment_score", o.getFloatValue("score"));
                        found.add(row);
                    }
                }
                int size = r.intParam("page_size", 10);
                JSONObject d = new JSONObject(true);
                d.put("page_total", pages(found.size(), size));
                d.put("order_info", MerchantServer.page(found, r.intParam("page", 1), size));
                return d;
            }
        };
    }

    /** The orders of the token's merchant (a staff member sees its boss's), newest first. */
    static List<JSONObject> orders(MerchantServer s, Req r) throws MerchantServer.Expired {
        JSONObject u = r.requireUser();
        String owner = u.getString(u.containsKey("supplier_id") ? "supplier_id" : "id");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : s.store.list("orders")) {
            if (owner.equals(o.getString("supplier_id"))) {
                out.add(o);
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("order_time").compareTo(a.getString("order_time"));
            }
        });
        return out;
    }

    /** One of the merchant's orders of the type, or null. */
    static JSONObject order(MerchantServer s, Req r, String id, String type) throws MerchantServer.Expired {
        for (JSONObject o : orders(s, r)) {
            if (o.getString("order_id").equals(id) && type.equals(o.getString("order_type"))) {
                return o;
            }
        }
        return null;
    }

    static boolean reviewed(JSONObject o) {
        return "9".equals(o.getString("status")) || "10".equals(o.getString("status"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int pages(int count, int size) {
        return size <= 0 ? 1 : (count + size - 1) / size;
    }

    private static String statusText(JSONObject o) {
        if (MALL.equals(o.getString("order_type"))) {
            return "1".equals(o.getString("status")) ? "待发货" : "已完成";
        }
        switch (o.getString("status")) {
            case "0":
                return "待确认";
            case "6":
                return "未支付";
            case "2":
                return "待评价";
            default:
                return "已评价";
        }
    }
}
