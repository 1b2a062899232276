/*
 * Company home page with a company name label, a menu bar and a paged info list whose type can be
 * switched. Loading runs as a chain through one listener. refresh copies the current company from
 * its file into the preferences and asks for the first page. When that page arrives the menu is
 * requested, and when the menu arrives the unread count is requested and sent on as a broadcast. A
 * broadcast receiver starts refresh, at once if the fragment is resumed, or else from onResume.
 * page and isLoadMore carry the paging state from a request to its reply.
 */
package com.dorritec.safe.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.MessageActivity;
import com.dorritec.safe.activities.QuestionnaireDetailActivity;
import com.dorritec.safe.activities.RecruitDetailActivity;
import com.dorritec.safe.activities.TrainningManagerCourseActivity;
import com.dorritec.safe.activities.TrainningManagerSystemActivity;
import com.dorritec.safe.activities.TrainningSystemActivity;
import com.dorritec.safe.activities.VoteActivity;
import com.dorritec.safe.adapters.NewsListAdapter;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.GetAllUnReadNumberPerformer;
import com.dorritec.safe.engines.GetCompanyMenuPerformer;
import com.dorritec.safe.engines.GetInfoListSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.entries.Company;
import com.dorritec.safe.entries.CompanyMenuResult;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.entries.Info;
import com.dorritec.safe.entries.UnReadData;
import com.dorritec.safe.http.CompanyManager;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.param.GetFansParam;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.views.AbstractFragment;
import com.dorritec.safe.views.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业首页
 */
public class HomeFragment extends AbstractFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Number of items asked for in each list request.
	 */
	private static final int PAGE_SIZE = 10;

	private TextView textCompany;
	private LinearLayout layoutMenu;
	private PullToRefreshListView listView;
	private NewsListAdapter mAdapter;
	/** 列表类型: notice, news, activity, policy, recruit */
	private String infoType = "notice";
	/**
	 * Next page to request. refresh resets it to 1, and it advances only when a reply brings
	 * pageData.
	 */
	private int page = 1;
	/**
	 * True for a load-more request. Its reply then appends instead of replacing and does not
	 * reload the menu.
	 */
	private boolean isLoadMore;
	/**
	 * Registered in onCreate and removed in onDestroy.
	 */
	private BroadcastReceiver receiver;
	private Activity activity;
	/** The company switch's broadcast came while MainActivity was away: reload once it is back. */
	private boolean reload;

	public HomeFragment() {
		super(R.layout.fragment_home);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When the fragment is not resumed, the flag defers refresh to onResume instead of
				// loading into hidden views.
				if (isResumed()) {
					refresh();
				} else {
					reload = true;
				}
			}
		};
		// also the first load: MineFragment sends it once its version request has answered or failed, or cannot go out
		activity.registerReceiver(receiver, new IntentFilter("safe.action.notification.tabmain.to.main"));
	}

	/** MineFragment.onResume, after this one, takes the engine's one listener: the reload goes after it. */
	@Override
	public void onResume() {
		super.onResume();
		if (reload) {
			reload = false;
			// View.post puts refresh on the main thread's queue, so it runs after the resume
			// callbacks in progress have finished.
			listView.post(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is removed before the fragment
		// goes.
		activity.unregisterReceiver(receiver);
	}

	@Override
	protected void initComponents(View v) {
		textCompany = findView(v, R.id.fragment_home_text_company);
		layoutMenu = findView(v, R.id.fragment_home_layout_menu);
		listView = findView(v, R.id.fragment_home_list);

		mAdapter = new NewsListAdapter(activity);
		listView.setAdapter(mAdapter);
		listView.setAutoLoadMore(true);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads everything from page 1, including the menu and the unread count.
				refresh();
			}
		});
		listView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page is kept as it is, because it already points past the last page received.
				isLoadMore = true;
				getInfoListTask();
			}
		});

		textCompany.setOnClickListener(this);
		// Shows the stored name right away, before any refresh has run.
		showCompanyName();
	}

	private void showCompanyName() {
		String nickName = ConfigurationManager.instance().getString("safe.prefs.company.nick.name");
		// The nick name is used when it is non-empty; otherwise the full company name.
		textCompany.setText(!TextUtils.isEmpty(nickName) ? nickName
				: ConfigurationManager.instance().getString("safe.prefs.company.name"));
	}

	/** Reloads the current company (the Fan file) into the preferences and its first page; with none yet, the first followed one. */
	private void refresh() {
		// Paging starts over so that the reply replaces the list.
		page = 1;
		isLoadMore = false;
		Fan fan = (Fan) StorageUtil.FileToObject(SystemUtils.getFanCompanyPath());
		// With no stored company yet, the company list is fetched, and it calls refresh again once
		// a file has been written.
		if (fan == null) {
			getFansTask();
			return;
		}
		// These preferences are read by setupParams here and by ContactFragment, so they are
		// written before the first request goes out.
		ConfigurationManager.instance().setLong("safe.prefs.companyid", fan.getCompanyId());
		ConfigurationManager.instance().setString("safe.prefs.company.name", fan.getCompanyName());
		ConfigurationManager.instance().setString("safe.prefs.company.nick.name", fan.getCompanyNickName());
		ConfigurationManager.instance().setString("safe.prefs.companyuserid", fan.getCompanyUserId());
		showCompanyName();
		getInfoListTask();
	}

	private void getFansTask() {
		CompanyManager.getFanCompanys(new GetFansParam(), new ContentListener<Company>() {
			@Override
			public void onSuccess(Company result) {
				// Both the whole list and its first entry are written. The second file is the one
				// refresh reads, so the nested refresh now finds a company.
				if (result.datas != null && !result.datas.isEmpty()) {
					StorageUtil.SerializeToFile(result.datas, SystemUtils.getFanCompanysPath().getAbsolutePath());
					StorageUtil.SerializeToFile(result.datas.get(0), SystemUtils.getFanCompanyPath().getAbsolutePath());
					refresh();
				} else {
					// With no companies there is nothing to load, so only the indicators are
					// stopped.
					loadDataComplete();
				}
			}

			@Override
			public void onError(Throwable throwable, String message) {
				// A failed company fetch stops the indicators and shows a network toast.
				loadDataComplete();
				showShortToast(R.string.toast_error_net);
			}
		});
	}

	private void performSearch(SearchPerformer performer) {
		// The listener is registered before each search so that the reply comes here; as
		// onResume's note says, another fragment can take the engine's listener in between.
		LocalSearchEngine.instance().registerListener(listener);
		LocalSearchEngine.instance().performSearch(performer);
	}

	private void getInfoListTask() {
		// When offline, the indicators stop and a toast shows; page and the list stay as they
		// were.
		if (!NetworkManager.instance().isDataUp()) {
			loadDataComplete();
			showShortToast(R.string.toast_error_not_connected);
			return;
		}
		Map<String, String> map = setupParams();
		// Example: refresh sets page to 1, the reply appends up to 10 items and page becomes 2, so
		// the next load-more asks for pageNumber 2.
		map.put("pageNumber", "" + page);
		map.put("pageSize", "" + PAGE_SIZE);
		performSearch(new GetInfoListSearchPerformer(JsonUtils.toJson(map), infoType));
	}

	private void getCompanyMenuTask() {
		// The menu request carries only loginId and companyId.
		performSearch(new GetCompanyMenuPerformer(JsonUtils.toJson(setupParams())));
	}

	/**
	 * 取得企业未读消息数
	 */
	public void getCompanyMessageTask() {
		// When offline, the unread count is skipped with no toast.
		if (NetworkManager.instance().isDataUp()) {
			performSearch(new GetAllUnReadNumberPerformer(JsonUtils.toJson(setupParams())));
		}
	}

	private Map<String, String> setupParams() {
		// Ids kept as longs in the preferences are sent as decimal strings.
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", "" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
		map.put("companyId", "" + ConfigurationManager.instance().getLong("safe.prefs.companyid"));
		return map;
	}

	private void loadDataComplete() {
		// Stops both the refresh indicator and the load-more indicator, whichever was running.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	private void updateInfoList(Info info) {
		loadDataComplete();
		if (!isLoadMore) {
			// A first page replaces the list; a load-more page adds to it.
			mAdapter.mList.clear();
		}
		if (info.datas != null && info.datas.pageData != null) {
			mAdapter.appendToList(info.datas.pageData);
			// page advances only when items came back, so a reply without pageData makes the next
			// request ask for the same page again.
			page++;
		}
		mAdapter.notifyDataSetChanged();
		// Load-more stays on while fewer items are shown than the server's totalCount. Example:
		// with totalCount 25, after pages 1 and 2 the list holds 20, so it stays on; after page 3
		// it holds 25 and turns off. With no datas it turns off.
		listView.setCanLoadMore(info.datas != null && mAdapter.mList.size() < info.datas.totalCount);
	}

	private void updateMenu(CompanyMenuResult result) {
		// Old entries are removed first so that repeated loads do not stack menus; null datas
		// leaves the bar empty.
		layoutMenu.removeAllViews();
		if (result.datas == null) {
			return;
		}
		int padding = getResources().getDimensionPixelSize(R.dimen.fragment_home_menu_padding);
		// One TextView per entry, in reply order, with the same padding on all four sides.
		for (final CompanyMenuResult.Menu menu : result.datas) {
			TextView item = new TextView(activity);
			item.setText(menu.name);
			item.setPadding(padding, padding, padding, padding);
			// The final loop variable is captured, so each entry opens its own target.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuClick(menu);
				}
			});
			layoutMenu.addView(item);
		}
	}

	private void onMenuClick(CompanyMenuResult.Menu menu) {
		Intent intent = new Intent();
		// vote, manual, learnTask and trainClass open their own screens; manual and learnTask also
		// pass the entry's book number.
		if ("vote".equals(menu.type)) {
			intent.setClass(activity, VoteActivity.class);
		} else if ("manual".equals(menu.type)) {
			intent.setClass(activity, TrainningSystemActivity.class);
			intent.putExtra("safe.action.trainning.to.book", menu.book);
		} else if ("learnTask".equals(menu.type)) {
			intent.setClass(activity, TrainningManagerSystemActivity.class);
			intent.putExtra("safe.action.trainning.to.book", menu.book);
		} else if ("trainClass".equals(menu.type)) {
			intent.setClass(activity, TrainningManagerCourseActivity.class);
		} else {
			// 其余条目切换首页列表类型
			infoType = menu.type;
			// Any other type becomes the list type: the list scrolls to the top and reloads. The
			// method returns before startActivity because the intent has no target.
			listView.setSelection(0);
			refresh();
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Tapping the company name opens MessageActivity.
		if (v.getId() == R.id.fragment_home_text_company) {
			startActivity(new Intent(activity, MessageActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions count the list's header views first, so those are subtracted. Example:
		// with one header, the first item has position 1 and index 0.
		Info.InfoDataDetail info = mAdapter.mList.get(position - listView.getHeaderViewsCount());
		// The item is marked read locally, so the next redraw shows it as read without waiting for
		// the server.
		info.readStatus = 1;
		mAdapter.notifyDataSetChanged();

		Intent intent;
		// recruit and questionnaire items open their own screens with only the id. Other types go
		// to InfoDetailActivity with the type, a key name built from it and the item itself; for
		// example, type notice gives infoKeyID noticeId.
		if ("recruit".equals(infoType)) {
			intent = new Intent(activity, RecruitDetailActivity.class);
		} else if ("questionnaire".equals(infoType)) {
			intent = new Intent(activity, QuestionnaireDetailActivity.class);
		} else {
			intent = new Intent(activity, InfoDetailActivity.class);
			intent.putExtra("infoType", infoType);
			intent.putExtra("infoKeyID", infoType + "Id");
			// The item can travel in the intent because InfoDataDetail is Serializable.
			intent.putExtra("infonewKeyID", info);
		}
		// Every target receives the item id.
		intent.putExtra("infoID", info.id);
		startActivity(intent);
	}

	private final SearchManagerListener listener = new SearchManagerListener() {

		@Override
		public void onResults(SearchPerformer performer, final Object obj) {
			// The reply is handled on the UI thread, since it updates views.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Replies that arrive after the fragment is detached are dropped, because its
					// views and resources are no longer usable then.
					if (!isAdded()) {
						return;
					}
					if (obj instanceof Info) {
						// Read before updateInfoList. Only a first-page reply goes on to the menu
						// request, so load-more pages do not reload the menu or the unread count.
						boolean first = !isLoadMore;
						updateInfoList((Info) obj);
						if (first) {
							getCompanyMenuTask();
						}
					} else if (obj instanceof CompanyMenuResult) {
						updateMenu((CompanyMenuResult) obj);
						// The unread count is asked for only after the menu is shown, which keeps
						// the requests in sequence.
						getCompanyMessageTask();
					} else if (obj instanceof UnReadData) {
						UnReadData result = (UnReadData) obj;
						// Only a successful reply is broadcast, with the count as an int extra; a
						// failed one sends nothing.
						if (result.code == 0) {
							Intent intent = new Intent("safe.action.tab.unread.company");
							intent.putExtra("safe.action.tab.unread.company.num", result.datas);
							activity.sendBroadcast(intent);
						}
					}
				}
			});
		}

		@Override
		public void onFinished(long token) {
		}

		@Override
		public void onErrored() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (!isAdded()) {
						return;
					}
					// Any failed request in the chain stops the indicators and shows a toast; the
					// later steps of the chain are not started.
					loadDataComplete();
					showShortToast(R.string.toast_error_net);
				}
			});
		}
	};
}
