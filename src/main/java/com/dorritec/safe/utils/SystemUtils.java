package com.dorritec.safe.utils;

import android.os.Environment;

import com.dorritec.safe.MainApplication;

import java.io.File;

public final class SystemUtils {

	private static File externalDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "safe");
		dir.mkdirs();
		return dir;
	}

	/** Where the downloaded update APK is kept. */
	public static File getUpdateInstallerPath() {
		return new File(externalDir(), "safe_update.apk");
	}

	/** The current company (a serialized Fan). */
	public static File getFanCompanyPath() {
		return new File(MainApplication.getContext().getFilesDir(), "fan_company");
	}

	/** The followed companies (a serialized List of Fan). */
	public static File getFanCompanysPath() {
		return new File(MainApplication.getContext().getFilesDir(), "fan_companys");
	}

	/** Path of the user's avatar picture. */
	public static String getIconName() {
		return new File(externalDir(), "icon.jpg").getAbsolutePath();
	}
}
