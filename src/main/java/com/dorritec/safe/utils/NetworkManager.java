package com.dorritec.safe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorritec.safe.MainApplication;

public final class NetworkManager {
	private static NetworkManager instance;

	public static synchronized NetworkManager instance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	private NetworkManager() {
	}

	/** True when the device has a connected network. */
	public boolean isDataUp() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
