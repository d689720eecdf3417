/*
 * Part of the stand-in for the merchant server: the home and profile routes (home figures, store
 * application, profile, login password reset by SMS code, sub-accounts).
 */
package merchantserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class HomeRoutes {

    /** The key the app's util.AndroidUtils signs the SMS request with. */
    static final String SMS_SIGN_KEY = "mbcbtob-sms-sign-key";

    private static final Random RANDOM = new Random();

    static void register(final MerchantServer s) {
        final Store st = s.store;
        s.route("/seller/v1/home/index", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject u = r.requireUser();
                JSONObject store = storeOf(st, u, null);
                JSONObject info = new JSONObject(true);
                info.put("pic1", store == null ? u.getString("logo") : store.getString("pic"));
                info.put("name", store == null ? u.getString("username") : store.getString("name"));
                // this month's and all orders of the user: the takings (owner) or commission (role 3)
                int monthCount = 0;
                int totalCount = 0;
                double monthAmount = 0;
                double totalAmount = 0;
                Calendar now = Calendar.getInstance();
                for (JSONObject o : st.list("homeOrders")) {
                    if (!u.getString("id").equals(o.getString("user_id"))) {
                        continue;
                    }
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DAY_OF_MONTH, -o.getIntValue("days_ago"));
                    totalCount++;
                    totalAmount += o.getDoubleValue("amount");
                    if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                        monthCount++;
                        monthAmount += o.getDoubleValue("amount");
                    }
                }
                JSONObject orders = new JSONObject(true);
                orders.put("month_order_count", String.valueOf(monthCount));
                orders.put("month_amount", String.format("%.2f", monthAmount));
                orders.put("total_order_count", String.valueOf(totalCount));
                orders.put("total_amount", String.format("%.2f", totalAmount));
                JSONObject d = new JSONObject(true);
                d.put("storeInfo", info);
                d.put("orderInfo", orders);
                return d;
            }
        });
        s.route("/seller/v1/home/addStoreApply", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject u = r.requireUser();
                for (JSONObject a : st.list("storeApplies")) {
                    if (u.getString("id").equals(a.getString("user_id")) && "pending".equals(a.getString("state"))) {
                        return MerchantServer.fail("1", "店铺申请已提交，请等待市场代表联系");
                    }
                }
                JSONObject a = new JSONObject(true);
                a.put("user_id", u.get("id"));
                a.put("state", "pending");
                st.add("storeApplies", a);
                return null;
            }
        });
        s.route("/seller/member/home/my", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject u = r.requireUser();
                JSONObject store = storeOf(st, u, r.param("store_id", null));
                if (store == null) {
                    return MerchantServer.fail("1", "店铺不存在");
                }
                JSONObject d = new JSONObject(true);
                d.put("pic1", u.getString("logo"));
                d.put("name", store.getString("name"));
                d.put("mobile", u.getString("phone"));
                d.put("username", u.getString("username"));
                d.put("business_scope", store.getString("business_scope"));
                d.put("bond_state", store.getString("bond_state"));
                d.put("bond_state_text", bondText(store.getString("bond_state")));
                d.put("feedback_url", s.base() + "/seller/Copy/feedback.html");
                return d;
            }
        });
        page(s, "/seller/Copy/feedback.html", "<h3>反馈与帮助</h3><p>客服电话：<a href=\"tel:4000000000\">4000000000</a></p>");
        page(s, "/seller/Copy/bond.html", "<h3>保证金说明</h3><p>保证金缴纳后方可开通业务，申请退款后原路退回。</p>");
        s.route("/passport/passport/user/sms", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String mobile = r.param("mobile", "");
                String sign = md5(mobile + r.param("ts", "") + r.param("scene", "") + r.param("user_type", "") + SMS_SIGN_KEY);
                if (!sign.equals(r.param("sign"))) {
                    return MerchantServer.fail("1", "签名错误");
                }
                if (st.find("users", "phone", mobile) == null) {
                    return MerchantServer.fail("1", "该手机号未注册");
                }
                issueCode(st, mobile, "passport");
                return null;
            }
        });
        s.route("/passport/passport/user/reset", new Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("username", "");
                JSONObject u = st.find("users", "phone", mobile);
                if (u == null || !useCode(st, mobile, r.param("code"))) {
                    return MerchantServer.fail("1", "验证码错误");
                }
                u.put("password", r.param("password"));
                JSONObject d = new JSONObject(true);
                d.put("token", st.newToken(u));
                d.put("expire_in", "7200");
                d.put("userid", u.getString("id"));
                d.put("username", u.getString("username"));
                d.put("role", u.getString("role"));
                return d;
            }
        });
        s.route("/seller/v1/member/addEmployee", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject u = r.requireUser();
                JSONObject store = st.find("stores", "id", r.param("store_id", ""));
                if (store == null || !u.getString("id").equals(store.getString("user_id"))) {
                    return MerchantServer.fail("1", "店铺不存在");
                }
                String alias = r.param("alias", "");
                if (st.find("users", "phone", alias) != null || st.find("users", "username", alias) != null) {
                    return MerchantServer.fail("1", "该用户名已存在");
                }
                if (!useCode(st, u.getString("phone"), r.param("code"))) {
                    return MerchantServer.fail("1", "验证码错误");
                }
                JSONObject son = new JSONObject(true);
                son.put("phone", alias);
                son.put("username", alias);
                son.put("password", r.param("password"));
                son.put("role", "2");
                son.put("userType", "Staff");
                son.put("supplier_id", u.get("id"));
                son.put("store_id", store.get("id"));
                son.put("logo", "");
                son.put("permissionList", new JSONArray());
                st.add("users", son);
                return null;
            }
        });
    }

    /** A plain HTML page of the server's own at path. */
    private static void page(MerchantServer s, String path, final String body) {
        s.route(path, new Handler() {
            @Override
            public Object handle(Req r) {
                String page = "<html><body>" + body + "</body></html>";
                return new MerchantServer.Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The store asked for (the user's own or of the user's supplier), else the user's own store. */
    static JSONObject storeOf(Store st, JSONObject u, String storeId) {
        if (storeId == null) {
            storeId = u.getString("store_id");
        }
        if (storeId != null) {
            JSONObject store = st.find("stores", "id", storeId);
            if (store != null && (u.getString("id").equals(store.getString("user_id"))
                    || String.valueOf(u.get("supplier_id")).equals(store.getString("user_id")))) {
                return store;
            }
            return null;
        }
        return st.find("stores", "user_id", u.get("id"));
    }

    private static String bondText(String state) {
        if ("0".equals(state)) {
            return "未缴纳";
        } else if ("1".equals(state)) {
            return "已缴纳";
        } else if ("2".equals(state)) {
            return "申请退款中";
        }
        return "需补缴纳";
    }

    /** A new 4-digit code for the mobile, replacing any earlier one. */
    static String issueCode(Store st, String mobile, String intent) {
        st.remove("smsCodes", "mobile", mobile);
        JSONObject sms = new JSONObject(true);
        sms.put("mobile", mobile);
        sms.put("intent", intent);
        // The code is only kept in smsCodes and returned to the caller; no text message is sent to
        // the phone.
        sms.put("code", String.format("%04d", RANDOM.nextInt(10000)));
        st.add("smsCodes", sms);
        return sms.getString("code");
    }

    /** True, and the code is used up, when it is the one last sent to the mobile. */
    static boolean useCode(Store st, String mobile, String code) {
        JSONObject sms = st.find("smsCodes", "mobile", mobile);
        if (sms == null || !sms.getString("code").equals(code)) {
            return false;
        }
        st.remove("smsCodes", "mobile", mobile);
        return true;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
