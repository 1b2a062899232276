/*
 * Tests InfoDetailActivity under Robolectric, opening it directly with the type, id and key-id
 * extras the home list passes. The praize, IKnows and signup buttons are clicked and checked
 * through their selected state. That state is read back when a second activity opens the same
 * item. Other tests cover the comment dialog, the learn-task layout, the JavaScript image bridge
 * that opens ShowWebImageActivity, and the toasts for an unknown item and for no network.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.ShowWebImageActivity;
import com.dorritec.safe.core.ConfigurationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

	/**
	 * Company id 1 and its name are stored before each test; the loaded URL and the title read
	 * them.
	 */
	@Before
	public void login() {
		TestSupport.logIn();
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setLong("safe.prefs.companyid", 1);
		cm.setString("safe.prefs.company.name", "安达科技有限公司");
	}

	/** Opened as HomeFragment's list and the notice push open it. */
	private static InfoDetailActivity open(String type, String id) {
		// The key-id extra is built from the type, so "notice" gives "noticeId", the same extras
		// HomeFragmentTest sees.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class);
		i.putExtra("infoType", type).putExtra("infoID", id).putExtra("infoKeyID", type + "Id");
		return Robolectric.buildActivity(InfoDetailActivity.class, i).setup().get();
	}

	private static TextView tv(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void noticeActionsAreKeptAndShownOnReopen() {
		InfoDetailActivity a = open("notice", "1n2");
		WebView web = (WebView) a.findViewById(R.id.webView_companyNewsDetail_content);
		// The URL carries type, id, company id 1 and the logged-in login id as query parameters.
		assertEquals("https://info-server.example:7070/V0102/ViewDetail/viewDetail.html?type=notice&id=1n2&companyId=1&loginId=10001",
				shadowOf(web).getLastLoadedUrl());
		ViewGroup title = (ViewGroup) a.findViewById(R.id.titleView_companyNewsDetail_headerTitle);
		// The title joins the stored company name and the type's label with two spaces.
		assertEquals("安达科技有限公司  通知", ((TextView) title.getChildAt(0)).getText().toString());
		int[] ids = {R.id.infoDetail_textView_praize, R.id.infoDetail_textView_IKnows, R.id.infoDetail_textView_signup};
		// Each click completes asynchronously; the loop waits for each button to become selected
		// before clicking the next.
		for (int id : ids) {
			final TextView t = tv(a, id);
			t.performClick();
			TestSupport.waitFor(t::isSelected);
		}
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// A fresh activity for the same item shows all three buttons selected, so the state is
		// kept beyond the first activity.
		final InfoDetailActivity b = open("notice", "1n2");
		TestSupport.waitFor(() -> tv(b, ids[0]).isSelected() && tv(b, ids[1]).isSelected() && tv(b, ids[2]).isSelected());
		tv(b, R.id.infoDetail_textView_signup).performClick();
		// A second sign-up is refused with a toast.
		TestSupport.waitFor(() -> "您已经报过名了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentNeedsTextAndIsPrefilledOnReopen() {
		InfoDetailActivity a = open("news", "1w2");
		// News items hide the signup button.
		assertEquals(View.GONE, a.findViewById(R.id.infoDetail_textView_signup).getVisibility());
		tv(a, R.id.infoDetail_textView_comment).performClick();
		final Dialog d = ShadowDialog.getLatestDialog();
		// Submitting empty text toasts the null-comment tip and leaves the dialog open.
		d.findViewById(R.id.companyInfoDetail_button_submit).performClick();
		assertEquals(a.getString(R.string.main_comment_nullTips), ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.companyInfoDetail_editText_comment)).setText("很好 100%");
		d.findViewById(R.id.companyInfoDetail_button_submit).performClick();
		// The dialog closes only after the submission succeeds.
		TestSupport.waitFor(() -> !d.isShowing());
		assertEquals(a.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		assertTrue(tv(a, R.id.infoDetail_textView_comment).isSelected());

		final TextView comment = tv(open("news", "1w2"), R.id.infoDetail_textView_comment);
		TestSupport.waitFor(comment::isSelected);
		comment.performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// On reopen the dialog is prefilled with the saved comment, space and percent sign
		// included.
		assertEquals("很好 100%", ((EditText) again.findViewById(R.id.companyInfoDetail_editText_comment)).getText().toString());
		again.findViewById(R.id.companyInfoDetail_button_cancel).performClick();
		assertTrue(!again.isShowing());
	}

	@Test
	public void learnTaskOffersOnlyLearned() {
		InfoDetailActivity a = open("learnTask", "1l2");
		final TextView learn = tv(a, R.id.infoDetail_textView_IKnows);
		// A learn task relabels the IKnows button and hides the other three.
		assertEquals(a.getString(R.string.learntask_learn), learn.getText().toString());
		for (int id : new int[] {R.id.infoDetail_textView_praize, R.id.infoDetail_textView_comment, R.id.infoDetail_textView_signup}) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
		learn.performClick();
		TestSupport.waitFor(learn::isSelected);
	}

	@Test
	public void pageImageTapShowsTheImage() throws Exception {
		InfoDetailActivity a = open("activity", "1a1");
		WebView web = (WebView) a.findViewById(R.id.webView_companyNewsDetail_content);
		// The object registered as imagelistner must be the activity's JavascriptInterface1, with
		// openImage annotated so page scripts can call it.
		Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
		assertTrue(bridge.getClass().getMethod("openImage", String.class).isAnnotationPresent(JavascriptInterface.class));
		String pic = "https://info-server.example:7070/download/picture.png";
		((InfoDetailActivity.JavascriptInterface1) bridge).openImage(pic);
		// openImage starts an activity carrying the URL in the webImageUrl extra.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(pic, next.getStringExtra("webImageUrl"));

		// Built from that same intent; the image loads asynchronously, and a tap on it finishes
		// the activity.
		ShowWebImageActivity s = Robolectric.buildActivity(ShowWebImageActivity.class, next).setup().get();
		final ImageView img = (ImageView) s.findViewById(R.id.showWebImage_imageView);
		TestSupport.waitFor(() -> img.getDrawable() != null);
		img.performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void unknownItemAndOfflineAreToasted() {
		open("policy", "1p9");
		// An id with no content is reported by toast.
		TestSupport.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		InfoDetailActivity a = open("policy", "1p1");
		String offline = a.getString(R.string.toast_error_not_connected);
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		// After the reset the latest toast is null, so the next assertion proves the praize click
		// itself toasted.
		ShadowToast.reset();
		a.findViewById(R.id.infoDetail_textView_praize).performClick();
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
	}
}
