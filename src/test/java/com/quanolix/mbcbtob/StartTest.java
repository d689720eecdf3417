package com.quanolix.mbcbtob;

import android.content.Intent;
import android.os.SystemClock;

import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.SplashActivity;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;

import org.junit.Test;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstRunFadesForTwoSecondsThenOpensLogin() throws Exception {
        long before = SystemClock.uptimeMillis();
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = follow(splash, LoginActivity.class);
        // Robolectric runs the fade's frames on its clock: the login opens when the fade ends.
        assertTrue(SystemClock.uptimeMillis() - before >= 2000);
        assertTrue(login.getIntent().getBooleanExtra("check_version_key", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartOpensTheScreenOfTheStoredRole() throws Exception {
        SharedPreferenceUtils.putBoolean("secondLogin", true);
        ShareCatchUtils.getInstance().setRoleType(2);
        follow(start(SplashActivity.class, new Intent()), MallInfoActivity.class);
        ShareCatchUtils.getInstance().setRoleType(1);
        follow(start(SplashActivity.class, new Intent()), HomeActivity.class);
    }
}
