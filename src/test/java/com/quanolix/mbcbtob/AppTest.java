/*
 * Gives every test a clean app: startServer clears static singletons and login flags, starts a
 * MerchantServer and rewrites URLUtils' static addresses to point at it. The app's requests run on
 * loopj and xUtils thread pools and post their answers to the main looper, which Robolectric only
 * drains when a test idles it, so the helpers idle and sleep in a loop until a condition holds.
 * stopServer waits for those pools to go quiet before stopping the server. follow and start turn
 * an intent the app tried to start into a running activity, login drives LoginActivity, and the
 * click and find helpers act on views the way a user would.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanolix.mbcbtob.activity.LoginActivity;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.URLUtils;
import com.quanolix.mbcbtob.util.MyToast;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in merchant server for each test, with the app's server
 * addresses pointed at it, and helpers to wait for answers and follow the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set again in startServer and stopped in stopServer; subclasses use its base address and its
     * store.
     */
    protected MerchantServer server;

    @Before
    public void startServer() throws Exception {
        // Classes stay loaded from test to test: clear the app's in-memory singletons.
        clearMemory();
        server = MerchantServer.start();
        // Done before the test body, so every request the app builds afterwards reads the new
        // addresses.
        pointAppAt(server);
    }

    /** What a restart of the app loses: its in-memory state; the stored preferences stay. */
    protected static void clearMemory() throws Exception {
        reset(ShareCatchUtils.class, "m_instance");
        reset(MyToast.class, "instance");
        BaseApplication.setUser(null);
        BaseApplication.setIsLogin(false);
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        // The field names must match fields declared in those classes, or getDeclaredField throws
        // NoSuchFieldException and the test fails in setup.
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the owner is how reflection writes a static field; an instance field
        // here would throw NullPointerException.
        f.set(null, null);
    }

    /** Answers still on their way post to the main looper: they land in this test, not in the next one's start. */
    @After
    public void stopServer() throws Exception {
        // Reads HttpClient's static client and then that AsyncHttpClient's private threadPool; the
        // casts throw ClassCastException if either pool is not a ThreadPoolExecutor.
        ThreadPoolExecutor loopj = (ThreadPoolExecutor) read(AsyncHttpClient.class, "threadPool", read(HttpClient.class, "client", null));
        ThreadPoolExecutor xutils = (ThreadPoolExecutor) read(HttpUtils.class, "EXECUTOR", null);
        // Waits until no worker thread is busy, so no request is still in flight when the server
        // stops.
        waitFor(() -> loopj.getActiveCount() == 0 && xutils.getActiveCount() == 0);
        // One last drain runs callbacks posted between the final check and now.
        ShadowLooper.idleMainLooper();
        // Stopped last, after every request has finished, so none of them reaches a stopped
        // server.
        server.stop();
    }

    /** The value of cls's field in owner (null for a static field), private or not. */
    static Object read(Class<?> cls, String field, Object owner) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // A null owner reads a static field; for an instance field, null makes Field.get throw
        // NullPointerException.
        return f.get(owner);
    }

    public static void pointAppAt(MerchantServer server) {
        // Each URL field gets its own path prefix under one server, for example base + "/pay", so
        // the services stay apart by path.
        String base = server.base();
        // Only code that reads these fields when it sends a request sees the new value; a constant
        // built from them when its class loaded keeps the address of that time, which BondTest
        // works around for BOND_PROMPT.
        URLUtils.APP_URL = base + "/passport";
        URLUtils.APP_URL_SELLER = base + "/seller";
        URLUtils.APP_URL_WASHCAR = base + "/seller/washcarBusiness";
        URLUtils.BASEURL_APP = base + "/chebao";
        URLUtils.PUSH_MESSAGE = base + "/push/jpush/report";
        URLUtils.APP_PAY_URL = base + "/pay";
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of idling plus a 20 ms sleep, about 6 s, before giving up.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // The sleep gives the worker threads time to finish their requests and post the
            // answers.
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition that became true during the final sleep
        // still passes.
        assertTrue("timed out waiting", condition.call());
    }

    /** Waits until the screen has started the expected activity, then starts it. */
    protected <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
        try {
            waitFor(() -> {
                // peek leaves the intent queued, so the check can repeat and
                // getNextStartedActivity below still finds it.
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(expected.getName());
            });
        } catch (AssertionError e) {
            // Replaces the bare timeout message with the intent that was actually started, or null
            // if there was none.
            throw new AssertionError("expected " + expected.getName() + ", started "
                    + shadowOf(from).peekNextStartedActivity());
        }
        // getNextStartedActivity removes the intent, so a later follow from the same screen waits
        // for a new one.
        return start(expected, shadowOf(from).getNextStartedActivity());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible; idling
        // afterwards runs tasks posted during those steps.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Logs in on LoginActivity as a user would; returns the intent of the screen it opens, or null. */
    protected Intent login(String phone, String password) throws Exception {
        final LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_count_id)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        // The fields are filled first, so the click sends the phone number and password set above.
        click(login, R.id.btn_login);
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is taken to be the loading dialog the click opened; the wait ends when
        // login starts a screen or closes that dialog without starting one.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || !loading.isShowing());
        // Null when nothing was started, which a failed login leaves.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Clicks the first view under root that shows the text (a dialog's or popup's button). */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static View findText(View root, String text) {
        // Depth-first with children in index order, so the first match in that order wins; Buttons
        // are TextViews and match too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the id instead of a NullPointerException when the screen lacks the view.
        assertTrue("no view " + id, view != null);
        view.performClick();
        // Idling runs whatever the click posted before the test checks results.
        ShadowLooper.idleMainLooper();
    }

    /** Recreates a tabbed screen: one copy of each of its {@code count} tabs, and {@code button} shows tab {@code shown} alone. */
    protected static void assertRecreatedTabs(ActivityController<?> screen, int count, int button, int shown) {
        // recreate destroys the activity and builds a new one, which screen.get() returns from
        // here on.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        ViewGroup tabs = (ViewGroup) screen.get().findViewById(R.id.ll_container);
        // Exactly count children means every tab was added once in the rebuilt activity.
        assertEquals(count, tabs.getChildCount());
        click(screen.get(), button);
        // Child 0 must be hidden after the click, so the check can only pass when shown is not 0.
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(shown).getVisibility());
    }
}
