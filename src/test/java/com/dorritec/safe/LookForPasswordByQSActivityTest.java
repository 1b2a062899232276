/*
 * Walks LookForPasswordByQSActivity through password recovery by security questions, against the
 * backend server started before each test. The main path enters a user name, reads the two
 * questions, answers them and sets a new password. Field checks put errors on the EditTexts, while
 * a wrong answer is only reported when the new password is sent. The second test covers an unknown
 * user and a lost connection.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.activities.LookForPasswordByQSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LookForPasswordByQSActivityTest {
	private LookForPasswordByQSActivity a;

	@Before
	public void setUp() {
		// Started before the activity so its requests can be answered.
		backend.BackendServer.start();
		a = Robolectric.buildActivity(LookForPasswordByQSActivity.class).setup().get();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The error set on the EditText, or null if none.
	 */
	private CharSequence error(int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	private void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void questionsAnswersThenNewPassword() throws Exception {
		// the seeded user's questions, in case another test changed them
		HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:7070/V0102/SetSQ/2J.do").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"loginId\":\"10001\",\"question1\":\"您的出生地是？\",\"answer1\":\"北京\","
				+ "\"question2\":\"您母亲的姓名是？\",\"answer2\":\"李梅\"}").getBytes("UTF-8"));
		c.getInputStream().close();
		type(R.id.lookforQS_editText_userName, "zhangsan");
		a.findViewById(R.id.lookforQS_button_next).performClick();
		TestSupport.waitFor(() -> a.findViewById(R.id.lookforQS_layout_obtainQSContainer).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.lookforQS_layout_nextContainer).getVisibility());
		assertEquals("您的出生地是？", ((TextView) a.findViewById(R.id.lookforQS_textView_q1)).getText().toString());
		assertEquals("您母亲的姓名是？", ((TextView) a.findViewById(R.id.lookforQS_textView_q2)).getText().toString());

		type(R.id.lookforQS_editText_a1, "北京");
		a.findViewById(R.id.lookforQS_button_commit).performClick();
		// With the second answer empty, commit sets an error on that field and does not advance.
		assertEquals(str(R.string.forgetPwd_answer_error), String.valueOf(error(R.id.lookforQS_editText_a2)));
		// the answers are not sent to the app: the server checks them with the new password
		type(R.id.lookforQS_editText_a2, "王芳");
		a.findViewById(R.id.lookforQS_button_commit).performClick();
		// Any non-empty second answer opens the new password section.
		assertTrue(a.findViewById(R.id.lookfoQS_layout_newPwdContaier).isShown());
		type(R.id.lookforQS_editText_newPwd, "123456");
		type(R.id.lookforQS_editText_pwdConfirm, "123456");
		a.findViewById(R.id.lookforQS_button_pwdCommit).performClick();
		waitToast("密保答案不正确");
		// A wrong answer keeps the activity open so the answer can be corrected and sent again.
		assertFalse(a.isFinishing());
		type(R.id.lookforQS_editText_a2, "李梅");

		// Five characters is below the length rule and is rejected locally, with an error on the
		// field.
		type(R.id.lookforQS_editText_newPwd, "12345");
		a.findViewById(R.id.lookforQS_button_pwdCommit).performClick();
		assertEquals(str(R.string.register_error_tips_pwdLength), String.valueOf(error(R.id.lookforQS_editText_newPwd)));
		type(R.id.lookforQS_editText_newPwd, "123456");
		type(R.id.lookforQS_editText_pwdConfirm, "123457");
		a.findViewById(R.id.lookforQS_button_pwdCommit).performClick();
		// A mismatched confirmation puts its error on the confirm field.
		assertEquals(str(R.string.register_error_tips_differPsw), String.valueOf(error(R.id.lookforQS_editText_pwdConfirm)));
		type(R.id.lookforQS_editText_pwdConfirm, "123456");
		a.findViewById(R.id.lookforQS_button_pwdCommit).performClick();
		waitToast(str(R.string.forgetPwd_pwd_change_success));
		// On success the activity sets result code 1111 and finishes.
		assertEquals(1111, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownUserAndOffline() {
		type(R.id.lookforQS_editText_userName, "nobody");
		a.findViewById(R.id.lookforQS_button_next).performClick();
		waitToast("用户不存在");
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.lookforQS_button_next).performClick();
		// Offline, the next button toasts at once and the user name section stays shown.
		assertEquals(str(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.lookforQS_layout_nextContainer).isShown());
	}
}
