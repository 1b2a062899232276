/*
 * Lists the user's messages. Tapping one marks it as known on the server and then opens the screen
 * that matches its type. Both requests go through the shared LocalSearchEngine, each with a JSON
 * body built by setupParams. Their answers come back to the listener registered in setupListener,
 * which tells them apart by class: a UserNotificationList fills the list, and a Result opens the
 * detail for mClicked. A progress dialog is shown before each request and dismissed on the UI
 * thread when an answer or an error arrives. Without a data connection no request is sent and a
 * short message is shown instead.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.GetNotifactionListPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.NotifactionKnowPerformer;
import com.dorritec.safe.entries.PushNotification;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.UserNotificationList;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息：点击一条消息标记为已知，并按消息类型打开详情
 */
public class NotificationListActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

	private ListView vListView;
	/**
	 * The tapped notification, kept until the mark-as-known Result arrives, so the listener knows
	 * which detail to open.
	 */
	private PushNotification mClicked;

	public NotificationListActivity() {
		super(R.layout.activity_notification_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered before the first request is started.
		setupListener();
		if (NetworkManager.instance().isDataUp()) {
			dialog = HrvvProgressDialog.create(this);
			dialog.show();
			// Passing null leaves notificationId out, so the list request carries only loginId and
			// companyId.
			LocalSearchEngine.instance().performSearch(new GetNotifactionListPerformer(JsonUtils.toJson(setupParams(null))));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Registers a listener again when the activity returns from the stopped state, so answers
		// to later taps are handled by this activity.
		setupListener();
	}

	@Override
	protected void initComponents() {
		vListView = findView(R.id.notificationList_listView);
		vListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the NotificationAdapter set by the listener, so it is a
		// PushNotification.
		mClicked = (PushNotification) parent.getItemAtPosition(position);
		if (NetworkManager.instance().isDataUp()) {
			dialog = HrvvProgressDialog.create(this);
			dialog.show();
			// Adds the tapped notification's id to the parameters; the Result that answers this
			// request then opens its detail.
			LocalSearchEngine.instance().performSearch(new NotifactionKnowPerformer(JsonUtils.toJson(setupParams(mClicked.id))));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	/**
	 * Builds the request body with loginId and companyId read from preferences as decimal strings,
	 * so a missing key sends "0" because getLong defaults to 0. notificationId is added only when
	 * it is not null.
	 */
	private Map<String, String> setupParams(String notificationId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", "" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
		map.put("companyId", "" + ConfigurationManager.instance().getLong("safe.prefs.companyid"));
		if (notificationId != null) {
			map.put("notificationId", notificationId);
		}
		return map;
	}

	private void setupListener() {
		LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
			@Override
			public void onResults(SearchPerformer performer, final Object obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// For a list answer, code 0 with data replaces the adapter, code 0 with
						// null data leaves the list as it was, and any other code shows the
						// server's info text.
						if (obj instanceof UserNotificationList) {
							UserNotificationList result = (UserNotificationList) obj;
							if (result.code == 0) {
								if (result.datas != null) {
									vListView.setAdapter(new NotificationAdapter(result.datas));
								}
							} else {
								showShortToast(result.info);
							}
						} else if (obj instanceof Result) {
							Result result = (Result) obj;
							if (result.code == 0) {
								openDetail(mClicked);
							} else {
								showShortToast(result.info);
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
				// Errors also close the dialog and show the network error, both done through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						showErrorNetWork();
					}
				});
			}
		});
	}

	/** 与推送消息相同的跳转：通知打开详情，问卷打开问卷，关注/取消关注打开公司列表 */
	private void openDetail(PushNotification notification) {
		Intent i = new Intent();
		if ("notice".equals(notification.type)) {
			i.setClass(this, InfoDetailActivity.class);
			i.putExtra("infoType", "notice");
			i.putExtra("infoID", notification.id);
			i.putExtra("infoKeyID", "noticeId");
		} else if ("questionnaire".equals(notification.type)) {
			i.setClass(this, QuestionnaireDetailActivity.class);
			i.putExtra("infoID", notification.id);
		} else if ("follow".equals(notification.type) || "unfollow".equals(notification.type)) {
			i.setClass(this, MessageActivity.class);
		} else {
			// Any other type returns here without starting an activity.
			return;
		}
		startActivity(i);
	}

	/**
	 * Rows use the platform two-line layout, with the title in text1 and the description in text2.
	 */
	private class NotificationAdapter extends ArrayAdapter<PushNotification> {
		NotificationAdapter(List<PushNotification> list) {
			super(NotificationListActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row and fills text1 from the item's toString;
			// that text is then overwritten with the title.
			View view = super.getView(position, convertView, parent);
			PushNotification item = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
			((TextView) view.findViewById(android.R.id.text2)).setText(item.description);
			return view;
		}
	}
}
