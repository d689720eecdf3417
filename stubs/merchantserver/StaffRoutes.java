/*
 * Part of the stand-in for the merchant server: the staff (sub-account) routes with their
 * permissions, the message centre lists and count and the order statistics, on the collections
 * of data/staff.json. The staff routes name the merchant in the path (/rest/supplier/{uid}/...) and,
 * like the app's calls, need no token except for adding one.
 */
package merchantserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class StaffRoutes {

    private static final String REST_SUPPLIER = CardRoutes.REST_SUPPLIER;

    static void register(final MerchantServer s) {
        s.route(REST_SUPPLIER + "{uid}/employee", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject e : employees(s, r.pathVar("uid"))) {
                    JSONObject o = new JSONObject(true);
                    for (String f : new String[]{"name", "mobile", "statusCode", "number"}) {
                        o.put(f, e.getString(f));
                    }
                    o.put("status", "Disabled".equals(e.getString("statusCode")) ? "已禁用" : "已启用");
                    out.add(o);
                }
                return out;
            }
        });
        // operation 0 switches the staff account on or off, 1 deletes it.
        s.route(REST_SUPPLIER + "{uid}/employee/statusORdelete", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject e = employee(s, r.pathVar("uid"), r.param("number"));
                if (e == null) {
                    return MerchantServer.fail("1", "员工不存在");
                }
                if ("1".equals(r.param("operation"))) {
                    s.store.list("staffEmployees").remove(e);
                } else if ("0".equals(r.param("operation"))) {
                    e.put("statusCode", "Disabled".equals(e.getString("statusCode")) ? "Enabled" : "Disabled");
                } else {
                    return MerchantServer.fail("1", "操作类型错误");
                }
                return null;
            }
        });
        s.route(REST_SUPPLIER + "{uid}/add", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String uid = r.pathVar("uid");
                if (!uid.equals(CardRoutes.supplier(r))) {
                    return MerchantServer.fail("65537", "没有权限");
                }
                String name = r.param("name", ""), mobile = r.param("mobile", ""), number = r.param("number", "");
                if (name.isEmpty() || number.isEmpty() || !mobile.matches("1\\d{10}") || r.param("password", "").length() < 6) {
                    return MerchantServer.fail("1", "员工信息不完整");
                }
                for (JSONObject e : employees(s, uid)) {
                    if (number.equals(e.getString("number")) || mobile.equals(e.getString("mobile"))) {
                        return MerchantServer.fail("1", "员工编号或手机号已存在");
                    }
                }
                JSONObject e = new JSONObject(true);
                e.put("supplierId", uid);
                e.put("name", name);
                e.put("mobile", mobile);
                e.put("number", number);
                e.put("password", r.param("password"));
                e.put("statusCode", "Enabled");
                e.put("permissions", new JSONArray());
                s.store.add("staffEmployees", e);
                JSONObject info = new JSONObject(true);
                info.put("id", e.get("id"));
                info.put("name", name);
                info.put("number", number);
                info.put("mobile", mobile);
                JSONObject d = new JSONObject(true);
                d.put("employeeInfo", info);
                return d;
            }
        });
        // Without number: every permission there is; with number: those of that staff account.
        s.route(REST_SUPPLIER + "{uid}/employee/permission", new Handler() {
            @Override
            public Object handle(Req r) {
                String number = r.param("number");
                if (number == null) {
                    return s.store.list("staffPermissions");
                }
                JSONObject e = employee(s, r.pathVar("uid"), number);
                if (e == null) {
                    return MerchantServer.fail("1", "员工不存在");
                }
                JSONArray out = new JSONArray();
                for (Object id : e.getJSONArray("permissions")) {
                    out.add(s.store.find("staffPermissions", "identifier", id));
                }
                return out;
            }
        });
        // permList is a JSON array of identifiers; it replaces the staff account's permissions.
        s.route(REST_SUPPLIER + "{uid}/employee/permission/edit", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject e = employee(s, r.pathVar("uid"), r.param("number"));
                if (e == null) {
                    return MerchantServer.fail("1", "员工不存在");
                }
                JSONArray ids;
                try {
                    ids = JSON.parseArray(r.param("permList", "[]"));
                } catch (RuntimeException ex) {
                    return MerchantServer.fail("1", "权限格式错误");
                }
                for (Object id : ids) {
                    if (s.store.find("staffPermissions", "identifier", id) == null) {
                        return MerchantServer.fail("1", "没有该权限：" + id);
                    }
                }
                // Kept as a set: an identifier sent twice is stored once.
                e.put("permissions", new JSONArray(new ArrayList<Object>(new LinkedHashSet<Object>(ids))));
                return null;
            }
        });
        // Messages of one type (0 platform, 1 merchant, 2 deals, 3 reviews, 4 pushes), newest first.
        s.route(REST_SUPPLIER + "messageList", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String type = r.param("type", "");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject m : CardRoutes.mine(s, r, "staffMessages")) {
                    if (type.equals(m.getString("type"))) {
                        list.add(m);
                    }
                }
                Collections.sort(list, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("sendTime").compareTo(a.getString("sendTime"));
                    }
                });
                JSONObject d = new JSONObject(true);
                d.put("messageSendList", MerchantServer.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
                return d;
            }
        });
        // The home tab's red dot: how many messages the merchant has (this stand-in keeps no read state).
        s.route("/seller/washcarBusiness/message/getMsgItem", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject d = new JSONObject(true);
                d.put("count", CardRoutes.mine(s, r, "staffMessages").size());
                return d;
            }
        });
        // The merchant's orders from startTime to finishTime grouped by service (0), way of
        // payment (1) or rating (2): per group the money (amount) and the number of orders (total).
        s.route("/chebao/rest/carwash/supplier/order/statics/android", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String type = r.param("staticsType", "");
                String from = r.param("startTime", ""), to = r.param("finishTime", "");
                String[] kinds = {"SERVER_TYPE", "PAYMENT_TYPE", "COMMENT_SCORE"};
                String[] keys = {"service", "payType", "score"};
                int k = "0".equals(type) ? 0 : "1".equals(type) ? 1 : "2".equals(type) ? 2 : -1;
                if (k < 0 || from.isEmpty() || to.isEmpty() || from.compareTo(to) > 0) {
                    return MerchantServer.fail("1", "统计条件不正确");
                }
                Map<String, BigDecimal> money = new LinkedHashMap<String, BigDecimal>();
                Map<String, Integer> count = new LinkedHashMap<String, Integer>();
                for (JSONObject o : CardRoutes.mine(s, r, "staffStatOrders")) {
                    String time = o.getString("time");
                    if (time.compareTo(from) < 0 || time.compareTo(to) > 0) {
                        continue;
                    }
                    String name = o.getString(keys[k]) == null ? "0" : o.getString(keys[k]);
                    money.put(name, o.getBigDecimal("amount").add(money.containsKey(name) ? money.get(name) : BigDecimal.ZERO));
                    count.put(name, count.containsKey(name) ? count.get(name) + 1 : 1);
                }
                JSONArray list = new JSONArray();
                for (String name : money.keySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("name", name);
                    row.put("amount", money.get(name).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    row.put("total", String.valueOf(count.get(name)));
                    list.add(row);
                }
                JSONObject d = new JSONObject(true);
                d.put("staticsType", kinds[k]);
                d.put("staticsList", list);
                return d;
            }
        });
    }

    private static List<JSONObject> employees(MerchantServer s, String uid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject e : s.store.list("staffEmployees")) {
            if (String.valueOf(uid).equals(e.getString("supplierId"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JSONObject employee(MerchantServer s, String uid, String number) {
        for (JSONObject e : employees(s, uid)) {
            if (e.getString("number").equals(number)) {
                return e;
            }
        }
        return null;
    }
}
