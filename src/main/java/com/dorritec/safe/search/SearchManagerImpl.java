package com.dorritec.safe.search;

import com.dorritec.safe.core.ThreadPool;
import com.dorritec.safe.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SearchManagerImpl implements SearchManager {
	private static final String TAG = "SearchManagerImpl";

	private final ThreadPool threadPool = new ThreadPool("SearchManager");
	private final List<SearchManagerListener> listeners = new CopyOnWriteArrayList<SearchManagerListener>();
	private final List<SearchPerformer> performers = new CopyOnWriteArrayList<SearchPerformer>();

	public SearchManagerImpl() {
	}

	public void registerListener(SearchManagerListener listener) {
		listeners.add(listener);
	}

	public void perform(final SearchPerformer performer) {
		performers.add(performer);
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					Object data = performer.perform();
					if (!performer.isStopped()) {
						for (SearchManagerListener listener : listeners) {
							listener.onResults(performer, data);
						}
					}
				} catch (Throwable e) {
					Logger.e(TAG, "Error performing search", e);
					if (!performer.isStopped()) {
						for (SearchManagerListener listener : listeners) {
							listener.onErrored();
						}
					}
				} finally {
					performers.remove(performer);
					for (SearchManagerListener listener : listeners) {
						listener.onFinished(performer.getToken());
					}
				}
			}
		});
	}

	public void stop() {
		for (SearchPerformer performer : performers) {
			performer.stop();
		}
	}
}
