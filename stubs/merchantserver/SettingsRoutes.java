/*
 * Part of the stand-in for the merchant server: the settings routes of the older API (log out,
 * the version check with its package download, the forgotten password reset).
 */
package merchantserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import merchantserver.MerchantServer.Handler;
import merchantserver.MerchantServer.Req;

class SettingsRoutes {

    static void register(final MerchantServer s) {
        final Store st = s.store;
        s.route("/chebao/rest/logout", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                r.requireUser();
                st.endToken(r.param("token"));
                return null;
            }
        });
        s.route("/chebao/rest/unauth/andriod/version", new Handler() {
            @Override
            public Object handle(Req r) {
                List<JSONObject> versions = st.list("appVersions");
                JSONObject v = versions.get(versions.size() - 1);
                JSONObject d = new JSONObject(true);
                d.put("downloadUrl", s.base() + "/chebao/download/" + v.getString("file"));
                d.put("apkVersion", v.getString("apkVersion"));
                d.put("appDescription", v.getString("appDescription"));
                return d;
            }
        });
        s.route("/chebao/download/{file}", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                if (st.find("appVersions", "file", r.pathVar("file")) == null) {
                    return MerchantServer.fail("404", "no such file");
                }
                File f = new File("stubs/merchantserver/data", r.pathVar("file"));
                return new MerchantServer.Raw("application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
            }
        });
        s.route("/chebao/rest/supplier/resetpassword", new Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("mobile", "");
                JSONObject u = st.find("users", "phone", mobile);
                if (u == null) {
                    return MerchantServer.fail("1", "该手机号未注册");
                }
                if (!HomeRoutes.useCode(st, mobile, r.param("code"))) {
                    return MerchantServer.fail("1", "验证码错误");
                }
                u.put("password", r.param("password"));
                return null;
            }
        });
    }
}
