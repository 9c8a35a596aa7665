/*
 * Downloads one file into Preferences.downloadPath and shows its progress in a status-bar
 * notification that uses a custom progress layout. onStart reads the url, fileName and
 * downloadTitle extras and runs startUpdate on a new thread. startUpdate posts the notification
 * and passes an Apk record and refreshHandler to DownloadUtil.commonDownload, which blocks that
 * thread while it posts messages back. Message 0 updates the bar and, once the file is complete,
 * installs it; 2 warns that a download is already running; 3 and 4 end with an error toast; 5
 * retries startUpdate. Every post and cancel uses notification id 2.
 */
package com.garvolio.garvolioFM_300000989.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.File;

public class DownloadService extends Service {

	String downloadUrl = null;
	String downloadFileName = null;

	NotificationManager notifyManager;

	String notifyTitle = null;
	/**
	 * Title from the latest start intent; it replaces XXX in both the notification title and the
	 * already-downloading toast of case 2.
	 */
	static String downloadTitle = null;
	private PendingIntent pendingIntent;

	Notification notification = null;
	private RemoteViews notifyContentview;
	/**
	 * Created in onCreate, so its messages are handled on that thread, while the download threads
	 * only post to it.
	 */
	private refreshHandler refreshHdlr = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		refreshHdlr = new refreshHandler();
		// The directory must exist before the .tmp file is opened for writing.
		File file1 = new File(Preferences.downloadPath);
		if (!file1.exists()) {
			file1.mkdirs();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (notifyManager != null) {
			// Removes the progress notification and clears the download flag that startUpdate set.
			notifyManager.cancel(2);
		}
		SystemConfig.setDwnloadGarvolioFlag(false);
	}

	public void onStart(Intent intent, int startId) {
		if (intent == null) // 系统重启服务时没有下载参数
			return;
		downloadUrl = intent.getStringExtra("url");
		downloadFileName = intent.getStringExtra("fileName");
		downloadTitle = intent.getStringExtra("downloadTitle");

		// If the resource reads "Downloading XXX" and the title is "Radio", the result is
		// "Downloading Radio"; a null downloadTitle makes replace throw.
		notifyTitle = this.getResources()
				.getString(R.string.downloading_common_title)
				.replace("XXX", downloadTitle);

		// Runs on a worker thread because commonDownload loops with one-second sleeps until the
		// transfer ends. Resetting downloadedSize to 0 makes a fresh start at byte 0, and clearing
		// finished lets the poll loop run.
		new Thread() {
			public void run() {
				DownloadUtil.downloadedSize = 0;
				DownloadUtil.finished = false;
				startUpdate(0);
			}
		}.start();
	}

	private void startUpdate(int progress) {
		// While a transfer is running, this call only asks the handler for the already-downloading
		// toast and leaves that transfer alone.
		if (DownloadUtil.IS_START_DOWNLOAD) {
			refreshHdlr.sendEmptyMessage(2);
		} else {
			notifyManager = (NotificationManager) this.getBaseContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			notification = new Notification(R.drawable.icon, notifyTitle,
					System.currentTimeMillis());

			pendingIntent = PendingIntent.getActivity(this.getBaseContext(), 0,
					null, 0);
			notification.setLatestEventInfo(this.getBaseContext(), notifyTitle,
					downloadFileName, pendingIntent);
			notification.contentIntent = pendingIntent;

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			notifyContentview = new RemoteViews(getApplication()
					.getPackageName(), R.layout.download_progress);
			notifyContentview.setTextViewText(R.id.download_title,
					notifyTitle);
			notifyContentview.setTextViewText(R.id.download_progress,
					progress + "%");
			notification.contentView = notifyContentview;


			// Maximum 100 with a determinate bar, so progress is a percentage.
			notification.contentView.setProgressBar(R.id.download_progressbar,
					100, progress, false);

			notifyManager.notify(2, notification);
			Apk apk = new Apk();
			apk.url = downloadUrl;
			// Writes to fileName.tmp; the final name appears only after case 0 confirms completion
			// and renames it.
			apk.destPath = Preferences.downloadPath + "/" + downloadFileName
					+ ".tmp";
			SystemConfig.setDwnloadGarvolioFlag(true);
			DMUtil.clearDwnGarvolioNotification(this);
			// Blocks this worker thread until the polling loop in commonDownload ends.
			DownloadUtil.commonDownload(apk, refreshHdlr, this.getBaseContext());

		}

	}

	/**
	 * Carries one download between the service and DownloadUtil; the poll loop refills fileSize
	 * and downloadSize each second, and case 0 compares them.
	 */
	public static class Apk {
		public String url;
		public String destPath;
		public int fileSize;
		public int downloadSize;
	}

	class refreshHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				notification.contentView.setProgressBar(
						R.id.download_progressbar, 100, msg.arg1, false);

				notifyContentview.setTextViewText(R.id.download_progress,
						msg.arg1 + "%");

				notifyContentview.setTextViewText(R.id.download_speed, msg.arg2
						+ "KB/s");
				notification.contentView = notifyContentview;
				notification.contentIntent = pendingIntent;

				final Apk apk = (Apk) msg.obj;
				notifyManager.notify(2, notification);
				// Completion needs a 100 percent report and equal byte counts; for example
				// fileSize 2048 with downloadSize 2048 passes.
				if (msg.arg1 >= 100 && apk.fileSize == apk.downloadSize) {

					File f = new File(apk.destPath);
					if (f.exists()) {

						f.renameTo(new File(Preferences.downloadPath + "/"
								+ downloadFileName));
						// destPath is updated so the installer intent points at the renamed file.
						apk.destPath = Preferences.downloadPath + "/"
								+ downloadFileName;

					}

					notifyManager.cancel(2);
					// Resets the shared static state so a later commonDownload call can start
					// again.
					DownloadUtil.IS_START_DOWNLOAD = false;
					DownloadUtil.downloadedSize = 0;
					DownloadUtil.finished = true;

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					File apkFile = new File(apk.destPath);
					// The package-archive MIME type routes the file to the system installer.
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					DownloadService.this.getBaseContext().startActivity(intent);
					stopSelf();
				}

				break;
			case 2:
				String info = DownloadService.this.getResources()
						.getString(R.string.downloading_common_tips)
						.replace("XXX", downloadTitle);

				Toast.makeText(DownloadService.this.getBaseContext(), info,
						Toast.LENGTH_SHORT).show();
				break;

			case 3:

				// Sent by commonDownload when an exception escapes the download.
				if (notifyManager != null) {
					notifyManager.cancel(2);

				}
				SystemConfig.setDwnloadGarvolioFlag(false);
				Toast.makeText(
						DownloadService.this.getBaseContext(),
						DownloadService.this.getResources().getString(
								R.string.downloading_error), Toast.LENGTH_SHORT)
						.show();
				DownloadUtil.IS_START_DOWNLOAD = false;
				DownloadUtil.downloadedSize = 0;
				DownloadUtil.finished = true;
				stopSelf();
				break;
			case 4:

				// Sent after more than 60 seconds without new bytes.
				if (notifyManager != null) {
					notifyManager.cancel(2);

				}
				SystemConfig.setDwnloadGarvolioFlag(false);
				Toast.makeText(
						DownloadService.this.getBaseContext(),
						DownloadService.this.getResources().getString(
								R.string.downloading_no_response),
						Toast.LENGTH_SHORT).show();
				DownloadUtil.IS_START_DOWNLOAD = false;
				DownloadUtil.downloadedSize = 0;
				DownloadUtil.finished = true;
				stopSelf();
				break;

			case 5:
				// Posted 5 seconds after a missing network or a failed transfer. downloadedSize is
				// not reset here, so the new FileDownloadThread resumes from the last polled byte
				// count.
				final int progress = msg.arg1;
				new Thread() {
					public void run() {
						DownloadUtil.finished = false;
						startUpdate(progress);
					}
				}.start();
				break;

			default:
				break;
			}

		}
	}

}
