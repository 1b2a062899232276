package com.dorritec.safe;

import static com.dorritec.safe.MineFragmentTest.image;
import static com.dorritec.safe.MineFragmentTest.open;
import static com.dorritec.safe.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.UserSettingBirthdayActivity;
import com.dorritec.safe.activities.UserSettingEmailChangeActivity;
import com.dorritec.safe.activities.UserSettingRegionCitySelectActivity;
import com.dorritec.safe.activities.UserSettingRegionCountySelectActivity;
import com.dorritec.safe.activities.UserSettingRegionProvinceSelectActivity;
import com.dorritec.safe.activities.UserSettingSexSelectActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gender, birthday, region and e-mail of the Me tab, each saved on the server (a new user's) and shown. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingChangeTest {
	private String phone;
	private MainActivity me;

	@Before
	public void newUser() throws Exception {
		backend.BackendServer.start();
		phone = AccountChangeTest.newUser();
		me = MineFragmentTest.me();
	}

	/** Taps the title bar's commit action. */
	private static void commit(Activity a, int header) {
		((ViewGroup) a.findViewById(header)).getChildAt(2).performClick();
	}

	/** Waits until the change screen has finished and hands its answer to the one that started it. */
	private static void returned(Activity from, Activity screen) {
		TestSupport.waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void genderPicked() throws Exception {
		UserSettingSexSelectActivity s = open(me, R.id.view_user_new_image_sex_show, UserSettingSexSelectActivity.class);
		s.findViewById(R.id.settingGenderSelect_layout_womanItem).performClick();
		commit(s, R.id.settingGenderSelect_layout_header);
		assertEquals(s.getString(R.string.userSetting_tips_noSelectGender), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.settingGenderSelect_layout_manItem).performClick();
		commit(s, R.id.settingGenderSelect_layout_header);
		returned(me, s);
		assertEquals(R.drawable.user_gender_male, image(me, R.id.view_user_new_image_sex_show));
		assertEquals("1", AccountChangeTest.server(phone, "123456").gender);
	}

	@Test
	public void birthdayPicked() throws Exception {
		UserSettingBirthdayActivity b = open(me, R.id.view_user_new_layout_birthday, UserSettingBirthdayActivity.class);
		DatePicker picker = (DatePicker) b.findViewById(R.id.settingBirthdaySelect_datePicker_birthday);
		assertEquals(1970, picker.getYear());
		picker.updateDate(1991, 1, 3);
		commit(b, R.id.settingBirthdaySelect_layout_header);
		returned(me, b);
		assertEquals("1991-02-03", text(me, R.id.view_user_new_text_birthday_show));
		assertEquals("19910203", AccountChangeTest.server(phone, "123456").birthday);
	}

	private static <T extends Activity> T pick(Activity list, int index, Class<T> next) {
		ListView lv = (ListView) list.findViewById(R.id.pullLV_common_list_Container);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, index + 1, index + 1);
		return next == null ? null : MineFragmentTest.started(list, next);
	}

	@Test
	public void regionPickedProvinceCityCounty() throws Exception {
		UserSettingRegionProvinceSelectActivity p = open(me, R.id.view_user_new_layout_address, UserSettingRegionProvinceSelectActivity.class);
		UserSettingRegionCitySelectActivity c = pick(p, 1, UserSettingRegionCitySelectActivity.class);
		UserSettingRegionCountySelectActivity county = pick(c, 1, UserSettingRegionCountySelectActivity.class);
		pick(county, 0, null);
		returned(c, county);
		returned(p, c);
		returned(me, p);
		assertEquals("广东省 深圳市 南山区", text(me, R.id.view_user_new_text_address_show));
		assertEquals("公积金南山管理部", ConfigurationManager.instance().getString("safe.prefs.user.cpf"));
		assertEquals("广东省 深圳市 南山区", AccountChangeTest.server(phone, "123456").birthplace2show);
	}

	@Test
	public void emailCheckedThenSaved() throws Exception {
		UserSettingEmailChangeActivity e = open(me, R.id.view_user_new_layout_email, UserSettingEmailChangeActivity.class);
		EditText input = (EditText) e.findViewById(R.id.settingEmailSelect_editText_input);
		input.setText("wang@");
		commit(e, R.id.settingEmailSelect_layout_header);
		assertEquals(e.getString(R.string.register_error_tips_email), input.getError().toString());
		input.setText("wang@example.com");
		commit(e, R.id.settingEmailSelect_layout_header);
		returned(me, e);
		assertEquals("wang@example.com", text(me, R.id.view_user_new_text_email_show));
		assertEquals("wang@example.com", AccountChangeTest.server(phone, "123456").mail);
	}

	@Test
	public void changeRefusedByServerOrOffline() {
		UserSettingEmailChangeActivity e = open(me, R.id.view_user_new_layout_email, UserSettingEmailChangeActivity.class);
		((EditText) e.findViewById(R.id.settingEmailSelect_editText_input)).setText("wang@example.com");
		ConfigurationManager.instance().setString("safe.prefs.password", StringUtils.encodeKey("000000"));
		commit(e, R.id.settingEmailSelect_layout_header);
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf((ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		commit(e, R.id.settingEmailSelect_layout_header);
		assertEquals(e.getString(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
	}
}
