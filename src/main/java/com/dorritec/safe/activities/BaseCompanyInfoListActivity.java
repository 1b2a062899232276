/*
 * Loads a company's info list one page at a time through LocalSearchEngine. Each request sends a
 * JSON body with the user id, company id, a book type chosen by itemType, the page number and the
 * page size. Pull-to-refresh resets the page to 1 and shows a progress dialog, while load-more
 * asks for the next page quietly. Results arrive off the UI thread and are handled on it: a page-1
 * result empties the adapter list first, and a successful page advances the counter.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;

import com.dorritec.safe.adapters.NewsListAdapter;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.GetInfoListSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.entries.Info;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages of the company's info list of itemType ("manual", "learnTask"), of the book type the
 * subclass sets; each page goes to updataView, where subclasses append it to mAdapter.
 */
public abstract class BaseCompanyInfoListActivity extends BaseListActivity {

	protected NewsListAdapter mAdapter;
	protected String itemType;
	protected int trainningBookType;
	protected int trainningManagerType;

	public BaseCompanyInfoListActivity(int layoutId) {
		super(layoutId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mListView must already be assigned here, since setListViewListener dereferences it at
		// once.
		setListViewListener();
	}

	@Override
	public void onBaseRefresh() {
		super.onBaseRefresh();
		pageReset();
		executeGetInfoListTask(true);
	}

	@Override
	public void onBaseLoadMore() {
		super.onBaseLoadMore();
		executeGetInfoListTask(false);
	}

	private void executeGetInfoListTask(boolean isShowDialog) {
		if (isNetWorkStateValid(isShowDialog)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginId", "" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
			map.put("companyId", "" + ConfigurationManager.instance().getLong("safe.prefs.companyid"));
			// Only itemType "manual" sends trainningBookType; any other value, null included,
			// sends trainningManagerType.
			map.put("bookType", "" + ("manual".equals(itemType) ? trainningBookType : trainningManagerType));
			map.put("pageNumber", "" + mPage);
			map.put("pageSize", "" + PAGE_SIZE);
			LocalSearchEngine.instance().registerListener(listener);
			LocalSearchEngine.instance().performSearch(
					new GetInfoListSearchPerformer(JsonUtils.toJson(map), itemType));
		}
	}

	/** Called with each page after the subclass has appended it. */
	public void updataView(Info info) {
		// pagePlusOne runs before updateCanLoadMoreState so the bound (mPage - 1) * PAGE_SIZE
		// covers the page just added. For example, after page 1 mPage is 2, and more can load only
		// with 10 or more data rows.
		pagePlusOne();
		clearListViewLoadDataState();
		updateCanLoadMoreState();
		mListView.setDoRefreshOnUIChanged(false);
	}

	private final SearchManagerListener listener = new SearchManagerListener() {

		@Override
		public void onResults(SearchPerformer performer, final Object result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					if (!(result instanceof Info)) {
						return;
					}
					Info info = (Info) result;
					// On a nonzero code the spinners stop and the server's message is shown, but
					// mPage is not advanced, so the next load asks for the same page.
					if (info.code != 0) {
						clearListViewLoadDataState();
						showShortToast(info.info);
						return;
					}
					if (mPage == 1) {
						mAdapter.mList.clear();
					}
					updataView(info);
				}
			});
		}

		@Override
		public void onFinished(long token) {
		}

		@Override
		public void onErrored() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					clearListViewLoadDataState();
					showErrorNetWork();
				}
			});
		}
	};
}
