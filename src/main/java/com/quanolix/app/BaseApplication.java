/*
 * Sets up process-wide services when the app starts and keeps session state in static fields that
 * any screen can read. onCreate prepares preferences, screen and network helpers, the image
 * loader, the map and push SDKs and the working folders on external storage, then starts periodic
 * location updates that MyLocationListener stores. The logged-in user is restored lazily from
 * saved preferences. An inactivity check runs through setLastTouchTime, startVerify and
 * stopVerify: each user action restarts a five-minute one-shot Timer whose task messages mHandler,
 * which opens the gesture login screen if this app is in front. It also supplies the React Native
 * host.
 */
package com.quanolix.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.LoginByGestureActivity;
import com.quanolix.mbcbtob.bean.User;
import com.quanolix.mbcbtob.util.AppUtils;
import com.quanolix.mbcbtob.util.DensityUtils;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.util.NetworkUtils;
import com.quanolix.mbcbtob.util.SharedPreferenceUtils;
import com.quanolix.mbcbtob.util.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseApplication extends MultiDexApplication implements ReactApplication {
    /**
     * Static handle to the running application, assigned in onCreate so static helpers can reach
     * it.
     */
    public static BaseApplication instance;
    public static Looper AppMainLooper = null;
    /**
     * Last non-null fix from the location client; null until the first fix arrives.
     */
    private static BDLocation bdLocation;
    private static DisplayImageOptions options;
    private LocationClient mLocationClient;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Cached session user; filled from preferences by the first getLoginUser call that finds it
     * null, or replaced through setUser.
     */
    private static User user;
    private static boolean isLogin;
    private static boolean orderConfirm, orderConfirmHome;

    private static boolean userHeadChange = false;
    private boolean active;

    private static Timer timer; // 距离上次用户操作时间的计时器
    private static TimerTask timerTask; // 计时器任务
    private static volatile boolean isRunning = false; // 计时器任务启动标识，在没有操作的时间段内始终都为true
    /**
     * True while the gesture login screen is showing; checked before scheduling and again before
     * opening that screen, so it is not launched on top of itself.
     */
    private volatile boolean gestureUIRunning = false;

    /**
     * Zero means no user action has been recorded since this object was created.
     */
    private long lastTimeMillis = 0; // 上次用户操作的时间点

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //////////// 必须要放在第一行
        SharedPreferenceUtils.initSharedPreference(getApplicationContext());
        //////////// 初始化主线程
        AppMainLooper = getMainLooper();
        //////////// 设置屏幕尺寸
        DensityUtils.setContext(getApplicationContext());
        //////////// 设置网络状态
        NetworkUtils.setContext(getApplicationContext());
        //////////// 初始化 ImageLoader
        initImageLoader(getApplicationContext());
        //////////// 初始化 DisplayImageOptions
        initDisplayImageOptions();
        //////////// 百度地图辅助模块
        SDKInitializer.initialize(getApplicationContext());
        //////////// 极光推送
        JPushInterface.setDebugMode(false); // 关闭日志
        JPushInterface.init(this); // 初始化 JPush
        //////////// 工具类初始化 Context
        Utils.init(getApplicationContext());
        //////////// 设置 AppUtils 的 Context
        AppUtils.setContext(getApplicationContext());
        //////////// 初始化上传文件的存储文件夹
        initFile();
        getLocation();
    }

    public BaseApplication() {
    }

    /**
     * Reads preferences only while no user is cached. The saved JSON must hold a data object with
     * token, expires_in and profile; profile is mapped to User and given the token and expiry.
     * isLogin is set true even when profile parses to null, and then user stays null, so the next
     * call parses the JSON again.
     */
    public static User getLoginUser() {
        if (user == null && !TextUtils.isEmpty(SharedPreferenceUtils.getString("user", ""))) {
            String content = SharedPreferenceUtils.getString("user", "");
            JSONObject jsonObject = JSON.parseObject(content).getJSONObject("data");
            String token = jsonObject.getString("token");
            String expires_in = jsonObject.getString("expires_in");
            User userSecond = JSONObject.parseObject(jsonObject.getString("profile"), User.class);
            if (userSecond != null) {
                userSecond.setToken(token);
                userSecond.setExpires_in(expires_in);
            }
            setUser(userSecond);
            setIsLogin(true);
        }
        return user;
    }

    public static void setUser(User u) {
        user = u;
    }

    public static boolean isUserHeadChange() {
        return userHeadChange;
    }

    public static void setUserHeadChange(boolean userHeadChanges) {
        userHeadChange = userHeadChanges;
    }

    public static BDLocation getBdLocation() {
        return bdLocation;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setIsLogin(boolean isLogins) {
        isLogin = isLogins;
    }

    public static boolean isOrderConfirm() {
        return orderConfirm;
    }

    public static void setOrderConfirm(boolean orderConfirms) {
        orderConfirm = orderConfirms;
    }

    public static boolean isOrderConfirmHome() {
        return orderConfirmHome;
    }

    public static void setOrderConfirmHome(boolean orderConfirmHomes) {
        orderConfirmHome = orderConfirmHomes;
    }

    /**
     * Instance setter that writes the shared static field, so every caller of getBdLocation sees
     * the new value.
     */
    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    /**
     * onCreate sets instance to the running application; only a call made before that builds a new
     * object and runs onCreate on it directly.
     */
    public static BaseApplication getInstance() {
        if (instance == null || !(instance instanceof BaseApplication)) {
            instance = new BaseApplication();
            instance.onCreate();
            return instance;
        } else {
            return instance;
        }
    }

    public boolean isGestureUIRunning() {
        return gestureUIRunning;
    }

    public void setGestureUIRunning(boolean gestureUIRunning) {
        this.gestureUIRunning = gestureUIRunning;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Requests a fix every 2000 ms in battery-saving mode, in bd09ll coordinates with address and
     * direction data; each result reaches myListener.
     */
    public void getLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(2000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Uses 3 loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), serves the newest request
     * first (LIFO), keeps one size of each image in memory and at most 100 disk files named by
     * MD5.
     */
    private void initImageLoader(Context context) {

        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCacheSize(getMemoryCacheSize(context))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileCount(100) // 缓存的文件数量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Uses one eighth of the memory class, with integer division before scaling.
     */
    private int getMemoryCacheSize(Context context) {
        // Example: a memory class of 100 gives 100 / 8 = 12, so 12 * 1024 * 1024 = 12582912 bytes;
        // any class below 8 gives 0.
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;
    }

    /**
     * 初始化 DisplayImageOptions
     */
    public void initDisplayImageOptions() {
        // Fills the shared static options that getOptions() hands out; it runs from onCreate, so
        // getOptions() returns null before that.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.icon_user_deal) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.icon_user_deal) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.icon_user_deal)// 设置图片在加载中显示的图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .build();

    }

    public static DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * Builds a new object on each call, using the given drawable for loading, failure and empty
     * URIs; unlike getOptions() the result is not shared.
     */
    public static DisplayImageOptions getOptions(int flag){
        return new DisplayImageOptions.Builder()
                .showImageOnFail(flag) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(flag) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(flag)// 设置图片在加载中显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * 初始化上传文件的存储文件夹
     */
    private void initFile() {
        // Paths are built by string concatenation off the external storage root; each folder is
        // created if absent, and the picture, cache and app folders are then passed to
        // Utils.deleteFileExecptSelf on every launch.
        File file = new File(Environment.getExternalStorageDirectory() + "/mbcbtob");
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(Environment.getExternalStorageDirectory() + "/mbcbtob/picture/");
        if (!file.exists()) {
            file.mkdirs();
        }
        Utils.deleteFileExecptSelf(file);
        file = new File(Environment.getExternalStorageDirectory() + "/mbcbtob/cache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        Utils.deleteFileExecptSelf(file);
        file = new File(Environment.getExternalStorageDirectory() + "/mbcbtob/app/");
        if (!file.exists()) {
            file.mkdirs();
        }
        Utils.deleteFileExecptSelf(file);
    }

    private void initWithCrashReportMethod() {
    }

    /**
     * Created with the no-argument constructor while the application object is built, so it uses
     * the looper of the constructing thread; the message's what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The gesture flag is read at delivery time, since the screen may have opened after
            // the countdown was scheduled.
            if (!isGestureUIRunning()) {
                verify();
            }
        }
    };

    public void verify() {
            // When this app is not in front nothing opens, and isRunning stays true, so no new
            // countdown starts until stopVerify runs.
            boolean isTopRunning = isRunningForeground(getApplicationContext());
            if (isTopRunning && !isGestureUIRunning()) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginByGestureActivity.class);
                // NEW_TASK is required to start an activity from the application context;
                // EXCLUDE_FROM_RECENTS keeps the gesture screen out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
    }

    public boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task and compares the package of its top activity with
        // this app's package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }

        return false;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null callbacks are dropped, so bdLocation keeps the last good fix.
            if (null != location) {
                bdLocation = location;
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * 开始计时
     */
    public void startVerify() {

        // Does nothing unless a user is logged in and the gesture screen is not showing.
        if (isLogin() && !isGestureUIRunning()) {
            // Timer and task are rebuilt only after stopVerify nulls them, because a cancelled
            // Timer or an already scheduled TimerTask cannot be scheduled again.
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread, so the work is handed to mHandler
                        // instead of starting the activity here.
                        mHandler.sendEmptyMessage(0);
                    }
                };
            }

            // Blocks a second schedule while a countdown is pending; the flag stays true after the
            // task fires until stopVerify clears it.
            if (!isRunning) {
                isRunning = true;
                // 5 * 60 * 1000 = 300000 ms, run once with no repeat period.
                timer.schedule(timerTask, 5 * 60 * 1000);
                L.d("计时开始=====");
            }
        }
    }

    /**
     * 取消定时器，取消定时器时，要将isRunning置为false
     * <p/>
     * 如果定时器已经开始的话，如果想要取消，只需调用不带参数的cancel()方法即可，否则定时器仍然会被执行。
     *
     * 调用此方法即可，不需要知道定时器是否正在运行
     */
    public static void stopVerify() {
        // Acts only while isLogin is true; cancelling the Timer ends its thread, so both fields
        // are nulled and startVerify creates fresh ones.
        if (isLogin()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            isRunning = false;
        }
    }

    /**
     * 将上次用户操作时间及时更新
     */
    public void setLastTouchTime() {

        // Example: a touch at minute 0 schedules the check for minute 5; another touch at minute 3
        // cancels it and schedules one for minute 8.
        long currentTimeMillis = System.currentTimeMillis();
        if (this.lastTimeMillis == 0) { // 程序运行之后，首次操作时
            this.lastTimeMillis = currentTimeMillis;
            startVerify();
        } else { // 用户再次操作时（含手势解锁之后），重新计时
            // Stopping first is what lets startVerify schedule again, since isRunning would
            // otherwise still be true.
            this.lastTimeMillis = currentTimeMillis;
            this.stopVerify();
            this.startVerify();
        }
    }



    /**
     * Built with this application and returned unchanged by getReactNativeHost; developer support
     * is disabled and MainReactPackage is the only registered package.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
