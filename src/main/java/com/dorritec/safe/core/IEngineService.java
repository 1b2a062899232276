/*
 * Declares the engine service's state queries, its start and stop calls, its thread pool, and
 * hooks for the download and push notifications.
 */
package com.dorritec.safe.core;

import com.dorritec.safe.entries.PushNotification;

public interface IEngineService {
	byte getState();

	boolean isStarted();

	boolean isStarting();

	boolean isStopped();

	boolean isStopping();

	boolean isDisconnected();

	void startServices();

	void stopServices(boolean disconnected);

	ThreadPool getThreadPool();

	Object[] notifyDownload();

	void notifyDownloadFinished();

	void notifyPushNotification(PushNotification pushNotification);
}
