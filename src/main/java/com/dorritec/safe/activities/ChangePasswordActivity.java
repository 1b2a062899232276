/*
 * Checks the old, new and repeated new passwords locally, then sends the stored phone number and
 * both passwords, each passed through StringUtils.encodeKey, as a JSON request via
 * LocalSearchEngine. The encoded new password waits in mNewPwd until the reply arrives. On success
 * it replaces the stored password in preferences, and the screen closes with result code 1111. The
 * result listener is registered once in onCreate and does its work on the UI thread. It closes the
 * progress dialog first on every reply and on error.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.DoChangePwdSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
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

/**
 * 修改密码
 */
public class ChangePasswordActivity extends AbstractActivity implements View.OnClickListener {

	private EditText vOldPwdEt, vNewPwdEt, vNewPwdConfirmEt;
	private String mNewPwd;

	public ChangePasswordActivity() {
		super(R.layout.activity_change_password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupListener();
	}

	@Override
	protected void initComponents() {
		vOldPwdEt = findView(R.id.changePwd_editText_oldPwd);
		vNewPwdEt = findView(R.id.changePwd_editText_newPwd);
		vNewPwdConfirmEt = findView(R.id.changePwd_editText_pwdConfirm);
		findView(R.id.changePwd_button_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.changePwd_button_commit) {
			executeChangePwdTask();
		}
	}

	private void executeChangePwdTask() {
		// All three fields are trimmed, so leading and trailing spaces never count toward the
		// length rules or the match check.
		String oldPwd = vOldPwdEt.getText().toString().trim();
		String newPwd = vNewPwdEt.getText().toString().trim();
		// Checks stop at the first failure, so only one field shows an error and takes focus at a
		// time.
		if (isInvalidPassword(vOldPwdEt, oldPwd) || isInvalidPassword(vNewPwdEt, newPwd)
				|| isDifferPassword(newPwd, vNewPwdConfirmEt.getText().toString().trim())) {
			return;
		}
		if (NetworkManager.instance().isDataUp()) {
			mNewPwd = StringUtils.encodeKey(newPwd);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cellphone", ConfigurationManager.instance().getString("safe.prefs.phone"));
			map.put("pwd", StringUtils.encodeKey(oldPwd));
			map.put("pwdNew", mNewPwd);
			dialog = HrvvProgressDialog.create(this, R.string.app_loading_change, false);
			dialog.show();
			LocalSearchEngine.instance().performSearch(new DoChangePwdSearchPerformer(JsonUtils.toJson(map)));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	private void setupListener() {
		LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
			@Override
			public void onResults(SearchPerformer performer, final Object obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// A reply of any other type only closes the dialog.
						if (obj instanceof Result) {
							Result result = (Result) obj;
							if (result.code == 0) {
								ConfigurationManager.instance().setString("safe.prefs.password", mNewPwd);
								showShortToast(R.string.forgetPwd_pwd_change_success);
								setResult(1111);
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
						showShortToast(R.string.toast_error_net);
					}
				});
			}
		});
	}

	private boolean isInvalidPassword(EditText editText, String password) {
		// The bounds are inclusive, measured by StringUtils.getStringLength: 6 and 20 pass, while
		// 5 and 21 fail.
		if (StringUtils.isNullOrEmpty(password) || StringUtils.getStringLength(password) < 6
				|| StringUtils.getStringLength(password) > 20) {
			editText.setError(StringUtils.stringToSpannable(getString(R.string.register_error_tips_pwdLength)));
			editText.requestFocus();
			return true;
		}
		// Clears any earlier error once the field passes.
		editText.setError(null);
		return false;
	}

	private boolean isDifferPassword(String password, String confirmPassword) {
		// Exact, case-sensitive comparison of the trimmed strings.
		if (!password.equals(confirmPassword)) {
			vNewPwdConfirmEt.setError(StringUtils.stringToSpannable(getString(R.string.register_error_tips_differPsw)));
			vNewPwdConfirmEt.requestFocus();
			return true;
		}
		return false;
	}
}
