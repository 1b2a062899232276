package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dorritec.safe.activities.MessageActivity;
import com.dorritec.safe.activities.UserRegisterActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
	private UserRegisterActivity a;

	@Before
	public void setUp() {
		backend.BackendServer.start();
		a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private EditText field(int id) {
		return (EditText) a.findViewById(id);
	}

	private void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void fill(String phone, String pwd, String confirm, String mail, String code) {
		field(R.id.et_register_phoneNum).setText(phone);
		field(R.id.et_register_password).setText(pwd);
		field(R.id.et_register_passwordConfirm).setText(confirm);
		field(R.id.et_register_email).setText(mail);
		field(R.id.et_register_CheckCode).setText(code);
		a.findViewById(R.id.btn_register_commint).performClick();
	}

	private String sendCode(String phone) {
		field(R.id.et_register_phoneNum).setText(phone);
		a.findViewById(R.id.btn_register_getCheckCode).performClick();
		waitToast(str(R.string.register_msg_sendTips));
		return backend.BackendServer.start().smsCode(phone);
	}

	/** Fields are checked in order; the first bad one gets its error (the username field, made from the phone, is hidden). */
	private void assertError(int fieldId, int msgId) {
		assertEquals(str(msgId), String.valueOf(field(fieldId).getError()));
		assertTrue(field(fieldId).hasFocus() || fieldId == R.id.et_register_userName);
	}

	@Test
	public void registerLogsInAndOpensCompanyList() {
		String phone = "13911110001";
		String code = sendCode(phone);
		fill(phone, "abc123", "abc123", "", code);
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("userName"));
		assertEquals(str(R.string.register_success), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(1111, shadowOf(a).getResultCode());
		ConfigurationManager cm = ConfigurationManager.instance();
		assertTrue(cm.getBoolean("safe.prefs.login.state"));
		assertTrue(cm.getLong("safe.prefs.userid") > 0);
		assertEquals(phone, cm.getString("safe.prefs.username"));
		assertEquals(StringUtils.encodeKey("abc123"), cm.getString("safe.prefs.password"));
	}

	@Test
	public void smsCodeCountdownAndFailedRequests() {
		Button get = (Button) a.findViewById(R.id.btn_register_getCheckCode);
		field(R.id.et_register_phoneNum).setText("1391111");
		get.performClick();
		assertError(R.id.et_register_phoneNum, R.string.register_error_tips_phone);
		assertTrue(get.isEnabled());

		sendCode("13911110002");
		assertFalse(get.isEnabled());
		assertTrue(get.getText().toString().endsWith(str(R.string.register_getCheckCode_wait_tips)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertFalse(get.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(get.isEnabled());
		assertEquals(str(R.string.register_getCheckCode), get.getText().toString());

		field(R.id.et_register_phoneNum).setText("13800138000");
		get.performClick();
		waitToast("该手机号已注册");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			field(R.id.et_register_phoneNum).setText("13911110004");
			get.performClick();
			waitToast(str(R.string.toast_error_net));
			assertFalse(get.isEnabled());
			ShadowToast.reset();
			fill("13911110004", "abc123", "abc123", "", "123456");
			waitToast(str(R.string.toast_error_net));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void validationInOrderThenServerAnswer() {
		fill("", "", "", "", "");
		assertError(R.id.et_register_userName, R.string.register_error_tips_userName);
		fill("139-1111", "", "", "", "");
		assertError(R.id.et_register_userName, R.string.register_error_tips_userNameException);
		fill("13911110003", "12345", "", "", "");
		assertError(R.id.et_register_password, R.string.register_error_tips_pwdLength);
		fill("13911110003", "abc123", "abc124", "", "");
		assertError(R.id.et_register_passwordConfirm, R.string.register_error_tips_differPsw);
		fill("23911110003", "abc123", "abc123", "", "");
		assertError(R.id.et_register_phoneNum, R.string.register_error_tips_phone);
		fill("13911110003", "abc123", "abc123", "a@", "");
		assertError(R.id.et_register_email, R.string.register_error_tips_email);
		fill("13911110003", "abc123", "abc123", "a@b.cn", "");
		assertError(R.id.et_register_CheckCode, R.string.register_error_tips_phoneCode);
		assertNull(ShadowToast.getTextOfLatestToast());

		fill("13911110003", "abc123", "abc123", "a@b.cn", "000000");
		waitToast("验证码错误");
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill("13911110003", "abc123", "abc123", "a@b.cn", "000000");
		assertEquals(str(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
	}
}
