/*
 * Picks the first screen on launch. When the "secondLogin" preference is true, it loads the stored
 * login user and opens MallInfoActivity for role type 2 or HomeActivity for any other role, then
 * finishes. Otherwise it fades the splash layout in over two seconds and opens LoginActivity when
 * the fade ends. Both routes pass "check_version_key" as true. The remaining methods rebuild a
 * User from a stored or freshly fetched login response; when the gesture lock is both set and
 * enabled, they route through LoginByGestureActivity, and an OK result from it in onActivityResult
 * marks the app logged in and opens HomeActivity.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.badoo.mobile.util.WeakHandler;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.bean.User;
import com.quanolix.mbcbtob.constant.Constant;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.mallManager.MallInfoActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.ShareCatchUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity {

    private LinearLayout ll_splash;

    private WeakHandler weakHandler = new WeakHandler();

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_splash);
        ll_splash = (LinearLayout) findViewById(R.id.ll_splash);
        // The flag defaults to false, so with no stored value the fade-and-login branch runs.
        if (SharedPreferenceUtils.getBoolean("secondLogin", false)) {
            // Called before the role check below; its return value is not used here.
            BaseApplication.getLoginUser();
            // Only role type 2 goes to the mall info screen; every other value goes to
            // HomeActivity.
            if (ShareCatchUtils.getInstance().getRoleType() == 2) {
                Intent intent = new Intent(this, MallInfoActivity.class);
                intent.putExtra("check_version_key", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("check_version_key", true);
                startActivity(intent);
            }
            // Finishing right away keeps the splash off the back stack, so Back from the next
            // screen does not return here.
            finish();
        } else {
            // Opacity goes from 0.1 to 1.0 over 2000 ms; the login screen waits for
            // onAnimationEnd, so the splash stays up for the whole fade.
            AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
            fadeIn.setDuration(2000);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.putExtra("check_version_key", true);
                    startActivity(intent);
                    SplashActivity.this.finish();

                }
            });
            // setAnimation does not start the fade at once; it runs when the layout is next drawn,
            // and only then does onAnimationEnd fire.
            ll_splash.setAnimation(fadeIn);
        }
    }

    /**
     * Reads back the raw response that loginSuccessMethod saved under "user" and expects a "data"
     * object holding "token", "expires_in" and "profile".
     */
    private void loginWithoutNetwork() {
        if(!TextUtils.isEmpty(SharedPreferenceUtils.getString("user",""))){
            String content = SharedPreferenceUtils.getString("user","");
            // If the stored text has no "data" object, jsonObject is null and the next line
            // throws.
            JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
            String token = jsonObject.getString("token");
            String expires_in = jsonObject.getString("expires_in");
            User userSecond = JSONObject.parseObject(jsonObject.getString("profile"), User.class);
            // When "profile" is missing the parsed User is null; the token is then dropped and
            // null is passed to setUser.
            if(null!=userSecond){
                userSecond.setToken(token);
                userSecond.setExpires_in(expires_in);
            }
            BaseApplication.setUser(userSecond);

            // The gesture screen is used only when both preferences are true.
            if (SharedPreferenceUtils.getBoolean("gesturePwdSet", false)
                    && SharedPreferenceUtils.getBoolean("isGesturePwdLock", false)) {
                Intent intent = new Intent();
                intent.putExtra("disguise", "splash");
                // The result comes back in onActivityResult under REQUEST_CODE_VERIFY_GESTURE.
                ActivityUtils.next(this, LoginByGestureActivity.class, intent, Constant.REQUEST_CODE_VERIFY_GESTURE);
            }
        }else {
            ActivityUtils.next(SplashActivity.this, LoginActivity.class);
            finish();
        }
    }

    private Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            autoLogin();
        }
    };

    /**
     * Sends the saved "phone" and "ppppp" values, with type "1"; a value that was never saved goes
     * out as an empty string.
     */
    private void autoLogin() {
        MyRequestParams params = new MyRequestParams();
        params.put("username", SharedPreferenceUtils
                .getString("phone", ""));
        params.put("password", SharedPreferenceUtils
                .getString("ppppp", ""));
        params.put("type", "1");
        HttpClient.post("/passport/user/login", params,
                new MyAsyncHttpResponseHandler(this) {
                    @Override
                    public void onRealSuccess(String content) {
                        loginSuccessMethod(content);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // On failure the login screen opens, but this activity is not finished.
                        ActivityUtils.next(SplashActivity.this, LoginActivity.class);

                    }
                });
    }

    private void loginSuccessMethod(String content) {
        // The whole response is stored, not just the profile, so that loginWithoutNetwork can
        // parse it the same way later.
        SharedPreferenceUtils.putString("user", content);
        JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
        String token = jsonObject.getString("token");
        String expires_in = jsonObject.getString("expires_in");
        // token and expires_in sit beside "profile" inside "data", not in it, so they are copied
        // onto the User after parsing.
        User user = JSONObject.parseObject(jsonObject.getString("profile"), User.class);
        if(null!=user){
            user.setToken(token);
            user.setExpires_in(expires_in);
        }
        BaseApplication.setUser(user);
        if (SharedPreferenceUtils.getBoolean("gesturePwdSet", false) &&
                SharedPreferenceUtils.getBoolean("isGesturePwdLock", false)) {
            Intent intent = new Intent();
            intent.putExtra("disguise", "splash");
            // The splash is not finished on this path; it waits for the gesture check in
            // onActivityResult.
            ActivityUtils.next(this, LoginByGestureActivity.class, intent, Constant.REQUEST_CODE_VERIFY_GESTURE);
        } else {
            ActivityUtils.next(this, HomeActivity.class);
            finish();
        }
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void setBarTintColor() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the gesture check goes on; a cancel or any other result leaves
        // the splash open.
        if (requestCode == Constant.REQUEST_CODE_VERIFY_GESTURE && resultCode == RESULT_OK) {
            BaseApplication.setIsLogin(true);
            ActivityUtils.next(this, HomeActivity.class);
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Returning true without calling super takes every touch, so no view on the splash gets
        // taps or swipes.
        return true;
    }
}
