/*
 * Covers login, the version check, token expiry on a loopj route and logout, against the test
 * server's store. Each test checks both what the screen shows and the session kept in
 * BaseApplication, ShareCatchUtils and SharedPreferenceUtils. The inherited login helper returns
 * the intent that a successful login starts, or null when it fails. The roleType in that intent
 * decides whether HomeActivity or MallInfoActivity comes next.
 */
package com.quanolix.mbcbtob;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.activity.CardManageActivity;
import com.quanolix.mbcbtob.activity.ForgotPswActivity;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.view.CustomAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logInChecksFieldsThenStoresTheSessionAndRoutesByRole() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // With both fields empty, the phone check runs first and its toast is the one shown.
        click(login, R.id.btn_login);
        assertEquals("手机号不能为空", lastToast());
        click(login, R.id.tv_forgotpwd);
        ForgotPswActivity forgot = follow(login, ForgotPswActivity.class);
        assertEquals("忘记密码", ((TextView) forgot.findViewById(R.id.tv_head_title)).getText().toString());

        // A wrong password starts nothing and shows the credentials error.
        assertNull(login("13800000003", "wrong"));
        assertEquals("用户名或密码错误", lastToast());

        Intent home = login("13800000003", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("roleType", 0));
        // Both session readers see the login: loopj's getLoginUser() and the xUtils token.
        assertTrue(BaseApplication.isLogin());
        String token = ShareCatchUtils.getInstance().getToken();
        assertEquals(token, BaseApplication.getLoginUser().getToken());
        assertEquals("13800000003", BaseApplication.getLoginUser().getPhone());
        // The push registration id reaches the server after login returns, so the test waits for
        // it before comparing it with the device's id.
        waitFor(() -> user("13800000003").getString("registration_id") != null);
        assertEquals(JPushInterface.getRegistrationID(app()), user("13800000003").getString("registration_id"));

        // An account with a different role lands on the mall screen instead of home.
        assertEquals(MallInfoActivity.class.getName(), login("13800000002", "123456").getComponent().getClassName());
    }

    @Test
    public void versionCheckShowsTheUpdateDialogOnlyWhenThereIsANewVersion() throws Exception {
        start(LoginActivity.class, new Intent().putExtra("check_version_key", true));
        // With check_version_key set, the login screen shows a loading dialog while it asks for
        // the version. The store has no new version yet, so the dialog closes and no second dialog
        // follows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());

        JSONObject info = new JSONObject();
        info.put("user_notice", true);
        info.put("detail", "新版本");
        info.put("force_update", false);
        info.put("link_url", "http://127.0.0.1/app.apk");
        // The store now reports a new version that is not forced, so the next check must show the
        // update dialog.
        server.store.version.put("has_new", true);
        server.store.version.put("version_info", info);
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("check_version_key", true));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming opens the download link through an ACTION_VIEW intent and dismisses the
        // dialog.
        clickText(dialog.getWindow().getDecorView(), "确定");
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anExpiredTokenOnALoopjRouteEndsTheSession() throws Exception {
        login("13800000001", "123456");
        // The token is ended on the server only. The card screen's first loopj request must then
        // end the session on the device and send the user to login.
        server.store.endToken(ShareCatchUtils.getInstance().getToken());
        CardManageActivity cards = start(CardManageActivity.class, new Intent());
        LoginActivity again = follow(cards, LoginActivity.class);
        // No password is kept at rest, so the login screen asks for it again.
        assertEquals("", ((EditText) again.findViewById(R.id.et_login_pwd)).getText().toString());
        assertFalse(BaseApplication.isLogin());
        assertEquals("", SharedPreferenceUtils.getString("user", ""));
        // Both the stored user and the secondLogin flag are cleared, so the app no longer treats
        // the device as logged in.
        assertFalse(SharedPreferenceUtils.getBoolean("secondLogin", false));
    }

    @Test
    public void logOutEndsTheTokenClearsTheSessionAndTheNextLoginRoutesByTheNewRole() throws Exception {
        HomeActivity home = start(HomeActivity.class, login("13800000001", "123456"));
        String token = ShareCatchUtils.getInstance().getToken();
        // The fourth tab holds the logout row, and logging out needs the confirm dialog's OK
        // button.
        click(home, R.id.rl_h4);
        click(home, R.id.person_unlogin_ll);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        follow(home, LoginActivity.class);
        // Logging out also ends the token on the server, not just on the device.
        assertNull(server.store.userByToken(token));
        assertFalse(BaseApplication.isLogin());
        assertEquals("", SharedPreferenceUtils.getString("user", ""));
        assertFalse(SharedPreferenceUtils.getBoolean("secondLogin", false));
        assertEquals(MallInfoActivity.class.getName(), login("13800000002", "123456").getComponent().getClassName());
    }

    /**
     * Finds a stored user record by phone number, used to read fields that the app sent to the
     * server.
     */
    private JSONObject user(String phone) {
        return server.store.find("users", "phone", phone);
    }
}
