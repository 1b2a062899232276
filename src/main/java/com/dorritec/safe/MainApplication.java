/*
 * Keeps the process-wide application context and a handler on the main looper, and creates the
 * configuration and engine singletons when the process starts. Push messages passed to sendMessage
 * from any thread are queued to the main thread and routed by `what`. A client id is stored in
 * configuration and broadcast to the main screen. A JSON payload becomes a PushNotification, which
 * the engine shows only when the new-message notification preference is on. getContext,
 * sendMessage and killHrvv use static fields that stay null until onCreate has run.
 */
package com.dorritec.safe;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.core.Engine;
import com.dorritec.safe.core.EngineService;
import com.dorritec.safe.entries.PushNotification;
import com.dorritec.safe.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {
	private static final String TAG = "MainApplication";

	private static MainApplication context;
	private static Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				handlePushMessage(msg);
				return true;
			}
		});

		ConfigurationManager.create(this);
		Engine.create(this);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Hands a push SDK message to the main thread: what 1 carries the client id, what 0 a payload.
	 */
	public static void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public static void killHrvv() {
		context.stopService(new Intent(context, EngineService.class));
		Process.killProcess(Process.myPid());
	}

	private static void handlePushMessage(Message msg) {
		if (msg.what == 1) {
			ConfigurationManager.instance().setString(Constants.GETUI_CLIENT_ID, (String) msg.obj);
			context.sendBroadcast(new Intent("safe.action.notification.to.main"));
		} else if (msg.what == 0) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				PushNotification notification = new PushNotification();
				// optString returns an empty string for a missing key instead of throwing, so the
				// catch is reached only when the text does not parse as a JSON object.
				notification.title = json.optString("title");
				notification.description = json.optString("description");
				notification.type = json.optString("type");
				notification.id = json.optString("id");
				notification.companyId = json.optString("companyId");
				if (ConfigurationManager.instance().getBoolean("safe.prefs.new.message.notification")) {
					Engine.instance().notifyPushNotification(notification);
				}
			} catch (JSONException e) {
				Logger.e(TAG, "Error parsing push payload: " + msg.obj, e);
			}
		}
	}
}
