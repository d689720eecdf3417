/*
 * Shows a gesture-pattern unlock screen that checks the drawn pattern against the one saved under
 * "gesturePwd". A correct pattern lets the user through. Five wrong patterns, or a tap on forget,
 * wipe the saved session and gesture settings and send the user to LoginActivity. onCreate marks
 * the gesture UI as running on BaseApplication, loads the avatar, reads the intent extras and
 * builds a GestureContentView whose callback handles success, failure and lockout. Every way out
 * (success, lockout confirm, forget, Back) clears that running flag again, so any new exit path
 * must do the same.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.view.CustomDialog;
import com.lib.getsturelock.GestureContentView;
import com.lib.getsturelock.GestureDrawline;
import com.lib.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoginByGestureActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    /**
     * 提示文本
     */
    private TextView mTextTip;
    /**
     * 手势密码输入界面
     */
    private GestureContentView mGestureContentView;
    /**
     * 重置手势密码
     */
    private TextView mTextForget;

    private ImageView mImgUserLogo;
    /**
     * 手机号码
     */
    private String mParamPhoneNumber;
    /**
     * 意图
     */
    private int mParamIntentCode;
    /**
     * 手势解锁容器
     */
    private FrameLayout mGestureContainer;
    /**
     * 再按一次退出程序时间
     */
    private long mExitTime = 0;
    private CustomDialog alertDialog;
    /**
     * Starts at 5, and the decrement is guarded so it never goes below 0; reaching 0 brings up the
     * lockout dialog.
     */
    private int count = 5;// 剩余可尝试次数
    private RoundedImageView iv_head;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_login_by_gesture);

        L.d("onCreate ");
        ((BaseApplication) getApplication()).setGestureUIRunning(true);
        findViewById();
        // Uses iv_head and imageLoader from findViewById, so it must follow that call.
        initView();
        obtainExtraData();

        setUpViews();

        setUpListeners();
    }

    @Override
    protected void findViewById() {
        iv_head = (RoundedImageView) findViewById(R.id.iv_head);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        // Prefers the logged-in user's own logo, falls back to the supplier's logo when the user
        // has none, and otherwise leaves the layout's image; both loads use unlogin_head through
        // getOptions.
        if (!TextUtils.isEmpty(BaseApplication.getLoginUser().getLogo()))
            imageLoader.displayImage(BaseApplication.getLoginUser().getLogo(),
                    iv_head, BaseApplication.getOptions(R.drawable.unlogin_head));
        else if (BaseApplication.getLoginUser().getSupplier() != null
                && !TextUtils.isEmpty(BaseApplication.getLoginUser().getSupplier().getLogo())) {
            imageLoader.displayImage(BaseApplication.getLoginUser().getSupplier().getLogo(),
                    iv_head, BaseApplication.getOptions(R.drawable.unlogin_head));
        }
    }

    /**
     * 得到传过来的手机号码和意图类型
     */
    private void obtainExtraData() {
        mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
        // Defaults to 0 when the launching intent has no code.
        mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        mImgUserLogo = (ImageView) findViewById(R.id.iv_head);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, true,
                SharedPreferenceUtils.getString("gesturePwd", "1235789"),
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {
                    }

                    @Override
                    public void checkedSuccess() {
                        // Success passes 0L to clearDrawlineState, while failure passes 1300L.
                        mGestureContentView.clearDrawlineState(0L);
                        ((BaseApplication) getApplication()).setGestureUIRunning(false);
                        // When already logged in with the gesture lock on and lockWay "0",
                        // verification is stopped and restarted. When launched with "disguise" set
                        // to "splash" under the same settings, the user is marked logged in before
                        // verification starts. Either way the screen returns RESULT_OK and closes.
                        if (BaseApplication.isLogin() && SharedPreferenceUtils.getBoolean("isGesturePwdLock", false) && "0".equals(SharedPreferenceUtils.getString("lockWay", "1"))) {
                            L.d("check gesture");
                            BaseApplication.stopVerify();
                            ((BaseApplication) getApplication()).startVerify();
                        } else if (getIntent().getStringExtra("disguise") != null && "splash".equals(getIntent().getStringExtra("disguise")) && SharedPreferenceUtils.getBoolean("isGesturePwdLock", false) && "0".equals(SharedPreferenceUtils.getString("lockWay", "1"))) {
                            BaseApplication.setIsLogin(true);
                            ((BaseApplication) getApplication()).startVerify();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void checkedFail() {
                        mGestureContentView.clearDrawlineState(1300L);
                        // Trace: the first wrong pattern takes count from 5 to 4 and shows
                        // "还可以再试4次"; the fifth takes it to 0 and opens the dialog; later failures
                        // keep it at 0 and open the dialog again.
                        if (count >= 1)
                            count--;
                        if (count == 0) {
                            View view = LayoutInflater.from(LoginByGestureActivity.this).inflate(R.layout.dialog_unlock_fail, null);
                            view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears the same session and gesture keys as the forget link,
                                    // then sends the user to LoginActivity.
                                    SharedPreferenceUtils.remove("user");
                                    SharedPreferenceUtils.remove("ppppp");
                                    SharedPreferenceUtils.remove("secondLogin");
                                    if (BaseApplication.isLogin()) {
                                        BaseApplication.setIsLogin(false);
                                    }
                                    SharedPreferenceUtils.remove("gesturePwdSet");
                                    SharedPreferenceUtils.remove("gesturePwd");
                                    SharedPreferenceUtils.remove("isGesturePwdLock");
                                    ActivityUtils.next(LoginByGestureActivity.this, LoginActivity.class);
                                    finish();
                                    ((BaseApplication) getApplication()).setGestureUIRunning(false);

                                }
                            });

                            alertDialog = new CustomDialog(LoginByGestureActivity.this, view, false,false);
                            alertDialog.show();
                        } else {
                            mTextTip.setVisibility(View.VISIBLE);
                            // The remaining-attempt message is built as HTML so it shows in red,
                            // and then it shakes.
                            String msg = "<font color='#FF0202'>密码错误，还可以再试" + count + "次</font>";
                            mTextTip.setText(Html.fromHtml(msg));

                            // 左右移动动画
                            Animation shakeAnimation = AnimationUtils.loadAnimation(
                                    LoginByGestureActivity.this, R.anim.shake);
                            mTextTip.startAnimation(shakeAnimation);
                        }
                    }
                });
        // 设置手势解锁显示到界面
        mGestureContentView.setParentView(mGestureContainer);

    }

    private void setUpListeners() {
        mTextForget.setOnClickListener(this);
    }

    private String getProtectedMobile(String mobile) {
        String protectedMobile = "";
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            StringBuilder buffer = new StringBuilder();

            buffer.append(mobile.subSequence(0, 3));
            buffer.append("****");
            buffer.append(mobile.subSequence(7, 11));

            protectedMobile = buffer.toString();
        }
        return protectedMobile;
    }

    @Override
    public void setBarTintColor() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget_gesture:

                // Forgetting the pattern wipes the saved login and all gesture settings, so the
                // user must log in again and set a new pattern. Unlike the lockout path, it also
                // calls stopVerify.
                SharedPreferenceUtils.remove("user");
                SharedPreferenceUtils.remove("ppppp");
                SharedPreferenceUtils.remove("secondLogin");
                if (BaseApplication.isLogin()) {
                    BaseApplication.setIsLogin(false);
                }
                SharedPreferenceUtils.remove("gesturePwdSet");
                SharedPreferenceUtils.remove("gesturePwd");
                SharedPreferenceUtils.remove("isGesturePwdLock");
                ((BaseApplication) getApplication()).setGestureUIRunning(false);
                BaseApplication.stopVerify();
                ActivityUtils.next(this, LoginActivity.class);//忘记手势密码 去登陆
                finish();
                break;
        }
    }

    /**
     * Back does not reveal the screen underneath. It stops verification, finishes this screen and
     * opens the device home screen through the ACTION_MAIN and CATEGORY_HOME intent.
     */
    @Override
    public void onBackPressed() {
        ((BaseApplication) getApplication()).setGestureUIRunning(false);
        BaseApplication.stopVerify();
        finish();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

}
