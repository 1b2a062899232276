/*
 * Lets the user pick a birthday on a DatePicker that opens on the date passed in as
 * "birthdaySetting", or on a default date when none is given. The title bar's commit action
 * formats the picked date as yyyy-MM-dd into the base class's mBirthday and then starts the base
 * class's change task, whose listener is set up in onCreate.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.widget.DatePicker;

import com.dorritec.safe.R;
import com.dorritec.safe.views.TitleView;

/**
 * @Title:     UserSettingBirthdayActivity
 * @Description: 更新生日
 */
public class UserSettingBirthdayActivity extends UserSettingInfoChangeBaseActivity {
    private DatePicker vBirthdaySelector;

    /**
     * Texts shorter than six characters count as no birthday and get the default date.
     */
    private final int BIRTHDAY_MIN_LENGTH = 6;

    public UserSettingBirthdayActivity() {
        super(R.layout.activity_user_setting_birthday_select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupChangeInfoTaskListener();
    }

    @Override
    protected void initComponents() {
        TitleView titleView = findView(R.id.settingBirthdaySelect_layout_header);
        titleView.setOnTitleRrightActionListener(new TitleView.OnTitleRrightActionListener() {
            @Override
            public void onAction() {
                // mBirthday is set before the call because executeChageInfoTask is passed no
                // argument.
                mBirthday = getSettingBirthday();
                executeChageInfoTask();
            }
        }, getString(R.string.userSetting_headerTitle_commit));

        vBirthdaySelector = findView(R.id.settingBirthdaySelect_datePicker_birthday);

        String currentBirthdayStr = getIntent().getStringExtra("birthdaySetting");
        if (currentBirthdayStr == null || currentBirthdayStr.length() < BIRTHDAY_MIN_LENGTH) {
            //没有生日时显示默认日期
            vBirthdaySelector.init(1970, 6, 15, null);
        } else {
            String seperatorStr = "-";
            if (currentBirthdayStr.length() > BIRTHDAY_MIN_LENGTH) {
                // A dashed date such as "1990-02-15" splits into 1990, 2 - 1 = 1 and 15, the month
                // lowered because the picker counts months from 0.
                int year = Integer.parseInt(currentBirthdayStr.split(seperatorStr)[0]);
                int month = Integer.parseInt(currentBirthdayStr.split(seperatorStr)[1]) - 1;
                int day = Integer.parseInt(currentBirthdayStr.split(seperatorStr)[2]);

                vBirthdaySelector.init(year, month, day, null);
            }
        }
    }

    /**
     * Adds 1 to the picker's month and pads month and day to two digits, e.g. year 1990, month
     * index 1 and day 5 give "1990-02-05".
     */
    private String getSettingBirthday() {
        String year = "" + vBirthdaySelector.getYear();
        String month = "" + (vBirthdaySelector.getMonth() + 1);
        String day = "" + vBirthdaySelector.getDayOfMonth();
        if (month.length() == 1) {
            month = "0" + month;
        }

        if (day.length() == 1) {
            day = "0" + day;
        }

        return year + "-" + month + "-" + day;
    }

}
