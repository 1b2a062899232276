package com.dorritec.safe.search;

/**
 * Called on a worker thread.
 */
public interface SearchManagerListener {
	void onResults(SearchPerformer performer, Object data);

	void onErrored();

	void onFinished(long token);
}
