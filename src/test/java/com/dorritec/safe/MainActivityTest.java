/*
 * Tests MainActivity's re-login at start, tab switching and unread badges, its offline start and
 * double-back exit, and the return to UserLoginActivity when re-login fails. Broadcasts are sent
 * with the actions the activity listens for, and each result is waited for because the activity
 * handles them asynchronously.
 */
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
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.UserLoginActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.views.TabBarButton;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ConfigurationManager cm = ConfigurationManager.instance();

	@Before
	public void login() {
		TestSupport.logIn();
	}

	/**
	 * Each tab button must be a ViewGroup whose second child is the badge TextView.
	 */
	private static TextView badge(MainActivity m, int tab) {
		return (TextView) ((ViewGroup) m.findViewById(tab)).getChildAt(1);
	}

	@Test
	public void reLoginTabsAndBadges() {
		StorageUtil.SerializeToFile(new Gson().fromJson("{companyId:2,companyName:'华信物流集团有限公司',companyNickName:'华信物流'}", Fan.class),
				SystemUtils.getFanCompanyPath().getAbsolutePath());
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Re-login at start writes the nickname and login name from the server into preferences.
		TestSupport.waitFor(() -> "张三".equals(cm.getString("safe.prefs.nikename")));
		assertEquals("zhangsan", cm.getString("safe.prefs.loginname"));
		TextView home = badge(m, R.id.activity_main_button_main), me = badge(m, R.id.activity_main_button_me);
		TestSupport.waitFor(home::isShown);
		// Once loaded, the home badge shows a positive unread count.
		assertTrue(Integer.parseInt(home.getText().toString()) > 0);

		ViewPager pager = (ViewPager) m.findViewById(R.id.activity_main_view_pager);
		// The main, friends and me tabs map to pager items 0, 1 and 2.
		m.findViewById(R.id.activity_main_button_friends).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(m.findViewById(R.id.activity_main_button_friends).isSelected());
		m.findViewById(R.id.activity_main_button_me).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(m.findViewById(R.id.activity_main_button_main).isSelected());
		// The user unread broadcast with false hides the me badge; with true it shows "1".
		m.sendBroadcast(new Intent("safe.action.tab.unread.user").putExtra("safe.action.tab.unread.user.new", false));
		TestSupport.waitFor(() -> !me.isShown());
		m.sendBroadcast(new Intent("safe.action.tab.unread.user").putExtra("safe.action.tab.unread.user.new", true));
		TestSupport.waitFor(me::isShown);
		assertEquals("1", me.getText().toString());

		((TabBarButton) m.findViewById(R.id.activity_main_button_main)).setBadgeNum(0);
		m.findViewById(R.id.activity_main_button_main).performClick();
		assertEquals(0, pager.getCurrentItem());
		TestSupport.waitFor(home::isShown);

		// Emptying the nickname and sending the notification-to-main broadcast makes the activity
		// log in again and restore it.
		cm.setString("safe.prefs.nikename", "");
		m.sendBroadcast(new Intent("safe.action.notification.to.main"));
		TestSupport.waitFor(() -> "张三".equals(cm.getString("safe.prefs.nikename")));
	}

	@Test
	public void offlineStartAndBackTwiceExits() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs all queued main-looper work so the checks see everything the offline start did.
		shadowOf(Looper.getMainLooper()).idle();
		// Offline, no activity is started and no nickname is stored, so re-login was not
		// attempted.
		assertNull(shadowOf(m).getNextStartedActivity());
		assertNull(cm.getString("safe.prefs.nikename"));

		// The first back toasts the exit tip without killing the process; the second back kills
		// it.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(m.getString(R.string.app_exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedReLoginReturnsToLogin() {
		// While the stand-in's lock is held it answers nothing, so the login request times out.
		synchronized (backend.BackendServer.start()) {
			MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent[] next = new Intent[1];
			// The lambda stores into a one-element array because it cannot assign a local; it
			// polls until an activity is started.
			TestSupport.waitFor(() -> (next[0] = shadowOf(m).getNextStartedActivity()) != null);
			assertEquals(UserLoginActivity.class.getName(), next[0].getComponent().getClassName());
			// A failed re-login opens the login screen with mustLogin and FLAG_ACTIVITY_CLEAR_TOP
			// and finishes the main activity.
			assertTrue(next[0].getBooleanExtra("mustLogin", false));
			assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(m.isFinishing());
		}
	}
}
