/*
 * Part of the stand-in for the merchant server: the order routes of the old loopj API
 * (BASEURL_APP + /rest/carwash/supplier/order/...): search, detail and confirming a car wash order
 * with the staff who served it. Statuses are the codes of OrderRoutes.
 */
package merchantserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class LegacyOrderRoutes {

    private static final String BASE = "/chebao/rest/carwash/supplier/order/";

    static void register(final MerchantServer s) {
        s.route(BASE + "list", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                if (r.param("payCashStatus") != null) { // the settlement centre's orders
                    return MoneyRoutes.settlementOrders(s, r);
                }
                String mobile = r.param("mobile", "");
                String plate = r.param("plateNum", "");
                String start = r.param("startTime", "");
                String finish = r.param("finishTime", "");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject o : OrderRoutes.orders(s, r)) {
                    String time = o.getString("order_time");
                    if (OrderRoutes.WASH.equals(o.getString("order_type"))
                            && (mobile.isEmpty() || mobile.equals(o.getString("phone")))
                            && (plate.isEmpty() || plate.equalsIgnoreCase(o.getString("plate_num")))
                            && (start.isEmpty() || time.compareTo(start) >= 0)
                            && (finish.isEmpty() || time.compareTo(finish) <= 0)) {
                        JSONObject row = new JSONObject(true);
                        row.put("orderId", o.get("order_id"));
                        row.put("plateNum", o.get("plate_num"));
                        row.put("amount", o.get("amount"));
                        row.put("orderTime", time);
                        row.put("serverName", o.get("service_name"));
                        row.put("orderStatus", o.get("status"));
                        found.add(row);
                    }
                }
                JSONObject d = new JSONObject(true);
                d.put("pageInfo", MerchantServer.page(found, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
                return d;
            }
        });
        s.route(BASE + "detail", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject o = OrderRoutes.order(s, r, r.param("orderId"), OrderRoutes.WASH);
                if (o == null) {
                    return MerchantServer.fail("1", "订单不存在");
                }
                JSONObject d = new JSONObject(true);
                d.put("plateNum", o.get("plate_num"));
                d.put("username", o.get("phone"));
                d.put("serverName", o.get("service_name"));
                d.put("amount", o.get("amount"));
                d.put("presentAmount", o.get("present_amount"));
                d.put("orderTime", o.get("order_time"));
                d.put("orderStatus", o.get("status"));
                JSONObject coupon = new JSONObject(true);
                coupon.put("description", o.get("coupon_desc"));
                d.put("coupon", coupon);
                if (OrderRoutes.reviewed(o)) {
                    JSONObject c = new JSONObject(true);
                    c.put("score", o.getIntValue("score"));
                    c.put("comment", o.get("content"));
                    c.put("createTime", o.get("comment_time"));
                    c.put("additionComment", o.get("addition_comment"));
                    d.put("comment", c);
                }
                JSONArray staff = new JSONArray();
                for (JSONObject e : staff(s, o)) {
                    JSONObject w = new JSONObject(true);
                    w.put("name", e.get("name"));
                    w.put("number", e.get("number"));
                    staff.add(w);
                }
                d.put("employeeList", staff.toJSONString());
                JSONObject car = new JSONObject(true);
                car.put("carType", o.get("car_type"));
                d.put("memberCar", car.toJSONString());
                return d;
            }
        });
        s.route(BASE + "confirm", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject o = OrderRoutes.order(s, r, r.param("orderId"), OrderRoutes.WASH);
                if (o == null) {
                    return MerchantServer.fail("1", "订单不存在");
                }
                if (!"0".equals(o.getString("status"))) {
                    return MerchantServer.fail("1", "该订单不能确认");
                }
                List<String> numbers = Arrays.asList(r.param("staffNumberList", "").split(","));
                List<String> known = new ArrayList<String>();
                for (JSONObject e : staff(s, o)) {
                    known.add(e.getString("number"));
                }
                if (numbers.get(0).isEmpty() || !known.containsAll(numbers)) {
                    return MerchantServer.fail("1", "请选择本店的服务人员");
                }
                o.put("status", "2");
                o.put("trade_time", OrderRoutes.now());
                o.put("served_by", new JSONArray(new ArrayList<Object>(numbers)));
                return null;
            }
        });
    }

    /** The enabled staff of the order's merchant (StaffRoutes keeps them). */
    private static List<JSONObject> staff(MerchantServer s, JSONObject order) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject e : s.store.list("staffEmployees")) {
            if (order.getString("supplier_id").equals(e.getString("supplierId")) && !"Disabled".equals(e.getString("statusCode"))) {
                out.add(e);
            }
        }
        return out;
    }
}
