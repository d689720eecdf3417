/*
 * Robolectric tests that drive the settings-side screens against the local merchant server,
 * checking each flow through the screen, the server's store and SharedPreferenceUtils. Each test
 * logs in through the inherited login helper, starts activities by hand and feeds activity results
 * back with receiveResult, because Robolectric does not chain activities on its own. Gesture tests
 * need a laid-out pad, located by pad(), then stroke it with draw(). Between a rejected stroke and
 * the next one they advance the main looper 1300 ms, so work the screen posted after the error
 * runs before the next attempt. The remaining private helpers read text, send taps, pick out the
 * update dialog and inspect open file descriptors.
 */
package com.quanolix.mbcbtob;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.wheelview.WheelView;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.activity.AboutUsActivity;
import com.quanolix.mbcbtob.activity.ForgotPswActivity;
import com.quanolix.mbcbtob.activity.GestureEditActivity;
import com.quanolix.mbcbtob.activity.GesturePasswordLockActivity;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.LoginByGestureActivity;
import com.quanolix.mbcbtob.activity.ResetLoginPwdActivity;
import com.quanolix.mbcbtob.activity.ResetWithdrawPwd1Activity;
import com.quanolix.mbcbtob.activity.ResetWithdrawPwdByPhoneActivity;
import com.quanolix.mbcbtob.activity.SettingsActivity;
import com.quanolix.mbcbtob.activity.TestActivity;
import com.quanolix.mbcbtob.activity.TestDialogActivity;
import com.quanolix.mbcbtob.rn.MyTestRnActivity;
import com.quanolix.mbcbtob.util.DownloadUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.view.IOSSwitchButton;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;

import merchantserver.MerchantServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Walks the whole setup path: unset state, a too-short stroke, a mismatched confirmation, a
     * stored gesture, the lock-way and on/off controls, and finally a gesture change.
     */
    @Test
    public void setAGestureDrawnTwiceAndTheLockTurnsOn() throws Exception {
        // A login is needed because the new gesture is stored on the server against the current
        // user's token.
        login("13800000001", "123456");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        assertEquals("未设置", text(settings, R.id.tv_gestureLockState));
        click(settings, R.id.rl_gestureLock);
        // Before any gesture exists the lock screen shows only its unlock panel.
        GesturePasswordLockActivity lock = follow(settings, GesturePasswordLockActivity.class);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_unlock).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.ll_lock).getVisibility());

        click(lock, R.id.btn_createGesturePwd);
        // The create request is taken from the lock screen's pending for-result start and launched
        // directly, so its result can be handed back to the lock screen later.
        Intent create = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals("create", create.getStringExtra("action"));
        GestureEditActivity edit = start(GestureEditActivity.class, create);
        View pad = pad(edit);
        // Three points are below the four-point minimum, so only the tip changes and nothing is
        // recorded.
        draw(pad, "123");
        assertEquals("最少链接4个点, 请重新输入", text(edit, R.id.text_tip));
        // A valid first stroke of four points moves the screen to its confirmation step, which
        // shows the reset label.
        draw(pad, "1478");
        assertEquals("重新设置手势密码", text(edit, R.id.text_reset));
        // A confirmation that differs from the first stroke is rejected; gesturePwdSet stays
        // false, so nothing has been saved yet.
        draw(pad, "1236");
        assertEquals("与上一次绘制不一致，请重新绘制", text(edit, R.id.text_tip));
        assertFalse(SharedPreferenceUtils.getBoolean("gesturePwdSet", false));
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        // Repeating the first stroke completes the setup; the screen saves the gesture and then
        // finishes, which waitFor polls for.
        draw(pad, "1478");
        waitFor(edit::isFinishing);
        assertEquals("设置成功！", lastToast());
        // The gesture is checked in two places: the server user found by the current token, and
        // the local preferences together with the lock flag.
        assertEquals("1478", server.store.userByToken(BaseApplication.getLoginUser().getToken()).getString("gesturePassword"));
        assertEquals("1478", SharedPreferenceUtils.getString("gesturePwd", ""));
        assertTrue(SharedPreferenceUtils.getBoolean("isGesturePwdLock", false));

        // Hands the edit screen's result to the lock screen as the system would, which switches it
        // to the lock panel with the switch on.
        shadowOf(lock).receiveResult(create, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_lock).getVisibility());
        IOSSwitchButton swb = (IOSSwitchButton) lock.findViewById(R.id.swb_gestureLockOrNot);
        assertTrue(swb.isChecked());
        // Picking automatic lock stores lockWay "0"; the idle-timer test relies on that same
        // value.
        click(lock, R.id.ll_autoLock);
        assertEquals("0", SharedPreferenceUtils.getString("lockWay", ""));
        // Turning the switch off clears isGesturePwdLock and hides the off section, and a freshly
        // started settings screen then reports the lock as off.
        swb.performClick();
        assertFalse(SharedPreferenceUtils.getBoolean("isGesturePwdLock", true));
        assertEquals(View.GONE, lock.findViewById(R.id.ll_gestureLockOFF).getVisibility());
        assertEquals("关闭", text(start(SettingsActivity.class, new Intent()), R.id.tv_gestureLockState));

        // Changing the gesture stores the lock as on again, and the switch shows it.
        click(lock, R.id.btn_changeGesturePwd);
        // For a change, two equal strokes are enough; once the result is delivered the switch is
        // on again and the off section is visible.
        Intent change = shadowOf(lock).getNextStartedActivityForResult().intent;
        GestureEditActivity again = start(GestureEditActivity.class, change);
        draw(pad(again), "1236");
        draw(pad(again), "1236");
        waitFor(again::isFinishing);
        shadowOf(lock).receiveResult(change, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(swb.isChecked());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_gestureLockOFF).getVisibility());
    }

    @Test
    public void smsCodeScreensStopWatchingMessagesWhenClosed() throws Exception {
        login("13800000001", "123456");
        // The count is taken over the whole content resolver, so every pass relies on the previous
        // screen having left zero observers behind.
        for (Class<? extends android.app.Activity> screen : Arrays.asList(ForgotPswActivity.class, ResetWithdrawPwdByPhoneActivity.class)) {
            ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(screen, new Intent()).setup();
            assertEquals(1, shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms")).size());
            c.pause().stop().destroy();
            // The screen's class name is the failure message, so a failed pass names the screen
            // that leaked its observer.
            assertEquals(screen.getName(), 0, shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms")).size());
        }
    }

    @Test
    public void unlockWithTheRightGestureOrLoseTheSessionAfterFiveWrongOnes() throws Exception {
        login("13800000001", "123456");
        SharedPreferenceUtils.putBoolean("gesturePwdSet", true);
        SharedPreferenceUtils.putBoolean("isGesturePwdLock", true);
        SharedPreferenceUtils.putString("gesturePwd", "1478");

        LoginByGestureActivity unlock = start(LoginByGestureActivity.class, new Intent());
        // One wrong stroke leaves four tries, shown in the tip.
        draw(pad(unlock), "1235");
        assertEquals("密码错误，还可以再试4次", text(unlock, R.id.text_tip));
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        draw(pad(unlock), "1478");
        // The right stroke finishes the screen with result code -1, which is Activity.RESULT_OK,
        // and the session stays open.
        assertTrue(unlock.isFinishing());
        assertEquals(-1, shadowOf(unlock).getResultCode());
        assertTrue(BaseApplication.isLogin());

        LoginByGestureActivity again = start(LoginByGestureActivity.class, new Intent());
        // A fresh screen also shows four tries after its first failure, so four failures count the
        // tip down from 4 to 1 and the fifth hits the limit.
        for (int i = 4; i >= 1; i--) {
            draw(pad(again), "9632");
            assertEquals("密码错误，还可以再试" + i + "次", text(again, R.id.text_tip));
            ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        }
        draw(pad(again), "9632");
        // The fifth failure shows a dialog. Confirming it ends the session, clears gesturePwdSet
        // and the saved user, and opens login.
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail.isShowing());
        fail.findViewById(R.id.btn_dialog_confirm).performClick();
        follow(again, LoginActivity.class);
        assertFalse(BaseApplication.isLogin());
        assertFalse(SharedPreferenceUtils.getBoolean("gesturePwdSet", false));
        assertEquals("", SharedPreferenceUtils.getString("user", ""));

        // "Forgot gesture" ends the session the same way.
        login("13800000001", "123456");
        // The flag is set again because the previous logout cleared it.
        SharedPreferenceUtils.putBoolean("gesturePwdSet", true);
        LoginByGestureActivity forgot = start(LoginByGestureActivity.class, new Intent());
        // The forgot-gesture link logs out without any failed strokes and also clears secondLogin.
        click(forgot, R.id.text_forget_gesture);
        follow(forgot, LoginActivity.class);
        assertFalse(BaseApplication.isLogin());
        assertFalse(SharedPreferenceUtils.getBoolean("secondLogin", false));
    }

    @Test
    public void idleTimerOfTheAutomaticLockOpensTheGestureLockAndRestartsAfterAnUnlock() throws Exception {
        HomeActivity home = start(HomeActivity.class, login("13800000001", "123456"));
        // Called at the start and at the end, so timer state is reset around this test.
        BaseApplication.stopVerify();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, HomeActivity.class);
        // Makes HomeActivity the top of the only running task, so any ActivityManager task query
        // sees this app in front.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Without a gesture lock, or with the manual one, touches start no countdown.
        touch(home);
        // read fetches the static timerTask field; null means no countdown was started.
        assertNull(read(BaseApplication.class, "timerTask", null));
        SharedPreferenceUtils.putBoolean("gesturePwdSet", true);
        SharedPreferenceUtils.putBoolean("isGesturePwdLock", true);
        SharedPreferenceUtils.putString("gesturePwd", "1478");
        SharedPreferenceUtils.putString("lockWay", "1");
        touch(home);
        assertNull(read(BaseApplication.class, "timerTask", null));

        SharedPreferenceUtils.putString("lockWay", "0");
        touch(home);
        // With the lock on and lockWay "0", one touch is enough to create a task.
        assertTrue(read(BaseApplication.class, "timerTask", null) != null);
        // Touches 4 and then 2 more minutes apart, six minutes after the first: each one starts the
        // five idle minutes again.
        Field last = BaseApplication.class.getDeclaredField("lastTimeMillis");
        // lastTimeMillis is moved back instead of waiting, which makes the last touch look older
        // than it really is.
        last.setAccessible(true);
        // The last touch is moved 4 minutes into the past before the next touch, which starts a
        // new countdown.
        last.setLong(app(), last.getLong(app()) - 4 * 60 * 1000);
        touch(home);
        TimerTask second = (TimerTask) read(BaseApplication.class, "timerTask", null);
        // After another 2 minutes, which is six minutes since the first touch, a touch still
        // replaces the task rather than locking, because each touch restarts the five minutes.
        last.setLong(app(), last.getLong(app()) - 2 * 60 * 1000);
        touch(home);
        TimerTask restarted = (TimerTask) read(BaseApplication.class, "timerTask", null);
        assertNotSame(second, restarted);

        // Moving the last touch 5 minutes back means the task finds the app idle when it runs.
        last.setLong(app(), last.getLong(app()) - 5 * 60 * 1000);
        // Running the task on the test thread skips the Timer; idling the main looper then runs
        // whatever the task posted there.
        restarted.run();   // what the timer does after five idle minutes
        ShadowLooper.idleMainLooper();
        // The gesture screen is started from the application context, so it shows up on the
        // application's shadow.
        Intent gesture = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginByGestureActivity.class.getName(), gesture.getComponent().getClassName());

        // After the right gesture, touches start the five idle minutes again.
        LoginByGestureActivity unlock = start(LoginByGestureActivity.class, gesture);
        draw(pad(unlock), "1478");
        assertTrue(unlock.isFinishing());
        // The task that exists after unlocking is kept so the next touch can be shown to replace
        // it.
        TimerTask unlocked = (TimerTask) read(BaseApplication.class, "timerTask", null);
        touch(home);
        assertNotSame(unlocked, read(BaseApplication.class, "timerTask", null));
        BaseApplication.stopVerify();
    }

    @Test
    public void settingsEntriesAndLogOut() throws Exception {
        login("13800000001", "123456");
        String token = BaseApplication.getLoginUser().getToken();
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        click(settings, R.id.tv_resetWithdrawPwd);
        assertEquals(ResetWithdrawPwd1Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.tv_resetLoginPwd);
        assertEquals(ResetLoginPwdActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Logout asks for confirmation first. clickText finds the button by its label in the
        // dialog's decor view.
        click(settings, R.id.btn_loginOut);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        follow(settings, LoginActivity.class);
        // The server has dropped the old token, and the local session and the secondLogin flag are
        // cleared.
        assertNull(server.store.userByToken(token));
        assertFalse(BaseApplication.isLogin());
        assertFalse(SharedPreferenceUtils.getBoolean("secondLogin", false));

        // A staff account without the "密码重置" permission gets the notice instead.
        server.store.find("users", "id", 2).put("permissionList", new com.alibaba.fastjson.JSONArray());
        // The current user is cleared before logging in as the second account, whose permission
        // list was emptied just above.
        BaseApplication.setUser(null);
        login("13800000002", "123456");
        SettingsActivity staff = start(SettingsActivity.class, new Intent());
        click(staff, R.id.tv_resetWithdrawPwd);
        // No screen is started; a notice dialog appears instead, and its button dismisses it.
        assertNull(shadowOf(staff).peekNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_iKnew).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void aboutChecksTheVersionAndDownloadsTheNewPackage() throws Exception {
        login("13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Marks external storage as mounted and registers 100000 blocks with 50000 free and 50000
        // available for its directory, so the download has a card to write to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        assertEquals("版本号：V 1.0", text(about, R.id.tv_versionName));
        // The version check runs asynchronously at start; once it finishes, the newer version text
        // and the new marker appear.
        waitFor(() -> "V 2.0.0".equals(text(about, R.id.tv_versionInfo)));
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_new).getVisibility());
        // updateDialog returns null, so the automatic check opened no update dialog.
        assertNull(updateDialog());   // the first check is silent

        // A manual check opens the update dialog showing the latest version.
        click(about, R.id.rl_checkVersion);
        waitFor(() -> updateDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.0.0", ((TextView) update.findViewById(R.id.tv_latestVersion)).getText().toString());
        // The right button starts the download. The dialog closes when the download completes,
        // with its progress text reading success.
        update.findViewById(R.id.btn_right_dialog).performClick();
        waitFor(() -> !update.isShowing());
        assertEquals("下载成功", ((TextView) update.findViewById(R.id.tv_downloadProgress)).getText().toString());
        File apk = new File(DownloadUtils.defaultFilePath + "app/" + about.getString(R.string.app_name) + ".apk");
        // The file written under the download path must be as long as the package the server
        // sends.
        assertEquals(new File("stubs/merchantserver/data/mbcbtob-2.0.0.apk").length(), apk.length());
        // No descriptor may stay open under the download folder once the download is done.
        assertFalse("the download keeps its file open", openUnder(apk.getParentFile()));
        // Installation is requested through an ACTION_VIEW intent with the Android package-archive
        // MIME type.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The intro entry opens the web view screen and passes "about:blank" as web_url inside the
        // web_url_bundle bundle.
        click(about, R.id.rl_mabangIntro);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(MbcbWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("about:blank", page.getBundleExtra("web_url_bundle").getString("web_url"));
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        ForgotPswActivity forgot = start(ForgotPswActivity.class, new Intent());
        // Confirm stays disabled until a code has been requested.
        assertFalse(forgot.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) forgot.findViewById(R.id.et_phone_number)).setText("1380000");
        // A seven-digit number is rejected with a toast before any request is made.
        click(forgot, R.id.btn_send_security_code);
        assertEquals("请输入正确的手机号码", lastToast());
        ((EditText) forgot.findViewById(R.id.et_phone_number)).setText("13800000003");
        click(forgot, R.id.btn_send_security_code);
        // Confirm becomes enabled once the server has accepted the request, and the issued code is
        // then read from the server's smsCodes store.
        waitFor(() -> forgot.findViewById(R.id.btn_confirm).isEnabled());
        String code = server.store.find("smsCodes", "mobile", "13800000003").getString("code");

        EditText codeField = (EditText) forgot.findViewById(R.id.et_security_code);
        ((EditText) forgot.findViewById(R.id.et_password)).setText("new888");
        // A five-character code fails the format check locally, before any request.
        codeField.setText("12345");
        click(forgot, R.id.btn_confirm);
        assertEquals("验证码格式不正确", lastToast());
        // The wrong code is four digits chosen to differ from the real one: "2222" if the real
        // code is "1111", otherwise "1111".
        codeField.setText(code.equals("1111") ? "2222" : "1111");
        click(forgot, R.id.btn_confirm);
        // The server rejects the wrong code, and the screen stays open.
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(forgot.isFinishing());

        codeField.setText(code);
        click(forgot, R.id.btn_confirm);
        waitFor(forgot::isFinishing);
        assertEquals("设置密码成功", lastToast());
        // The login screen does not prefill the password field.
        assertEquals("", ((EditText) start(LoginActivity.class, new Intent()).findViewById(R.id.et_login_pwd)).getText().toString());
        // The new password logs in, and login ends on HomeActivity.
        assertEquals(HomeActivity.class.getName(), login("13800000003", "new888").getComponent().getClassName());
    }

    @Test
    public void anErrorPageForTheCodeRequestResetsTheSendButton() throws Exception {
        server.route("/chebao/rest/sms/issueAuthCode", r -> {
            MerchantServer.Raw page = new MerchantServer.Raw("text/html", "<html>502 Bad Gateway</html>".getBytes());
            page.status = 502;
            return page;
        });
        ForgotPswActivity forgot = start(ForgotPswActivity.class, new Intent());
        ((EditText) forgot.findViewById(R.id.et_phone_number)).setText("13800000003");
        click(forgot, R.id.btn_send_security_code);
        waitFor(() -> "获取验证码".equals(text(forgot, R.id.btn_send_security_code)));
        assertFalse(forgot.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void testScreensAndTheReactNativeScreenStart() throws Exception {
        // The statistics test screen sends no token: the server answers "expired" and login opens.
        TestActivity test = start(TestActivity.class, new Intent());
        ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // With no token sent, the server's expired answer sends the user to login with an expiry
        // toast.
        follow(test, LoginActivity.class);
        assertEquals("登录已过期，请重新登录", lastToast());

        // The picker dialog updates tv_time while its wheels turn, before anything is confirmed.
        TestDialogActivity picker = start(TestDialogActivity.class, new Intent());
        click(picker, R.id.pop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(findText(dialog.getWindow().getDecorView(), "设置起始时间") != null);
        WheelView year = (WheelView) dialog.findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() - 1);
        String chosen = text(picker, R.id.tv_time);
        // The chosen value must look like yyyy-MM-dd HH:mm; it is also the failure message, so a
        // mismatch shows what appeared.
        assertTrue(chosen, chosen.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        clickText(dialog.getWindow().getDecorView(), "确定");
        // Confirming toasts the same text and closes the dialog.
        assertEquals(chosen, lastToast());
        assertFalse(dialog.isShowing());

        MyTestRnActivity rn = start(MyTestRnActivity.class, new Intent());
        // The React Native screen is expected to render a view carrying the text "mbcbtob".
        assertTrue(findText(rn.getWindow().getDecorView(), "mbcbtob") != null);
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the screen
     * has no such view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether this process holds a file open under dir (Linux's /proc/self/fd). */
    private static boolean openUnder(File dir) throws Exception {
        // Lists this process's open descriptors. It works only where /proc exists, such as Linux.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Each entry is a symbolic link to an open file. Path.startsWith compares
                    // whole name elements, so a sibling such as "app2" does not match "app", and
                    // the canonical form keeps symlinked parents from hiding a match.
                    if (Files.readSymbolicLink(fd).startsWith(dir.getCanonicalPath())) {
                        return true;
                    }
                } catch (IOException e) {
                    // closed while listed
                }
            }
        }
        return false;
    }

    /**
     * Only the newest dialog is examined, and it counts as the update dialog only if it contains
     * tv_latestVersion.
     */
    private static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.findViewById(R.id.tv_latestVersion) != null ? d : null;
    }

    /**
     * Sends a down and an up at (1, 1) through the activity's own dispatchTouchEvent, so touch
     * handling at the activity level, which the idle timer depends on, sees it.
     */
    private static void touch(android.app.Activity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The gesture pad: the drawing view inside the screen's gesture container. */
    private static View pad(android.app.Activity activity) {
        // Assumes the container's first child holds the drawing view as its first child; a
        // different layout fails with a cast or null error.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        return content.getChildAt(0);
    }

    /** Draws the points (1-9, rows from the top left) on the 3x3 pad in one stroke. */
    private static void draw(View pad, String points) {
        // Each cell is a third of the shorter side, and the 3x3 grid is centred in the pad.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        assertTrue("pad not laid out", cell > 0);
        long now = SystemClock.uptimeMillis();
        for (int k = 0; k < points.length(); k++) {
            // Characters '1' to '9' map to indexes 0 to 8, with the column i % 3 and the row i /
            // 3.
            int i = points.charAt(k) - '1';
            float x = (pad.getWidth() - 3 * cell) / 2 + (i % 3 + 0.5f) * cell;
            // For a 300x450 pad: cell = 100, the x offset is 0 and the y offset is 75, so point
            // '5' (i = 4) lands at x = 150, y = 75 + 150 = 225.
            float y = (pad.getHeight() - 3 * cell) / 2 + (i / 3 + 0.5f) * cell;
            // The first point is a down and the rest are moves, all at the same time stamp; an up
            // follows at the last point to end the stroke.
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (k == points.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs any work the pad posted, so callers can assert right after drawing.
        ShadowLooper.idleMainLooper();
    }
}
