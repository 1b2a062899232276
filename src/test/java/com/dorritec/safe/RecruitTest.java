/*
 * Robolectric tests of the recruit screens: the job detail loaded by id, the recommend form fed a
 * Recruit extra, the list of own recommendations for a job, and a recommendation's detail where it
 * can be sent again or closed. Each test logs in with company 1, and checks what was sent by
 * parsing the body of the backend's latest recommend request. Helpers start a screen from an
 * intent, type into fields, and click a button, then wait for a given toast.
 */
package com.dorritec.safe;

import static com.dorritec.safe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.activities.InternalRecommendActivity;
import com.dorritec.safe.activities.MineRecruitActivity;
import com.dorritec.safe.activities.MineRecruitSomeActivity;
import com.dorritec.safe.activities.RecruitDetailActivity;
import com.dorritec.safe.activities.ShowWebImageActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Recruit;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecruitTest {

	/**
	 * One backend handle per test instance, used by last() to read the latest recommend request.
	 */
	private final backend.BackendServer server = backend.BackendServer.start();

	@Before
	public void login() {
		ConfigurationManager cm = ConfigurationManager.instance();
		TestSupport.logIn();
		cm.setLong("safe.prefs.companyid", 1);
	}

	@Test
	public void jobDetailShowsPostingAndLeadsOn() throws Exception {
		RecruitDetailActivity a = start(RecruitDetailActivity.class, new Intent().putExtra("infoID", "1j1"));
		waitFor(() -> a.findViewById(R.id.activity_recruit_detail_srcollview).getVisibility() == View.VISIBLE);
		assertEquals("Java开发工程师", text(a, R.id.activity_recruit_detail_text_job_name));
		// The recommend code shown for job 1j1 is 1j1_10001: the job id, an underscore, then
		// 10001.
		assertEquals("1j1_10001", text(a, R.id.activity_recruit_detail_text_recommend_code));
		WebView web = a.findViewById(R.id.activity_recruit_detail_webview_job_desc);
		// whole, with the '#' and '%' of the description, which loadData would cut or decode
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("岗位职责：负责后台服务的设计与开发。</p><p style=\"color:#c00\">任职要求：熟悉Java与数据库，100%投入。</p>"));
		// the page calls window.imagelistner.openImage, which a WebView allows only when annotated
		Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
		Method open = bridge.getClass().getMethod("openImage", String.class);
		assertNotNull(open.getAnnotation(JavascriptInterface.class));
		// Calling the method as the page would must start ShowWebImageActivity with the same URL
		// under webImageUrl.
		open.invoke(bridge, "https://info-server.example:7070/download/picture.png");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowWebImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://info-server.example:7070/download/picture.png", next.getStringExtra("webImageUrl"));

		ArrayList<View> found = new ArrayList<>();
		// The "more" link is found by its string resource text and the first match is clicked; it
		// passes the job on as a Recruit whose id is 1j1.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.recruit_more_2), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(MineRecruitSomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1j1", ((Recruit) next.getSerializableExtra("safe.action.recruit.detail.to.detail")).id);
		a.findViewById(R.id.activity_recruit_detail_button_add).performClick();
		assertEquals(InternalRecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void jobDetailBranches() {
		// Job 1j2 has no award: the award text shows the wait string and the award info line is
		// hidden.
		RecruitDetailActivity a = start(RecruitDetailActivity.class, new Intent().putExtra("infoID", "1j2"));
		waitFor(() -> a.findViewById(R.id.activity_recruit_detail_srcollview).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.recruit_detail_wait), text(a, R.id.activity_recruit_detail_text_award));
		assertEquals(View.GONE, a.findViewById(R.id.activity_recruit_detail_text_award_info).getVisibility());

		// Id "none" gives 内容不存在.
		start(RecruitDetailActivity.class, new Intent().putExtra("infoID", "none"));
		waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		offline();
		start(RecruitDetailActivity.class, new Intent().putExtra("infoID", "1j1"));
		// Read without waiting: once offline, the not-connected toast is already there when setup
		// returns.
		assertEquals(a.getString(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newRecommendationChecksPhoneAndIsListed() {
		InternalRecommendActivity a = start(InternalRecommendActivity.class, recruit());
		assertEquals("Java开发工程师", text(a, R.id.activity_internal_recommend_title));
		type(a, R.id.activity_internal_recommend_input_name, "李雷");
		type(a, R.id.activity_internal_recommend_input_reason, "熟悉Java");
		// The phone rules, case by case: empty gives the null toast, the 10-digit 1391234567 gives
		// the error toast, and the 11-digit 13912345678 is accepted and finishes the screen.
		assertToastAfter(a, R.id.activity_internal_recommend_button_commit, "", R.string.mine_recruit_cellphone_null);
		assertToastAfter(a, R.id.activity_internal_recommend_button_commit, "1391234567", R.string.mine_recruit_cellphone_error);
		assertToastAfter(a, R.id.activity_internal_recommend_button_commit, "13912345678", R.string.recommend_success);
		assertTrue(a.isFinishing());
		// The body sends the typed name as name and the reason as description; its id is the
		// record the list item must open.
		JsonObject rec = last();
		assertEquals("李雷", rec.get("name").getAsString());
		assertEquals("熟悉Java", rec.get("description").getAsString());

		MineRecruitSomeActivity some = start(MineRecruitSomeActivity.class, recruit());
		ListView list = some.findViewById(R.id.activity_mine_recruit_some_list);
		waitFor(() -> list.getAdapter() != null);
		// Tapping the first row opens MineRecruitActivity with that record's id as its extra.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(some).getNextStartedActivity();
		assertEquals(MineRecruitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(rec.get("id").getAsString(), next.getStringExtra("safe.action.mine.recruit.to.detail"));
	}

	@Test
	public void recommendationDetailReRecommendAndClose() {
		InternalRecommendActivity add = start(InternalRecommendActivity.class, recruit());
		type(add, R.id.activity_internal_recommend_input_name, "韩梅梅");
		assertToastAfter(add, R.id.activity_internal_recommend_button_commit, "13912345679", R.string.recommend_success);
		// One intent for the new record is reused, so screens a and b show the same
		// recommendation.
		Intent detail = new Intent().putExtra("safe.action.mine.recruit.to.detail", last().get("id").getAsString());

		MineRecruitActivity a = start(MineRecruitActivity.class, detail);
		waitFor(() -> a.findViewById(R.id.activity_mine_recruit_layout).getVisibility() == View.VISIBLE);
		assertEquals("韩梅梅", text(a, R.id.activity_mine_recruit_text_name));
		assertEquals("13912345679", text(a, R.id.activity_mine_recruit_input_cellphone));
		// The detail screen applies the same phone rules; here the 10-digit 2391234567 is refused.
		assertToastAfter(a, R.id.activity_mine_recruit_button_recommend, "", R.string.mine_recruit_cellphone_null);
		assertToastAfter(a, R.id.activity_mine_recruit_button_recommend, "2391234567", R.string.mine_recruit_cellphone_error);
		type(a, R.id.activity_mine_recruit_input_new_reason, "项目经验丰富");
		assertToastAfter(a, R.id.activity_mine_recruit_button_recommend, "13912345670", R.string.re_recommend_success);
		assertTrue(a.isFinishing());
		// The re-sent body carries the new phone and the newly typed reason.
		assertEquals("13912345670", last().get("cellphone").getAsString());
		assertEquals("项目经验丰富", last().get("description").getAsString());

		MineRecruitActivity b = start(MineRecruitActivity.class, detail);
		waitFor(() -> b.findViewById(R.id.activity_mine_recruit_layout).getVisibility() == View.VISIBLE);
		// A null phone leaves the field as loaded. Closing sends status "3" and finishes the
		// screen.
		assertToastAfter(b, R.id.activity_mine_recruit_button_close, null, R.string.close_recommend_success);
		assertTrue(b.isFinishing());
		assertEquals("3", last().get("status").getAsString());
		// A second close on the same record gives 记录已关闭.
		b.findViewById(R.id.activity_mine_recruit_button_close).performClick();
		waitFor(() -> "记录已关闭".equals(ShadowToast.getTextOfLatestToast()));

		// For record id "none" the layout stays hidden after the toast.
		MineRecruitActivity c = start(MineRecruitActivity.class, new Intent().putExtra("safe.action.mine.recruit.to.detail", "none"));
		waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, c.findViewById(R.id.activity_mine_recruit_layout).getVisibility());
		offline();
		start(MineRecruitSomeActivity.class, recruit());
		assertEquals(a.getString(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds a Recruit with only id 1j1 and its title, under the extra key the detail screen uses
	 * when passing a job on.
	 */
	private static Intent recruit() {
		Recruit r = new Recruit();
		r.id = "1j1";
		r.title = "Java开发工程师";
		return new Intent().putExtra("safe.action.recruit.detail.to.detail", r);
	}

	/**
	 * Parses the body of the latest recommend request as JSON. Each call reads afresh, so it
	 * reflects whichever request was made last.
	 */
	private JsonObject last() {
		return JsonParser.parseString(server.last("recommend")).getAsJsonObject();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Types the phone (when given) into the screen's phone field, taps the button and waits for the toast. */
	private static void assertToastAfter(Activity a, int button, String phone, int toast) {
		if (phone != null) {
			type(a, a instanceof MineRecruitActivity ? R.id.activity_mine_recruit_input_cellphone
					: R.id.activity_internal_recommend_input_cellphone, phone);
		}
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitFor(() -> a.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Clearing the active network info makes the app see no network for the rest of the test.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
