/*
 * Paging state shared by fragments that show a pull-to-refresh list. page and isLoadMore are set
 * here before a request, and listTotalSize is set by the subclass from the reply. The two
 * listeners send pull-down to onBaseRefresh and end-of-list to onBaseLoadMore.
 */
package com.dorritec.safe.fragments;

import com.dorritec.safe.adapters.BaseListAdapter;
import com.dorritec.safe.views.AbstractFragment;
import com.dorritec.safe.views.PullToRefreshListView;

/**
 * Fragment twin of BaseListViewActivity: subclasses assign listView, fetch page `page` in
 * onBaseRefresh / onBaseLoadMore and put it into adapter (setData, or addData when isLoadMore).
 */
public abstract class BaseListViewFragment<T> extends AbstractFragment {

	protected static final int PAGE_SIZE = 10;

	protected PullToRefreshListView listView;
	protected BaseListAdapter<T> adapter;
	protected int page = 1;
	protected boolean isLoadMore;
	protected int listTotalSize;

	public BaseListViewFragment(int layoutId) {
		super(layoutId);
	}

	/**
	 * listView must be assigned before this is called, or it throws NullPointerException.
	 */
	protected void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onBaseRefresh();
			}
		});
		listView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onBaseLoadMore();
			}
		});
	}

	/**
	 * Subclasses override this, call super to go back to page 1 in replace mode, then send their
	 * request.
	 */
	public void onBaseRefresh() {
		isLoadMore = false;
		page = 1;
	}

	public void onBaseLoadMore() {
		isLoadMore = true;
		// Asks for the page after the items already held. Example: 20 items give 20 / 10 + 1 = 3;
		// 25 items also give 3, because integer division drops the partial page. With no adapter,
		// page 1 is asked for.
		page = adapter == null ? 1 : adapter.getCount() / PAGE_SIZE + 1;
	}

	protected void loadDataComplete() {
		listView.onRefreshComplete();
		// Stops both indicators, whichever one was running.
		listView.onLoadMoreComplete();
	}

	protected void updateCanLoadMoreState() {
		// Load-more stays on only while fewer items than listTotalSize are shown; with no adapter
		// it is turned off.
		listView.setCanLoadMore(adapter != null && adapter.getCount() < listTotalSize);
	}
}
