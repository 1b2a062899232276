/*
 * Generic form of the paged list, where the next page number comes from how many rows the adapter
 * already holds. Load-more stays on while the adapter is below listTotalSize. This class never
 * sets listTotalSize, so it stays 0, and load-more stays off until a subclass fills it in.
 */
package com.dorritec.safe.activities;

import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.adapters.BaseListAdapter;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.PullToRefreshListView;

/**
 * Paged pull-to-refresh list of T: subclasses assign listView, fetch page `page` in
 * onBaseRefresh / onBaseLoadMore and put it into adapter (setData, or addData when isLoadMore).
 */
public abstract class BaseListViewActivity<T> extends AbstractActivity {

	protected static final int PAGE_SIZE = 10;

	protected PullToRefreshListView listView;
	protected BaseListAdapter<T> adapter;
	protected int page = 1;
	protected boolean isLoadMore;
	protected int listTotalSize;

	public BaseListViewActivity(int layoutId) {
		super(layoutId);
	}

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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onBaseItemClick(parent, view, position, id);
			}
		});
	}

	public void onBaseRefresh() {
		isLoadMore = false;
		page = 1;
	}

	public void onBaseLoadMore() {
		isLoadMore = true;
		// Integer division of the current row count: 20 rows gives 20 / 10 + 1 = 3. With no
		// adapter yet, the request starts at page 1.
		page = adapter == null ? 1 : adapter.getCount() / PAGE_SIZE + 1;
	}

	public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void loadDataComplete() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	protected void updateCanLoadMoreState() {
		// For example, 30 rows against a listTotalSize of 45 keeps load-more on, while 45 rows
		// turns it off.
		listView.setCanLoadMore(adapter != null && adapter.getCount() < listTotalSize);
	}
}
