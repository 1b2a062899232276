/*
 * Shows the signed-in user's profile from stored preferences, opens an editing screen for each row
 * and updates that row from the result the screen hands back. On creation it registers a search
 * listener and sends a version-check request. When the tab becomes visible it asks for the user's
 * security questions, and the answer is saved as a per-user flag. Both answers arrive through the
 * shared LocalSearchEngine listener, which sets the new-version dot and then, once per instance,
 * broadcasts that Home may send its first request. A new avatar is uploaded before it is stored
 * and shown, and logging out clears the saved credentials and returns to the login screen.
 */
package com.dorritec.safe.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.activities.AboutActivity;
import com.dorritec.safe.activities.ChangePasswordActivity;
import com.dorritec.safe.activities.ChangePhoneActivity;
import com.dorritec.safe.activities.ChoosePictureActivity;
import com.dorritec.safe.activities.HelpActivity;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.MessageSetActivity;
import com.dorritec.safe.activities.NotificationListActivity;
import com.dorritec.safe.activities.MessageActivity;
import com.dorritec.safe.activities.UserLoginActivity;
import com.dorritec.safe.activities.UserSafetySettingActivity;
import com.dorritec.safe.activities.UserSettingBirthdayActivity;
import com.dorritec.safe.activities.UserSettingEmailChangeActivity;
import com.dorritec.safe.activities.UserSettingRegionProvinceSelectActivity;
import com.dorritec.safe.activities.UserSettingSexSelectActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.engines.CheckUpdatePerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.QASearchPerformer;
import com.dorritec.safe.engines.SoftWareUpdater;
import com.dorritec.safe.entries.QA;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.Update;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.http.UserManager;
import com.dorritec.safe.param.UserInfoParam;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.ImageLoader;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractFragment;
import com.dorritec.safe.views.ShowMessageDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人设置
 *
 */
public class MineFragment extends AbstractFragment implements android.view.View.OnClickListener{

	/**
	 * Log tag used by the logoff and avatar upload error paths.
	 */
	private static final String TAG = "UserActivity";
	/**
	 * Request codes 1 to 4 mark screens whose missing result data is ignored in onActivityResult;
	 * see isNullData.
	 */
	private static final int INTENT_REQUEST_CODE_GENDER = 1;	
	private static final int INTENT_REQUEST_CODE_BIRTHDAY = 2;	
	private static final int INTENT_REQUEST_CODE_REGION = 3;	
	private static final int INTENT_REQUEST_CODE_EMAIL = 4;	
	/**
	 * Shared by the phone, password and safety screens; onActivityResult does nothing for this
	 * code.
	 */
	private static final int INTENT_REQUEST_CODE_OTHER = 5;
	/** 修改头像返回请求码*/
	private static final int INTENT_REQUEST_CODE_ICON = 6;
	
	/** 头像 */
	private ImageView imageIcon;
	/** 姓名 */
	private TextView textName;
	private ImageView imageSex;
	private TextView textBirthday;
	/** 区域 */
	private TextView textAddress;
	/** 邮箱 */
	private TextView textEmail;
	/** 电话 */
	private TextView textCellphone;
	private View viewBirthday;
	private View viewAddress;
	private View viewEmail;
	private View viewCellphone;
	private View viewPassword;
	private View viewSafety;
	/** 消息 */
	private View viewMessage;
	private View viewMessageSet;
	/** 亲属公司*/
	private View viewRelativeCompany;
	private View viewAbount;
	private View viewHelp;
	private View viewCheckUpdate;
	/**
	 * Shown only when checkUpdate finds the current version older than the server's.
	 */
	private View viewNewDot;
	private Button buttonLogout;
	/**
	 * Set in onActivityCreated and null before then, which is why setUserVisibleHint checks it
	 * before sending requests.
	 */
	private MainActivity activity;
	/** 是否是男 */
	private String sexString="";
	/** Home's first request has gone out (startHome) */
	private boolean homeStarted;
	
	
	/**
	 * Passes the settings layout resource to AbstractFragment.
	 */
	public MineFragment() {
		super(R.layout.activity_user_setting);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast holds only when the fragment sits inside MainActivity; the listener and
		// startHome use this field for the UI thread and for broadcasts.
		activity = (MainActivity)getActivity();
		// registered before the version request, whatever the flag, as its answer may come before onResume
		setupListener();
		getVersionTask();
	}

	/** 切到"我"时再取安全问题: 与版本请求一起发出时会被后发的请求停掉 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run before onActivityCreated, so a null activity skips the
		// request; a fresh listener is registered each time so the question answer has a receiver.
		if (isVisibleToUser && activity != null) {
			setupListener();
			executeGetQSTask();
		}
	}
	private void getVersionTask() {
		
		// With no data connection no version answer will come back, so Home is released straight
		// away instead of waiting for one.
		if(NetworkManager.instance().isDataUp()){
			LocalSearchEngine.instance().performSearch(new CheckUpdatePerformer(JsonUtils.toJson(setupVersionParams())));	
		}else{
			startHome();
		}
	}

	/** Lets Home send its first request after the version request's answer, as a new request stops the one before it. */
	private void startHome() {
		// The guard lets the broadcast go out at most once per fragment instance, whichever
		// reaches it first: the version answer, the question answer, an error or the offline path.
		if(!homeStarted){
			homeStarted = true;
			activity.sendBroadcast(new Intent("safe.action.notification.tabmain.to.main"));
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		setupListenerWhileQSNotSet();
	}

	private void setupListenerWhileQSNotSet() {
		// The key is the stored user id as text; for example, id 1024 gives the key "1024". While
		// that flag reads false, the listener is registered again so the question answer can set
		// it.
		if(!ConfigurationManager.instance().getBoolean(ConfigurationManager.instance().getLong("safe.prefs.userid") + "")){
			setupListener();
		}
	}
	
	@Override
	protected void initComponents(View v) {
		
		// Found views are kept in fields that setViewValue and onActivityResult use later.
		imageIcon = findView(v, R.id.view_user_new_image_icon);
    	textName = findView(v, R.id.view_user_new_text_sex );
    	imageSex = findView(v, R.id.view_user_new_image_sex_show);
    	textBirthday = findView(v, R.id.view_user_new_text_birthday_show );
    	textAddress = findView(v, R.id.view_user_new_text_address_show );
    	textEmail = findView(v, R.id.view_user_new_text_email_show );
    	textCellphone = findView(v, R.id.view_user_text_cellphone_show );
    	
    	viewBirthday = findView(v, R.id.view_user_new_layout_birthday );
    	viewAddress = findView(v, R.id.view_user_new_layout_address );
    	viewEmail = findView(v, R.id.view_user_new_layout_email );
    	viewCellphone = findView(v, R.id.view_user_new_layout_cellphone );
    	viewPassword = findView(v, R.id.view_user_new_layout_password );
    	viewSafety = findView(v, R.id.view_user_new_layout_safety);
    	viewMessage = findView(v, R.id.view_user_new_layout_message);
    	viewMessageSet = findView(v, R.id.view_user_new_layout_message_set);
    	viewRelativeCompany = findView(v, R.id.view_user_new_layout_relative_company);
    	viewAbount = findView(v, R.id.view_user_new_layout_about);
    	viewHelp = findView(v, R.id.view_user_new_layout_help);
    	viewCheckUpdate = findView(v, R.id.view_user_new_layout_checkupdate );
    	viewNewDot = findView(v, R.id.view_user_new_image_dot);
    	buttonLogout = findView(v, R.id.view_user_new_button_logout);
    	
    	// The avatar and the sex image take clicks directly, and the other rows take them through
    	// their layouts; all clicks go to onClick.
    	imageIcon.setOnClickListener(this);
    	imageSex.setOnClickListener( this);
    	viewBirthday.setOnClickListener( this);
    	viewAddress.setOnClickListener( this);
    	viewEmail.setOnClickListener( this);
    	viewCellphone.setOnClickListener( this);
    	viewPassword.setOnClickListener( this);
    	viewSafety.setOnClickListener(this);
    	viewMessage.setOnClickListener(this);
    	viewMessageSet.setOnClickListener(this);
    	viewRelativeCompany.setOnClickListener(this);
    	viewAbount.setOnClickListener(this);
    	viewHelp.setOnClickListener(this);
    	viewCheckUpdate.setOnClickListener( this);
    	buttonLogout.setOnClickListener( this);
    	
    	// Runs last, after every field is bound.
    	setViewValue();
	}
	private void setViewValue() {
		// Every value comes from ConfigurationManager, so the screen shows what was last saved and
		// does not ask the server.
		String iconPath = ConfigurationManager.instance().getString("safe.prefs.icon.photo");
		String loginName = ConfigurationManager.instance().getString("safe.prefs.loginname");
		String gender = ConfigurationManager.instance().getString("safe.prefs.gender");
		String birthday = ConfigurationManager.instance().getString("safe.prefs.birthday");
		String nation = ConfigurationManager.instance().getString("safe.prefs.region");
		String email = ConfigurationManager.instance().getString("safe.prefs.email");
		String cellphone = ConfigurationManager.instance().getString("safe.prefs.phone");
		
		// An empty path falls back to the bundled default icon; otherwise ImageLoader loads the
		// image at the user icon size.
		if(StringUtils.isNullOrEmpty(iconPath)){
			imageIcon.setImageResource(R.drawable.man_icon);
		}else{
			ImageLoader.getInstance().displayImage(iconPath, imageIcon, getResources().getDimensionPixelSize(R.dimen.user_icon_wh));
		}
		
		textName.setText(TextUtils.isEmpty(loginName) ? "" : loginName);
		sexString = TextUtils.isEmpty(gender) ? "" : gender;
		// Only "1" shows the male icon; an empty value or anything else shows the female icon.
		imageSex.setImageResource(TextUtils.isEmpty(gender) ? R.drawable.user_gender_female : (gender.equals("1") ? R.drawable.user_gender_male : R.drawable.user_gender_female));

		String birthdayString = "";
		if(!TextUtils.isEmpty(birthday))
		{
			if(birthday.length() == 8)
			{
				// Eight digits such as 19900115 become 1990-01-15.
				birthdayString = birthday.subSequence(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
			}
			else if(birthday.length() == 7)
			{
				// Seven digits such as 1990115 are read with a one-digit month and become
				// 1990-1-15.
				birthdayString = birthday.subSequence(0, 4) + "-" + birthday.substring(4, 5) + "-" + birthday.substring(5, 7);
			}
			else
			{
				// Any other length is shown unchanged.
				birthdayString = birthday;
			}
		}
		textBirthday.setText(birthdayString);
		textAddress.setText(TextUtils.isEmpty(nation) ? "" : nation);
		textEmail.setText(TextUtils.isEmpty(email) ? "" : email);
		textCellphone.setText(TextUtils.isEmpty(cellphone) ? "" : cellphone);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch opens a screen with a request code that tells onActivityResult how to apply
		// the result; screens opened with code 0 match no case there.
		switch (v.getId()) {
			case R.id.view_user_new_image_icon:
				jumpToActivity(ChoosePictureActivity.class, INTENT_REQUEST_CODE_ICON);
				break;
			case R.id.view_user_new_image_sex_show:
				jumpToSexSetting();
				break;
			case R.id.view_user_new_layout_birthday:
				jumpToBirthdaySetting();
				break;
			case R.id.view_user_new_layout_address:
				//选择省份
				jumpToActivity(UserSettingRegionProvinceSelectActivity.class, INTENT_REQUEST_CODE_REGION);
				break;
			case R.id.view_user_new_layout_email:
				jumpToEmailSetting();
				break;
			case R.id.view_user_new_layout_cellphone:
				//跳到换绑手机界面
				
				jumpToActivity(ChangePhoneActivity.class, INTENT_REQUEST_CODE_OTHER);
				break;
			case R.id.view_user_new_layout_password:
				
				jumpToActivity(ChangePasswordActivity.class,INTENT_REQUEST_CODE_OTHER); 
				break;
			case R.id.view_user_new_layout_safety:
				jumpToActivity(UserSafetySettingActivity.class, INTENT_REQUEST_CODE_OTHER);
				break;
			case R.id.view_user_new_layout_message:
				jumpToActivity(NotificationListActivity.class, 0);
				break;
			case R.id.view_user_new_layout_message_set:
				jumpToActivity(MessageSetActivity.class, 0);
				break;
			case R.id.view_user_new_layout_relative_company:
				jumpToActivity(MessageActivity.class, 0);
				break;
			case R.id.view_user_new_layout_about:
				jumpToActivity(AboutActivity.class, 0);
				break;
			case R.id.view_user_new_layout_help:
				jumpToActivity(HelpActivity.class, 0);
				break;
			case R.id.view_user_new_layout_checkupdate:
				// Manual check through SoftWareUpdater, separate from the version request sent at
				// start.
				getCurrentVersion();
				break;
			case R.id.view_user_new_button_logout:
				logoff();
				break;
		}			
	}
	
	public void getCurrentVersion() {

		SoftWareUpdater.instance(activity).checkForUpdate(activity, true);

	}
	/**
	 * 获取问题板参数
	 */
	private void executeGetQSTask() {
		// Nothing is sent while offline, so the per-user flag keeps its old value.
		if(NetworkManager.instance().isDataUp()){
			LocalSearchEngine.instance().performSearch(new QASearchPerformer(JsonUtils.toJson(setupQSParams())));	
		}
	}
	
	private void setupListener() {
		// Each call registers a new anonymous listener with the engine; one callback handles both
		// question and update answers, told apart by the result's type.
		LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
			@Override
			public void onResults(final SearchPerformer performer,final Object obj) {
				// Results may arrive off the main thread, so view changes and broadcasts are
				// posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if(obj instanceof QA) {
							QA  result =(QA)obj;
							// The flag becomes true only when the code is 0 and at least one
							// question came back. It becomes false when the code is non-zero or
							// datas is null. When datas is present but holds no questions, the
							// flag is left as it was.
							if(result.code == 0){
								if(result.datas != null){
									if(result.datas.questions != null && result.datas.questions.size() > 0){
										setTag(true);
									}
								}else{
									setTag(false);
								}
							}else{
								setTag(false);
							}
						} else  if(obj instanceof Update) {
							checkUpdate((Update)obj);
						}
						// Runs after any answer type, so the first answer releases Home.
						startHome();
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
						// A failed request also releases Home, so Home is not held back by it.
						startHome();
					}
				});
			}
		});
	}

	private void checkUpdate(Update result) {
		String  lastestVersion = result.version;
		// For example, a current version of 1.2.0 and a server version of 1.3.0 compare as
		// negative, so the dot is shown and the broadcast extra is true.
		boolean isNewVerion = isHrvvOld(Constants.HRVV_VERSION_STRING, lastestVersion);
		Intent goHome=new Intent("safe.action.tab.unread.user");
		if(isNewVerion){
			viewNewDot.setVisibility(View.VISIBLE);
			goHome.putExtra("safe.action.tab.unread.user.new", true);
		}else{
			viewNewDot.setVisibility(View.GONE);
			goHome.putExtra("safe.action.tab.unread.user.new",false);
		}
		// The broadcast carries the same true or false value as the dot.
		activity.sendBroadcast(goHome);
	}

	/**
	 * @return true if nowVersion is before newVersion (parts compared as numbers)
	 */
	private boolean isHrvvOld(String nowVersion ,String newVersion) { 
		boolean result = false;
		int comPareNum = StringUtils.compareVersion(nowVersion, newVersion);
		// Only a negative compareVersion result counts as older; equal versions or a newer local
		// version give false.
		if(comPareNum != 0 && comPareNum <= 0){
			result = true;
		}
		return result;
	}
	private void setTag(Boolean isSetting) {
		// Stored under the user id as text, the same key that setupListenerWhileQSNotSet reads.
		ConfigurationManager.instance().setBoolean(ConfigurationManager.instance().
				getLong("safe.prefs.userid") + "", isSetting);
	}	
	private Map<String, String> setupVersionParams() {

		Map<String, String> maps = new HashMap<String, String>();
		// Only the platform type is sent for the version check.
		maps.put("type","Android"); 
		return maps;
	}

	private Map<String, String> setupQSParams() {
		Map<String, String> maps = new HashMap<String, String>();
		// The stored phone number is sent as the login name.
		maps.put("loginName", ConfigurationManager.instance().getString("safe.prefs.phone")); 
		return maps;
	}
	
	private void jumpToSexSetting() {

		Intent intent = new Intent(activity, UserSettingSexSelectActivity.class);
		// Passes "1", "0" or "" as held in sexString.
		intent.putExtra("birthdaySex", sexString);
		startActivityForResult(intent, INTENT_REQUEST_CODE_GENDER);
	}
	
	private void jumpToBirthdaySetting() {
		Intent intent = new Intent(activity, UserSettingBirthdayActivity.class);
		// The formatted birthday text, for example 1990-01-15, is handed to the editor.
		intent.putExtra("birthdaySetting", textBirthday.getText().toString());
		startActivityForResult(intent, INTENT_REQUEST_CODE_BIRTHDAY);
	}
	
	private void jumpToEmailSetting() {
		Intent intent = new Intent(activity, UserSettingEmailChangeActivity.class);
		intent.putExtra("emailSetting", textEmail.getText().toString());
		startActivityForResult(intent, INTENT_REQUEST_CODE_EMAIL);
	}
	
	private void jumpToActivity(Class<?> cls,  int requestCode) {

		Intent intent = new Intent(activity, cls);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 注销
	 */
	private void logoff(){
		try {

	    		// The whole dialog setup sits in a try block, so any failure here is only logged
	    		// and the user stays on this screen.
	    		String title = getResources().getString(R.string.preferences_log);
	    		String message = getResources().getString(R.string.logout_tip);

	    		ShowMessageDialog showMessage = new ShowMessageDialog();
	    		showMessage.setTitle(title);
	    		showMessage.setMessage(message);
	    		showMessage.setButtonString(getResources().getString(R.string.cancel), getResources().getString(R.string.logout));
	    		showMessage.setListener(new ShowMessageDialog.OnYesNoListener() {
	    			@Override
	    			public void onYes(ShowMessageDialog dialog) {
	    				// Confirming clears the login-click flag and the saved username and
	    				// password, then opens the login screen and closes MainActivity.
	    				ConfigurationManager.instance().setBoolean("safe.prefs.login.click", false);
	    				ConfigurationManager.instance().setString("safe.prefs.username", null);
		    			ConfigurationManager.instance().setString("safe.prefs.password", null);
						Intent intent = new Intent(activity, UserLoginActivity.class);
						startActivity(intent);
						activity.finish() ;
	    			}

	    			@Override
	    			public void onNo(ShowMessageDialog dialog) {
	    			}
	    		});
	    		showMessage.show(activity.getSupportFragmentManager());
		} catch (Throwable e) {
			Logger.e(TAG, "Error to notify user", e);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For codes 1 to 4, a null intent leaves the views as they are; other codes reach the
		// switch even without data.
		if(data == null && isNullData(requestCode))
		{
			
		}
		else
		{
			switch (requestCode) {
				case INTENT_REQUEST_CODE_GENDER:
					// The result is the displayed gender label; a match with the male label stores
					// "1", and anything else stores "0".
					sexString=data.getDataString().equals(getResources().getString(R.string.userSetting_genderMan)) ? "1" : "0";
					imageSex.setImageResource(data.getDataString().equals(getResources().getString(R.string.userSetting_genderMan)) ? R.drawable.user_gender_male : R.drawable.user_gender_female);
					break;
				case INTENT_REQUEST_CODE_BIRTHDAY:
					textBirthday.setText(data.getDataString());
					break;
				case INTENT_REQUEST_CODE_REGION:
					// When a city has been saved, the address is rebuilt from the stored province,
					// the city and a third stored value, joined by spaces; otherwise the returned
					// text is shown.
					if(ConfigurationManager.instance().getString("safe.prefs.user.info.region.city") != null)
					{
						String province = ConfigurationManager.instance().getString("safe.prefs.user.info.region.province");
						String city = ConfigurationManager.instance().getString("safe.prefs.user.info.region.city");
						String county = ConfigurationManager.instance().getString(ConfigurationManager.instance().getString("safe.prefs.username"));
						textAddress.setText(province + " " + city + " " + county);
					}
					else
					{
						textAddress.setText(data.getDataString());
					}
					break;
				case INTENT_REQUEST_CODE_EMAIL:
					textEmail.setText(data.getDataString());
					break;
				case INTENT_REQUEST_CODE_ICON:
					// Only RESULT_OK goes on; the new picture's path comes from
					// SystemUtils.getIconName.
					if (resultCode == Activity.RESULT_OK) {
						final String path = SystemUtils.getIconName();
						if (path != null) {
							UserInfoParam param = new UserInfoParam();
							param.photo = new File(path);
							// The file is uploaded first; the preference and the image change only
							// after the server returns code 0.
							UserManager.uploadUserInfo(param, new ContentListener<Result>() {
								@Override
								public void onSuccess(Result result) {
									Logger.i(TAG, "result: " + result.info);
									if (result.code == 0) {
										String filePath = "file://" + path;
										ConfigurationManager.instance().setString("safe.prefs.icon.photo", "file://" + path);
										ImageLoader.getInstance().displayImage(filePath, imageIcon, getResources().getDimensionPixelSize(R.dimen.user_icon_wh));
										UIUtils.showShortMessage(getActivity(), R.string.change_picture_success);
									} else {
										UIUtils.showShortMessage(getActivity(), R.string.change_picture_fail);
									}
								}

								@Override
								public void onError(Throwable error, String content) {
									Logger.e(TAG, "error: " + content);
									UIUtils.showShortMessage(getActivity(), R.string.app_no_results_feedback);
								}
							});
						}

					}
					break;
				case INTENT_REQUEST_CODE_OTHER:
					break;
			}
		}
	}
	
	private boolean isNullData(int request)
	{
		// The codes whose case in the switch reads the returned data.
		return request == INTENT_REQUEST_CODE_GENDER || request == INTENT_REQUEST_CODE_BIRTHDAY || request == INTENT_REQUEST_CODE_REGION || request == INTENT_REQUEST_CODE_EMAIL;
	}
}
