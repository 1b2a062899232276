/*
 * Connects a PullToRefreshListView's refresh, load-more and item-click callbacks to overridable
 * hooks, and keeps the page counter those hooks share. After each load, subclasses stop the list's
 * spinners with clearListViewLoadDataState. isNetWorkStateValid gates a request on the network
 * being up and creates the progress dialog lazily on first use.
 */
package com.dorritec.safe.activities;

import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.R;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.PullToRefreshListView;

/**
 * Paged pull-to-refresh list: subclasses assign mListView and load pages in onBaseRefresh /
 * onBaseLoadMore, counting them with pageReset / pagePlusOne.
 */
public abstract class BaseListActivity extends AbstractActivity {

	protected static final int PAGE_SIZE = 10;

	protected PullToRefreshListView mListView;
	/** The page to request next, from 1. */
	protected int mPage = 1;

	public BaseListActivity(int layoutId) {
		super(layoutId);
	}

	/**
	 * mListView must be assigned before this call; each hook it routes to does nothing until
	 * overridden.
	 */
	protected void setListViewListener() {
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onBaseRefresh();
			}
		});
		mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onBaseLoadMore();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onBaseItemClick(parent, view, position, id);
			}
		});
	}

	public void onBaseRefresh() {
	}

	public void onBaseLoadMore() {
	}

	public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void pageReset() {
		mPage = 1;
	}

	protected void pagePlusOne() {
		mPage++;
	}

	protected void clearListViewLoadDataState() {
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();
	}

	/** More can load while every page loaded so far was full. */
	protected void updateCanLoadMoreState() {
		// Header and footer rows are subtracted so only data rows enter the page arithmetic.
		int count = mListView.getAdapter().getCount() - mListView.getHeaderViewsCount()
				- mListView.getFooterViewsCount();
		// With mPage 3 (two pages loaded) and 20 rows, 20 >= 20 and more can load. With 17 rows
		// the last page was short, so load-more turns off. An empty list never allows it.
		mListView.setCanLoadMore(count > 0 && count >= (mPage - 1) * PAGE_SIZE);
	}

	/**
	 * Turns a list position, which counts header rows, into an adapter index; position 0 with one
	 * header gives -1.
	 */
	protected int getActualClickPosition(int position) {
		return position - mListView.getHeaderViewsCount();
	}

	/** False, with a message, when offline; otherwise shows the progress dialog if asked. */
	protected boolean isNetWorkStateValid(boolean isShowDialog) {
		if (!NetworkManager.instance().isDataUp()) {
			clearListViewLoadDataState();
			showShortToast(R.string.toast_error_not_connected);
			return false;
		}
		if (isShowDialog) {
			if (dialog == null) {
				dialog = HrvvProgressDialog.create(this);
			}
			dialog.show();
		}
		return true;
	}
}
