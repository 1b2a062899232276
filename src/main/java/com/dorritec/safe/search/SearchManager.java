package com.dorritec.safe.search;

public interface SearchManager {
	void registerListener(SearchManagerListener listener);

	/**
	 * Runs the performer in the background and reports to the listeners.
	 */
	void perform(SearchPerformer performer);

	/**
	 * Stops every running performer; their results and errors are dropped.
	 */
	void stop();
}
