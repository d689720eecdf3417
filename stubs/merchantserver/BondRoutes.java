/*
 * Part of the stand-in for the merchant server: the bond (deposit) routes and the pay server's
 * bond payment. A store's bond_state ("0" unpaid, "1" paid, "2" refund asked) is kept on the
 * store, with its list state (1 unpaid, 2 refund asked, 3 online, 4 not online) following it; the
 * amounts and payment records are in "bonds" (data/bond.json), one per store_id. The pay server
 * makes "payOrders"; a payment provider's notification of a paid order (the app names Alipay's,
 * /alipay/notifyV1, on the pay server) marks the bond paid.
 */
package merchantserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class BondRoutes {

    private static final String BOND = "/seller/supplier/bond";
    /** The pay server's key for WeChat's pay sign (the merchant's key at WeChat). */
    private static final String WX_KEY = "stand-in-wechat-key";
    private static int orderSeq;

    static void register(final MerchantServer s) {
        final Store st = s.store;

        s.route(BOND + "/getBond", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject store = StoreRoutes.ownStore(st, r.requireUser(), r.param("store_id"));
                JSONObject bond = bond(st, store);
                JSONObject d = new JSONObject(true);
                d.put("price", bond.getString("price"));
                d.put("pay_price", bond.getString("pay_price"));
                d.put("pay_time", bond.getString("pay_time"));
                d.put("transfer_accounts", bond.getString("transfer_accounts"));
                d.put("pay_state", store.getString("bond_state"));
                d.put("payment_record", bond.get("payment_record"));
                return d;
            }
        });
        s.route(BOND + "/getBondState", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject store = StoreRoutes.ownStore(st, r.requireUser(), r.param("store_id"));
                JSONObject d = new JSONObject(true);
                d.put("bond_state", store.getString("bond_state"));
                return d;
            }
        });
        s.route(BOND + "/refundBond", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject store = StoreRoutes.ownStore(st, r.requireUser(), r.param("store_id"));
                if (!"1".equals(store.getString("bond_state"))) {
                    return MerchantServer.fail("1", "保证金未缴纳或已在退款中");
                }
                bond(st, store).put("state_before_refund", store.getString("state"));
                setState(store, "2", "2");
                return null;
            }
        });
        s.route(BOND + "/cancel", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject store = StoreRoutes.ownStore(st, r.requireUser(), r.param("store_id"));
                if (!"2".equals(store.getString("bond_state"))) {
                    return MerchantServer.fail("1", "没有待审核的退款申请");
                }
                setState(store, "1", bond(st, store).getString("state_before_refund"));
                return null;
            }
        });

        s.route("/pay/supplier/bond", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject user = r.requireUser();
                JSONObject store = StoreRoutes.ownStore(st, user, r.param("store_id"));
                if (!"18".equals(r.param("order_type"))) {
                    return MerchantServer.fail("1", "订单类型错误");
                }
                String mode = r.param("trade_mode", "");
                String platform = "4".equals(mode) ? "1" : "7".equals(mode) ? "5" : "10".equals(mode) ? "0" : null;
                if (platform == null || !platform.equals(r.param("trade_platform"))) {
                    return MerchantServer.fail("1", "支付方式错误");
                }
                if (!"0".equals(store.getString("bond_state"))) {
                    return MerchantServer.fail("1", "保证金已缴纳");
                }
                JSONObject bond = bond(st, store);
                BigDecimal amount = new BigDecimal(bond.getString("price")).subtract(new BigDecimal(bond.getString("pay_price")));
                JSONObject order = new JSONObject(true);
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                order.put("orderId", "B" + now + String.format("%04d", ++orderSeq));
                order.put("store_id", store.get("id"));
                order.put("user_id", user.get("id"));
                order.put("trade_mode", mode);
                order.put("amount", amount.setScale(2).toPlainString());
                order.put("brow_time", r.param("brow_time"));
                order.put("state", "0");
                st.add("payOrders", order);

                JSONObject d = new JSONObject(true);
                if ("4".equals(mode)) {
                    d.put("appid", "YOUR_WECHAT_APP_ID");
                    d.put("partnerid", "1900000109");
                    // The prepayid is made here from the order id, not obtained from WeChat's
                    // unified order API as a real pay server would obtain it.
                    d.put("prepayid", "wx" + order.getString("orderId"));
                    d.put("package", "Sign=WXPay");
                    d.put("noncestr", Integer.toHexString(order.getString("orderId").hashCode()));
                    d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    d.put("paySign", md5("appid=" + d.get("appid") + "&noncestr=" + d.get("noncestr")
                            + "&package=" + d.get("package") + "&partnerid=" + d.get("partnerid")
                            + "&prepayid=" + d.get("prepayid") + "&timestamp=" + d.get("timestamp")
                            + "&key=" + WX_KEY));
                } else if ("10".equals(mode)) {
                    d.put("expandOrderId", now + String.format("%07d", orderSeq));
                    d.put("orderId", order.getString("orderId"));
                } else {
                    d.put("orderId", order.getString("orderId"));
                }
                return d;
            }
        });
        s.route("/pay/alipay/notifyV1", new Handler() {
            @Override
            public Object handle(Req r) {
                // Only out_trade_no and trade_status are read; the notification's sign and amount
                // are not looked at, so the amount stored on the order is what gets credited.
                JSONObject order = st.find("payOrders", "orderId", r.param("out_trade_no", "-"));
                String status = r.param("trade_status", "");
                if (order == null || !(status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))) {
                    return MerchantServer.fail("1", "fail");
                }
                if ("0".equals(order.getString("state"))) {
                    order.put("state", "1");
                    JSONObject store = st.find("stores", "id", order.get("store_id"));
                    JSONObject bond = bond(st, store);
                    bond.put("pay_price", new BigDecimal(bond.getString("pay_price"))
                            .add(new BigDecimal(order.getString("amount"))).setScale(2).toPlainString());
                    bond.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    JSONObject record = new JSONObject(true);
                    String mode = order.getString("trade_mode");
                    record.put("pay_method", "10".equals(mode) ? "1" : "4".equals(mode) ? "2" : "3");
                    record.put("price", order.getString("amount"));
                    bond.getJSONArray("payment_record").add(record);
                    setState(store, "1", "4");
                }
                return "success";
            }
        });
    }

    /** The store's bond record; a store without one gets the server's refusal. */
    private static JSONObject bond(Store st, JSONObject store) {
        JSONObject bond = st.find("bonds", "store_id", store.get("id"));
        if (bond == null) {
            throw MerchantServer.fail("1", "保证金记录不存在");
        }
        return bond;
    }

    private static void setState(JSONObject store, String bondState, String state) {
        String[] texts = {"", "未缴纳保证金", "已申请退款", "已上线", "未上线"};
        store.put("bond_state", bondState);
        store.put("state", state);
        store.put("status_text", texts[Integer.parseInt(state)]);
    }

    private static String md5(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
