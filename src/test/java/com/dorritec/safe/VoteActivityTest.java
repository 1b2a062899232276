package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.activities.VoteActivity;
import com.dorritec.safe.activities.WebViewActivity;
import com.dorritec.safe.core.ConfigurationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {

	private VoteActivity vote;
	private ListView list;

	/** Logged in with company 1 picked (its 11 votes), then the vote list opened and its first page loaded. */
	@Before
	public void openVotes() {
		TestSupport.logIn();
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setLong("safe.prefs.companyid", 1);
		cm.setString("safe.prefs.companyuserid", "1u1");
		vote = Robolectric.buildActivity(VoteActivity.class).setup().get();
		list = (ListView) vote.findViewById(R.id.activity_vote_listview);
		waitRows(10);
	}

	private void waitRows(int n) {
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
	}

	private void touch(int action, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void moreLoadsOnTapAndPullRefreshes() {
		assertEquals("年度旅游目的地投票", ((TextView) list.getChildAt(1).findViewById(R.id.view_vote_list_item_text_title)).getText().toString());
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.getChildAt(1).performClick();
		waitRows(11);
		assertEquals("办公区绿植投票", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.view_vote_list_item_text_title)).getText().toString());
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_UP, 400);
		waitRows(10);
	}

	@Test
	public void itemOpensTheVotePage() {
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(vote).getNextStartedActivity();
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, next).setup();
		ViewGroup title = (ViewGroup) page.get().findViewById(R.id.activity_webview_title);
		assertEquals(vote.getString(R.string.vote_detail), ((TextView) title.getChildAt(0)).getText().toString());
		WebView web = (WebView) page.get().findViewById(R.id.activity_webview_content);
		String url = "https://vote-server.example:7070/V0102/GetVoteDetail/viewVote.html?id=1v1&userId=1u1";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&option=0"));
		assertEquals(url + "&option=0", shadowOf(web).getLastLoadedUrl());
		page.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
