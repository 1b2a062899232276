/*
 * Opens two detail screens, taps their share buttons and picks a platform from the share board,
 * checking the text that reaches Android's chooser: the activity detail sends title, overview and
 * page URL, and the job post sends company name, job lines and a link ending with its recommend
 * code.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.RecruitDetailActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void login() {
		// The company nickname set below opens the job share text.
		TestSupport.logIn();
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setLong("safe.prefs.companyid", 1);
		cm.setString("safe.prefs.company.nick.name", "安达科技");
	}

	/** Picks a platform on the share board; returns the text handed to Android's send intent. */
	private static String share(Activity screen, View button, String platform) {
		button.performClick();
		// The board is the latest alert dialog; its title must be the platform prompt, and the
		// item is picked by its label.
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(screen.getString(R.string.umeng_select_platform), board.getTitle());
		board.clickOnItem(Arrays.asList(board.getItems()).indexOf(platform));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The success toast is already shown when the chooser starts.
		assertEquals(screen.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		// The shared text sits in the intent wrapped inside the chooser.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void activityDetailSharesBySms() {
		Info.InfoDataDetail info = new Info.InfoDataDetail();
		info.title = "春季员工运动会";
		info.overview = "5月25日在市体育中心举行。";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("infoType", "activity")
				.putExtra("infoID", "1a1").putExtra("infoKeyID", "activityId").putExtra("infonewKeyID", info);
		InfoDetailActivity a = Robolectric.buildActivity(InfoDetailActivity.class, i).setup().get();
		// The expected text ends with the URL the web view actually loaded, joined to title and
		// overview by single spaces.
		String page = shadowOf((WebView) a.findViewById(R.id.webView_companyNewsDetail_content)).getLastLoadedUrl();
		// Child 3 of the header title is the button that opens the share board.
		View more = ((ViewGroup) a.findViewById(R.id.titleView_companyNewsDetail_headerTitle)).getChildAt(3);
		assertEquals(info.title + " " + info.overview + " " + page, share(a, more, "SMS"));
	}

	@Test
	public void jobSharesAsWebLink() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RecruitDetailActivity.class).putExtra("infoID", "1j1");
		RecruitDetailActivity a = Robolectric.buildActivity(RecruitDetailActivity.class, i).setup().get();
		TextView code = (TextView) a.findViewById(R.id.activity_recruit_detail_text_recommend_code);
		// The recommend code arrives asynchronously; its text ends the expected link.
		TestSupport.waitFor(() -> code.getText().length() > 0);
		assertEquals("安达科技正在招聘\n职位名称：Java开发工程师\n招聘人数：2\nhttps://recruit.example:7070/resumeMgmt/resumeRecruitInfo.html?rcCode="
				+ code.getText(), share(a, a.findViewById(R.id.activity_recruit_detail_button_forward), "WEIXIN"));
	}
}
