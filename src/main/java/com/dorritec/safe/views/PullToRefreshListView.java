/*
 * Tracks a pull gesture in onTouchEvent. As the finger drags, the header's top padding moves from
 * minus its height (fully hidden) toward zero. Releasing past the header's height fires the
 * refresh listener. Load-more runs on a separate pair of flags, canLoadMore and loadingMore, which
 * the footer reflects. A refresh or a load stays in progress until the owner calls the matching
 * complete method. A load never starts while a refresh is running.
 */
package com.dorritec.safe.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down past its header and loads more from its footer: automatically when
 * scrolled to the end (setAutoLoadMore) or on a tap. The owner ends each with onRefreshComplete / onLoadMoreComplete.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private final LinearLayout header;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	/**
	 * Measured once with unspecified specs; its negative becomes the top padding that hides the
	 * header.
	 */
	private final int headerHeight;
	private final TextView footerText;
	private final ProgressBar footerProgress;

	/**
	 * Header state: DONE is hidden, PULL_TO_REFRESH and RELEASE_TO_REFRESH are set while dragging,
	 * and REFRESHING lasts until onRefreshComplete.
	 */
	private int state = DONE;
	/**
	 * Set once a drag is seen with the first row visible; only then do moves pull the header.
	 */
	private boolean recording;
	/**
	 * Finger Y where recording began; the pull distance is measured from here.
	 */
	private float startY;
	private boolean loadingMore;
	private boolean canLoadMore;
	private boolean autoLoadMore;
	/**
	 * Read only in onLayout.
	 */
	private boolean doRefreshOnUIChanged;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (14 * getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerText.setPadding(pad, pad, pad, pad);
		header.addView(headerProgress);
		header.addView(headerText);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Header and footer are added as not selectable, so the list does not treat them as
		// clickable items.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(footerProgress);
		footer.addView(footerText);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
		// Starts hidden, and the footer matches the default flags: canLoadMore is false, so the
		// footer text is gone.
		setState(DONE);
		updateFooter();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
		updateFooter();
	}

	/** While true, every change of the list's size (the first layout included) starts a refresh. */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		doRefreshOnUIChanged = doRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		updateFooter();
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		updateFooter();
	}

	private void refresh() {
		setState(REFRESHING);
		// Both callers check that refreshListener is non-null before calling this.
		refreshListener.onRefresh();
	}

	private void loadMore() {
		// Blocks a second load while one runs, any load during a refresh, and loading once the
		// owner has set canLoadMore to false.
		if (loadMoreListener != null && canLoadMore && !loadingMore && state != REFRESHING) {
			loadingMore = true;
			updateFooter();
			loadMoreListener.onLoadMore();
		}
	}

	private void setState(int newState) {
		state = newState;
		headerProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		if (state == DONE) {
			// A negative top padding equal to the header's height pushes it fully out of view.
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
			headerText.setText("\u6b63\u5728\u5237\u65b0\u2026");
		} else {
			// The drag states only change the label; onTouchEvent sets the padding from the finger
			// distance.
			headerText.setText(state == RELEASE_TO_REFRESH ? "\u677e\u5f00\u5373\u53ef\u5237\u65b0" : "\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
		}
	}

	private void updateFooter() {
		footerText.setVisibility(canLoadMore ? VISIBLE : GONE);
		// The spinner shows only while a load runs and loading is allowed.
		footerProgress.setVisibility(canLoadMore && loadingMore ? VISIBLE : GONE);
		footerText.setText(loadingMore ? "\u6b63\u5728\u52a0\u8f7d\u2026" : autoLoadMore ? "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a" : "\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a");
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// changed is true on the first layout and whenever the bounds differ; a refresh already
		// running is not restarted.
		if (changed && doRefreshOnUIChanged && refreshListener != null && state != REFRESHING) {
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches drive the pull only while a refresh listener exists and no refresh runs; every
		// event still reaches the ListView below.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag counts only if it begins with the first row showing.
				recording = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reaches the top during a drag that began scrolled down, recording
				// starts here and measures from the current finger position.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				// Halving gives resistance: a 200 px drag moves the header 100 px. The cast
				// applies before the division, so the fraction is dropped before halving.
				int offset = (int) (ev.getY() - startY) / 2;
				if (recording && offset > 0) {
					// E.g. headerHeight 60 and a 150 px drag give offset 75 >= 60, so
					// RELEASE_TO_REFRESH with top padding 15. A 100 px drag gives offset 50, so
					// PULL_TO_REFRESH with padding -10.
					setState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					header.setPadding(0, offset - headerHeight, 0, 0);
				} else if (state != DONE) {
					// Dragging back up, or a drag that never recorded, collapses the header.
					setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release past the threshold refreshes; a shorter pull just hides the header
				// again.
				if (state == RELEASE_TO_REFRESH) {
					refresh();
				} else if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				recording = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so this fires when scrolling stops with the footer
		// visible.
		if (autoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
