/*
 * Part of the stand-in for the merchant server: log in, log out, the version check and the push
 * registration report.
 */
package merchantserver;

import com.alibaba.fastjson.JSONObject;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class LoginRoutes {

    /** The user fields the app's bean.User reads from the login answer's "profile". */
    private static final String[] PROFILE = {"id", "phone", "username", "logo", "userType",
            "permissionList", "aboutUsUrl", "withdraw", "payCashAmount", "supplier"};

    static void register(final MerchantServer s) {
        s.route("/passport/passport/user/login", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject u = s.store.find("users", "phone", r.param("username", ""));
                if (u == null || !u.getString("password").equals(r.param("password"))) {
                    return MerchantServer.fail("1002", "用户名或密码错误");
                }
                JSONObject profile = new JSONObject(true);
                for (String f : PROFILE) {
                    profile.put(f, u.get(f));
                }
                JSONObject d = new JSONObject(true);
                d.put("token", s.store.newToken(u));
                d.put("expire_in", "7200");
                d.put("userid", u.getString("id"));
                d.put("username", u.getString("username"));
                d.put("role", u.getString("role"));
                d.put("expires_in", "7200");
                d.put("profile", profile);
                return d;
            }
        });
        s.route("/passport/passport/user/logout", new Handler() {
            @Override
            public Object handle(Req r) {
                s.store.endToken(r.param("token"));
                return null;
            }
        });
        s.route("/seller/version/getNew", new Handler() {
            @Override
            public Object handle(Req r) {
                return s.store.version;
            }
        });
        s.route("/push/jpush/report", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject u = r.requireUser();
                u.put("registration_id", r.param("registration_id"));
                u.put("ostype", r.param("ostype"));
                u.put("app_type", r.param("app_type"));
                return null;
            }
        });
    }
}
