/*
 * Checks the launcher screen's two paths. On a first run it fades, then opens the login screen
 * with the check_version_key flag set and finishes itself. After a stored login it skips the login
 * screen and opens the screen of the account that logged in last, with the session good enough for
 * a screen needing the token to load its list.
 */
package com.quanolix.mbcbtob;

import android.content.Intent;
import android.os.SystemClock;

import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.MerchantMessageActivity;
import com.quanolix.mbcbtob.activity.SplashActivity;
import com.quanolix.mbcbtob.activity.mycenter.MessageCenterNewActivity;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;

import org.junit.Test;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstRunFadesForTwoSecondsThenOpensLogin() throws Exception {
        // Taken before start so the elapsed time covers the whole fade, from launch to the login
        // screen.
        long before = SystemClock.uptimeMillis();
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = follow(splash, LoginActivity.class);
        // Robolectric runs the fade's frames on its clock: the login opens when the fade ends.
        assertTrue(SystemClock.uptimeMillis() - before >= 2000);
        // The login screen gets check_version_key set to true, so the default of false cannot make
        // this pass.
        assertTrue(login.getIntent().getBooleanExtra("check_version_key", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartKeepsTheSessionAndOpensTheScreenOfTheStoredRole() throws Exception {
        // Account 13800000002 lands on MallInfoActivity and 13800000001 on HomeActivity, so the
        // screen chosen follows the last account, not the first.
        login("13800000002", "123456");
        clearMemory();
        follow(start(SplashActivity.class, new Intent()), MallInfoActivity.class);

        login("13800000001", "123456");
        clearMemory();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        HomeActivity home = follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(BaseApplication.isLogin());
        // A screen that needs the token loads after the restart.
        click(home, R.id.fragment_home_operating_status);
        // The click only records the intent it started; start turns that intent into a running
        // MessageCenterNewActivity.
        MessageCenterNewActivity centre = start(MessageCenterNewActivity.class, shadowOf(home).getNextStartedActivity());
        click(centre, R.id.rl_merchantMessage);
        MerchantMessageActivity merchant = follow(centre, MerchantMessageActivity.class);
        // CardsTest.rows counts the list's own rows, without the pull-to-refresh header, and the
        // server answers with 2.
        waitFor(() -> CardsTest.rows((PullToRefreshListView) merchant.findViewById(R.id.lv_news)) == 2);
    }
}
