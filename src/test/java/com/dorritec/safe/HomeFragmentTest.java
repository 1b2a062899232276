/*
 * Exercises the home tab of MainActivity under Robolectric and provides helpers that other tests
 * reuse. start builds a fresh activity and caches its list; rows, first and openFirst read the
 * list past its header, so the first data row is at position 1. menu finds a menu entry by its
 * text and clicks it. pull scrolls a list to the top and drags it down, and failRequests routes
 * proxied HTTP through a local server answering 502; both are static and MessageActivityTest uses
 * them too. The tests cover the first followed company, the screen each entry opens, an offline
 * start, refresh, load more and a failing refresh.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.MessageActivity;
import com.dorritec.safe.activities.QuestionnaireDetailActivity;
import com.dorritec.safe.activities.RecruitDetailActivity;
import com.dorritec.safe.activities.TrainningManagerCourseActivity;
import com.dorritec.safe.activities.TrainningManagerSystemActivity;
import com.dorritec.safe.activities.TrainningSystemActivity;
import com.dorritec.safe.activities.VoteActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.entries.Info;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.SystemUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class HomeFragmentTest {
	/**
	 * Preference store the activity writes the selected company into; read after the screen has
	 * loaded.
	 */
	private final ConfigurationManager cm = ConfigurationManager.instance();
	private MainActivity main;
	private ListView list;

	@Before
	public void login() {
		TestSupport.logIn();
	}

	/**
	 * Must run before any helper that reads main or list; each call replaces both.
	 */
	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.fragment_home_list);
	}

	/**
	 * Data row count: the total minus header and footer views. Example: 12 items with one header
	 * and one footer give 10.
	 */
	private int rows() {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String first() {
		// Position 1 is the first data row because position 0 is the header; null while the list
		// is empty, so waitFor keeps polling.
		return rows() > 0 ? ((Info.InfoDataDetail) list.getItemAtPosition(1)).title : null;
	}

	/**
	 * Clicks the view and returns the next activity started on the application, or null if none
	 * was.
	 */
	private static Intent started(View v) {
		v.performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Waits until the menu is filled, then clicks the first child whose text equals name. Every
	 * child is cast to TextView, and an AssertionError carrying the name is thrown when none
	 * matches.
	 */
	private Intent menu(String name) {
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.fragment_home_layout_menu);
		TestSupport.waitFor(() -> menu.getChildCount() > 0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (name.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
				return started(menu.getChildAt(i));
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Waits until the first data row has the given title, then clicks position 1 and returns the
	 * started intent.
	 */
	private Intent openFirst(String title) {
		TestSupport.waitFor(() -> title.equals(first()));
		list.performItemClick(null, 1, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent i) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}

	/** Scrolls to the top and drags down past the header. */
	static void pull(ListView l) {
		// Scrolls up in 50-pixel steps while the first visible position is above 0, for at most 50
		// steps, so the drag starts at the top.
		for (int i = 0; i < 50 && l.getFirstVisiblePosition() > 0; i++) {
			l.scrollListBy(-50);
		}
		long t = SystemClock.uptimeMillis();
		// Down at y=10, a move to y=600 and up there, all with one timestamp, make a 590-pixel
		// downward drag.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/**
	 * Captured when the class loads, before failRequests replaces the default, so callers can
	 * restore it in a finally block.
	 */
	static final ProxySelector DIRECT = ProxySelector.getDefault();

	/** Every plain HTTP request (the engines') is answered 502 until DIRECT is set back. */
	static HttpServer failRequests() throws IOException {
		// Port 0 lets the OS pick a free port; getAddress then gives the bound address used as the
		// proxy.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			ex.sendResponseHeaders(502, -1);
			ex.close();
		});
		s.start();
		// The selector returns the local server as an HTTP proxy for every URI, and connectFailed
		// does nothing.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, s.getAddress()));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return s;
	}

	@Test
	public void firstFollowedCompanyListsAndEntries() {
		start();
		Intent i = openFirst("端午节放假通知");
		assertEquals("安达科技", ((TextView) main.findViewById(R.id.fragment_home_text_company)).getText().toString());
		// Loading the first followed company stores its id, name, nickname and a non-empty company
		// user id in preferences.
		assertEquals(1, cm.getLong("safe.prefs.companyid"));
		assertEquals("安达科技有限公司", cm.getString("safe.prefs.company.name"));
		assertEquals("安达科技", cm.getString("safe.prefs.company.nick.name"));
		assertFalse(cm.getString("safe.prefs.companyuserid").isEmpty());
		// The followed list and the current company are both serialized to files; index 0 of the
		// list and the saved current company both have id 1.
		assertEquals(1, ((Fan) ((List<?>) StorageUtil.FileToObject(SystemUtils.getFanCompanysPath())).get(0)).getCompanyId());
		assertEquals(1, ((Fan) StorageUtil.FileToObject(SystemUtils.getFanCompanyPath())).getCompanyId());
		assertOpens(InfoDetailActivity.class, i);
		assertEquals("notice", i.getStringExtra("infoType"));
		assertEquals("1n1", i.getStringExtra("infoID"));
		assertEquals("noticeId", i.getStringExtra("infoKeyID"));

		// Each menu switch reloads the list; openFirst waits for the new first title before
		// clicking.
		menu("招聘");
		i = openFirst("Java开发工程师");
		assertOpens(RecruitDetailActivity.class, i);
		assertEquals("1j1", i.getStringExtra("infoID"));
		menu("问卷");
		assertEquals("1q1", openFirst("员工满意度调查").getStringExtra("infoID"));
		assertOpens(VoteActivity.class, menu("投票"));
		i = menu("培训体系");
		assertOpens(TrainningSystemActivity.class, i);
		// The training system entry passes 1 in this extra; reading the default 0 would mean it
		// was missing.
		assertEquals(1, i.getIntExtra("safe.action.trainning.to.book", 0));
		assertOpens(TrainningManagerSystemActivity.class, menu("学习任务"));
		assertOpens(TrainningManagerCourseActivity.class, menu("培训课程"));
		assertOpens(MessageActivity.class, started(main.findViewById(R.id.fragment_home_text_company)));
	}

	@Test
	public void offlineRefreshLoadMoreAndFailure() throws IOException {
		// A saved current company with id 2 is written before start, so the offline start can show
		// it without the server.
		StorageUtil.SerializeToFile(new Gson().fromJson("{companyId:2,companyName:'华信物流集团有限公司',companyNickName:'华信物流'}", Fan.class),
				SystemUtils.getFanCompanyPath().getAbsolutePath());
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so connectivity can be restored later in the test.
		NetworkInfo up = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		start();
		TestSupport.waitFor(() -> main.getString(R.string.toast_error_not_connected).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("华信物流", ((TextView) main.findViewById(R.id.fragment_home_text_company)).getText().toString());
		assertEquals(2, cm.getLong("safe.prefs.companyid"));
		// Offline, no entries load, though the company name is filled from the file.
		assertEquals(0, rows());

		shadowOf(net).setActiveNetworkInfo(up);
		pull(list);
		TestSupport.waitFor(() -> "夏季高温作业安全提示".equals(first()));
		menu("新闻");
		TestSupport.waitFor(() -> rows() == 10 && "华东分拨中心投入运营".equals(first()));
		// getView on the last position returns the footer; its child 1 is the control clicked to
		// load more.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
		footer.performClick();
		TestSupport.waitFor(() -> rows() == 11);
		// After the 11th row arrives the footer is no longer shown.
		assertFalse(footer.isShown());

		HttpServer failing = failRequests();
		try {
			pull(list);
			TestSupport.waitFor(() -> main.getString(R.string.toast_error_net).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so a failure does not leave later tests routed through the
			// stopped server.
			ProxySelector.setDefault(DIRECT);
			failing.stop(0);
		}
	}
}
