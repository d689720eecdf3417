/*
 * Downloads files over HTTP into folders under defaultFilePath by two separate routes. download
 * starts a new thread per call and reports to one OnDownloadListener through its own main-looper
 * handler, tracking running downloads in threadCount and in-flight URLs in downloadTask.
 * addToDownloadPool queues work on a single-thread executor and sends every event through the
 * shared static handler, which passes it to all listeners in listenerHashMap and keeps taskHashMap
 * keyed by file name. Both routes use message what codes 3 start, 2 progress, 1 success and 0
 * failure; download adds 4 for refusals and 9 for a duplicate URL.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.webkit.URLUtil;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.bean.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
	* 文件下载管理类
	*/
public class DownloadUtils {

	/**
	 * Count of downloads started through download: raised on its start message, or on the worker
	 * thread for an APK already on disk, and lowered by the success, failure and duplicate
	 * messages; download refuses new work while it is above 12.
	 */
	public static int threadCount;

	/**
	 * 文件默认保存路径
	 */
	public final static String defaultFilePath = Environment.getExternalStorageDirectory() + "/mbcbtob/";

	/**
	 * Folder names appended to defaultFilePath; when path equals APP, both download methods first
	 * look for an existing fileName plus .apk and report success without fetching.
	 */
	public final static String APP = "app";

	public final static String PICTURE = "picture";

	public final static String RING = "ring";

	/**
	 * URLs that download has started fetching; added after the start message, removed on success
	 * or failure code 0, and searched to reject the same URL with code 9.
	 */
	public static Set<String> downloadTask = new HashSet<String>();

	/**
	 * One worker thread, so pooled downloads run one at a time in the order they were queued.
	 */
	private static ExecutorService pool = Executors.newSingleThreadExecutor();

	/**
	 * Pooled tasks keyed by file name: added when queued, removed by the shared handler on success
	 * or by the worker on each failure path.
	 */
	public static HashMap<String,DownloadTask> taskHashMap = new HashMap<String, DownloadTask>();

	/**
	 * Listeners keyed by file name, but the handler sends every event to all of them, so each
	 * listener must check the fileName argument itself.
	 */
	private static HashMap<String,OnPoolDownloadListener> listenerHashMap = new HashMap<String, OnPoolDownloadListener>();

	/**
	 * Runs on the main thread; codes 1 and 3 carry the file name in obj, while 2 and 0 carry a
	 * Bundle with fileName plus progress or failure.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			Iterator iterator = listenerHashMap.entrySet().iterator();
			switch (msg.what){
				case 1:
					while(iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						OnPoolDownloadListener l = (OnPoolDownloadListener) entry.getValue();
						l.onSuccess(msg.obj.toString());
					}
					taskHashMap.remove(msg.obj.toString());
					L.d("download" + msg.obj.toString() + ":成功");
					break;
				case 2:
					while(iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						OnPoolDownloadListener l = (OnPoolDownloadListener) entry.getValue();
						l.onProgressChanged(b.getString("fileName"),b.getInt("progress"));
					}
					L.d(b.getString("fileName") + ":" + b.getInt("progress"));
					break;
				case 3:
					while(iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						OnPoolDownloadListener l = (OnPoolDownloadListener) entry.getValue();
						l.onStart(msg.obj.toString());
					}
					L.d(msg.obj.toString() + ":开始");
					break;
				case 0:
					while(iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						OnPoolDownloadListener l = (OnPoolDownloadListener) entry.getValue();
						l.onFailure(b.getString("fileName"),b.getString("failure"));
					}
					L.d(b.getString("fileName") + ":" + b.getString("failure"));
					break;
				default:
					break;
			}

		}
	};

	/**
	 * A second registration under the same name replaces the first; the key only matters for
	 * removal.
	 */
	public static void setDownListener(String fileName,OnPoolDownloadListener listener){
		listenerHashMap.put(fileName, listener);
	}

	public static void unRegisterDownListener(String fileName){
		listenerHashMap.remove(fileName);
	}

	/**
	 * 下载文件
	 * @param context context
	 * @param downloadUrl 文件下载地址
	 * @param path 文件保存路径
	 * @param fileName 文件保存名称
	 * @param onDownloadListener OnDownloadListener
	 */
	public static void download(final Context context, final String downloadUrl, final String path, final String fileName, final OnDownloadListener onDownloadListener){
		// Each call gets its own thread and its own main-looper handler, so the listener is always
		// called on the UI thread and only for this download.
		Thread thread = new Thread(new Runnable() {
			OutputStream os;
			int current,total;
			Looper looper = Looper.getMainLooper();
			Handler handler = new Handler(looper){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what){
						case 1:
							onDownloadListener.onSuccess();
							// Success locates the file to rename and the APK to install from the
							// app_name string resource, not from path or fileName.
							File file = new File(DownloadUtils.defaultFilePath + DownloadUtils.APP + File.separator + context.getResources().getString(R.string.app_name));
							Utils.renameFile(file);
							AppUtils.installApk(context.getResources().getString(R.string.app_name));
							DownloadUtils.downloadTask.remove(downloadUrl);
							DownloadUtils.threadCount--;
							break;
						case 0:
							onDownloadListener.onFailure(msg.obj.toString());
							DownloadUtils.threadCount--;
							DownloadUtils.downloadTask.remove(downloadUrl);
							break;

						case 2:
							// arg1 is bytes read and arg2 the total; casting to long before
							// multiplying keeps current*100 from overflowing int (30,000,000 times
							// 100 exceeds int range), and 600,000 of 1,200,000 bytes gives 50.
							onDownloadListener.onProgressChanged((long) msg.arg1*100/msg.arg2);
							break;
						case 3:
							onDownloadListener.onStart();
							DownloadUtils.threadCount++;
							break;
						// Code 4 refuses before anything was counted, so neither threadCount nor
						// downloadTask is touched.
						case 4:
							onDownloadListener.onFailure(msg.obj.toString());
							break;
						case 9:
							onDownloadListener.onFailure(msg.obj.toString());
							DownloadUtils.threadCount--;
							break;
						default:
							break;
					}
				}
			};

			@Override
			public void run() {
				if(DownloadUtils.threadCount > 12){
					Message msg = handler.obtainMessage(4,"当前下载线程数量过大，请稍后再试");
					handler.sendMessage(msg);
					return;
				}
				// An APK already on disk skips the network; the counter is raised here so the
				// success case's decrement leaves it balanced.
				if(path.equals(APP)){
					File file = new File(defaultFilePath + APP + File.separator + fileName + ".apk");
					if (file.exists()){
						DownloadUtils.threadCount++;
						handler.sendEmptyMessage(1);
						return;
					}
				}
				try {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						Message msg = handler.obtainMessage(4,"存储卡已取出，请插入存储卡后重试");
						handler.sendMessage(msg);
						return;
					}
					if (!URLUtil.isNetworkUrl(downloadUrl)){
						Message msg = handler.obtainMessage(4,"错误的下载地址");
						handler.sendMessage(msg);
						return;
					}
					URL url = new URL(downloadUrl);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();//获取连接
					// Asks the server not to compress, so getContentLength matches the bytes
					// actually read and progress can reach 100.
					con.setRequestProperty("Accept-Encoding", "identity");
					con.connect();
					// getContentLength returns -1 when the server sends no length, which passes
					// the space check below.
					total = con.getContentLength();
					if (getAllSize() < total){
						Message msg = handler.obtainMessage(4,"磁盘空间不足，请清空后再重试");
						handler.sendMessage(msg);
						return;
					}
					// The duplicate check runs only after connecting and matches URLs by exact
					// string equality.
					if (downloadTask != null && downloadTask.size() > 0) {
						for (String str : downloadTask) {
							if (str.equals(downloadUrl)) {
								Message msg = handler.obtainMessage(9,"已在下载，不能重复下载...");
								handler.sendMessage(msg);
								return;
							}
						}
					}
					handler.sendEmptyMessage(3);
					downloadTask.add(downloadUrl);
					InputStream is = con.getInputStream();//获取输入流
					File file = new File(defaultFilePath + path, fileName);//创建插入流到sd卡文件
					os = new FileOutputStream(file);//指定输出流为sd卡文件
					byte[] buff = new byte[1024];//创建缓冲区
					int percent = 0;
					try {
						// Progress is sent only when the integer percent changes, so there are at
						// most about 100 messages: a 2,048,000-byte file moves one percent per
						// 20,480 bytes, about 20 reads of this 1 KB buffer.
						for (int len;(len = is.read(buff)) != -1;){
							os.write(buff, 0, len);
							current += len;
							// 进度百分比变化时才通知
							if(percent != (int) ((long) current*100/total)){
								percent = (int) ((long) current*100/total);
								Message msg = handler.obtainMessage(2,current,total);
								handler.sendMessage(msg);
							}
						}
					} finally {
						os.close();
						is.close();
						con.disconnect();
					}
					// Sent only after the file is closed, so the success handler sees a complete
					// file.
					handler.sendEmptyMessage(1);
				}catch (MalformedURLException e){
					e.printStackTrace();
					if(!NetworkUtils.isNetworkAvailable()){
						Message msg = handler.obtainMessage(0,"网络不可用");
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage(0,"下载失败");
						handler.sendMessage(msg);
					}
				}catch (IOException e){
					e.printStackTrace();
					if(!NetworkUtils.isNetworkAvailable()){
						Message msg = handler.obtainMessage(0,"网络不可用");
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage(0,"下载失败");
						handler.sendMessage(msg);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * 加入线程池
	 * @param downloadUrl url
	 * @param path 存储路径
	 * @param fileName 文件名
	 */
	public static void addToDownloadPool(final String downloadUrl,final String path,final String fileName){
		// The task is registered before queuing so callers can see it while it waits; setStart
		// marks it once a connection is opened.
		DownloadTask downloadTask = new DownloadTask(fileName);
		taskHashMap.put(fileName,downloadTask);
		Runnable runnable = new Runnable() {
			OutputStream os;
			int current,total;
			@Override
			public void run() {
				if(path.equals(APP)){
					File file = new File(defaultFilePath + APP + File.separator + fileName + ".apk");
					if (file.exists()){
						// Success for an existing APK also removes the taskHashMap entry, in the
						// shared handler.
						handler.sendMessage(handler.obtainMessage(1,fileName));
						return;
					}
				}
				try {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName", fileName);
						b.putString("failure", "存储卡已取出，请插入存储卡后重试");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
						return;
					}
					if (!URLUtil.isNetworkUrl(downloadUrl)){
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName",fileName);
						b.putString("failure", "错误的下载地址");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
						return;
					}
					URL url = new URL(downloadUrl);
					// No explicit connect: getContentLength below opens the connection.
					URLConnection con = url.openConnection();//获取连接
					downloadTask.setStart(true);
					// Start is reported before the space check, so a listener can receive onStart
					// followed by onFailure.
					handler.sendMessage(handler.obtainMessage(3,fileName));
					total = con.getContentLength();
					if (getAllSize() < total){
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName",fileName);
						b.putString("failure","磁盘空间不足，请清空后再重试");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
						return;
					}
					InputStream is = con.getInputStream();//获取输入流
					File file = new File(defaultFilePath + path, fileName);//创建插入流到sd卡文件
					os = new FileOutputStream(file);
					byte[] buff = new byte[1024];//创建缓冲区
					int percent = 0;
					try {
						for (int len;(len = is.read(buff)) != -1;){
							os.write(buff, 0, len);
							current += len;
							if(!(percent == (int) ((long) current*100/total))){
								percent = (int) ((long) current*100/total);
								// With an unknown length, total is -1 and percent turns negative;
								// this skips those updates.
								if(percent >= 0){
									Message msg = handler.obtainMessage(2);
									Bundle b = new Bundle();
									b.putString("fileName", fileName);
									b.putInt("progress", percent);
									msg.setData(b);
									handler.sendMessage(msg);
								}
							}
						}
					} finally {
						os.close();
						is.close();
					}
					// A final 100 is always sent, so listeners reach 100 even when the length was
					// unknown.
					Message msg = handler.obtainMessage(2);
					Bundle b = new Bundle();
					b.putString("fileName", fileName);
					b.putInt("progress", 100);
					msg.setData(b);
					handler.sendMessage(msg);
					// The rename targets APP/fileName, which is where the file was written when
					// path is APP.
					File f = new File(defaultFilePath + APP + File.separator + fileName);
					Utils.renameFile(f);
					handler.sendMessage(handler.obtainMessage(1,fileName));
				}catch (MalformedURLException e){
					e.printStackTrace();
					if(!NetworkUtils.isNetworkAvailable()){
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName",fileName);
						b.putString("failure", "网络不可用");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
					}else{
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName",fileName);
						b.putString("failure", "下载失败");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
					}
				}catch (IOException e){
					e.printStackTrace();
					if(!NetworkUtils.isNetworkAvailable()){
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName",fileName);
						b.putString("failure", "网络不可用");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
					}else{
						Message message = handler.obtainMessage(0);
						Bundle b = new Bundle();
						b.putString("fileName",fileName);
						b.putString("failure", "下载失败");
						message.setData(b);
						handler.sendMessage(message);
						taskHashMap.remove(fileName);
					}
				}
			}
		};
		pool.execute(runnable);
	}

	/**
	 * 获取可用大小
	 * @return 可用大小
	 */
	public long getAvailableSize(){
		// Free bytes are available blocks times block size in long arithmetic: 1,000,000 blocks of
		// 4,096 bytes is 4,096,000,000, beyond int range.
		File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取总大小
	 * @return 总大小
	 */
	public static long getAllSize(){
		// Total capacity rather than free space, computed the same way as getAvailableSize; both
		// download routes compare it with the content length.
		File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		return blockCount * blockSize;
	}

	/**
	 * 下载状态回调
	 */
	public interface OnDownloadListener{
		void onSuccess();
		void onStart();
		void onFailure(String error);
		/**
		 * progress is a percent computed by the per-call handler from bytes read and total.
		 */
		void onProgressChanged(long progress);
	}

	/**
	 * Every callback carries the file name because each registered listener receives events for
	 * all pooled downloads.
	 */
	public interface OnPoolDownloadListener{
		void onSuccess(String fileName);
		void onStart(String fileName);
		void onFailure(String fileName,String error);
		/**
		 * progress is an integer percent; negative values are filtered out, and 100 is sent once
		 * the file is closed.
		 */
		void onProgressChanged(String fileName,int progress);
	}
}
