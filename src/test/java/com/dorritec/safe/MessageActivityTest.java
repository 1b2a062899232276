/*
 * Tests MessageActivity, the list of followed companies opened by tapping the company name on the
 * home tab. The first test starts MainActivity on a saved company and opens MessageActivity from
 * the started intent. It then refreshes, picks a company and brings MainActivity back with the
 * returned intent, checking the home tab reloads for the pick. The second covers an offline start
 * and a refresh that fails through HomeFragmentTest's 502 proxy, then checks that the engine
 * listener is gone after destroy.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.MessageActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private final ConfigurationManager cm = ConfigurationManager.instance();

	@Before
	public void login() {
		TestSupport.logIn();
	}

	/**
	 * Data rows: total minus header and footer views.
	 */
	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Polls until the latest toast equals the given string resource.
	 */
	private static void waitToast(int id) {
		TestSupport.waitFor(() -> RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refreshAndPickSwitchesTheCurrentCompany() {
		StorageUtil.SerializeToFile(new Gson().fromJson("{companyId:2,companyName:'华信物流集团有限公司',companyNickName:'华信物流'}", Fan.class),
				SystemUtils.getFanCompanyPath().getAbsolutePath());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		TextView company = (TextView) main.findViewById(R.id.fragment_home_text_company);
		ListView home = (ListView) main.findViewById(R.id.fragment_home_list);
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.fragment_home_layout_menu);
		// Waits for the saved company's nickname and its 6 menu items before clicking.
		TestSupport.waitFor(() -> "华信物流".equals(company.getText().toString()) && menu.getChildCount() == 6);
		company.performClick();
		// MainActivity is paused and stopped, as it would be behind the opened screen.
		c.pause().stop();
		Intent open = shadowOf(main).getNextStartedActivity();
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.pullLV_common_list_Container);
		TestSupport.waitFor(() -> rows(list) > 0);
		int n = rows(list);
		// Row 1 is the first company after the header; the cached followed-list file holds as many
		// entries as the list shows.
		assertEquals("安达科技有限公司", ((Fan) list.getItemAtPosition(1)).getCompanyName());
		assertEquals(n, ((List<?>) StorageUtil.FileToObject(SystemUtils.getFanCompanysPath())).size());

		HomeFragmentTest.pull(list);
		// The refresh shows a progress dialog, and the row count is unchanged once it closes.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !progress.isShowing());
		assertEquals(n, rows(list));

		// Picking row 1 stores its id as the current company in preferences and in the file, then
		// starts MainActivity.
		list.performItemClick(null, 1, 0);
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, cm.getLong("safe.prefs.companyid"));
		assertEquals(1, ((Fan) StorageUtil.FileToObject(SystemUtils.getFanCompanyPath())).getCompanyId());
		// the pick's broadcast comes while MainActivity (singleTask) is away, the answers once it is back
		synchronized (backend.BackendServer.start()) {
			shadowOf(Looper.getMainLooper()).idle();
			// newIntent, restart and resume bring MainActivity back with the returned intent; its
			// requests are answered only after the lock is released.
			c.newIntent(back).restart().resume();
		}
		// The picked company shows its nickname, 14 menu items and its own first entry.
		TestSupport.waitFor(() -> "安达科技".equals(company.getText().toString()) && menu.getChildCount() == 14 && rows(home) > 0
				&& "端午节放假通知".equals(((Info.InfoDataDetail) home.getItemAtPosition(1)).title));
		assertEquals("安达科技有限公司", cm.getString("safe.prefs.company.name"));
	}

	@Test
	public void offlineAndFailedRequest() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.pullLV_common_list_Container);
		waitToast(R.string.toast_error_not_connected);
		// Offline, the toast appears without any progress dialog being created.
		assertEquals(null, ShadowDialog.getLatestDialog());

		shadowOf(net).setActiveNetworkInfo(up);
		HttpServer failing = HomeFragmentTest.failRequests();
		try {
			HomeFragmentTest.pull(list);
			// A pull shows the progress dialog at once; the 502 answer ends in the network error
			// toast and closes it.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			waitToast(R.string.toast_error_net);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ProxySelector.setDefault(HomeFragmentTest.DIRECT);
			failing.stop(0);
		}
		// With DIRECT restored, the same pull succeeds.
		HomeFragmentTest.pull(list);
		TestSupport.waitFor(() -> rows(list) > 0);
		c.pause().stop().destroy();
		// TestSupport.engineListener() must be null once the activity is destroyed.
		assertNull(TestSupport.engineListener());
	}
}
