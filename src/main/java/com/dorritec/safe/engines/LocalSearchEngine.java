/*
 * Singleton that hands each SearchPerformer to a SearchManagerImpl and passes the manager's
 * callbacks on to at most one registered listener. performSearch calls stop on the manager before
 * perform, and ManagerListener forwards results, finish and error events.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.search.SearchManager;
import com.dorritec.safe.search.SearchManagerImpl;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;

public final class LocalSearchEngine {
    /**
     * Created eagerly at class load, so every caller of instance() shares one manager and one
     * listener slot.
     */
    private static LocalSearchEngine instance = new LocalSearchEngine();

    private final SearchManager manager;
    private SearchManagerListener listener;
    private boolean searchFinished;

    public static LocalSearchEngine instance() {
        return instance;
    }

    private LocalSearchEngine() {
        manager = new SearchManagerImpl();
        manager.registerListener(new ManagerListener());
    }

    /**
     * Replaces any previous listener, since only one is held at a time.
     */
    public void registerListener(final SearchManagerListener listener) {
        this.listener = listener;
    }

    /** Drops the listener if it is still the registered one, e.g. when its screen is destroyed. */
    public void unregisterListener(final SearchManagerListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    private final class ManagerListener implements SearchManagerListener {
        public void onResults(final SearchPerformer performer, final Object data) {
            // Results that arrive with no listener, or from a performer already stopped, are
            // dropped and that performer is told to stop.
            if (listener != null && !performer.isStopped()) {
                listener.onResults(performer, data);
            } else {
                performer.stop();
            }
        }

        public void onFinished(long searchId) {
            LocalSearchEngine.this.onFinished(searchId);
        }

		@Override
		public void onErrored() {
			if (listener != null) {
				listener.onErrored();
			}
		}
    }

    private void onFinished(long searchId) {
        searchFinished = true;
        if (listener != null) {
            listener.onFinished(searchId);
        }
    }

    public void performSearch(final SearchPerformer searcher) {
        manager.stop();
        searchFinished = false;
        manager.perform(searcher);
    }


}
