/*
 * Registers a fresh user through the app's own performers against the local backend, then checks
 * the security-question screens. The safety settings page shows whether questions are set, and
 * submitting both pairs sends a result back that closes that page. A later visit shows the saved
 * questions read-only. A second test covers the empty-field check, a whitespace-only answer and
 * submission while offline.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.activities.ChangePhoneActivity;
import com.dorritec.safe.activities.SettingQuestionAndAnswerActivity;
import com.dorritec.safe.activities.UserSafetySettingActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.UserGetPhoneCodeSearchPerformer;
import com.dorritec.safe.engines.UserRegisterSearchPerformer;
import com.dorritec.safe.entries.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {
	/**
	 * Random number of the user registered before each test; the safety page must show it.
	 */
	private String phone;

	@Before
	public void registerAndLogIn() throws Exception {
		backend.BackendServer server = backend.BackendServer.start();
		// Builds an 11-digit number, "159" plus eight zero-padded digits, so nextInt returning
		// 4217 gives 15900004217.
		phone = String.format("159%08d", new Random().nextInt(100000000));
		String p = "{\"cellphone\":\"" + phone + "\"";
		// The code must be requested before registering; the backend's smsCode then returns the
		// code it issued for this phone, which goes into the register request.
		new UserGetPhoneCodeSearchPerformer(p + "}").perform();
		UserInfo u = (UserInfo) new UserRegisterSearchPerformer(p + ",\"pwd\":\"x\",\"securityCode\":\""
				+ server.smsCode(phone) + "\"}").perform();
		// Storing the new login id and phone makes the screens built below act for this user.
		ConfigurationManager.instance().setLong("safe.prefs.userid", u.datas.loginId);
		ConfigurationManager.instance().setString("safe.prefs.phone", phone);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the four fields in the order q1, a1, q2, a2 and only then taps commit, so each call
	 * submits one complete form.
	 */
	private static void fill(Activity a, String q1, String a1, String q2, String a2) {
		int[] ids = {R.id.setttingAQ_editText_q1, R.id.setttingAQ_editText_a1, R.id.setttingAQ_editText_q2, R.id.setttingAQ_editText_a2};
		String[] v = {q1, a1, q2, a2};
		for (int i = 0; i < 4; i++) {
			((EditText) a.findViewById(ids[i])).setText(v[i]);
		}
		a.findViewById(R.id.setttingAQ_button_commit).performClick();
	}

	/**
	 * The toast follows asynchronous work, so this polls until the latest toast reads the expected
	 * text rather than checking once.
	 */
	private static void toast(String expected) {
		TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void setQuestionsThenShownReadOnly() {
		UserSafetySettingActivity safety = Robolectric.buildActivity(UserSafetySettingActivity.class).setup().get();
		assertEquals(phone, text(safety, R.id.safetySetting_textView_phone));
		// A fresh user has no questions, so the page reads 未设置 (not set).
		assertEquals("未设置", text(safety, R.id.safetySetting_textView_accountSafety));
		safety.findViewById(R.id.safetySetting_layout_itemPhone).performClick();
		assertEquals(ChangePhoneActivity.class.getName(), shadowOf(safety).getNextStartedActivityForResult().intent.getComponent().getClassName());
		safety.findViewById(R.id.safetySetting_layout_itemAccountSafety).performClick();
		IntentForResult next = shadowOf(safety).getNextStartedActivityForResult();
		// The question screen is built from the exact intent the safety page started, as if
		// launched by it.
		SettingQuestionAndAnswerActivity qa = Robolectric.buildActivity(SettingQuestionAndAnswerActivity.class, next.intent).setup().get();
		fill(qa, "我的小学？", "实验小学", "我的宠物？", "旺财");
		// Submission completes asynchronously; the screen finishing marks success.
		TestSupport.waitFor(qa::isFinishing);
		assertEquals("密保问题设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1111, shadowOf(qa).getResultCode());
		// Returning result code 1111 makes the safety page finish; a newly built page then reads
		// 已设置 (set).
		shadowOf(safety).receiveResult(next.intent, 1111, null);
		assertTrue(safety.isFinishing());
		assertEquals("已设置", text(Robolectric.buildActivity(UserSafetySettingActivity.class).setup().get(), R.id.safetySetting_textView_accountSafety));

		// Built without an intent: once questions exist it loads and shows them read-only, so the
		// wait is on the second question, after which answers are masked, the second answer is
		// disabled and commit is hidden.
		SettingQuestionAndAnswerActivity shown = Robolectric.buildActivity(SettingQuestionAndAnswerActivity.class).setup().get();
		TestSupport.waitFor(() -> text(shown, R.id.setttingAQ_editText_q2).equals("我的宠物？"));
		assertEquals("我的小学？", text(shown, R.id.setttingAQ_editText_q1));
		assertEquals("…………", text(shown, R.id.setttingAQ_editText_a1));
		assertFalse(shown.findViewById(R.id.setttingAQ_editText_a2).isEnabled());
		assertEquals(View.GONE, shown.findViewById(R.id.setttingAQ_button_commit).getVisibility());
		assertEquals("您已设置密保问题", text(shown, R.id.setttingAQ_textView_topTips));
	}

	@Test
	public void emptyFieldServerRefusalAndOffline() {
		SettingQuestionAndAnswerActivity qa = Robolectric.buildActivity(SettingQuestionAndAnswerActivity.class).setup().get();
		fill(qa, "我的小学？", "", "我的宠物？", "旺财");
		EditText a1 = (EditText) qa.findViewById(R.id.setttingAQ_editText_a1);
		// An empty answer is caught on the device: the field gets an error message and takes
		// focus.
		assertEquals("问题和答案不能为空", a1.getError().toString());
		assertTrue(a1.hasFocus());
		// A single space draws a toast asking for questions and answers instead.
		fill(qa, "我的小学？", " ", "我的宠物？", "旺财");
		toast("请填写密保问题和答案");
		// With no active network, the next complete submission stops at the offline toast and the
		// screen stays open.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(qa, "我的小学？", "实验小学", "我的宠物？", "旺财");
		toast("网络未连接，请检查网络设置");
		assertFalse(qa.isFinishing());
	}
}
