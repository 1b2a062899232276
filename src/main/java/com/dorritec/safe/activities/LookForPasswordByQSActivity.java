/*
 * Walks a user through resetting a forgotten password with security questions, using three panels
 * on one screen: login name, two questions with answer fields, then the new password. The next
 * button sends the login name through LocalSearchEngine with a QASearchPerformer. The listener
 * registered in onCreate receives a QA, shows its first two questions and keeps their ids. The
 * commit button only checks that both answers are filled in before it swaps to the password panel.
 * The last button sends the name, the encoded new password, the question ids and the answers
 * through DoResetPwdBySQSearchPerformer, and a Result with code 0 ends the activity with result
 * code 1111.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.engines.DoResetPwdBySQSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.QASearchPerformer;
import com.dorritec.safe.entries.QA;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LookForPasswordByQSActivity extends AbstractActivity implements
		View.OnClickListener {

	private View vNextContainer, vNextSuccessContainer, vNextChagePwdContainer;
	private TextView vQ1Tv, vQ2Tv;
	private EditText vUserNameEt, vA1Et, vA2Et, vNewPwdEt, vNewPwdConfirmEt;
	private Button vNextBtn, vCommitBtn, vPwdCommitBtn;

	/**
	 * Holds the last QA whose code was 0. The two ids stay null until that reply arrives, and
	 * setupChagePwdParams then sends them as questionId1 and questionId2.
	 */
	private QA mQA;
	private String mQ1Id, mQ2Id;

	public LookForPasswordByQSActivity() {
		super(R.layout.activity_lookfor_qs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One listener serves both requests, so it is registered once here rather than per click,
		// and it tells the replies apart by their type.
		setupGetQATaskListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initComponents() {
		vNextContainer = findView(R.id.lookforQS_layout_nextContainer);
		vNextSuccessContainer = findView(R.id.lookforQS_layout_obtainQSContainer);
		vNextChagePwdContainer = findView(R.id.lookfoQS_layout_newPwdContaier);

		vUserNameEt = findView(R.id.lookforQS_editText_userName);
		vNextBtn = findView(R.id.lookforQS_button_next);
		vNextBtn.setOnClickListener(this);

		vQ1Tv = findView(R.id.lookforQS_textView_q1);
		vQ2Tv = findView(R.id.lookforQS_textView_q2);

		vA1Et = findView(R.id.lookforQS_editText_a1);
		vA2Et = findView(R.id.lookforQS_editText_a2);

		vCommitBtn = findView(R.id.lookforQS_button_commit);
		vCommitBtn.setOnClickListener(this);

		vNewPwdEt = findView(R.id.lookforQS_editText_newPwd);
		vNewPwdConfirmEt = findView(R.id.lookforQS_editText_pwdConfirm);
		vPwdCommitBtn = findView(R.id.lookforQS_button_pwdCommit);
		vPwdCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lookforQS_button_next:
			executeGetQSTask();
			break;
		case R.id.lookforQS_button_commit:
			jumpToChagePwdActivity();
			break;
		case R.id.lookforQS_button_pwdCommit:
			executeChagePwdTask();
			break;
		}
	}

	private void executeGetQSTask() {
		if (NetworkManager.instance().isDataUp()) {
			// The progress dialog stays up until the listener's onResults or onErrored calls
			// dismissDialog. Without a data connection no request is made and only a toast is
			// shown.
			dialog = HrvvProgressDialog.create(this);
			dialog.show();

			LocalSearchEngine.instance().performSearch(
					new QASearchPerformer(JsonUtils.toJson(setupQSParams())));
		} else
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
	}

	private void executeChagePwdTask() {
		// The && short-circuits. When the new password fails the length check, the confirm field
		// is not compared, so only one error shows at a time.
		if (!isInvalidPassword(vNewPwdEt.getText().toString())
				&& !isDifferPasswrod(vNewPwdEt.getText().toString(), vNewPwdConfirmEt
						.getText().toString())) {
			if (NetworkManager.instance().isDataUp()) {
				dialog = HrvvProgressDialog.create(this, R.string.app_loading_change,
						false);
				dialog.show();

				LocalSearchEngine.instance().performSearch(
						new DoResetPwdBySQSearchPerformer(JsonUtils
								.toJson(setupChagePwdParams())));
			} else
				UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	private void jumpToChagePwdActivity() {
		// Only checks that both answers are non-empty, because the answers are verified later with
		// the reset request.
		if (checkedQAValid()) {
			vNextSuccessContainer.setVisibility(View.GONE);
			vNextChagePwdContainer.setVisibility(View.VISIBLE);
		}
	}

	private void setupGetQATaskListener() {
		LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
			@Override
			public void onResults(SearchPerformer performer, final Object obj) {
				// Dialog dismissal, view changes and toasts are posted through runOnUiThread so
				// they run on the UI thread whatever thread delivers the result.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();

						// A QA comes from the question lookup and a Result from the password
						// change. Any other object only closes the dialog.
						if (obj instanceof QA) {
							QA result = (QA) obj;
							if (result.code == 0) {
								updateView(result);
								mQA = result;
								// Indexes 0 and 1 match the two questions updateView put in vQ1Tv
								// and vQ2Tv, so each id pairs with the answer typed under its
								// question.
								mQ1Id = mQA.datas.questions.get(0).id;
								mQ2Id = mQA.datas.questions.get(1).id;
							} else
								showShortToast(result.info);
						} else if (obj instanceof Result) {
							Result result = (Result) obj;
							if (result.code == 0) {
								showShortToast(R.string.forgetPwd_pwd_change_success);

								// The caller sees result code 1111 only after a successful reset,
								// just before the activity closes.
								setResult(1111);

								finish();
							} else
								showShortToast(result.info);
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
						UIUtils.showShortMessage(getApplicationContext(),
								R.string.toast_error_net);
					}
				});
			}
		});
	}

	/**
	 * Marks only the first empty answer. For example, with both answers empty only vA1Et gets the
	 * error, and vA2Et is flagged on the next tap if it is still empty.
	 */
	private boolean checkedQAValid() {
		boolean b = false;

		String a1 = vA1Et.getText().toString();
		String a2 = vA2Et.getText().toString();

		// The server keeps the answers and checks them with the new password (DoResetPwdBySQ).
		if (StringUtils.isNullOrEmpty(a1)) {
			vA1Et.setError(StringUtils
					.stringToSpannable(getString(R.string.forgetPwd_answer_error)));
		} else if (StringUtils.isNullOrEmpty(a2)) {
			vA2Et.setError(StringUtils
					.stringToSpannable(getString(R.string.forgetPwd_answer_error)));
		} else {
			b = true;
		}

		return b;
	}

	private void updateView(QA result) {
		vNextContainer.setVisibility(View.GONE);
		vNextSuccessContainer.setVisibility(View.VISIBLE);
		vQ1Tv.setText(result.datas.questions.get(0).question);
		vQ2Tv.setText(result.datas.questions.get(1).question);
	}

	private Map<String, String> setupQSParams() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("loginName", vUserNameEt.getText().toString());
		return maps;
	}

	private Map<String, String> setupChagePwdParams() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("loginName", vUserNameEt.getText().toString());
		// Only the new password goes through StringUtils.encodeKey. The login name and both
		// answers are sent as typed.
		maps.put("pwdNew", StringUtils.encodeKey(vNewPwdEt.getText().toString()));
		maps.put("questionId1", mQ1Id);
		maps.put("answer1", vA1Et.getText().toString());
		maps.put("questionId2", mQ2Id);
		maps.put("answer2", vA2Et.getText().toString());
		return maps;
	}

	/**
	 * Returns true when the password is invalid and sets the error on vNewPwdEt as a side effect.
	 */
	private boolean isInvalidPassword(String password) {
		boolean b = true;
		if (StringUtils.isNullOrEmpty(password)) {
			vNewPwdEt.setError(getErrorString(R.string.register_error_tips_pwdLength));
		} else {
			// Bounds are inclusive and measured with StringUtils.getStringLength. A length of 5 or
			// 21 is rejected, while 6 and 20 pass and move focus to the field.
			if (StringUtils.getStringLength(password) < 6
					|| StringUtils.getStringLength(password) > 20) {
				vNewPwdEt.setError(getErrorString(R.string.register_error_tips_pwdLength));
			} else {
				b = false;
				vNewPwdEt.requestFocus();
			}
		}
		return b;
	}

	private boolean isDifferPasswrod(String password,
			String confirmPassword) {
		boolean b = false;
		// Case-sensitive exact comparison. For example, "Abc123" and "abc123" count as different
		// and put the error on the confirm field.
		if (!password.equals(confirmPassword)) {
			b = true;
			vNewPwdConfirmEt
					.setError(getErrorString(R.string.register_error_tips_differPsw));
		}
		return b;
	}

	private SpannableStringBuilder getErrorString(int msgId) {
		return StringUtils.stringToSpannable(getString(msgId));
	}

}
