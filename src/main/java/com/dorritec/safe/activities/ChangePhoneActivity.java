/*
 * Moves the account to a new phone number in two requests. The first asks the server to send a
 * check code to the new number and starts a 60-second countdown on the button. The second sends
 * the stored phone and password together with the new number and the encoded check code. Both
 * requests share one result listener, so the isGetCheckCodeTask flag, set just before each
 * request, tells which reply has arrived. On success the new number replaces the stored phone and
 * user name, and the app restarts at the login screen.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.DoResetCellPhoneSearchPerformer;
import com.dorritec.safe.engines.GetResetCellPhoneSearchPerformer;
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
 * 换绑手机：先获取新手机的验证码，再提交更换
 */
public class ChangePhoneActivity extends AbstractActivity implements View.OnClickListener {

	private static final int WHAT_REFRESH_TIMER = 1;

	private EditText vPhoneEt, vCheckCodeEt;
	private Button vGetCheckCodeBtn;
	private int currentSecond = 60;
	private boolean isGetCheckCodeTask;
	private String mNewPhone;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity. Each tick shows currentSecond, decrements it and reschedules itself
	 * 1000 ms later. Texts 60 down to 1 appear, then the original label returns, the button is
	 * re-enabled and the count is back at 60.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_REFRESH_TIMER) {
				vGetCheckCodeBtn.setText(currentSecond + getString(R.string.register_getCheckCode_wait_tips));
				currentSecond--;
				if (currentSecond == 0) {
					vGetCheckCodeBtn.setText(R.string.register_getCheckCode);
					currentSecond = 60;
					vGetCheckCodeBtn.setEnabled(true);
				} else {
					uiHandler.sendEmptyMessageDelayed(WHAT_REFRESH_TIMER, 1000);
				}
			}
		}
	};

	public ChangePhoneActivity() {
		super(R.layout.activity_change_phone);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupListener();
	}

	@Override
	protected void initComponents() {
		TextView oldPhoneTv = findView(R.id.changePhone_textView_oldPhone);
		oldPhoneTv.setText(ConfigurationManager.instance().getString("safe.prefs.phone"));
		vPhoneEt = findView(R.id.changePhone_editText_newPhone);
		vCheckCodeEt = findView(R.id.changePhone_editText_checkCode);
		vGetCheckCodeBtn = findView(R.id.changePhone_button_getCheckCode);
		vGetCheckCodeBtn.setOnClickListener(this);
		findView(R.id.changePhone_button_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePhone_button_getCheckCode:
			executeGetCheckCodeTask();
			break;
		case R.id.changePhone_button_commit:
			executeCommitTask();
			break;
		}
	}

	private void executeGetCheckCodeTask() {
		String phone = vPhoneEt.getText().toString().trim();
		if (isInvalidPhoneNo(phone))
			return;
		if (NetworkManager.instance().isDataUp()) {
			// The flag is set before sending so the shared listener reads it for this reply. The
			// button is disabled and the first tick is sent at once, so the countdown runs whether
			// or not the request succeeds.
			isGetCheckCodeTask = true;
			vGetCheckCodeBtn.setEnabled(false);
			uiHandler.sendEmptyMessage(WHAT_REFRESH_TIMER);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cellphone", phone);
			LocalSearchEngine.instance().performSearch(new GetResetCellPhoneSearchPerformer(JsonUtils.toJson(map)));
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	private void executeCommitTask() {
		String phone = vPhoneEt.getText().toString().trim();
		String checkCode = vCheckCodeEt.getText().toString();
		if (isInvalidPhoneNo(phone))
			return;
		// The phone is checked again here because the field may have been edited since the code
		// was requested.
		if (TextUtils.isEmpty(checkCode)) {
			vCheckCodeEt.setError(StringUtils.stringToSpannable(getString(R.string.register_error_tips_phoneCode)));
			vCheckCodeEt.requestFocus();
			return;
		}
		if (NetworkManager.instance().isDataUp()) {
			// mNewPhone keeps the number actually sent, so onChangeSuccess stores that value even
			// if the field changes while the request runs.
			isGetCheckCodeTask = false;
			mNewPhone = phone;
			Map<String, String> map = new HashMap<String, String>();
			// The account is named by the stored phone and password; the new number goes as
			// cellphoneNew and the code passes through StringUtils.encodeKey.
			map.put("cellphone", ConfigurationManager.instance().getString("safe.prefs.phone"));
			map.put("pwd", ConfigurationManager.instance().getString("safe.prefs.password"));
			map.put("cellphoneNew", phone);
			map.put("securityCode", StringUtils.encodeKey(checkCode));
			dialog = HrvvProgressDialog.create(this, R.string.app_loading_change, false);
			dialog.show();
			LocalSearchEngine.instance().performSearch(new DoResetCellPhoneSearchPerformer(JsonUtils.toJson(map)));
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
						if (obj instanceof Result) {
							Result result = (Result) obj;
							// A nonzero code shows the server's message for either request; code 0
							// on the check-code request only confirms that the code was sent.
							if (result.code != 0) {
								showShortToast(result.info);
							} else if (isGetCheckCodeTask) {
								showShortToast(R.string.register_msg_sendTips);
							} else {
								onChangeSuccess();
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

	/** 换绑成功：记下新手机号（即登录账号），回到登录页用新手机号重新登录 */
	private void onChangeSuccess() {
		ConfigurationManager.instance().setString("safe.prefs.phone", mNewPhone);
		ConfigurationManager.instance().setString("safe.prefs.username", mNewPhone);
		showShortToast(R.string.changePhone_success);
		setResult(1111);
		Intent intent = new Intent(this, UserLoginActivity.class);
		intent.putExtra("comeChangePhoneTo", true);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, leaving the login screen
		// alone; comeChangePhoneTo is set true for it to read.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private boolean isInvalidPhoneNo(String phone) {
		// A number that StringUtils.IsValidMobileNo rejects marks the new-phone field and moves
		// focus to it.
		if (!StringUtils.IsValidMobileNo(phone)) {
			vPhoneEt.setError(StringUtils.stringToSpannable(getString(R.string.register_error_tips_phone)));
			vPhoneEt.requestFocus();
			return true;
		}
		vPhoneEt.setError(null);
		return false;
	}
}
