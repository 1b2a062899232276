// Stand-in for the GeTui push SDK's GTIntentService: the service the SDK starts with a client id or a pass-through
// message. Each start command carries one of them as extras and is handed to the matching callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	public static final String EXTRA_CLIENT_ID = "gt.client.id";
	public static final String EXTRA_PAYLOAD = "gt.payload";
	public static final String EXTRA_TASK_ID = "gt.task.id";
	public static final String EXTRA_MESSAGE_ID = "gt.message.id";

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String cid = PushManager.getInstance().getClientid(this);
			if (intent.hasExtra(EXTRA_CLIENT_ID)) {
				onReceiveServicePid(this, android.os.Process.myPid());
				onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
				onReceiveOnlineState(this, true);
			} else if (intent.hasExtra(EXTRA_PAYLOAD) || intent.hasExtra(EXTRA_MESSAGE_ID)) {
				onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), intent.getStringExtra(EXTRA_TASK_ID),
						intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD), getPackageName(), cid));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
