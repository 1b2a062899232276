package com.dorritec.safe.search;

public interface SearchPerformer {
	long getToken();

	/**
	 * Runs the search, blocking, and returns its result.
	 */
	Object perform() throws Exception;

	void stop();

	boolean isStopped();
}
