/*
 * Robolectric tests of the questionnaire detail screen, opened with an "infoID" extra as user
 * 10001 in company 1 against the backend. One test loads a questionnaire and answers it; the other
 * checks the toasts for an unknown id, a missing company and no network.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.activities.QuestionnaireDetailActivity;
import com.dorritec.safe.core.ConfigurationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireDetailActivityTest {

	@Before
	public void login() {
		backend.BackendServer.start();
		ConfigurationManager.instance().setLong("safe.prefs.userid", 10001);
		ConfigurationManager.instance().setLong("safe.prefs.companyid", 1);
	}

	private static QuestionnaireDetailActivity open(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireDetailActivity.class).putExtra("infoID", id);
		return Robolectric.buildActivity(QuestionnaireDetailActivity.class, i).setup().get();
	}

	/**
	 * Sets the answer text, then taps commit; the outcome is read only through toasts and whether
	 * the screen finishes.
	 */
	private static void answer(QuestionnaireDetailActivity a, String text) {
		((EditText) a.findViewById(R.id.questionnaire_editText_answer)).setText(text);
		a.findViewById(R.id.questionnaire_button_commit).performClick();
	}

	private static void toast(String expected) {
		TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsQuestionnaireAndSubmitsAnswer() {
		QuestionnaireDetailActivity a = open("1q1");
		TextView title = (TextView) a.findViewById(R.id.questionnaire_textView_title);
		TestSupport.waitFor(() -> title.getText().length() > 0);
		assertEquals("员工满意度调查", title.getText().toString());
		assertEquals("请对工作环境、薪酬福利等方面打分。", ((TextView) a.findViewById(R.id.questionnaire_textView_overview)).getText().toString());
		// An answer of two spaces is refused at once with a toast, so whitespace alone counts as
		// empty.
		answer(a, "  ");
		assertEquals("回答内容不能为空", ShadowToast.getTextOfLatestToast());
		answer(a, "环境很好");
		TestSupport.waitFor(a::isFinishing);
		assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
		// The latest survey request body must hold the id and the answer as JSON string fields.
		String survey = backend.BackendServer.start().last("survey");
		assertTrue(survey, survey.contains("\"questionnaireId\":\"1q1\"") && survey.contains("\"answer\":\"环境很好\""));
	}

	@Test
	public void unknownQuestionnaireServerErrorsAndOffline() {
		// For unknown id 9q9, loading gives the generic failure toast, while committing an answer
		// gives 内容不存在 and the screen stays open.
		QuestionnaireDetailActivity a = open("9q9");
		toast("请求失败，请稍后重试");
		answer(a, "环境很好");
		toast("内容不存在");
		assertFalse(a.isFinishing());
		// Company id 0 counts as no company chosen. These steps build on each other: the offline
		// open still has company 0 set, yet shows the network toast, so that message wins over the
		// company one.
		ConfigurationManager.instance().setLong("safe.prefs.companyid", 0);
		open("1q1");
		toast("请先选择企业");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open("1q1");
		toast("网络未连接，请检查网络设置");
	}
}
