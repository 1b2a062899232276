/*
 * Robolectric tests of the login screen against the local backend. open builds the screen with an
 * optional intent, login fills both fields and taps the button, and waitStarted and waitToast poll
 * through TestSupport.waitFor until an intent or toast appears. Covered are a successful login and
 * the preferences it stores, input and server errors, an unknown account offered a call to
 * customer service, automatic login from stored credentials, and the register and forgot-password
 * links.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.dorritec.safe.activities.LookForPasswordByQSActivity;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.UserLoginActivity;
import com.dorritec.safe.activities.UserRegisterActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	private ConfigurationManager cm;

	@Before
	public void setUp() {
		backend.BackendServer.start();
		cm = ConfigurationManager.instance();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static UserLoginActivity open(Intent intent) {
		return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
	}

	private static void login(UserLoginActivity a, String account, String pwd) {
		((EditText) a.findViewById(R.id.activity_user_login_input_account)).setText(account);
		((EditText) a.findViewById(R.id.activity_user_login_input_password)).setText(pwd);
		a.findViewById(R.id.activity_user_login_button_login).performClick();
	}

	private static Intent waitStarted(UserLoginActivity a) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent; each poll takes one off the
		// queue.
		TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginStoresProfileAndOpensMain() {
		UserLoginActivity a = open(null);
		// Spaces around both values must be trimmed, as the stored values below show.
		login(a, " 13800138000 ", " 123456 ");
		assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertEquals(str(R.string.user_login_toast_success), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(cm.getBoolean("safe.prefs.login.state"));
		assertEquals(10001, cm.getLong("safe.prefs.userid"));
		// The password is stored in its encoded form, not as typed.
		assertEquals(StringUtils.encodeKey("123456"), cm.getString("safe.prefs.password"));
		assertEquals("13800138000", cm.getString("safe.prefs.phone"));
		assertEquals("13800138000", cm.getString("safe.prefs.username"));
		assertEquals("zhangsan", cm.getString("safe.prefs.loginname"));
	}

	@Test
	public void invalidInputAndServerErrors() {
		UserLoginActivity a = open(null);
		// These checks give their toast at once, with no request sent: empty account, empty
		// password, then a 5-character password.
		login(a, "", "123456");
		assertEquals(str(R.string.user_login_account_empty), ShadowToast.getTextOfLatestToast());
		login(a, "13800138000", "");
		assertEquals(str(R.string.user_login_password_empty), ShadowToast.getTextOfLatestToast());
		login(a, "13800138000", "12345");
		assertEquals(str(R.string.user_login_password_less), ShadowToast.getTextOfLatestToast());
		// A wrong password does reach the server; the toast text comes from its reply.
		login(a, "13800138000", "654321");
		waitToast("密码错误");
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Every request goes to a proxy at port 1 on localhost, so the login fails with
				// the network error toast.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			login(a, "13800138000", "123456");
			waitToast(str(R.string.toast_error_net));
		} finally {
			ProxySelector.setDefault(old);
		}
		// With no active network, the screen refuses before sending and toasts at once; it stays
		// open.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login(a, "13800138000", "123456");
		assertEquals(str(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void unregisteredOffersToDialCustomerService() {
		// The stored customer-service number fills the dialog message and the dial intent.
		cm.setString("safe.prefs.customer.phone", "4008001234");
		UserLoginActivity a = open(null);
		// An account the backend has not registered.
		login(a, "13900000101", "123456");
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(str(R.string.account_not_register), "4008001234"), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dial = waitStarted(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}

	@Test
	public void autoLoginWithStoredCredentials() {
		cm.setString("safe.prefs.username", "13800138000");
		cm.setString("safe.prefs.password", StringUtils.encodeKey("123456"));
		// Stored credentials make the screen log in on open, with no input.
		UserLoginActivity a = open(null);
		assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertEquals(10001, cm.getLong("safe.prefs.userid"));
		assertEquals(StringUtils.encodeKey("123456"), cm.getString("safe.prefs.password"));

		// mustLogin stops the automatic login even though credentials are stored; idling shows
		// nothing is started later.
		UserLoginActivity forced = open(new Intent().putExtra("mustLogin", true));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(forced).getNextStartedActivity());
		assertFalse(forced.isFinishing());

		shadowOf((ConnectivityManager) forced.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The network shadow set through the previous screen still applies, so this screen shows
		// the not-connected toast on open.
		UserLoginActivity offline = open(null);
		assertEquals(str(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}

	@Test
	public void linksOpenRegisterAndForgotPassword() {
		UserLoginActivity a = open(null);
		a.findViewById(R.id.activity_user_login_textView_forgetPwd).performClick();
		assertEquals(LookForPasswordByQSActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		a.findViewById(R.id.activity_user_login_textView_register).performClick();
		Intent reg = waitStarted(a);
		assertEquals(UserRegisterActivity.class.getName(), reg.getComponent().getClassName());
		// receiveResult takes result codes: 1 leaves the login screen open, while 1111 from the
		// register screen finishes it.
		shadowOf(a).receiveResult(reg, 1, null);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(reg, 1111, null);
		assertTrue(a.isFinishing());
	}
}
