// Stand-in for the GeTui push SDK's PushManager: the push cloud cannot be had here. It hands the registered
// service a client id it makes, and records the feedback of received messages.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private String clientId;
	private Class<?> serviceClass;
	/** Feedback sent back by the app: task id, message id and action id of each acknowledged message. */
	public final List<String[]> feedbacks = new ArrayList<String[]>();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerPushIntentService(Context context, Class serviceClass) {
		this.serviceClass = serviceClass;
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		context.startService(new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
	}

	/** The service class last registered, which the push cloud starts with each message. */
	public synchronized Class<?> getPushIntentService() {
		return serviceClass;
	}

	public synchronized String getClientid(Context context) {
		return clientId;
	}

	public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		feedbacks.add(new String[] { taskId, messageId, String.valueOf(actionId) });
		return true;
	}
}
