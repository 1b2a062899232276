/*
 * Copies the body of an HTTP link into a file on a background thread and shows the progress in a
 * notification. start runs run on a new thread. The copy loop writes each chunk, computes the
 * percent of the expected size and updates the notification only when that percent changes. cancel
 * sets a volatile flag that the loop checks before each read. On success the listener is called on
 * the main thread; on cancel or any exception the notification is removed instead.
 */
package com.dorritec.safe.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.dorritec.safe.R;
import com.dorritec.safe.engines.HttpDownloadLink;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.views.HttpDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a link into a file on its own thread, showing the progress in the download
 * notification (RemoteViews and Notification from IEngineService.notifyDownload()).
 */
public final class HttpDownload implements Runnable {
	private static final String TAG = "HttpDownload";
	/**
	 * The same id is used for every update and for cancel, so they all act on one notification.
	 */
	private static final int DOWNLOAD_NOTIFICATION_ID = 1001;

	private final File file;
	private final HttpDownloadLink link;
	private final RemoteViews notificationView;
	private final Notification notification;
	private final Context context;
	private HttpDownloadListener listener;
	/**
	 * Volatile, because cancel runs on a different thread from the copy loop that reads the flag.
	 */
	private volatile boolean cancelled;

	public HttpDownload(File file, HttpDownloadLink link, Object[] notifyObject, Context context) {
		this.file = file;
		this.link = link;
		// notifyObject holds the RemoteViews at index 0 and the Notification at index 1; with a
		// null array no progress is shown.
		this.notificationView = notifyObject != null ? (RemoteViews) notifyObject[0] : null;
		this.notification = notifyObject != null ? (Notification) notifyObject[1] : null;
		// The application context is kept, so the download does not hold on to the caller's
		// activity.
		this.context = context.getApplicationContext();
	}

	public void setListener(HttpDownloadListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Thread(this, TAG).start();
	}

	public void cancel(boolean deleteData) {
		cancelled = true;
		if (deleteData) {
			file.delete();
		}
	}

	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(link.url).openConnection();
			InputStream in = connection.getInputStream();
			// getContentLength returns -1 when the server sends no length, and the size stored in
			// the link is used then.
			long total = connection.getContentLength() > 0 ? connection.getContentLength() : link.size;
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				// The flag is checked before each read, so a cancel stops the copy after the chunk
				// in progress.
				while (!cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// done * 100 is computed as a long, so large files do not overflow. Example:
					// 3,000,000 of 12,000,000 bytes gives 25; with no known total the percent
					// stays at 0.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						updateNotification(percent);
					}
				}
			} finally {
				// out is closed before in, and both are closed even when a write throws.
				out.close();
				in.close();
			}
			// A cancelled download removes the notification and does not call the listener.
			if (cancelled) {
				cancelNotification();
			} else if (listener != null) {
				// Posted to the main looper, so the listener runs on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onComplete(HttpDownload.this);
					}
				});
			}
		} catch (Exception e) {
			// Any failure, including the IOException that getInputStream throws for an HTTP error
			// status, is logged and removes the notification; the listener is not called.
			Logger.e(TAG, "Error downloading " + link.url, e);
			cancelNotification();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void updateNotification(int percent) {
		if (notificationView == null) {
			return;
		}
		notificationView.setProgressBar(R.id.view_notification_progress_download, 100, percent, false);
		notificationView.setTextViewText(R.id.view_notification_text_progress_download, link.filename + "  " + percent + "%");
		notificationManager().notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}

	private void cancelNotification() {
		notificationManager().cancel(DOWNLOAD_NOTIFICATION_ID);
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
