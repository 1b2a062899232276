/*
 * Lets the user pick male or female and submits the choice as the gender change. The incoming
 * "birthdaySex" extra preselects a box, and the two row taps keep at most one box checked. The
 * title's right action validates the choice, fills mGender and calls executeChageInfoTask. The
 * answer reaches the listener that onResume registers, and on success the gender text is returned
 * to the caller.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dorritec.safe.R;
import com.dorritec.safe.views.TitleView;

/**
 * 查看个人资料时选择性别
 *
 */
public class UserSettingSexSelectActivity extends UserSettingInfoChangeBaseActivity{

    public UserSettingSexSelectActivity() {
        super(R.layout.activity_user_setting_gender_select);
    }
    private View vManItem,vWomanItem;
    private CheckBox vManChecked,vWomanChecked;
    
    private String sex;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "1", including a missing extra, preselects female. The check boxes
        // are used right after super.onCreate, so initComponents must already have assigned them
        // by then.
        sex = getIntent().getStringExtra("birthdaySex");
        if ("1".equals(sex)) {
            vManChecked.setChecked(true);
            vWomanChecked.setChecked(false);
        } else {
            vManChecked.setChecked(false);
            vWomanChecked.setChecked(true);
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, before the user can tap commit, so the submit result has a
        // listener to receive it.
        setupChangeInfoTaskListener();
    }
    
    @Override
    protected void initComponents() {
        TitleView header = findView(R.id.settingGenderSelect_layout_header);
        header.setOnTitleRrightActionListener(new TitleView.OnTitleRrightActionListener() {
            @Override
            public void onAction() {
                if(isCheckedGenderAndSetGenderValue()){
                    executeChageInfoTask();
                }
            }
        }, getString(R.string.userSetting_headerTitle_commit));
        vManItem = findView(R.id.settingGenderSelect_layout_manItem);
        vWomanItem = findView(R.id.settingGenderSelect_layout_womanItem);
        vManChecked = findView(R.id.settingGenderSelect_checkBox_manCheck);
        vWomanChecked = findView(R.id.settingGenderSelect_checkBox_womanCheck);
        vManItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the other box first keeps the pair exclusive; because the tapped box
                // toggles, a second tap leaves both unchecked, and the commit check rejects that.
                vWomanChecked.setChecked(false);
                vManChecked.toggle();
            }
        });
        vWomanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vManChecked.setChecked(false);
                vWomanChecked.toggle();
            }
        });
    }
    /**
     * 当点击提交按钮时验证是否有选中性别项目，并赋值
     */
    private boolean isCheckedGenderAndSetGenderValue(){
        // Maps male to "1" and female to "2"; with neither box checked it shows a tip and returns
        // false, so nothing is sent.
        boolean isChecked = true;
        if(vManChecked.isChecked()){
            mGender = "1";
        } else if(vWomanChecked.isChecked()){
            mGender = "2";
        } else {
            showShortToast(R.string.userSetting_tips_noSelectGender);
            isChecked = false;
        }
        return isChecked;
    }
}
