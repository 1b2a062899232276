/*
 * Shows one questionnaire, chosen by the infoID extra, and sends the user's answer to it. On start
 * it asks the LocalSearchEngine for the questionnaire list and picks out the entry whose id
 * matches. The commit button sends questionnaireId and the trimmed answer. Both answers reach the
 * listener from setupListener, which tells them apart by class: a Questionnaire fills the title
 * and overview, and a successful Result closes the screen. A progress dialog covers each request,
 * and nothing is sent without a data connection.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.DoCreateSurveySearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.Questionnaire;
import com.dorritec.safe.engines.QuestionnaireSearchPerformer;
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
 * 问卷详情（extra "infoID"）：从问卷列表中显示该问卷并提交答卷。
 */
public class QuestionnaireDetailActivity extends AbstractActivity implements View.OnClickListener {

	private TextView vTitleTv, vOverviewTv;
	private EditText vAnswerEt;
	/**
	 * Id from the infoID extra, or null if the extra is absent. It is used both to find the entry
	 * in the list and as questionnaireId when committing.
	 */
	private String mInfoId;

	public QuestionnaireDetailActivity() {
		super(R.layout.activity_questionnaire_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the request is sent, because showQuestionnaire compares list entries against
		// it.
		mInfoId = getIntent().getStringExtra("infoID");
		setupListener();
		if (NetworkManager.instance().isDataUp()) {
			dialog = HrvvProgressDialog.create(this);
			dialog.show();
			LocalSearchEngine.instance().performSearch(new QuestionnaireSearchPerformer(JsonUtils.toJson(setupParams())));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	@Override
	protected void initComponents() {
		vTitleTv = findView(R.id.questionnaire_textView_title);
		vOverviewTv = findView(R.id.questionnaire_textView_overview);
		vAnswerEt = findView(R.id.questionnaire_editText_answer);
		findView(R.id.questionnaire_button_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.questionnaire_button_commit)
			return;
		// Trimmed, so an answer of only spaces counts as empty and is not sent.
		String answer = vAnswerEt.getText().toString().trim();
		if (TextUtils.isEmpty(answer)) {
			showShortToast(R.string.questionnaire_answer_empty);
		} else if (NetworkManager.instance().isDataUp()) {
			// Starts from the same login and company ids as the list request, then adds the
			// questionnaire id and the answer.
			Map<String, String> map = setupParams();
			map.put("questionnaireId", mInfoId);
			map.put("answer", answer);
			dialog = HrvvProgressDialog.create(this, R.string.app_loading_commit, false);
			dialog.show();
			LocalSearchEngine.instance().performSearch(new DoCreateSurveySearchPerformer(JsonUtils.toJson(map)));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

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
						// Questionnaire is tested first, so the Result branch sees only other
						// Result objects.
						if (obj instanceof Questionnaire) {
							showQuestionnaire((Questionnaire) obj);
						} else if (obj instanceof Result) {
							Result result = (Result) obj;
							// Code 0 means the answer was accepted: a success toast is shown and
							// the screen closes. Any other code shows the server's info text and
							// keeps the answer on screen.
							if (result.code == 0) {
								showShortToast(R.string.questionnaire_commit_success);
								finish();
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
	 * Shows the server's info and stops on a non-zero code. Otherwise it searches the returned
	 * page for the entry whose id equals mInfoId. Example: with pageData ids "7" and "9" and
	 * mInfoId "9", the second entry's title and overview are shown. If no entry matches, or datas
	 * or pageData is null, the no-results toast is shown.
	 */
	private void showQuestionnaire(Questionnaire info) {
		if (info.code != 0) {
			showShortToast(info.info);
			return;
		}
		if (info.datas != null && info.datas.pageData != null) {
			for (Info.InfoDataDetail item : info.datas.pageData) {
				// Entries with a null id are skipped, and a null mInfoId never matches because
				// equals(null) is false.
				if (item.id != null && item.id.equals(mInfoId)) {
					vTitleTv.setText(item.title);
					vOverviewTv.setText(item.overview);
					return;
				}
			}
		}
		showShortToast(R.string.app_no_results_feedback);
	}
}
