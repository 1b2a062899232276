/*
 * Two server calls go through the shared LocalSearchEngine with one listener registered in
 * onCreate. The SMS code request answers with a Result, the registration with a UserInfo, and the
 * listener branches on that type. The flag isGetCheckCodeTask tells a Result for the code request
 * apart from one for the delete-login-info request, so each request method sets it before sending.
 * A Handler drives the resend countdown on the code button. Each validation method marks its own
 * field with an error and takes focus.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.engines.DoDeleteLoginInfoSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.UserGetPhoneCodeSearchPerformer;
import com.dorritec.safe.engines.UserRegisterSearchPerformer;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.UserInfo;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration screen. It requests an SMS code, then registers with a username derived from the
 * phone number. On success it stores the same session preferences as a login and opens
 * MessageActivity (the company list).
 */
public class UserRegisterActivity extends BaseFragmentActivity  implements View.OnClickListener{

	/* ==========================================================================
	 * 
	 * Fields
	 * 
	 * ==========================================================================
	 */
	public UserRegisterActivity(){
		super(R.layout.activity_user_register);
	}
	
	/**
	 * Length of the resend countdown in seconds, and the value currentSecond is reset to when it
	 * ends.
	 */
	private final int CHECK_CODE_SEND_GAP_TIME = 60;
	/**
	 * Message id handled by uiHandler for one countdown tick.
	 */
	private final int WHAT_REFRESH_TIMER = 1;
	
	private EditText userNameEt, passwordEt, passwordConfirmEt, phoneNumEt, phoneCheckCodeEt, emailEt;
	private Button getCheckCodeBtn,registerCommintBtn;
	private View vRootView;
	/**
	 * Seconds left in the countdown. It is read and changed only inside uiHandler's handler.
	 */
	private int currentSecond = CHECK_CODE_SEND_GAP_TIME;
	private boolean isGetCheckCodeTask = false;  // true 是短信发送任务  false 是  用户删除
	/**
	 * Set just before finish() in the success path so that finish reports 1111 instead of 1.
	 */
	private boolean isRegisterSuccess = false;
	
	private Handler uiHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Each tick shows the current value, then decrements. Starting from 60, the label runs
			// 60 down to 1 at one-second steps; after showing 1 the count hits 0, the label and
			// button are restored and currentSecond returns to 60.
			switch (msg.what) {
			case WHAT_REFRESH_TIMER:
				getCheckCodeBtn.setText(currentSecond+getString(R.string.register_getCheckCode_wait_tips));
				currentSecond--;
				if(currentSecond == 0){
					getCheckCodeBtn.setText(R.string.register_getCheckCode);
					currentSecond = CHECK_CODE_SEND_GAP_TIME;
					getCheckCodeBtn.setEnabled(true);
				}else{
					uiHandler.sendEmptyMessageDelayed(WHAT_REFRESH_TIMER, 1000);
				}
				break;
			}
		};
	};
	
	/* ==========================================================================
	 * 
	 * Methods
	 * 
	 * ==========================================================================
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered once here rather than in onResume, so it stays for the life of the activity.
		setupListener();
	}
	
	@Override
	protected void initComponents() {
		vRootView = findViewById(R.id.rootview);
		userNameEt = (EditText)findViewById(R.id.et_register_userName);
		passwordEt = (EditText)findViewById(R.id.et_register_password);
		passwordConfirmEt = (EditText)findViewById(R.id.et_register_passwordConfirm);
		phoneNumEt = (EditText)findViewById(R.id.et_register_phoneNum);
		phoneCheckCodeEt = (EditText)findViewById(R.id.et_register_CheckCode);
		emailEt = (EditText)findViewById(R.id.et_register_email);
		getCheckCodeBtn = (Button)findViewById(R.id.btn_register_getCheckCode);
		registerCommintBtn = (Button)findViewById(R.id.btn_register_commint);
		
		getCheckCodeBtn.setOnClickListener(this);
		registerCommintBtn.setOnClickListener(this);
		sethideSoftClickListener(mRootView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_register_getCheckCode:
			executeGetCheckCodeTask();
			break;
		case R.id.btn_register_commint:
			executeCommitTask();
			break;
		}
	}
	
	/**
	 * 设置监听器
	 */
	private void setupListener(){
		LocalSearchEngine.instance().registerListener(new SearchManagerListener(){
			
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
			
			@Override
			public void onFinished(long token) {
				
			}
			
			@Override
			public void onResults(SearchPerformer performer, final Object obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						if(obj instanceof UserInfo){
							UserInfo result = (UserInfo)obj;
							// Any non-zero code just shows the server's info text.
							if(result.code == 0){
								showShortToast(R.string.register_success);
								isRegisterSuccess = true;
								ConfigurationManager.instance().setBoolean("safe.prefs.login.state", true);
								ConfigurationManager.instance().setLong("safe.prefs.userid", result.datas.loginId);
								// The stored username is the phone number as typed, not the
								// "a"-prefixed login name that was sent.
								ConfigurationManager.instance().setString("safe.prefs.username", phoneNumEt.getText().toString());
								ConfigurationManager.instance().setString("safe.prefs.nikename", result.datas.userName);
								ConfigurationManager.instance().setString("safe.prefs.loginname", result.datas.loginName);
								ConfigurationManager.instance().setString("safe.prefs.gender", result.datas.gender);
								ConfigurationManager.instance().setString("safe.prefs.birthday", result.datas.birthday);
								// Region is taken from datas.nation here.
								ConfigurationManager.instance().setString("safe.prefs.region", result.datas.nation);
								ConfigurationManager.instance().setString("safe.prefs.email", result.datas.mail);
								ConfigurationManager.instance().setString("safe.prefs.password", StringUtils.encodeKey(passwordEt.getText().toString().trim()));
								ConfigurationManager.instance().setString("safe.prefs.phone",phoneNumEt.getText().toString());
								// finish() runs after isRegisterSuccess is set, so it sets result
								// 1111 and the login screen closes. MessageActivity is then
								// started from this finishing activity.
								finish();
								Intent intent = new Intent(UserRegisterActivity.this,MessageActivity.class);
								intent.putExtra("userName", phoneNumEt.getText().toString());
								startActivity(intent);
							}else{
								showShortToast(result.info);
							}
						}else if(obj instanceof Result){
							Result res = (Result)obj;
							if(res.code == 0){
								// Both the SMS code and delete requests answer with a Result, so
								// only this flag tells the two toasts apart.
								if(isGetCheckCodeTask){
									showShortToast(R.string.register_msg_sendTips);
								}else{
									showShortToast("删除成功");
								}
							}else{
								showShortToast(res.info);
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	private void executeGetCheckCodeTask(){
		// Only the phone number is validated here. There is no network check, unlike registration.
		if(isInvalidPhoneNo(phoneNumEt.getText().toString()))
			return;
		isGetCheckCodeTask = true;// 设置发送短信得任务
		getCheckCodeBtn.setEnabled(false);
		// The countdown starts as soon as the request is sent and runs its full 60 seconds even if
		// the request errors.
		uiHandler.sendEmptyMessage(WHAT_REFRESH_TIMER);
		LocalSearchEngine.instance().performSearch(new UserGetPhoneCodeSearchPerformer(JsonUtils.toJson(setupSecurityCodeParams())));		
	}
	
	/**
	 * 提交注册信息
	 */
	private void executeCommitTask(){
		// Validation runs first because it also writes the derived login name that
		// setupRegisterParams reads.
		if(isHasNoInvalidInput()){
			if(NetworkManager.instance().isDataUp()){
				dialog = HrvvProgressDialog.create(UserRegisterActivity.this, R.string.app_loading_register, false);
				dialog.show();
				LocalSearchEngine.instance().performSearch(new UserRegisterSearchPerformer(JsonUtils.toJson(setupRegisterParams())));
			}else{
				UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
			}

		}
	}
	
	/**
	 * 封装注册信息
	 * @return map
	 */
	private Map<String, String> setupRegisterParams(){
		Map<String, String> map = new HashMap<String, String>();
		// Holds the "a"-prefixed phone written by isHasNoInvalidInput, not anything typed by the
		// user.
		map.put("loginName", userNameEt.getText().toString().trim());
		map.put("cellphone", phoneNumEt.getText().toString().trim());
		map.put("mail", emailEt.getText().toString().trim());
		map.put("pwd", StringUtils.encodeKey(passwordEt.getText().toString().trim()));
		// The security code is encoded like the password and, unlike the other fields, is not
		// trimmed.
		map.put("securityCode", StringUtils.encodeKey(phoneCheckCodeEt.getText().toString()));
		map.put("channel", ConfigurationManager.instance().getString(Constants.APP_CHANNEL));
		map.put("deviceToken",StringUtils.getDeviceId(this));
		map.put("channelId", "0");
		map.put("userId", "0");
		map.put("clientId", ConfigurationManager.instance().getString(Constants.GETUI_CLIENT_ID));
		return map;
	}
	/**
	 * 封装获取验证码信息
	 * @return
	 */
	private Map<String, String> setupSecurityCodeParams(){
		// Shared by the SMS code request and the delete request; both send only the trimmed phone
		// number.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cellphone", phoneNumEt.getText().toString().trim());
		return map;
	}
	
	/**
	 * 检查用户填写的资料
	 * @return
	 */
	private boolean isHasNoInvalidInput(){
		String phone = phoneNumEt.getText().toString();
		// Overwrites whatever is in the username box. A phone text p always yields the login name
		// "a" followed by p.
		userNameEt.setText("a" + phone);
		String account = userNameEt.getText().toString();
		String password = passwordEt.getText().toString();
		String passwordConfirm = passwordConfirmEt.getText().toString();
		String checkCode = phoneCheckCodeEt.getText().toString();
		String email = emailEt.getText().toString();
		return isPassAllCheck(account, password, passwordConfirm, phone, checkCode, email);
	}
	
	/**
	 * 检查各个项通过,则允许注册
	 * @param 多个参数项
	 * @return
	 */
	private boolean isPassAllCheck(String account, String password ,String passwordConfirm, String phone, String checkCode, String email){
		// The && chain stops at the first failing check, so only that field gets an error and
		// focus. Order: account, password, confirmation, phone, email, code.
		return !isInValidAccount(account)
		&& !isInvalidPassword(password)
		&& !isDifferPasswrod(password, passwordConfirm)
		&& !isInvalidPhoneNo(phone)
		&& !isInvalidEmail(email)
		&& !isInvalidCheckCode(checkCode);
	}
	
	/**
	 * 检查用户输入用户名是否有效
	 * @param account
	 * @return 用户名是否无效
	 */
	private boolean isInValidAccount(String account){
		boolean invalid = false;
		if(StringUtils.isNullOrEmpty(account)){
			userNameEt.setError(getErrorString(R.string.register_error_tips_userNameNull));
			userNameEt.requestFocus();
			invalid = true;
		}else if(StringUtils.getStringLength(account) < 3 || StringUtils.getStringLength(account) > 20){
			userNameEt.setError(getErrorString(R.string.register_error_tips_userName));
			userNameEt.requestFocus();
			invalid = true;
		}else if(!StringUtils.checkUserName(account)){
			userNameEt.setError(getErrorString(R.string.register_error_tips_userNameException));
			userNameEt.requestFocus();
			invalid = true;
		}else{
			userNameEt.setError(null);
		}
		return invalid;
	}
	
	/**
	 * 检查用户输入的密码项
	 * @param password
	 * @return 密码是否无效
	 */
	private boolean isInvalidPassword(String password){
		boolean invalid = false;
		if(StringUtils.isNullOrEmpty(password)){
			passwordEt.setError(getErrorString(R.string.register_error_tips_pwdLength));
			passwordEt.requestFocus();
			invalid = true;
		}else if(StringUtils.getStringLength(password) < 6 || StringUtils.getStringLength(password) > 20){
			passwordEt.setError(getErrorString(R.string.register_error_tips_pwdLength));
			passwordEt.requestFocus();
			invalid = true;
		}else{
			passwordEt.setError(null);
		}
		return invalid;
	}
	
	/**
	 * 校验两次密码是否一致
	 * @param String password
	 * @param String passwordConfirm
	 * @return 两次密码是否不一致
	 */
	private boolean isDifferPasswrod(String password, String passwordConfirm){
		boolean differ = false;
		// Exact, case-sensitive comparison with no trimming. A trailing space in only one box
		// makes the passwords differ.
		if(!password.equals(passwordConfirm)){
			passwordConfirmEt.setError(getErrorString(R.string.register_error_tips_differPsw));
			passwordConfirmEt.requestFocus();
			differ = true;
		}
		return differ;
	}
	
	/**
	 * 校验电话号是否有效
	 * @param phoneNO
	 * @return 无效则返回true 否则返回false
	 */
	private boolean isInvalidPhoneNo(String phoneNO){
		boolean invalid = false;
		// Also called before the SMS code request, so the phone field can show this error before
		// registration is attempted.
		if(!StringUtils.IsValidMobileNo(phoneNO)){
			phoneNumEt.setError(getErrorString(R.string.register_error_tips_phone));
			phoneNumEt.requestFocus();
			invalid = true;
		}else{
			phoneNumEt.setError(null);
		}
		return invalid;
	}
	
	/**
	 * 校验验证码
	 * @param checkCode
	 * @return
	 */
	private boolean isInvalidCheckCode(String checkCode){
		boolean invalid = false;
		// Only emptiness is checked. The code's content is left for the server to verify.
		if(TextUtils.isEmpty(checkCode)){
			phoneCheckCodeEt.setError(getErrorString(R.string.register_error_tips_phoneCode));
			phoneCheckCodeEt.requestFocus();
			invalid = true;
		}else{
			phoneCheckCodeEt.setError(null);
		}
		return invalid;
	}
	
	/**
	 * 检查email是否有效
	 * @param email
	 * @return
	 */
	private boolean isInvalidEmail(String email){
		boolean invalid  = false;
		// Email is optional: an empty value passes, and only a non-empty value must satisfy
		// StringUtils.isEmail.
		if(!TextUtils.isEmpty(email)){
			if(!StringUtils.isEmail(email)){
				emailEt.setError(getErrorString(R.string.register_error_tips_email));
				emailEt.requestFocus();
				invalid = true;
			}else{
				emailEt.setError(null);
			}
		}
		return invalid;
	}
	
	private SpannableStringBuilder getErrorString(int msgId){
		// Converts the resource string into the spannable form passed to EditText.setError.
		return StringUtils.stringToSpannable(getString(msgId));
	}
	
	/**
	 * 执行删除注册信息
	 */
	private void executeDelRegisterInfo(){
		// Cleared before sending so that a success Result shows the deletion toast rather than the
		// SMS toast.
		isGetCheckCodeTask = false;
		if(NetworkManager.instance().isDataUp()){
			dialog = HrvvProgressDialog.create(UserRegisterActivity.this);
			dialog.show();
			// Reuses the phone-only map, so the delete request identifies the record by cellphone
			// alone.
			LocalSearchEngine.instance().performSearch(new DoDeleteLoginInfoSearchPerformer(JsonUtils.toJson(setupSecurityCodeParams())));
		}else{
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}
	
	@Override
	public void finish() {
		if(isRegisterSuccess){
			// UserLoginActivity finishes itself on 1111. Any other outcome returns 1 and leaves
			// the login screen open.
			setResult(1111);
		}else{
			setResult(1);
		}
		super.finish();
	}
}
