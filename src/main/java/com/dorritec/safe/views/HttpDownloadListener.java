/*
 * Callback interface whose implementers receive an HttpDownload through onComplete.
 */
package com.dorritec.safe.views;

import com.dorritec.safe.core.HttpDownload;

public interface HttpDownloadListener {

	void onComplete(HttpDownload download);
}
