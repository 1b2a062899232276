/*
 * Edits the user's e-mail: the field opens prefilled with the address passed in as "emailSetting".
 * The title bar's commit action checks the text with StringUtils.isEmail. A valid address is
 * stored in the base class's mEmail and the change task runs; an invalid one shows an error on the
 * field and nothing is sent.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.dorritec.safe.R;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.views.TitleView;

/**
 *
 * @Title:     UserSettingEmailChangeActivity
 * @Description: 更新E-mail界面
 */
public class UserSettingEmailChangeActivity extends UserSettingInfoChangeBaseActivity {
	private EditText vEmailInputEt;
	private String email;
	
	public UserSettingEmailChangeActivity(){
		super(R.layout.activity_user_setting_email_change);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//从个人设置那里获取传过来的邮箱
		email = getIntent().getStringExtra("emailSetting");
		// vEmailInputEt must already be found by initComponents before this line.
		vEmailInputEt.setText(email);
		setupChangeInfoTaskListener();
	}
	
	@Override
	protected void initComponents() {
		TitleView titleView = findView(R.id.settingEmailSelect_layout_header);
		titleView.setOnTitleRrightActionListener(new TitleView.OnTitleRrightActionListener(){
			@Override
			public void onAction() {
				// The change task starts only after the check has passed and mEmail holds the new
				// address.
				if(checkEmailAndSetValue()){
					executeChageInfoTask();
				}
			}
		}, getString(R.string.userSetting_headerTitle_commit));
		
		vEmailInputEt = findView(R.id.settingEmailSelect_editText_input);
	}

	/**
	 * Returns whether the text is a valid e-mail; only then is mEmail overwritten, so after a
	 * failed check it keeps its previous value.
	 */
	private boolean checkEmailAndSetValue() {
		String emailStr =  vEmailInputEt.getText().toString();
		boolean isValid ;
		
		//验证邮箱
		if(StringUtils.isEmail(emailStr)){
			mEmail = emailStr;
			isValid = true;
		} else {
			// The error is shown on the input itself, and the user stays on the page to correct
			// it.
			vEmailInputEt.setError(StringUtils.stringToSpannable(getString(R.string.register_error_tips_email)));
			isValid = false;
		} 
		
		return isValid;
	}
}
