/*
 * Builds the "me" settings page: profile fields are filled from ConfigurationManager prefs, and
 * each row opens an editor or info screen. The editors are started with request codes that
 * onActivityResult uses to write the returned value back into the view. On create, a listener is
 * registered on the shared LocalSearchEngine and a security-question request is sent. Its QA reply
 * stores a per-user flag through setTag and then sends the version request, whose Update reply
 * shows or hides the new-version dot and broadcasts the same state. The logout button asks for
 * confirmation, clears the stored account name and password, and opens the login screen.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.engines.CheckUpdatePerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.QASearchPerformer;
import com.dorritec.safe.engines.SoftWareUpdater;
import com.dorritec.safe.entries.QA;
import com.dorritec.safe.entries.Update;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.ShowMessageDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title:     UserSettingActivity
 * @Description: "我"里的设置页面
 */
public class UserSettingActivity extends AbstractActivity implements View.OnClickListener {
    private static final String TAG = "UserActivity";
    /**
     * 性别，生日，地址，E-mail，电话，密码，安全设置，消息，消息设置，粉丝团，关于，帮助，版本，退出
     */
    private View viewBirthday, viewAddress, viewEmail, viewCellphone, viewPassword, viewMessage, viewRelativeCompany,
            viewAbount, viewHelp, viewCheckUpdate, viewSafety, viewMessageSet;

    /**
     * 个人信息显示
     */
    private TextView textName, textBirthday, textAddress, textEmail, textCellphone;
    /**
     * 性别标识
     **/
    private ImageView imageSex;
    /**
     * 退出
     **/
    private Button buttonLogout;

    /**
     * 升级
     **/
    private View viewNewDot;

    /**
     * Codes 1 to 4 are the ones isNullData lists, so a null result for them is skipped; code 5 and
     * the 0 used for the info screens fall to the default branch of onActivityResult.
     */
    private static final int INTENT_REQUEST_CODE_GENDER = 1;
    private static final int INTENT_REQUEST_CODE_BIRTHDAY = 2;
    private static final int INTENT_REQUEST_CODE_REGION = 3;
    private static final int INTENT_REQUEST_CODE_EMAIL = 4;
    private static final int INTENT_REQUEST_CODE_OTHER = 5;

    /**
     * "1" means male, anything else female; it is filled from prefs in setViewValue, updated from
     * the gender screen's result, and sent to that screen as its starting value.
     */
    private String sexString = "";

    /**
     * Keeps only the most recently registered listener, so onDestroy can unregister that instance.
     */
    private SearchManagerListener listener;

    public UserSettingActivity() {
        super(R.layout.activity_user_setting);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The version request follows the questions' reply, as a new request stops the one before.
        // The listener is registered before the request, whatever the flag, as the reply may come
        // before onResume and the version reply needs it too.
        setupListener();
        executeGetQSTask();

    }

    /**
     * Sent only from the QA reply handler, with the JSON body {"type":"Android"}; with no data
     * connection nothing is sent and the dot keeps its current state.
     */
    private void getVersionTask() {
        if (NetworkManager.instance().isDataUp()) {
            LocalSearchEngine.instance().performSearch(new CheckUpdatePerformer(JsonUtils.toJson(setupVersionParams())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupListenerWhileQSNotSet();
    }

    private void setupListenerWhileQSNotSet() {
        //判断是否设置了安全问题
        if (!ConfigurationManager.instance().getBoolean("" + ConfigurationManager.instance().getLong("safe.prefs.userid"))) {
            // This runs on every resume while the flag stays false; each run replaces the engine's
            // listener, and onDestroy drops the last one.
            setupListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters through the field, so only the last listener set up by setupListener is
        // removed.
        LocalSearchEngine.instance().unregisterListener(listener);
    }

    @Override
    protected void initComponents() {
        textName = findView(R.id.view_user_new_text_sex);

        imageSex = findView(R.id.view_user_new_image_sex_show);
        textBirthday = findView(R.id.view_user_new_text_birthday_show);
        textAddress = findView(R.id.view_user_new_text_address_show);
        textEmail = findView(R.id.view_user_new_text_email_show);
        textCellphone = findView(R.id.view_user_text_cellphone_show);

        viewBirthday = findView(R.id.view_user_new_layout_birthday);
        viewAddress = findView(R.id.view_user_new_layout_address);
        viewEmail = findView(R.id.view_user_new_layout_email);
        viewCellphone = findView(R.id.view_user_new_layout_cellphone);
        viewPassword = findView(R.id.view_user_new_layout_password);
        viewSafety = findView(R.id.view_user_new_layout_safety);
        viewMessage = findView(R.id.view_user_new_layout_message);
        viewMessageSet = findView(R.id.view_user_new_layout_message_set);
        viewRelativeCompany = findView(R.id.view_user_new_layout_relative_company);
        viewAbount = findView(R.id.view_user_new_layout_about);
        viewHelp = findView(R.id.view_user_new_layout_help);
        viewCheckUpdate = findView(R.id.view_user_new_layout_checkupdate);
        viewNewDot = findView(R.id.view_user_new_image_dot);

        buttonLogout = findView(R.id.view_user_new_button_logout);

        imageSex.setOnClickListener(this);
        viewBirthday.setOnClickListener(this);
        viewAddress.setOnClickListener(this);
        viewEmail.setOnClickListener(this);
        viewCellphone.setOnClickListener(this);
        viewPassword.setOnClickListener(this);
        viewSafety.setOnClickListener(this);
        viewMessage.setOnClickListener(this);
        viewMessageSet.setOnClickListener(this);
        viewRelativeCompany.setOnClickListener(this);
        viewAbount.setOnClickListener(this);
        viewHelp.setOnClickListener(this);
        viewCheckUpdate.setOnClickListener(this);
        buttonLogout.setOnClickListener(this);
        // Runs last because it writes into the views found above.
        setViewValue();
    }

    private void setViewValue() {
        String loginName = ConfigurationManager.instance().getString("safe.prefs.loginname");
        String gender = ConfigurationManager.instance().getString("safe.prefs.gender");
        String birthday = ConfigurationManager.instance().getString("safe.prefs.birthday");
        String nation = ConfigurationManager.instance().getString("safe.prefs.region");
        String email = ConfigurationManager.instance().getString("safe.prefs.email");
        String cellphone = ConfigurationManager.instance().getString("safe.prefs.phone");
        // Missing prefs show as empty text instead of null.
        textName.setText(TextUtils.isEmpty(loginName) ? "" : loginName);
        sexString = TextUtils.isEmpty(gender) ? "" : gender;
        // Only the exact value "1" selects the male image; an empty or any other value shows the
        // female one.
        imageSex.setImageResource(!TextUtils.isEmpty(gender) && gender.equals("1") ? R.drawable.user_gender_male : R.drawable.user_gender_female);
        // The stored birthday is expected as compact yyyyMMdd digits, at least eight characters,
        // e.g. "19900215" is shown as "1990-02-15", the dashed form the birthday screen later
        // splits.
        textBirthday.setText(TextUtils.isEmpty(birthday) ? "" : birthday.subSequence(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8));
        textAddress.setText(TextUtils.isEmpty(nation) ? "" : nation);
        textEmail.setText(TextUtils.isEmpty(email) ? "" : email);
        textCellphone.setText(TextUtils.isEmpty(cellphone) ? "" : cellphone);

    }

    @Override
    public void onClick(View v) {
        // Editable fields use their own request codes so their results can be written back; the
        // message, about and help screens use 0 and their results change nothing here.
        switch (v.getId()) {
            case R.id.view_user_new_image_sex_show:// 性别
                jumpToSexSetting();
                break;
            case R.id.view_user_new_layout_birthday:// 生日
                jumpToBirthdaySetting();
                break;
            case R.id.view_user_new_layout_address:// 地址
                jumpToActivity(UserSettingRegionProvinceSelectActivity.class, INTENT_REQUEST_CODE_REGION);
                break;
            case R.id.view_user_new_layout_email:// 邮箱
                jumpToEmailSetting();
                break;
            case R.id.view_user_new_layout_cellphone:// 电话
                jumpToActivity(ChangePhoneActivity.class, INTENT_REQUEST_CODE_OTHER);
                break;
            case R.id.view_user_new_layout_password:// 密码
                jumpToActivity(ChangePasswordActivity.class, INTENT_REQUEST_CODE_OTHER);
                break;
            case R.id.view_user_new_layout_safety:// 安全设置
                jumpToActivity(UserSafetySettingActivity.class, INTENT_REQUEST_CODE_OTHER);
                break;
            case R.id.view_user_new_layout_message:// 消息
                jumpToActivity(NotificationListActivity.class, 0);
                break;
            case R.id.view_user_new_layout_message_set:// 消息设置
                jumpToActivity(MessageSetActivity.class, 0);
                break;
            case R.id.view_user_new_layout_relative_company:// 粉丝团
                jumpToActivity(MessageActivity.class, 0);
                break;
            case R.id.view_user_new_layout_about:// 关于
                jumpToActivity(AboutActivity.class, 0);
                break;
            case R.id.view_user_new_layout_help:// 帮助
                jumpToActivity(HelpActivity.class, 0);
                break;
            case R.id.view_user_new_layout_checkupdate:// 版本
                getCurrentVersion();
                break;
            case R.id.view_user_new_button_logout:// 退出
                logoff();
                break;
        }
    }

    /**
     * Manual check through SoftWareUpdater, apart from the background CheckUpdatePerformer request
     * that drives the dot.
     */
    public void getCurrentVersion() {
         SoftWareUpdater.instance(this).checkForUpdate(this, true);
    }


    private void executeGetQSTask() {
        //如果没配网络，就不出发task
        if (NetworkManager.instance().isDataUp()) {
            // The request body is the JSON of a single loginName entry, filled from the stored
            // phone number.
            LocalSearchEngine.instance().performSearch(new QASearchPerformer(JsonUtils.toJson(setupQSParams())));
        }
    }

    private void setupListener() {
        // Assigning inside the call keeps the field pointing at the listener the engine holds.
        LocalSearchEngine.instance().registerListener(listener = new SearchManagerListener() {

            @Override
            public void onResults(SearchPerformer performer, final Object obj) {
                // Handled on the UI thread because checkUpdate changes viewNewDot and both reply
                // types are handled here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Outcomes: code 0 with no datas stores false, code 0 with at least one
                        // question stores true, code 0 with datas but no questions leaves the flag
                        // untouched, and any other code stores false.
                        if (obj instanceof QA) {
                            QA result = (QA) obj;
                            if (result.code == 0) {
                                if (result.datas == null) {
                                    setTag(false);
                                } else {
                                    if (result.datas.questions != null && result.datas.questions.size() > 0) {
                                        setTag(true);
                                    }
                                }
                            } else {
                                setTag(false);
                            }
                            // The version request is sent after every QA reply, whatever the
                            // outcome, so the dot is only checked once the question reply has
                            // arrived.
                            getVersionTask();
                        } else if (obj instanceof Update) {
                            checkUpdate((Update) obj);
                        }
                    }
                });
            }

            @Override
            public void onFinished(long token) {}

            @Override
            public void onErrored() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Compares Constants.HRVV_VERSION_STRING with the server's version; e.g. installed "1.2"
     * against server "1.3" shows the dot.
     */
    private void checkUpdate(Update info) {

        String lastestVersion = info.version;
        boolean oldVersion = isHrvvOld(Constants.HRVV_VERSION_STRING, lastestVersion);
        // The broadcast carries the same boolean in both branches, so receivers are told to clear
        // the mark as well as to set it.
        Intent intent = new Intent("safe.action.tab.unread.user");
        if (oldVersion) {
            // 有新版本时显示小红点
            viewNewDot.setVisibility(View.VISIBLE);
            intent.putExtra("safe.action.tab.unread.user.new", true);
        } else {
            viewNewDot.setVisibility(View.GONE);
            intent.putExtra("safe.action.tab.unread.user.new", false);
        }
        sendBroadcast(intent);

    }

    /**
     * 如果返回一个大于0/等于0，说明hrvv已经更新
     *
     * @param installHrvvVersion
     * @param lastVersionFromServer
     * @return
     */

    private boolean isHrvvOld(String installHrvvVersion, String lastVersionFromServer) {
        // Parts compare as numbers: "1.2" vs "1.3" and "1.9" vs "1.10" both count as old.
        int compareNum = StringUtils.compareVersion(installHrvvVersion, lastVersionFromServer);

        // True only when the installed version is strictly before the server's. Equal versions
        // count as current.
        return compareNum != 0 && compareNum <= 0;

    }

    /**
     * 设置存储在SharedPreferences中的标示是否设置安全问题
     * @param isSetting
     */
    private void setTag(Boolean isSetting) {
        // The key is the stored user id as a string, e.g. 42 becomes "42", read back by
        // UserSafetySettingActivity and setupListenerWhileQSNotSet.
        ConfigurationManager.instance().setBoolean("" + ConfigurationManager.instance().getLong("safe.prefs.userid"), isSetting);

    }

    private Map<String, String> setupVersionParams() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("type", "Android");
        return maps;
    }

    private Map<String, String> setupQSParams() {
        Map<String, String> maps = new HashMap<String, String>();
        // The server's loginName is filled from the stored phone number.
        maps.put("loginName", ConfigurationManager.instance().getString("safe.prefs.phone"));
        return maps;
    }

    private void jumpToSexSetting() {
        Intent intent = new Intent(UserSettingActivity.this, UserSettingSexSelectActivity.class);
        // Hands over the current gender code so the selector can start from it.
        intent.putExtra("birthdaySex", sexString);
        startActivityForResult(intent, INTENT_REQUEST_CODE_GENDER);
    }

    private void jumpToBirthdaySetting() {
        Intent intent = new Intent(UserSettingActivity.this, UserSettingBirthdayActivity.class);
        // Sends the shown "yyyy-MM-dd" text, which UserSettingBirthdayActivity splits on "-" to
        // preset its picker.
        intent.putExtra("birthdaySetting", textBirthday.getText().toString());
        startActivityForResult(intent, INTENT_REQUEST_CODE_BIRTHDAY);
    }

    private void jumpToEmailSetting() {
        Intent intent = new Intent(UserSettingActivity.this, UserSettingEmailChangeActivity.class);
        // Sends the shown address so the email screen opens prefilled with it.
        intent.putExtra("emailSetting", textEmail.getText().toString());
        startActivityForResult(intent, INTENT_REQUEST_CODE_EMAIL);
    }

    private void jumpToActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(UserSettingActivity.this, cls);

        startActivityForResult(intent, requestCode);
    }

    // 退出登录
    private void logoff() {
        // Any failure while building or showing the dialog is logged here and not thrown.
        try {
            final String title = getResources().getString(R.string.preferences_log);
            final String message = getResources().getString(R.string.logout_tip);
            ShowMessageDialog dialog = new ShowMessageDialog();
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setButtonString(getResources().getString(R.string.cancel), getResources().getString(R.string.logout));
            dialog.setListener(new ShowMessageDialog.OnYesNoListener() {
                @Override
                public void onYes(ShowMessageDialog dialog) {

                    // 置标记，表示从我界面中退出
                    ConfigurationManager.instance().setBoolean("safe.prefs.login.click", false);
                    // 清空帐号密码
                    ConfigurationManager.instance().setString("safe.prefs.username", null);
                    // Nulls are stored for both, leaving no saved credentials behind.
                    ConfigurationManager.instance().setString("safe.prefs.password", null);
                    Intent intent = new Intent(UserSettingActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                    // Finishing after starting the login screen takes this page off the back
                    // stack.
                    finish();

                }

                @Override
                public void onNo(ShowMessageDialog dialog) {

                }
            });
            // Cancelling through onNo changes nothing and keeps the user logged in.
            dialog.show(getSupportFragmentManager());
        } catch (Throwable t) {
            Logger.e(TAG, "Error to notify user", t);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择地点跟生日返回时，某几种情况点击删除按钮后不选中地点或者生日，直接返回，导致data为null
        if (data != null || !isNullData(requestCode)) {
            switch (requestCode) {
                case INTENT_REQUEST_CODE_GENDER:
                    // The returned text is matched against the localized male label: a match gives
                    // "1" and the male image, anything else "0" and the female image.
                    sexString = data.getDataString().equals(getResources().getString(R.string.userSetting_genderMan)) ? "1" : "0";
                    imageSex.setImageResource(data.getDataString().equals(getResources().getString(R.string.userSetting_genderMan)) ? R.drawable.user_gender_male : R.drawable.user_gender_female);
                    break;

                case INTENT_REQUEST_CODE_BIRTHDAY:
                    // Shown exactly as returned, with no reformatting.
                    textBirthday.setText(data.getDataString());
                    break;

                case INTENT_REQUEST_CODE_REGION:
                    // When a city is stored in prefs, the address is built as "province city
                    // county" from prefs; otherwise the returned text is shown as it is.
                    if (ConfigurationManager.instance().getString("safe.prefs.user.info.region.city") != null) {
                        String province = ConfigurationManager.instance().getString("safe.prefs.user.info.region.province");
                        String city = ConfigurationManager.instance().getString("safe.prefs.user.info.region.city");
                        String county = ConfigurationManager.instance().getString(ConfigurationManager.instance().getString("safe.prefs.username"));
                        textAddress.setText(province + " " + city + " " + county);
                    } else {
                        textAddress.setText(data.getDataString());
                    }

                    break;
                case INTENT_REQUEST_CODE_EMAIL:
                    textEmail.setText(data.getDataString());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns true for the four codes whose results call data.getDataString(), so onActivityResult
     * skips them when no data came back.
     */
    private boolean isNullData(int requestCode) {
        switch (requestCode) {
            case INTENT_REQUEST_CODE_GENDER:
            case INTENT_REQUEST_CODE_BIRTHDAY:
            case INTENT_REQUEST_CODE_REGION:
            case INTENT_REQUEST_CODE_EMAIL:
                return true;

            default:
                return false;
        }
    }
}
