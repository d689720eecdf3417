/*
 * Part of the stand-in for the merchant server: the settlement and withdraw routes. Seed data in
 * data/money.json: cashOrders and cashOuts (the washcar API's can-withdraw orders and cash-outs of
 * a store), legacyOrders, payCashRecords and bankAccounts (the loopj API's settlement, withdrawals
 * and bank cards of a supplier), and smsCodes, filled by the SMS route. A staff account works on
 * its supplier's money; the withdraw password is the supplier's "payPassword".
 */
package merchantserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import merchantserver.MerchantServer.Fail;
import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class MoneyRoutes {

    private static final String WASHCAR_ORDER = "/seller/washcarBusiness/order";
    private static final String REST = "/chebao/rest";
    private static final Random RANDOM = new Random();

    static void register(final MerchantServer s) {
        final Store st = s.store;

        // ---- washcar API: can-withdraw orders, apply, finished cash-outs (per store) ----
        s.route(WASHCAR_ORDER + "/orderCashInfo", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                List<JSONObject> orders = cashOrders(st, r, "0");
                int size = r.intParam("page_size", 10);
                JSONObject d = new JSONObject(true);
                d.put("cash_total", sum(orders, "amount"));
                d.put("apply_cash_total", sum(cashOrders(st, r, "1"), "amount"));
                d.put("page_total", pages(orders.size(), size));
                d.put("order_info", MerchantServer.page(orders, r.intParam("page", 1), size));
                return d;
            }
        });
        s.route(WASHCAR_ORDER + "/applyOrderCash", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                List<JSONObject> orders = cashOrders(st, r, "0");
                if (orders.isEmpty()) {
                    return MerchantServer.fail("1", "暂无可提现金额");
                }
                String now = now();
                List<Object> storeIds = new ArrayList<Object>();
                for (JSONObject o : orders) {
                    if (!storeIds.contains(o.get("store_id"))) {
                        storeIds.add(o.get("store_id"));
                    }
                }
                for (Object storeId : storeIds) {
                    List<JSONObject> mine = new ArrayList<JSONObject>();
                    for (JSONObject o : orders) {
                        if (o.get("store_id").equals(storeId)) {
                            o.put("cash_state", "1");
                            mine.add(o);
                        }
                    }
                    JSONObject out = new JSONObject(true);
                    out.put("store_id", storeId);
                    out.put("user_id", r.requireUser().get("id"));
                    out.put("amount", sum(mine, "amount").setScale(2).toPlainString());
                    out.put("createTime", now);
                    out.put("dealTime", "");
                    out.put("modifyTime", "");
                    out.put("paymentStatus", "0");
                    st.add("cashOuts", out);
                    JSONObject store = st.find("stores", "id", storeId);
                    if (store != null) {
                        store.put("cash_amount", "0.00");
                    }
                }
                return null;
            }
        });
        s.route(WASHCAR_ORDER + "/finishCashOrderInfo", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                List<Object> stores = storeIds(st, r);
                List<JSONObject> outs = new ArrayList<JSONObject>();
                for (JSONObject o : st.list("cashOuts")) {
                    if (stores.contains(String.valueOf(o.get("store_id")))) {
                        outs.add(o);
                    }
                }
                newestFirst(outs, "createTime");
                int size = r.intParam("page_size", 10);
                JSONObject d = new JSONObject(true);
                d.put("pageTotal", pages(outs.size(), size));
                d.put("orderInfo", MerchantServer.page(outs, r.intParam("page", 1), size));
                return d;
            }
        });

        // ---- loopj API: withdrawals of the supplier (its settlement list: settlementOrders) ----
        s.route(REST + "/carwash/supplier/record/list", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                List<JSONObject> records = ownedBy(st, "payCashRecords", owner(st, r));
                newestFirst(records, "createTime");
                JSONObject pageInfo = new JSONObject(true);
                pageInfo.put("payCashRecordList", MerchantServer.page(records, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
                JSONObject d = new JSONObject(true);
                d.put("pageInfo", pageInfo);
                return d;
            }
        });
        s.route(REST + "/carwash/supplier/record/paycash/app", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject owner = owner(st, r);
                JSONObject card = card(st, owner, r.param("bankAccountId"));
                useCode(st, r.param("mobile"), r.param("code"), false);
                checkPin(owner, r.param("payPassword"), 400);
                List<JSONObject> orders = new ArrayList<JSONObject>();
                for (JSONObject o : ownedBy(st, "legacyOrders", owner)) {
                    if ("2".equals(o.getString("paymentStatus")) && "0".equals(o.getString("payCashStatus"))) {
                        orders.add(o);
                    }
                }
                BigDecimal amount = sum(orders, "amount");
                if (amount.compareTo(new BigDecimal(200)) < 0) {
                    return MerchantServer.fail("1", "至少有200元才可以申请提现");
                }
                useCode(st, r.param("mobile"), r.param("code"), true);
                for (JSONObject o : orders) {
                    o.put("payCashStatus", "1");
                }
                JSONObject bank = new JSONObject(true);
                for (String f : new String[]{"bank", "accountName", "account", "mobile"}) {
                    bank.put(f, card.get(f));
                }
                JSONObject record = new JSONObject(true);
                record.put("user_id", owner.get("id"));
                record.put("amount", amount.setScale(2).toPlainString());
                record.put("createTime", now());
                record.put("paymentStatus", "0");
                record.put("bankAccount", bank);
                st.add("payCashRecords", record);
                // The profile's amounts (the owner's, and the copy in each of its staff accounts).
                JSONObject cash = owner.getJSONObject("payCashAmount");
                if (cash != null) {
                    cash.put("paidAmount", new BigDecimal(cash.getString("paidAmount")).add(amount).setScale(2).toPlainString());
                    cash.put("unpaidAmount", "0.00");
                    for (JSONObject u : st.list("users")) {
                        if (owner.getString("id").equals(u.getString("supplier_id")) && u.getJSONObject("supplier") != null) {
                            u.getJSONObject("supplier").put("payCashAmount", cash.clone());
                        }
                    }
                }
                return record;
            }
        });

        // ---- bank cards ----
        s.route(REST + "/supplier/bankAccount/list", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                return new JSONArray(new ArrayList<Object>(ownedBy(st, "bankAccounts", owner(st, r))));
            }
        });
        s.route(REST + "/supplier/bankAccount/add", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject owner = owner(st, r);
                String account = r.param("account", "").replace(" ", "");
                if (!account.matches("\\d{16,19}")) {
                    return MerchantServer.fail("1", "银行账号不正确");
                }
                useCode(st, r.param("mobile"), r.param("code"), true);
                JSONObject card = new JSONObject(true);
                card.put("user_id", owner.get("id"));
                card.put("account", account);
                card.put("accountName", r.param("accountName"));
                card.put("bank", r.param("bank"));
                card.put("bankOutlets", r.param("bankOutlets"));
                card.put("mobile", r.param("mobile"));
                card.put("state", "true".equals(r.param("markAsDefault")) ? "true" : "false");
                return st.add("bankAccounts", card);
            }
        });
        s.route(REST + "/supplier/bankAccount/markdefault", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject owner = owner(st, r);
                JSONObject card = card(st, owner, r.param("bankAccountId"));
                for (JSONObject c : ownedBy(st, "bankAccounts", owner)) {
                    c.put("state", c == card ? "true" : "false");
                }
                return null;
            }
        });
        s.route(REST + "/supplier/bankAccount/remove", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject owner = owner(st, r);
                JSONObject card = card(st, owner, r.param("bankAccountId"));
                st.list("bankAccounts").remove(card);
                List<JSONObject> left = ownedBy(st, "bankAccounts", owner);
                if ("true".equals(card.getString("state")) && !left.isEmpty()) {
                    left.get(0).put("state", "true");
                }
                return null;
            }
        });

        // ---- SMS codes ----
        s.route(REST + "/sms/issueAuthCode", new Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return MerchantServer.fail("1", "手机号码不正确");
                }
                st.remove("smsCodes", "mobile", mobile);
                JSONObject sms = new JSONObject(true);
                sms.put("mobile", mobile);
                sms.put("intent", r.param("intent"));
                sms.put("code", String.format("%04d", RANDOM.nextInt(10000)));
                st.add("smsCodes", sms);
                return null;
            }
        });
        s.route(REST + "/unauth/supplier/checkauthcode", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject sms = st.find("smsCodes", "mobile", r.param("mobile", ""));
                if (sms == null || !sms.getString("code").equals(r.param("code"))) {
                    return MerchantServer.fail("1", "验证码错误");
                }
                return null;
            }
        });

        // ---- withdraw password ----
        s.route(REST + "/supplier/resetpaypassword", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject owner = owner(st, r);
                if (owner.getString("payPassword") != null) {
                    checkPin(owner, r.param("oldPassword"), 200);
                }
                return setPin(owner, r.param("password"));
            }
        });
        s.route(REST + "/supplier/forgetpaypassword", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject owner = owner(st, r);
                if (!owner.getString("phone").equals(r.param("mobile"))) {
                    return MerchantServer.fail("1", "手机号码不正确");
                }
                useCode(st, r.param("mobile"), r.param("code"), true);
                return setPin(owner, r.param("password"));
            }
        });
        s.route(REST + "/supplier/checkpaypassword", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                checkPin(owner(st, r), r.param("password"), 200);
                return null;
            }
        });
    }

    /**
     * The settlement centre's list (/rest/carwash/supplier/order/list with payCashStatus), which
     * LegacyOrderRoutes hands over here: the supplier's orders in the asked payment and cash-out
     * states, newest first.
     */
    static Object settlementOrders(MerchantServer s, Req r) throws Exception {
        String owner = owner(s.store, r).getString("id");
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (JSONObject o : s.store.list("legacyOrders")) {
            if (owner.equals(o.getString("user_id"))
                    && matches(o, "paymentStatus", r.param("paymentStatus"))
                    && matches(o, "payCashStatus", r.param("payCashStatus"))) {
                orders.add(o);
            }
        }
        newestFirst(orders, "orderTime");
        JSONObject d = new JSONObject(true);
        d.put("pageInfo", MerchantServer.page(orders, r.intParam("pageNum", 1), r.intParam("pageSize", 10)));
        return d;
    }

    /** The account whose money and cards these are: the supplier of a staff account, else itself. */
    private static JSONObject owner(Store st, Req r) throws MerchantServer.Expired {
        JSONObject u = r.requireUser();
        JSONObject supplier = u.get("supplier_id") == null ? null : st.find("users", "id", u.get("supplier_id"));
        return supplier != null ? supplier : u;
    }

    private static List<JSONObject> ownedBy(Store st, String collection, JSONObject owner) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : st.list(collection)) {
            if (owner.getString("id").equals(o.getString("user_id"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The ids (as strings) of the stores asked for: store_id, or all the user's stores for 0 or none. */
    private static List<Object> storeIds(Store st, Req r) throws MerchantServer.Expired {
        String uid = r.requireUser().getString("id");
        String wanted = r.param("store_id", "0");
        List<Object> ids = new ArrayList<Object>();
        for (JSONObject store : st.list("stores")) {
            if (uid.equals(store.getString("user_id")) && ("0".equals(wanted) || wanted.equals(store.getString("id")))) {
                ids.add(store.getString("id"));
            }
        }
        if (ids.isEmpty() && !"0".equals(wanted)) {
            throw MerchantServer.fail("1", "门店不存在");
        }
        return ids;
    }

    /** The asked-for stores' orders in one cash state ("0" can be withdrawn, "1" applied for), newest first. */
    private static List<JSONObject> cashOrders(Store st, Req r, String state) throws MerchantServer.Expired {
        List<Object> stores = storeIds(st, r);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : st.list("cashOrders")) {
            if (stores.contains(o.getString("store_id")) && state.equals(o.getString("cash_state"))) {
                out.add(o);
            }
        }
        newestFirst(out, "order_time");
        return out;
    }

    private static JSONObject card(Store st, JSONObject owner, String id) {
        JSONObject card = st.find("bankAccounts", "id", id == null ? "" : id);
        if (card == null || !owner.getString("id").equals(card.getString("user_id"))) {
            throw MerchantServer.fail("1", "银行账号不存在");
        }
        return card;
    }

    /** Checks the last code sent to mobile; spend: it can't be used again. */
    private static void useCode(Store st, String mobile, String code, boolean spend) {
        JSONObject sms = st.find("smsCodes", "mobile", mobile == null ? "" : mobile);
        if (sms == null || !sms.getString("code").equals(code)) {
            throw MerchantServer.fail("1", "验证码错误");
        }
        if (spend) {
            st.list("smsCodes").remove(sms);
        }
    }

    /** A wrong or missing password answers "800" (with the given HTTP status). */
    private static void checkPin(JSONObject owner, String encrypted, int status) throws Exception {
        String pin = owner.getString("payPassword");
        if (pin == null || encrypted == null || !pin.equals(MerchantServer.decryptPin(encrypted))) {
            Fail f = MerchantServer.fail("800", pin == null ? "请先设置提现密码" : "提现密码不正确");
            f.status = status;
            throw f;
        }
    }

    private static Object setPin(JSONObject owner, String encrypted) throws Exception {
        String pin = encrypted == null ? null : MerchantServer.decryptPin(encrypted);
        if (pin == null || !pin.matches("\\d{6}")) {
            return MerchantServer.fail("1", "提现密码须为6位数字");
        }
        owner.put("payPassword", pin);
        owner.put("withdraw", "true");
        return null;
    }

    private static boolean matches(JSONObject o, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(o.getString(field));
    }

    private static BigDecimal sum(List<JSONObject> list, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : list) {
            total = total.add(new BigDecimal(o.getString(field)));
        }
        return total;
    }

    private static int pages(int count, int size) {
        return size <= 0 ? 1 : (count + size - 1) / size;
    }

    private static void newestFirst(List<JSONObject> list, final String field) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return String.valueOf(b.get(field)).compareTo(String.valueOf(a.get(field)));
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
