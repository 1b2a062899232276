/*
 * Signs a user in, either automatically from stored credentials or from the typed phone number and
 * password. On success it saves the session profile into ConfigurationManager and opens
 * MainActivity. Both paths build a request map, show a progress dialog and hand a
 * UserLoginSearchPerformer to the shared LocalSearchEngine. The answer comes back through the
 * listener from setupListener, which posts its work to the UI thread before touching views. The
 * fields isAutoLogin, account and password carry state from the request to that callback. A
 * registration started from here can close this screen through its result code.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.UserLoginSearchPerformer;
import com.dorritec.safe.entries.UserInfo;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.ShowMessageDialog;

import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends AbstractActivity{

	public UserLoginActivity() {
		super(R.layout.activity_user_login);
	}
	private TextView textRegister;
	private TextView forgetPwd;
	private EditText inputAccount;
	private EditText inputPassword;
	private String account,password;
	/**
	 * True while the pending request came from autoLogin. The result callback reads it to decide
	 * whether the typed account and password should be stored.
	 */
	private boolean isAutoLogin = false;
	private boolean mustLogin = false;
	
	/* ==========================================================================
	 * 
	 * Methods
	 * 
	 * ==========================================================================
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Passing the intent extra mustLogin=true keeps the form on screen even when
		 // isAutoLogin() would allow an automatic sign-in.
		 mustLogin = getIntent().getBooleanExtra("mustLogin", false);
		if(isAutoLogin() && !mustLogin){
			autoLogin();
		}
	}

	/**
	 * Returns true only when a username is stored and the intent extra comeChangePhoneTo is absent
	 * or false. With an empty or null stored name it returns false.
	 */
	private boolean isAutoLogin(){
		//用户名不为空，且不是换手机自动登录，则自动登录
		String userName =  ConfigurationManager.instance().getString("safe.prefs.username");
		boolean hasUserName = false;
		if(!TextUtils.isEmpty(userName)){
			hasUserName = true;
		}
		boolean changePhone = getIntent().getBooleanExtra("comeChangePhoneTo", false);
		
		if(!hasUserName || changePhone){
			return false;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering on every resume keeps a listener attached after coming back from other
		// screens. autoLogin registers one too because it runs from onCreate, before this point.
		setupListener();
	}

	private void setupListener() {
		LocalSearchEngine.instance().registerListener(new SearchManagerListener(){

			@Override
			public void onResults(SearchPerformer performer, final Object obj) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						dismissDialog();
						if(obj instanceof UserInfo){
							UserInfo result = (UserInfo)obj;
							// Code 0 is success, 101 opens the unregistered-account dialog, and
							// every other code shows the server's info text.
							if(result.code == 0){
								UIUtils.showShortMessage(getApplicationContext(), R.string.user_login_toast_success);
								ConfigurationManager.instance().setBoolean("safe.prefs.login.state", true);
								ConfigurationManager.instance().setLong("safe.prefs.userid", result.datas.loginId);
								// account and password are only assigned in loginSubmit, so they
								// are unset on the automatic path. There, the stored username and
								// encoded password are left as they are.
								if(!isAutoLogin){
									ConfigurationManager.instance().setString("safe.prefs.username", account);
									ConfigurationManager.instance().setString("safe.prefs.password", StringUtils.encodeKey(password));
								}
								ConfigurationManager.instance().setBoolean("safe.prefs.login.click", true);
								ConfigurationManager.instance().setString("safe.prefs.nikename", result.datas.userName);
								ConfigurationManager.instance().setString("safe.prefs.loginname", result.datas.loginName);
								ConfigurationManager.instance().setString("safe.prefs.gender", result.datas.gender);
								ConfigurationManager.instance().setString("safe.prefs.birthday", result.datas.birthday);
								ConfigurationManager.instance().setString("safe.prefs.region", result.datas.birthplace2show);
								ConfigurationManager.instance().setString("safe.prefs.email", result.datas.mail);
								ConfigurationManager.instance().setString("safe.prefs.icon.photo",result.datas.photo);
								// On the automatic path this is the stored username that autoLogin
								// wrote into the field.
								ConfigurationManager.instance().setString("safe.prefs.phone", inputAccount.getText().toString().trim());
								jumpToMainActivity();
							}else if (result.code == 101) {
								showNoUserDialog();
							} else if (result.code == 102) {
								UIUtils.showShortMessage(getApplicationContext(), result.info);
							} else {
								UIUtils.showShortMessage(getApplicationContext(), result.info);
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
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						UIUtils.showShortMessage(getApplicationContext(), R.string.toast_error_net);						
					}					
				});
			}
			
		});
	}

	@Override
	protected void initComponents() {
		textRegister = findView(R.id.activity_user_login_textView_register);
		inputAccount = findView(R.id.activity_user_login_input_account);
		// Prefills the account box with the last stored username, or the empty result when none is
		// stored.
		inputAccount.setText(ConfigurationManager.instance().getString("safe.prefs.username"));
		inputPassword = findView(R.id.activity_user_login_input_password);
		TextView forgetPwd = findView(R.id.activity_user_login_textView_forgetPwd);
		Button buttonLogin = findView(R.id.activity_user_login_button_login);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交登录
				loginSubmit();
			}
		});
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(mContext, LookForPasswordByQSActivity.class);
				startActivity(intent);
			}
		});
		
		textRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳到注册页面
				jumpToRegisterActivity();
			}
		});
	}
	
	/**
	 * 没有用户的弹出框
	 */
	private void showNoUserDialog() {
		final ShowMessageDialog dialog = new ShowMessageDialog();
		final String customerPhone = ConfigurationManager.instance().getString("safe.prefs.customer.phone");
		dialog.setTitle(getString(R.string.tip));
		// The customer service number read from preferences is formatted into the message, and the
		// same number is dialled from the yes button.
		dialog.setMessage(String.format(getString(R.string.account_not_register), customerPhone));
		dialog.setButtonString(getString(R.string.cancel), getString(R.string.dia_phone));
		dialog.setListener(new ShowMessageDialog.OnYesNoListener() {
			@Override
			public void onYes(ShowMessageDialog dialog) {
				dialPhone(customerPhone);
			}
			@Override
			public void onNo(ShowMessageDialog dialog) {
				
			}
		});
		dialog.show(getSupportFragmentManager());
	}
	//打电话
	protected void dialPhone(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
		// the call.
		Uri uri = Uri.parse("tel:"+phone);
		Intent i = new Intent(Intent.ACTION_DIAL, uri); 
		startActivity(i);
	}
	
	/** 自动登录*/
	private void autoLogin(){
		// Without a data connection nothing is sent and only a toast appears, leaving the form for
		// manual input.
		if(NetworkManager.instance().isDataUp()){
			inputAccount.setText(ConfigurationManager.instance().getString("safe.prefs.username"));
			inputPassword = findView(R.id.activity_user_login_input_password);
			// The password box gets fixed text here, but the request sends the stored encoded
			// password from autoLoginMap, not this text.
			inputPassword.setText("aaaaaaaa");
			isAutoLogin = true;
			dialog = HrvvProgressDialog.create(this, R.string.app_loading_login, false);
			dialog.show();
			// Registered here too: the answer may arrive before onResume registers the listener.
			setupListener();
			LocalSearchEngine.instance().performSearch(new UserLoginSearchPerformer(JsonUtils.toJson(autoLoginMap())));
		}else{
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}
	
	/** 提交登录 */
	private void loginSubmit(){
		account = inputAccount.getText().toString().trim();
		password = inputPassword.getText().toString().trim();
		// The checks run in order (empty account, empty password, password length) and only the
		// first failure is reported.
		if(StringUtils.isNullOrEmpty(account)){
			UIUtils.showShortMessage(this, R.string.user_login_account_empty);
		}else if (StringUtils.isNullOrEmpty(password)) {
			UIUtils.showShortMessage(this, R.string.user_login_password_empty);
		}else if((StringUtils.getStringLength(password) < 6 || StringUtils.getStringLength(password) > 20)){
			UIUtils.showShortMessage(this, R.string.user_login_password_less);
		}else{
			if(NetworkManager.instance().isDataUp()){
				dialog = HrvvProgressDialog.create(this, R.string.app_loading_login, false);
				dialog.show();
				// Cleared so that a manual retry after a failed automatic attempt stores the typed
				// credentials on success.
				isAutoLogin = false;
				LocalSearchEngine.instance().performSearch(new UserLoginSearchPerformer(JsonUtils.toJson(combinationMap())));
			}else{
				UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
			}
		}

	}
	
	/**
	 * 组合请求登录参数
	 * @return
	 */
	private Map<String,String> combinationMap(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("cellphone", account);
		// The password is encoded with the same StringUtils.encodeKey call used when storing it,
		// so autoLoginMap can send the stored value unchanged.
		map.put("pwd", StringUtils.encodeKey(password));
		map.put("channel", ConfigurationManager.instance().getString(Constants.APP_CHANNEL));
		map.put("deviceToken",StringUtils.getDeviceId(this));
		map.put("channelId", "0");
		map.put("userId", "0");
		map.put("clientId", ConfigurationManager.instance().getString(Constants.GETUI_CLIENT_ID));
		return map;
	}
	
	/** 自动登录的请求参数  */
	private Map<String, String> autoLoginMap() {
		Map<String,String> map = new HashMap<String, String>();
		map.put("cellphone", ConfigurationManager.instance().getString("safe.prefs.username"));
		// This preference already holds the encoded password saved after a manual login or
		// registration, so it is not encoded again.
		map.put("pwd", ConfigurationManager.instance().getString("safe.prefs.password"));
		map.put("channel", ConfigurationManager.instance().getString(Constants.APP_CHANNEL));
		map.put("deviceToken",StringUtils.getDeviceId(this));
		map.put("channelId", "0");
		map.put("userId", "0");
		map.put("clientId", ConfigurationManager.instance().getString(Constants.GETUI_CLIENT_ID));
		return map;
	}
	
	
	private void jumpToRegisterActivity(){
		Intent intent = new Intent(this,UserRegisterActivity.class);
		// Request code 1 is not checked on return. onActivityResult reacts to the result code
		// alone.
		startActivityForResult(intent, 1);
	}
	
	//跳到主页
	private void jumpToMainActivity(){
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from MainActivity does not return to it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1111 is the code UserRegisterActivity.finish sets after a successful registration.
		// Registration has already opened the next screen, so this one closes too.
		if(resultCode == 1111){
			finish();
		}
	}
	
}
