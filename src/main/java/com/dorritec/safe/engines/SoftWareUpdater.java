/*
 * Checks the server for a newer release of the app, then either installs an already downloaded
 * package or offers to download it. checkForUpdate posts type=Android to the version endpoint on a
 * background AsyncTask, records the latest version and service phone, and maps the outcome to one
 * status code. onPostExecute, on the main thread, turns that code into a download prompt, an
 * install intent or a toast. An accepted prompt starts an HttpDownload that also ends in the
 * install intent. The single instance keeps the last Update and the download, and static fields
 * keep the latest activity passed to instance() and its progress dialog.
 */
package com.dorritec.safe.engines;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.core.Engine;
import com.dorritec.safe.core.HttpDownload;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.Update;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.utils.NetHelper;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HttpDownloadListener;
import com.dorritec.safe.views.ShowMessageDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class SoftWareUpdater {
	private static final String TAG = "SoftWareUpdater";

	private static final String UPDATE_ACTION_MARKET = "market";
	private static final String UPDATE_ACTION_OTA = "ota";

	/**
	 * Latest activity passed to instance(); used to start the installer intent.
	 */
	private static Activity mContext;

	/**
	 * False until a check finds the server version newer than the installed one.
	 */
	private boolean oldVersion = false;
	/**
	 * Starts at the installed version, so getLastestVersion has a value before any check succeeds.
	 */
	private String lastestVersion = Constants.HRVV_VERSION_STRING;
	/**
	 * Last parsed server reply. notifyUpdate and startDownloadTask read its message, url and size,
	 * so they must run after a successful check.
	 */
	private Update update;
	private HttpDownload download;

	/**
	 * Status codes produced in doInBackground and dispatched in onPostExecute. A missing local
	 * package (0) or one with a wrong MD5 (1) leads to the download prompt. A matching package (2)
	 * goes straight to install, 3 means up to date, and -1 means any failure.
	 */
	private static final int UPDATE_LOCAL_NO_FILE = 0;
	private static final int UPDATE_LOCAL_MD5_MISTASK = 1;
	private static final int UPDATE_CORRECT = 2;
	private static final int UPDATE_NET_ERROR = -1;
	private static final int UPDATE_NOT_NEED = 3;
	private static final long UPDATE_MESSAGE_TIMEOUT = 1 * 30 * 60 * 1000;

	private static SoftWareUpdater instance;
	private static ProgressDialog progressDialog;

	/**
	 * Returns the single updater. When a different activity is passed, it builds a new progress
	 * dialog on that activity, since a dialog belongs to the activity that created it; the same
	 * activity reuses the existing dialog.
	 */
	public static SoftWareUpdater instance(Activity c) {
		if (instance == null) {
			instance = new SoftWareUpdater();
		}
		if (mContext != c) {
			progressDialog = new ProgressDialog(c);
			progressDialog.setMessage("检查新版本……");
		}
		mContext = c;
		return instance;
	}

	private SoftWareUpdater() {
	}

	public boolean isOldVersion() {
		return oldVersion;
	}

	public String getLastestVersion() {
		return lastestVersion;
	}

	/**
	 * Silent check: no progress dialog, and no toast when the app is already up to date.
	 */
	public void checkForUpdate(Activity context) {
		checkForUpdate(context, false, false);
	}

	/**
	 * With isButtonChecked true, shows the progress dialog and reports an up-to-date version by
	 * toast.
	 */
	public void checkForUpdate(Activity context, boolean isButtonChecked) {
		checkForUpdate(context, false, isButtonChecked);
	}

	private AsyncTask<Void, Void, Integer> updateTask;
	private long updateTimestamp;

	public void checkForUpdate(final Activity context, boolean updateTime,
			final boolean isButtonChecked) {
		// The dialog is shown only for button-triggered checks; onPostExecute dismisses it
		// whatever the result.
		if (isButtonChecked) {
			if (progressDialog != null) {
				progressDialog.show();
			}
		}
		updateTask = new AsyncTask<Void, Void, Integer>() {
			protected Integer doInBackground(Void... params) {
				Integer status;
				try {
					ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("type", "Android"));
					String result = NetHelper
							.post("版本更新",
									"https://api.safeapp.example:7070/V0102/GetVersion/2J.do",
									param);

					
					// The reply wraps the Update in its datas field. Any failure here, including a
					// null datas, falls to the catch and yields UPDATE_NET_ERROR.
					Datas datas = JsonUtils.toObject(result, Datas.class);
					update = datas.datas;
					lastestVersion = update.version;
					oldVersion = isHrvvOld(
							com.dorritec.safe.core.Constants.HRVV_VERSION_STRING,
							lastestVersion);
					// Stores the service phone even when no update is needed.
					updateConfiguration(update);
					if (oldVersion) {
						// A missing action is treated as OTA. Market skips the local file check
						// and always asks the user. OTA and any other action first look for an
						// already downloaded package with the expected MD5.
						if (update.action == null) {
							update.action = UPDATE_ACTION_OTA;
						}
						if (update.action.equals(UPDATE_ACTION_OTA)) {
							status = downloadedLastestHrvv(update.md5);
						} else if (update.action.equals(UPDATE_ACTION_MARKET)) {
							status = UPDATE_LOCAL_NO_FILE;
						} else {
							status = downloadedLastestHrvv(update.md5);
						}
					} else {
						status = UPDATE_NOT_NEED;
					}
				} catch (Throwable t) {
					Logger.e(TAG, "Error to get url", t);
					status = UPDATE_NET_ERROR;
				}
				return status;
			}

			protected void onPostExecute(Integer result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// result is unboxed for these comparisons. UPDATE_NET_ERROR matches no branch, so
				// a failed check shows nothing.
				if (result == UPDATE_LOCAL_NO_FILE
						|| result == UPDATE_LOCAL_MD5_MISTASK) {
					// 去下载最新版本
					notifyUpdate(context);

				} else if (result == UPDATE_CORRECT) {
					// 说明有一个最新版本不用再去下载了
					Engine.instance().notifyDownloadFinished();
					jump2InstallActivity(SystemUtils.getUpdateInstallerPath());
				} else if (result == UPDATE_NOT_NEED) {
					if (isButtonChecked) {
						UIUtils.showShortMessage(context,
								R.string.toast_version_is_new);
					}
				}
			}

		};
		updateTask.execute();
	}

	/**
	 * Shows the server's update message in a yes/no dialog: yes starts the download, no does
	 * nothing. context must be an AbstractActivity, because the dialog needs its fragment manager.
	 * Any failure is logged and the prompt is skipped.
	 */
	private void notifyUpdate(final Context context) {
		try {
			String message = StringUtils.getLocaleString(update.updateMessage);

			ShowMessageDialog dialog = new ShowMessageDialog();
			dialog.setMessage(message);
			dialog.setListener(new ShowMessageDialog.OnYesNoListener() {

				@Override
				public void onYes(ShowMessageDialog dialog) {
					// The object array from Engine is passed unchanged to HttpDownload.
					Object[] object = Engine.instance().notifyDownload();
					startDownloadTask(context, object);
				}

				@Override
				public void onNo(ShowMessageDialog dialog) {

				}
			});
			dialog.show(((AbstractActivity) context).getSupportFragmentManager());
		} catch (Throwable t) {
			Logger.e(TAG, "Error to notify user", t);
		}
	}

	/**
	 * Downloads update.url to the same installer path that downloadedLastestHrvv checks, so the
	 * next check finds a finished file. On completion it tells Engine and opens the installer.
	 */
	private void startDownloadTask(final Context context, Object[] object) {
		HttpDownloadLink link = new HttpDownloadLink(update.url,
				context.getString(R.string.application_label),
				update.packageSize, false);
		download = new HttpDownload(SystemUtils.getUpdateInstallerPath(),
				link, object, context);
		download.setListener(new HttpDownloadListener() {

			@Override
			public void onComplete(HttpDownload download) {
				Logger.i(TAG, "app download complete");
				Engine.instance().notifyDownloadFinished();
				jump2InstallActivity(SystemUtils.getUpdateInstallerPath());
			}

		});
		download.start();
	}

	/**
	 * Checks the local installer file. Missing gives UPDATE_LOCAL_NO_FILE, present with a matching
	 * MD5 gives UPDATE_CORRECT, and present with any other MD5 gives UPDATE_LOCAL_MD5_MISTASK.
	 */
	private int downloadedLastestHrvv(String md5) {
		if (!SystemUtils.getUpdateInstallerPath().exists()) {
			return UPDATE_LOCAL_NO_FILE;
		} else {
			if (checkMD5(SystemUtils.getUpdateInstallerPath(), md5)) {
				return UPDATE_CORRECT;
			}
			return UPDATE_LOCAL_MD5_MISTASK;
		}

	}

	/**
	 * Opens the file with ACTION_VIEW and the APK MIME type so the system installer handles it.
	 * The intent is started from the activity last passed to instance().
	 */
	private void jump2InstallActivity(File file) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * True only when StringUtils.compareVersion reports the installed version below the latest. An
	 * equal or higher installed version is not old.
	 */
	private boolean isHrvvOld(String installVersion, String lastVersion) {
		int compareNum = StringUtils.compareVersion(installVersion, lastVersion);
		if (compareNum == 0) {
			return false;
		} else if (compareNum > 0) {
			return false;
		} else if (compareNum < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Stops a running download, passing deleteData through; does nothing if no download has
	 * started.
	 */
	public void cancel(boolean deleteData) {
		if (download != null) {
			download.cancel(deleteData);
		}
	}

	/**
	 * Rejects a missing expected hash, or one not 32 characters long (the length of a hex MD5),
	 * before hashing the file. The comparison trims both sides and ignores case, so an uppercase
	 * server hash matches a lowercase computed one.
	 */
	private static boolean checkMD5(File f, String md5) {
		if (md5 == null || md5.length() != 32) {
			return false;
		}
		String checkedMD5 = StringUtils.getMD5(f);
		return checkedMD5 == null ? false : checkedMD5.trim()
				.equalsIgnoreCase(md5.trim());
	}

	/**
	 * Saves the service phone only when the reply carries one; otherwise the earlier stored value
	 * is kept.
	 */
	private void updateConfiguration(Update update) {
		if (update.config != null && update.config.servicePhone != null) {
			ConfigurationManager.instance().setString(
					"safe.prefs.customer.phone",
					update.config.servicePhone);
		}
	}

	/**
	 * Shape of the version reply: Result's fields plus the Update in datas.
	 */
	private final class Datas extends Result {
		public Update datas;
	}
}
