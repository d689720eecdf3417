package com.quanolix.mbcbtob;

import android.content.Intent;

import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.SplashActivity;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstRunFadesForTwoSecondsThenOpensLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        LoginActivity login = follow(splash, LoginActivity.class);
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
