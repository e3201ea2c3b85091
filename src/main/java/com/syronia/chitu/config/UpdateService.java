/*
 * Runs one download per start command. onStartCommand builds an ongoing notification with custom
 * progress views and hands the URL to an AsyncTask, which streams the file into the app's external
 * files directory. Progress goes from the background loop through publishProgress to showProgress
 * on the main thread, which updates the shared RemoteViews and reposts the same notification id.
 * onPostExecute lets the notification be cleared, reports the outcome, opens the installer on
 * success and stops the service.
 */
package com.syronia.chitu.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.syronia.chitu.R;
import com.syronia.chitu.utils.CommonTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（地址在extra "download_url"里），通知栏显示下载进度，
 * 下载完成后打开系统安装界面；下载失败时在通知栏提示。
 */
public class UpdateService extends Service {
	private static final int NOTIFY_ID = 1;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;

	@Override
	public IBinder onBind(Intent intent) {
		// This is a start-only service, so binding returns no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(), R.layout.notify_update_layout);
		notification = new Notification(R.drawable.ic_launcher, "开始下载", System.currentTimeMillis());
		// The ongoing flag keeps the user from swiping the notification away while the download
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = contentView;
		showProgress(0);
		new DownloadTask().execute(intent.getStringExtra("download_url"));
		// With START_NOT_STICKY the service is not restarted after its process is killed, so an
		// interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * Reusing NOTIFY_ID makes each call replace the one notification instead of adding another.
	 */
	private void showProgress(int progress) {
		contentView.setTextViewText(R.id.tv_progress, "正在下载：" + progress + "%");
		contentView.setProgressBar(R.id.progressbar, 100, progress, false);
		notificationManager.notify(NOTIFY_ID, notification);
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			String url = params[0];
			// The file name is the URL's last path segment, so ".../app-1.apk" is saved as
			// "app-1.apk". A URL without a slash keeps the whole string, because lastIndexOf
			// returns -1 and substring(0) follows.
			File file = new File(getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream is = conn.getInputStream();
				// This is -1 when the server sends no length; the guard below then never
				// publishes, and the bar stays at 0 until the download finishes.
				int length = conn.getContentLength();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count = 0, progress = 0, len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					count += len;
					// 百分比变化时才刷新通知
					if (length > 0 && count * 100L / length > progress) {
						// The long multiply avoids int overflow. At 30,000,000 bytes, count*100
						// would pass 2,147,483,647 as an int. Halfway through 3,000,000 bytes,
						// 1,500,000*100/3,000,000 gives 50.
						progress = (int) (count * 100L / length);
						publishProgress(progress);
					}
				}
				fos.close();
				is.close();
				return file;
			} catch (IOException e) {
				Log.i(CommonTools.TAG, "download error：" + e);
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			showProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			// Auto-cancel replaces the ongoing flag, so tapping the finished notification clears
			// it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			contentView.setTextViewText(R.id.tv_progress, file == null ? "下载失败，请稍后重试" : "下载完成");
			notificationManager.notify(NOTIFY_ID, notification);
			if (file != null) {
				// 打开系统安装界面
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK MIME type is what routes this view intent to the system package
				// installer.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is required because a Service has no activity task to start into.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// The service stops after both success and failure, so a later start command begins a
			// fresh download.
			stopSelf();
		}
	}
}
