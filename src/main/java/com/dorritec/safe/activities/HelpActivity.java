/*
 * Asks for the first 20 help entries as soon as the screen is created, and lets the user send
 * feedback text. Both go as JSON requests through LocalSearchEngine and carry the stored user and
 * company ids. One listener serves both requests and tells them apart by result type: an Info
 * reply fills the list, and a Result reply reports the feedback outcome. Only page 1 is ever
 * requested.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.FeedBackSearchPerformer;
import com.dorritec.safe.engines.GetHelpFeedbackPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.entries.Info;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助与反馈：常见问题列表和提交意见反馈
 */
public class HelpActivity extends AbstractActivity implements View.OnClickListener {

	private ListView vListView;
	private EditText vFeedbackEt;

	public HelpActivity() {
		super(R.layout.activity_help);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupListener();
		// When offline, only a message is shown and the list stays empty; this screen does not
		// retry the load.
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> map = setupParams();
			map.put("pageNumber", "1");
			map.put("pageSize", "20");
			dialog = HrvvProgressDialog.create(this);
			dialog.show();
			LocalSearchEngine.instance().performSearch(new GetHelpFeedbackPerformer(JsonUtils.toJson(map)));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	@Override
	protected void initComponents() {
		vListView = findView(R.id.help_listView);
		vFeedbackEt = findView(R.id.help_editText_feedback);
		findView(R.id.help_button_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.help_button_commit)
			return;
		String content = vFeedbackEt.getText().toString().trim();
		// The text is trimmed first, so whitespace-only feedback counts as empty and is rejected
		// before the network check.
		if (TextUtils.isEmpty(content)) {
			showShortToast(R.string.help_feedback_empty);
		} else if (NetworkManager.instance().isDataUp()) {
			Map<String, String> map = setupParams();
			map.put("cellphone", ConfigurationManager.instance().getString("safe.prefs.phone"));
			map.put("content", content);
			dialog = HrvvProgressDialog.create(this, R.string.app_loading_commit, false);
			dialog.show();
			LocalSearchEngine.instance().performSearch(new FeedBackSearchPerformer(JsonUtils.toJson(map)));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	/**
	 * Builds a new map on each call, so the paging fields of the list request never reach the
	 * feedback request.
	 */
	private Map<String, String> setupParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", "" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
		map.put("companyId", "" + ConfigurationManager.instance().getLong("safe.prefs.companyid"));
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
						if (obj instanceof Info) {
							Info info = (Info) obj;
							// A code-0 Info without datas or pageData leaves any earlier list in
							// place.
							if (info.code != 0) {
								showShortToast(info.info);
							} else if (info.datas != null && info.datas.pageData != null) {
								vListView.setAdapter(new HelpAdapter(info));
							}
						} else if (obj instanceof Result) {
							Result result = (Result) obj;
							if (result.code == 0) {
								// The input is cleared only on success, so failed feedback stays
								// in the field for another try.
								vFeedbackEt.setText("");
								showShortToast(R.string.help_feedback_success);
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

	/**
	 * Maps each InfoDataDetail onto the platform two-line row, with title in text1 and overview in
	 * text2. super.getView runs first so rows are inflated and reused as usual, and the text it
	 * put in text1 is then overwritten.
	 */
	private class HelpAdapter extends ArrayAdapter<Info.InfoDataDetail> {
		HelpAdapter(Info info) {
			// pageData is handed to ArrayAdapter directly and must not be null; the listener
			// checks it before building this adapter.
			super(HelpActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, info.datas.pageData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Info.InfoDataDetail item = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
			((TextView) view.findViewById(android.R.id.text2)).setText(item.overview);
			return view;
		}
	}
}
