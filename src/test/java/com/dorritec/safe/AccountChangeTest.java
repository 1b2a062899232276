/*
 * Robolectric tests for changing the phone number and the password from the profile screen, each
 * against a freshly registered account. The @Before method starts the test backend and registers a
 * user through the app's own performers. It then writes the login preferences, so the app runs as
 * that user. The first two tests check a local field error, then a rejection toast, then success.
 * They finish by checking the stored preferences and logging in again on the server. The third
 * test drops the network and expects the no-connection toast on both screens.
 */
package com.dorritec.safe;

import static com.dorritec.safe.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.dorritec.safe.activities.ChangePasswordActivity;
import com.dorritec.safe.activities.ChangePhoneActivity;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.UserLoginActivity;

import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.UserGetPhoneCodeSearchPerformer;
import com.dorritec.safe.engines.UserLoginSearchPerformer;
import com.dorritec.safe.engines.UserRegisterSearchPerformer;
import com.dorritec.safe.entries.UserInfo;
import com.dorritec.safe.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {

	/** Stores what the login screen keeps for the account (password 123456) and the current company 1. */
	static void useAccount(String phone, long userId) {
		// The keys must match the ones the app reads. The password is stored only in encoded form,
		// as passwordChangedAfterItsChecks later expects for the new password.
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setString("safe.prefs.username", phone);
		cm.setString("safe.prefs.phone", phone);
		cm.setString("safe.prefs.password", StringUtils.encodeKey("123456"));
		cm.setLong("safe.prefs.userid", userId);
		cm.setBoolean("safe.prefs.login.state", true);
		cm.setLong("safe.prefs.companyid", 1);
	}

	/** Registers a new user (password 123456) through the app's performers and uses it; returns its phone. */
	static String newUser() throws Exception {
		// "13" plus a number from 100000000 to 999999998 gives an 11-digit phone; the random part
		// makes each run register a new account.
		String phone = "13" + (100000000 + new Random().nextInt(899999999));
		new UserGetPhoneCodeSearchPerformer("{\"cellphone\":\"" + phone + "\"}").perform();
		// The SMS code for this phone is read from the test backend and encoded the same way as
		// the password before registering.
		String code = StringUtils.encodeKey(backend.BackendServer.start().smsCode(phone));
		UserInfo u = (UserInfo) new UserRegisterSearchPerformer("{\"cellphone\":\"" + phone + "\",\"pwd\":\"" + StringUtils.encodeKey("123456")
				+ "\",\"securityCode\":\"" + code + "\"}").perform();
		// The test requires code 0. The registered loginId then becomes the stored userid.
		assertEquals(0, u.code);
		useAccount(phone, u.datas.loginId);
		return phone;
	}

	/** The profile the server sends at login. */
	static UserInfo.Datas server(String phone, String pwd) throws Exception {
		// Logs in again, so the test checks the server's account, not only the local preferences.
		return ((UserInfo) new UserLoginSearchPerformer("{\"cellphone\":\"" + phone + "\",\"pwd\":\"" + StringUtils.encodeKey(pwd) + "\"}").perform()).datas;
	}

	private String phone;

	@Before
	public void register() throws Exception {
		backend.BackendServer.start();
		phone = newUser();
	}

	private static EditText type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		return e;
	}

	private static void toast(String text) {
		// Waits through TestSupport.waitFor until the latest toast has exactly this text.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneChangedWithTheSmsCodeThenLoginAgain() throws Exception {
		ChangePhoneActivity a = open(MineFragmentTest.me(), R.id.view_user_new_layout_cellphone, ChangePhoneActivity.class);
		assertEquals(phone, MineFragmentTest.text(a, R.id.changePhone_textView_oldPhone));
		// Ten digits, one short of the 11-digit numbers used here, so the code request is refused
		// with this field's error.
		EditText newPhone = type(a, R.id.changePhone_editText_newPhone, "1380013800");
		a.findViewById(R.id.changePhone_button_getCheckCode).performClick();
		assertEquals(a.getString(R.string.register_error_tips_phone), newPhone.getError().toString());
		// Swaps the leading 13 for 15 and keeps the random digits, giving a different 11-digit
		// number.
		String next = "15" + phone.substring(2);
		newPhone.setText(next);
		a.findViewById(R.id.changePhone_button_getCheckCode).performClick();
		toast(a.getString(R.string.register_msg_sendTips));
		a.findViewById(R.id.changePhone_button_commit).performClick();
		// Committing with no code entered is refused with an error on the code field.
		assertEquals(a.getString(R.string.register_error_tips_phoneCode), ((EditText) a.findViewById(R.id.changePhone_editText_checkCode)).getError().toString());
		String code = backend.BackendServer.start().smsCode(next);
		// Picks whichever of 000000 and 111111 differs from the real code, so this commit is sure
		// to be rejected.
		type(a, R.id.changePhone_editText_checkCode, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.changePhone_button_commit).performClick();
		// The wrong code must produce a toast with exactly this literal text.
		toast("验证码错误");
		type(a, R.id.changePhone_editText_checkCode, code);
		a.findViewById(R.id.changePhone_button_commit).performClick();
		toast(a.getString(R.string.changePhone_success));
		// Both stored name keys move to the new number.
		assertEquals(next, ConfigurationManager.instance().getString("safe.prefs.username"));
		assertEquals(next, ConfigurationManager.instance().getString("safe.prefs.phone"));
		// On success the app opens the login screen with comeChangePhoneTo set to true.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("comeChangePhoneTo", false));
		// A fresh login with the new number and the unchanged password shows the server moved the
		// account.
		assertEquals(next, server(next, "123456").loginName);
	}

	@Test
	public void passwordChangedAfterItsChecks() throws Exception {
		ChangePasswordActivity a = open(MineFragmentTest.me(), R.id.view_user_new_layout_password, ChangePasswordActivity.class);
		// Five characters fail the length check, reported on the old-password field.
		EditText old = type(a, R.id.changePwd_editText_oldPwd, "12345");
		a.findViewById(R.id.changePwd_button_commit).performClick();
		assertEquals(a.getString(R.string.register_error_tips_pwdLength), old.getError().toString());
		// A wrong but valid-length old password passes the local checks, so the rejection that
		// follows comes from the server.
		old.setText("654321");
		type(a, R.id.changePwd_editText_newPwd, "abcdef");
		// New password and confirmation differ only in the last letter, giving the mismatch error
		// on the confirmation field.
		EditText confirm = type(a, R.id.changePwd_editText_pwdConfirm, "abcdeg");
		a.findViewById(R.id.changePwd_button_commit).performClick();
		assertEquals(a.getString(R.string.register_error_tips_differPsw), confirm.getError().toString());
		confirm.setText("abcdef");
		a.findViewById(R.id.changePwd_button_commit).performClick();
		// The wrong old password must produce a toast with exactly this literal text.
		toast("密码错误");
		old.setText("123456");
		a.findViewById(R.id.changePwd_button_commit).performClick();
		toast(a.getString(R.string.forgetPwd_pwd_change_success));
		// The stored password is replaced by the encoded new one.
		assertEquals(StringUtils.encodeKey("abcdef"), ConfigurationManager.instance().getString("safe.prefs.password"));
		// The activity sets result code 1111 and finishes.
		assertEquals(1111, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		assertEquals(phone, server(phone, "abcdef").loginName);
	}

	@Test
	public void accountChangesNeedTheNetwork() {
		MainActivity m = MineFragmentTest.me();
		ChangePasswordActivity pwd = open(m, R.id.view_user_new_layout_password, ChangePasswordActivity.class);
		// Both screens are opened while the network is still up, so only their submit actions see
		// the missing connection.
		ChangePhoneActivity cell = open(m, R.id.view_user_new_layout_cellphone, ChangePhoneActivity.class);
		// With no active network, the submit actions on both screens show the not-connected toast.
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(pwd, R.id.changePwd_editText_oldPwd, "123456");
		type(pwd, R.id.changePwd_editText_newPwd, "abcdef");
		type(pwd, R.id.changePwd_editText_pwdConfirm, "abcdef");
		pwd.findViewById(R.id.changePwd_button_commit).performClick();
		assertEquals(m.getString(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
		// Counting toasts proves the phone screen shows a new toast of its own, not the password
		// screen's earlier one.
		int shown = ShadowToast.shownToastCount();
		type(cell, R.id.changePhone_editText_newPhone, "15912345678");
		cell.findViewById(R.id.changePhone_button_getCheckCode).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(m.getString(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
	}
}
