/*
 * Receives JPush broadcasts and turns them into in-app effects. A custom message whose JSON "code"
 * is "200" becomes a system notification, and its tap target is chosen from the foreground task
 * and the login state. When no target is chosen, a new-order broadcast goes out instead. Received
 * notifications, and taps of the message-center type, reach the home tab through the PushManager
 * singleton. Opened notifications are routed by the "type" field in their extras, but only while
 * MbcbManager reports the push switch as 1.
 */
package com.quanolix.mbcbtob.broadcastReceiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.HomeActivity;
import com.quanolix.mbcbtob.activity.PushMsgActivity;
import com.quanolix.mbcbtob.activity.SplashActivity;
import com.quanolix.mbcbtob.activity.mycenter.CarWashMessageActivity;
import com.quanolix.mbcbtob.activity.mycenter.utils.CenterMsgManager;
import com.quanolix.mbcbtob.manager.MbcbManager;
import com.quanolix.mbcbtob.order.activity.ShopMallOrderDetailActivity;
import com.quanolix.mbcbtob.util.StringUtils;

import java.util.List;

/**
 * 自定义广播接收器，JPush服务往activity传递的参数通过这个广播接受
 *
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			parseCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            parseNotificationMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            // Taps are acted on only when the stored push switch equals 1; any other value ignores
            // the tap.
            if (MbcbManager.getInstance().getCanPush() == 1) {
                clickAction(context, bundle);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {
            // 富媒体推送回调，不做处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                .getAction())) {
            JPushInterface.getRegistrationID(context);
            intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);

        }
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 显示通知，无可跳转页面时发送新订单广播
    private void showNotification(Context context, String title, String msg) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        // getPassIntent runs here and again below, and each call sets the logged-in user's
        // new-message flag when the app's task is in front. A null result, for example when
        // HomeActivity is on top while logged in, leaves a bare intent and sends the new-order
        // broadcast instead.
        if (getPassIntent(context) == null) {
            intent = new Intent();
            sendBroadCastNewOrderArrive(context);
        } else {
            intent = getPassIntent(context);
            // A receiver's context is not an activity, so the target is started as a launcher
            // entry in a new task. CLEAR_TOP removes any activities stacked above an existing
            // instance.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        // The request code is the app_name resource id. FLAG_CANCEL_CURRENT cancels an earlier
        // pending intent with that code, so only the newest title and msg extras reach the opened
        // screen.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                R.string.app_name, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setVibrate(new long[]{100, 3000})
                .setSound(
                        RingtoneManager.getActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true).setContentIntent(contentIntent);
        // With the fixed id 1, each new notification replaces the one still showing instead of
        // stacking.
        nm.notify(1, mBuilder.getNotification());
	}
    /**
     * Sends a broadcast with a fixed action and an "order" extra for any receiver listening on
     * that action.
     */
    private void sendBroadCastNewOrderArrive(Context orderContext) {
        Intent intent = new Intent();

        intent.setAction("com.quanolix");

        intent.putExtra("order", "jds");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        orderContext.sendBroadcast(intent);
    }

	private void parseNotificationMessage(Context noticeContext, Bundle noticeBundle) {
		noticeBundle.getString(JPushInterface.EXTRA_ALERT);
        // A received notification refreshes the home tab's new-message state through PushManager.
        PushManager.getInstance().updateNewMessage();
	}

    private void parseCustomMessage(Context messageContext, Bundle messageBundle) {
        String message = messageBundle.getString(JPushInterface.EXTRA_MESSAGE);
        // The message must be JSON with a "code" field; on "200" the notification text comes from
        // data.content.
        JSONObject jsonObject = JSON.parseObject(message);
        String resultCode = jsonObject.getString("code");
        if ("200".equals(resultCode)) {
            showNotification(messageContext, "马邦车宝", jsonObject.getJSONObject("data").getString("content"));
        }

    }

    /**
     * Only the first task returned is compared, because the loop breaks after one pass.
     * getRunningTasks lists the most recent task first. An empty list returns false.
     */
    private boolean isAppInFront(Context context, Bundle mBundle) {
        boolean isTop = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        String MY_PKG_NAME = context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
                    || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isTop = true;
            } else {
                isTop = false;
            }
            break;
        }
        return isTop;
    }

    /**
     * Returns false when fetching or starting the launch intent throws any exception, and true
     * otherwise.
     */
    public static boolean openApp(String packageName, Context activity) {
        PackageManager packageManager = activity.getPackageManager();

        boolean canOpen = true;
        try {
            Intent intent = packageManager
                    .getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);

        } catch (Exception e) {
            canOpen = false;
        }
        return canOpen;
    }

    /**
     * getRunningTasks(1) yields at most the most recent task. If neither its top nor its base
     * activity is in this package, the tap opens PushMsgActivity. Otherwise a logged-in user gets
     * the new-message flag and HomeActivity, or null when HomeActivity is already on top. A
     * logged-out user gets SplashActivity, and an empty list gives null.
     */
    private Intent getPassIntent(Context context) {
        Intent intent = null;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        String currentPackageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : list) {
            if (!info.topActivity.getPackageName().equals(currentPackageName)
                    && !info.baseActivity.getPackageName().equals(currentPackageName)) {
                intent = new Intent(context, PushMsgActivity.class);
            } else {
                if (BaseApplication.isLogin()) {
                    BaseApplication.getLoginUser().setHaveNew(true);
                    // The match uses the full class name string, so it depends on HomeActivity
                    // keeping that package and name.
                    if ("com.quanolix.mbcbtob.activity.HomeActivity".equals(getTopActivity(context.getApplicationContext()))) {
                        intent = null;
                    } else {
                        intent = new Intent(context, HomeActivity.class);
                    }
                } else {
                    intent = new Intent(context, SplashActivity.class);
                }
            }
        }
        return intent;
    }

    /**
     * Returns the class name of the most recent task's top activity, or an empty string when the
     * manager returns a null list.
     */
    private String getTopActivity(Context context) {
        String className = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            className = cn.getClassName();
        }
        return className;
    }

    private void clickAction(Context context, Bundle bundle) {
        // The showing-push flag is cleared before the null check, so every tap resets it even
        // without extras.
        CenterMsgManager.getInstance().setShowingPush(false);
        if (bundle == null)
            return;
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // type and order_id both come from the JSON string in the EXTRA_EXTRA extra; types other
        // than 0, 2 and 3 fall to the default and do nothing.
        int type = StringUtils.getIntFromJson(extra, "type");
        String orderId = StringUtils.getStringFromJson(extra, "order_id");
        switch (type) {
            case 0://消息中心
                toMessageCenter(context, type);
                break;
            case 2://提现
                toPresentRecord(context);
                break;
            case 3://订单
                toShopMallOrderDetail(context, orderId);
                break;

            default:
                break;
        }
    }

    private void toShopMallOrderDetail(Context context, String orderId) {
        Intent intent = new Intent(context, ShopMallOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", "10");
        // NEW_TASK is required because this context is the receiver's, not an activity's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void toPresentRecord(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // HomeActivity receives the "pos" extra as 1 for the withdrawal case.
        intent.putExtra("pos",1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void toMessageCenter(Context context, int type) {
        Intent intent = new Intent(context, CarWashMessageActivity.class);
        // The type is passed as a string, so type 0 reaches the home tab's clickNewMessage as "0".
        PushManager.getInstance().clickNewMessage(type + "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
