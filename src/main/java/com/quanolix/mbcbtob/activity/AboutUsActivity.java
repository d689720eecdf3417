/*
 * Shows the app version, checks the server for a newer build, and downloads the update.
 * checkUpdate runs once silently from onCreate and again on each tap of the check row. When the
 * server's version differs, a later check opens a dialog whose confirm button starts
 * DownloadUtils.download. MyOnDownloadListener then drives three outputs together: the dialog's
 * progress bar, a sliding percentage label and a progress notification. The fields first,
 * isDownloading, noticeProgress and the dialog widgets hold state shared between these callbacks
 * and the click handler.
 */
package com.quanolix.mbcbtob.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanolix.app.BaseApplication;
import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.http.HttpClient;
import com.quanolix.mbcbtob.http.MyAsyncHttpResponseHandler;
import com.quanolix.mbcbtob.http.MyRequestParams;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.DensityUtils;
import com.quanolix.mbcbtob.util.DownloadUtils;
import com.quanolix.mbcbtob.util.L;
import com.quanolix.mbcbtob.view.CustomDialog;
import com.quanolix.mbcbtob.webview.MbcbWebviewActivity;

import java.io.File;

/**
 * 关于我们界面
 */

public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener {
	/** 版本信息的TextView */
	private TextView tv_versionInfo;
	/** 版本名称的textView */
	private TextView tv_versionName;
	/** 版本更新dialog */
	private CustomDialog versionDialog;

	/** 版本号 */
	private String version;

	/** 标识是否是第一次 */
	private boolean first = true;
	/** 服务器提供的版本的Url */
	private String mbcbtobUrl;
	/** 更新包的下载进度显示 */
	private TextView tv_downloadProgress;
	/** 更新包的下载进度条 */
	private ProgressBar progressbar_update;
	/** new 的TextView */
	private TextView tv_new;
	/**
	 * Reassigned each time popupVersionUpdate inflates a new dialog, so the download listener
	 * always touches the latest dialog's buttons.
	 */
	private Button btn_left_dialog, btn_right_dialog;
	/**
	 * Caches the install intent once getPendingIntent has built it, so later completion updates
	 * reuse it.
	 */
	private PendingIntent contextIntent;

	private Notification.Builder mBuilder;
	private NotificationManager mNotificationManager;
	/** 设置notification的ID */
	private int notifyId = 102;
	/**
	 * Status text shared by the listener, which sets it, and the notification methods, which
	 * display it.
	 */
	private String noticeProgress = "等待下载: ";
	/**
	 * Set while a download runs so that a reopened update dialog starts with both buttons
	 * disabled.
	 */
	private boolean isDownloading = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_about_us);
		setHead("关于示例", 2, -1, this);
		getVersionName();
		findViewById();
		initView();

		// The first call only fills in the version text; later calls from the check row show a
		// toast or the update dialog.
		checkUpdate();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.rl_mabangIntro).setOnClickListener(this);
		findViewById(R.id.rl_checkVersion).setOnClickListener(this);
		tv_versionInfo = (TextView) findViewById(R.id.tv_versionInfo);
		tv_versionName = (TextView) findViewById(R.id.tv_versionName);
		tv_new = (TextView) findViewById(R.id.tv_new);
	}

	@Override
	protected void initView() {
		tv_versionName.setText("版本号：V " + getVersionName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_checkVersion:
			checkUpdate();
			break;
		case R.id.rl_mabangIntro:
			Intent intent = new Intent();
			Bundle web = new Bundle();
			web.putString("web_url", BaseApplication.getLoginUser().getAboutUsUrl());// 关于我们的连接
			web.putString("web_title", "关于我们");
			intent.putExtra("web_url_bundle", web);
			ActivityUtils.next(this, MbcbWebviewActivity.class, intent);
			break;
		case R.id.btn_left_dialog:
			versionDialog.dismiss();
			break;
		case R.id.btn_right_dialog:
			// Only URLs beginning with "http" go to the downloader; an empty or other address
			// stops here with a toast.
			if (TextUtils.isEmpty(mbcbtobUrl) || !mbcbtobUrl.startsWith("http")) {
				showToastMsg("下载地址错误");
				return;
			}
			// Both dialog buttons stay disabled until the listener's onFailure or onSuccess
			// enables them again.
			btn_right_dialog.setClickable(false);
			btn_left_dialog.setClickable(false);
			// The "app" folder and app_name file name must match the path rebuilt in
			// getPendingIntent, or the install intent points at a missing file.
			DownloadUtils.download(AboutUsActivity.this, mbcbtobUrl, "app",
					getResources().getString(R.string.app_name),
					new MyOnDownloadListener());
			isDownloading = true;
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
		MyRequestParams params = new MyRequestParams();
		HttpClient.post("/rest/unauth/andriod/version", params,
				new MyAsyncHttpResponseHandler(this) {

					@Override
					public void onRealSuccess(String JSON_obj) {
						L.d("版本更新JSON" + JSON_obj);
						// The body is parsed twice because the "data" field is read as a string
						// and then parsed as its own object.
						JSONObject jsonObject = JSON.parseObject(JSON
								.parseObject(JSON_obj).getString("data"));
						mbcbtobUrl = jsonObject.getString("downloadUrl");
						// Any difference in the version string counts as an update, including an
						// older server version; no numeric comparison is made.
						if (getVersionName().equals(
								jsonObject.getString("apkVersion"))) {
							tv_versionInfo.setText("已是最新的版本");
							tv_new.setVisibility(View.GONE);
							// The toast appears only on a manual check, after the silent first
							// check has cleared first.
							if (first) {
								first = false;
							} else {
								showToastMsg("已是最新的版本");
							}
						} else {
							if (first) {
								tv_versionInfo.setText("V "
										+ jsonObject.getString("apkVersion"));
								first = false;
							} else {
								popupVersionUpdate(
										jsonObject.getString("apkVersion"),
										jsonObject
												.getString("appDescription"));
							}
							tv_new.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取当前的版本号
	 * 
	 * @return 版本号
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null", so the server
			// comparison still runs without a NullPointerException.
			version = String.valueOf(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "";
		}
		return version;
	}

	/**
	 * 显示版本的弹窗更新
	 * 
	 * @param versionCode
	 *            版本号
	 * @param updateDesc
	 *            更新内容
	 */
	private void popupVersionUpdate(String versionCode, String updateDesc) {
		View vVersion = LayoutInflater.from(this).inflate(
				R.layout.dialog_version_update, null);
		TextView tv_latestVersion = (TextView) vVersion
				.findViewById(R.id.tv_latestVersion);
		TextView tv_updateContent = (TextView) vVersion
				.findViewById(R.id.tv_updateContent);
		tv_latestVersion.setText("最新版本：" + versionCode);
		tv_updateContent.setText(updateDesc);
		progressbar_update = (ProgressBar) vVersion
				.findViewById(R.id.progressbar_update);
		tv_downloadProgress = (TextView) vVersion
				.findViewById(R.id.tv_downloadProgress);
		btn_left_dialog = (Button) vVersion.findViewById(R.id.btn_left_dialog);
		btn_right_dialog = (Button) vVersion
				.findViewById(R.id.btn_right_dialog);

		btn_left_dialog.setOnClickListener(this);
		btn_right_dialog.setOnClickListener(this);

		// A dialog reopened while a download is running starts locked, matching the state set in
		// onClick.
		if (isDownloading) {
			btn_left_dialog.setClickable(false);
			btn_right_dialog.setClickable(false);
		}

		versionDialog = new CustomDialog(this, vVersion,
				true, true);
		versionDialog.show();
	}

	/**
	 * 设置动画
	 * 
	 * @param whichView
	 *            需要进行动画的View
	 * @param progress
	 *            下载进度
	 */
	@SuppressLint("NewApi")
	private void setAnimation(View whichView, long progress) {
		// The first progress event makes the label visible and marks the download as running.
		if(whichView.getVisibility() == View.INVISIBLE || whichView.getVisibility() == View.GONE){
			isDownloading = true;
			whichView.setVisibility(View.VISIBLE);
		}
		
		// The track is the 300dp dialog width minus 28dp. Integer division then gives whole pixels
		// per percent; with an 816 px track each percent is 8 px, so 50% moves the label 400 px.
		int screenPixel = DensityUtils.dip2px(300)-DensityUtils.dip2px(28);   //总像素然后减去容器的像素
		int eachPixel = screenPixel / 100;
		int translationX = (int)progress * eachPixel;     //分成的像素乘上比例
		// Clamps the label so that its right edge never passes the end of the track, however high
		// the progress goes.
		int endX = screenPixel-whichView.getMeasuredWidth(); 
		if(translationX >= endX){
			translationX = endX;
		}
		 // translationX is an absolute target, so each call animates from the current offset to
		 // the new position.
		 ObjectAnimator animator = ObjectAnimator.ofFloat(whichView, "translationX", translationX);
		 animator.start();
	}

	/**
	 * Notification更新进度条
	 * 
	 * @param progress
	 *            进度
	 */
	private void showDownloadNotification(int progress) {
		// The manager and builder are recreated and any earlier notification with this id is
		// removed before posting. This is why onStart must run before updateNoticeProgress, which
		// relies on mBuilder.
		initNotify();
		mNotificationManager.cancel(notifyId);
		showProgressNotify(progress);
	}

	/**
	 * 通知初始化,进行一些基本属性的设定
	 */
	private void initNotify() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(getDefaultIntent(0))
				// 给个空的
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setSmallIcon(R.drawable.ic_launcher);
	}

	/**
	 * 设置点击空的通知
	 * 
	 * @param i
	 *            PendingIntent的flags
	 * @return PendingIntent
	 */
	public PendingIntent getDefaultIntent(int i) {
		// An empty Intent makes tapping the notification do nothing while the download is in
		// progress.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), i);
		return pendingIntent;
	}

	/**
	 * 显示通知条
	 * 
	 * @param progress
	 *            Notification后的进度条
	 */
	public void showProgressNotify(int progress) {
		mBuilder.setContentTitle("示例应用商家版更新包下载")
				.setContentText(noticeProgress).setTicker("开始下载");
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * 更新Notification
	 * 
	 * @param progress
	 *            进度，达到100时点击通知安装更新包
	 */
	private void updateNoticeProgress(long progress) {
		// At 100 or more the bar is removed with setProgress(0, 0, false), and a tap opens the
		// installer.
		if (progress >= 100) {
			mBuilder.setProgress(0, 0, false);
			if (contextIntent == null) {
				mBuilder.setContentIntent(getPendingIntent());
			} else {
				mBuilder.setContentIntent(contextIntent);
			}
		} else {
			mBuilder.setProgress(100, (int) progress, false);
		}
		mBuilder.setContentTitle("示例应用商家版更新包下载").setContentText(noticeProgress);
		Notification notification = mBuilder.build();
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * 更新完成后安装的intent
	 * 
	 * @return PendingIntent 提供给Notification的intent
	 */
	private PendingIntent getPendingIntent() {
		// 创建一个Intent跳转界面
		Intent apkIntent = new Intent();
		// NEW_TASK is added because the intent is fired from the notification rather than from
		// within this activity's task.
		apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		apkIntent.setAction(Intent.ACTION_VIEW);
		// 设置文件目录和类型
		File file = new File(DownloadUtils.defaultFilePath + "app"
				+ File.separator + getResources().getString(R.string.app_name)
				+ ".apk");
		Uri uri = Uri.fromFile(file);
		apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Request code 0 keeps this intent apart from the placeholder in getDefaultIntent, which
		// uses request code 1.
		contextIntent = PendingIntent.getActivity(this, 0, apkIntent, 0);
		return contextIntent;
	}

	/**
	 * 下载状态的监听
	 */
	private class MyOnDownloadListener implements DownloadUtils.OnDownloadListener {

		@Override
		public void onStart() {
			// Creates the notification first, because onProgressChanged later calls
			// updateNoticeProgress without a null check.
			showDownloadNotification(0);
			tv_downloadProgress.setText("开始下载");
			progressbar_update.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(String msg) {
			tv_downloadProgress.setTextColor(getResources().getColor(
					R.color.red));
			tv_downloadProgress.setText("更新失败");
			progressbar_update.setBackgroundColor(getResources().getColor(R.color.red));
			btn_left_dialog.setClickable(true);
			btn_right_dialog.setClickable(true);
			showToastMsg(msg);
			isDownloading = false;
			noticeProgress = "更新失败";
			// Guards against a failure arriving before onStart created the notification objects.
			if (mNotificationManager != null) {
				updateNoticeProgress(0);
			}

		}

		@Override
		public void onProgressChanged(long progress) {
			// For example, 0 gives "等待下载", 42 gives "正在下载: 42%", and 100 or more gives "已完成".
			if (progress > 0 && progress < 100) {
				noticeProgress = "正在下载: " + progress + "%";
			} else if (progress >= 100) {
				noticeProgress = "已完成";
			} else {
				noticeProgress = "等待下载";
			}

			if (progressbar_update.getVisibility() == View.INVISIBLE
					|| progressbar_update.getVisibility() == View.GONE) {
				progressbar_update.setVisibility(View.VISIBLE);
			}

			progressbar_update.setProgress((int) progress);
			// The dialog label always says "downloading" with the raw percentage; only the
			// notification text uses the three-way status above.
			tv_downloadProgress.setText("正在下载" + progress + "%");
			updateNoticeProgress(progress);
			setAnimation(tv_downloadProgress, progress);
		}

		@Override
		public void onSuccess() {
			tv_downloadProgress.setTextColor(getResources().getColor(
					R.color.btn_green_pressed));
			tv_downloadProgress.setText("下载成功");
			isDownloading = false;
			btn_left_dialog.setClickable(true);
			btn_right_dialog.setClickable(true);
			// The dialog closes on success; installing is then left to tapping the completed
			// notification.
			versionDialog.dismiss();
		}

	}

}
