/*
 * Shows the account security page: the stored phone number, and whether security questions are
 * set, read on each resume from a per-user flag that UserSettingActivity writes. Each row opens
 * the phone, password or question screen for a result. A child that returns result code 1111
 * closes this page too.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.views.AbstractActivity;

/**
 * @Title:     UserSafetySettingActivity
 * @Description: 安全设置页面
 */
public class UserSafetySettingActivity extends AbstractActivity implements View.OnClickListener {
    private View vPhoneItem;// 绑定手机号项
    private View vChangePwdItem;// 修改密码项
    private View vAccountSafetyItem;// 设置密保问题
    private TextView vPhoneTv;//手机号

    private TextView vSafetySettingTipsTv;//提示设置安全问题的信息

    // 请求码
    private final int REQUEST_CODE_ACCOUT = 1;
    /**
     * Codes 1 and 2 only tag the launches; onActivityResult ignores requestCode and reacts to the
     * result code alone.
     */
    private final int REQUEST_CODE_OTHER = 2;
    /**
     * Cached copy of the per-user flag, reread in onResume so the tip text follows the stored
     * value each time the page returns to the front.
     */
    private boolean isSettingQA;

    public UserSafetySettingActivity() {
        super(R.layout.activity_user_safety_setting);
    }


    /* (non-Javadoc)
     * @see com.dorritec.safe.views.AbstractActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The flag's key is the stored user id turned into a string, e.g. id 42 gives key "42",
        // the same key UserSettingActivity.setTag writes; vSafetySettingTipsTv must already be
        // found by initComponents before this runs.
        isSettingQA = ConfigurationManager.instance().getBoolean("" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
        String tips = isSettingQA ? "已设置" : "未设置";
        vSafetySettingTipsTv.setText(tips);

    }


    /* (non-Javadoc)
     * @see com.dorritec.safe.views.AbstractActivity#initComponents()
     */
    @Override
    protected void initComponents() {
        vPhoneItem = findView(R.id.safetySetting_layout_itemPhone);
        vChangePwdItem = findView(R.id.safetySetting_layout_itemChangePwd);
        vAccountSafetyItem = findView(R.id.safetySetting_layout_itemAccountSafety);

        vPhoneTv = findView(R.id.safetySetting_textView_phone);
        vSafetySettingTipsTv = findView(R.id.safetySetting_textView_accountSafety);

        //手机号显示
        vPhoneTv.setText(ConfigurationManager.instance().getString("safe.prefs.phone"));

        // All three rows share this activity's onClick, which tells them apart by view id.
        vPhoneItem.setOnClickListener(this);
        vChangePwdItem.setOnClickListener(this);
        vAccountSafetyItem.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safetySetting_layout_itemPhone://修改手机号
                jumpToActivity(ChangePhoneActivity.class, REQUEST_CODE_OTHER);
                break;
            case R.id.safetySetting_layout_itemChangePwd://修改密码
                jumpToActivity(ChangePasswordActivity.class, REQUEST_CODE_OTHER);
                break;

            case R.id.safetySetting_layout_itemAccountSafety://设置密保
                jumpToActivity(SettingQuestionAndAnswerActivity.class, REQUEST_CODE_ACCOUT);
                break;
        }
    }


    /**
     * Rows are started for a result so that onActivityResult can catch the 1111 close signal from
     * the child.
     */
    private void jumpToActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(UserSafetySettingActivity.this, cls);

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 子页面要求关闭时一并退出
        if (resultCode == 1111) {
            // Any other result code, a cancel included, leaves this page open.
            finish();
        }
    }
}
