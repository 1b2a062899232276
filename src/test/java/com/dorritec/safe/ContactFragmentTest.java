/*
 * Drives the Contacts tab of MainActivity under Robolectric, with a logged-in user, company id 1
 * and mounted external storage. Each test opens the tab through contactsTab, waits for the
 * directory list to fill and compares its rows, which rows flattens into one pipe-joined string.
 * The tests check that the directory tree is cached in the UniversalStore contacts provider and
 * that tapping a person row starts a dial intent and adds a recent entry. They also check that the
 * cached directory is shown when offline, and that dialing still works without storage while
 * nothing is recorded as recent.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.providers.UniversalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

	/**
	 * Runs before each test: stores company id 1 for the tab to read and sets storage as mounted,
	 * which the last test overrides.
	 */
	@Before
	public void login() {
		TestSupport.logIn();
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setLong("safe.prefs.companyid", 1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The Contacts tab of a started main screen, once the home tab has loaded. */
	private static MainActivity contactsTab() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls the broadcasts the activity has sent until one carries the company unread action;
		// only then is the tab button clicked.
		TestSupport.waitFor(() -> shadowOf(m).getBroadcastIntents().stream().anyMatch(i -> "safe.action.tab.unread.company".equals(i.getAction())));
		m.findViewById(R.id.activity_main_button_friends).performClick();
		return m;
	}

	/**
	 * Inflates every adapter row fresh through getView with no convert view and joins the texts
	 * with '|'. Each row view must be a TextView, or the cast throws. An empty adapter yields the
	 * empty string, which the storage test checks.
	 */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "|" : "").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		return sb.toString();
	}

	@Test
	public void directoryFromServerIsCachedAndATapDialsAndIsRecent() {
		MainActivity m = contactsTab();
		ListView dir = (ListView) m.findViewById(R.id.fragment_contact_list_directory);
		TestSupport.waitFor(() -> dir.getAdapter().getCount() > 0);
		assertEquals("总经办|人事行政部", rows(dir));
		// Six provider rows against two visible list rows: the cache holds the whole tree, not
		// only the top level.
		Cursor c = m.getContentResolver().query(UniversalStore.Contacts.Media.CONTENT_URI, null, null, null, null);
		assertEquals(6, c.getCount());
		c.close();
		// by name, with each person's depth in the tree: 张三 is under the first department, 王芳 two down in the second
		for (String[] nameLevel : new String[][] {{"张三", "1"}, {"王芳", "2"}}) {
			// Each lookup appends "name/" plus the name to the contacts URI and projects only the
			// LEVEL column; exactly one match is required.
			c = m.getContentResolver().query(Uri.withAppendedPath(UniversalStore.Contacts.Media.CONTENT_URI, "name/" + nameLevel[0]),
					new String[] {UniversalStore.Contacts.Media.LEVEL}, null, null, null);
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(nameLevel[1], c.getString(0));
			c.close();
		}

		// Position 1 is the second department; clicking it expands it in place, so the list grows
		// from 2 to 4 rows. Row 2 is then the person row with a phone number.
		dir.performItemClick(null, 1, 1);
		assertEquals("总经办|人事行政部|李四  13900139000|招聘组", rows(dir));
		// Clicking the person row dials the number shown in it, and the same row text becomes the
		// only row of the recent list.
		dir.performItemClick(null, 2, 2);
		Intent dial = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900139000", dial.getDataString());
		assertEquals("李四  13900139000", rows((ListView) m.findViewById(R.id.fragment_contact_list_recent)));
	}

	@Test
	public void offlineTabShowsTheCachedDirectory() {
		ListView online = (ListView) contactsTab().findViewById(R.id.fragment_contact_list_directory);
		TestSupport.waitFor(() -> online.getAdapter().getCount() > 0);
		// Clearing the active network makes the app see no connection; the second activity is
		// built after this, so its tab starts offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Read before the click so the assertion counts exactly one new toast from opening the
		// tab.
		int toasts = ShadowToast.shownToastCount();
		m.findViewById(R.id.activity_main_button_friends).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(m.getString(R.string.toast_error_not_connected), ShadowToast.getTextOfLatestToast());
		// Same rows as online, read from the provider cache written by the first activity.
		assertEquals("总经办|人事行政部", rows((ListView) m.findViewById(R.id.fragment_contact_list_directory)));
	}

	@Test
	public void withoutStorageTheServerDirectoryStillDials() {
		// Overrides the mounted state from login before the activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity m = contactsTab();
		ListView dir = (ListView) m.findViewById(R.id.fragment_contact_list_directory);
		TestSupport.waitFor(() -> dir.getAdapter().getCount() > 0);
		// Position 0 expands the first department, which makes position 1 its first member, whose
		// number is dialed.
		dir.performItemClick(null, 0, 0);
		dir.performItemClick(null, 1, 1);
		assertEquals("tel:13800138000", shadowOf(m).getNextStartedActivity().getDataString());
		// Without storage no recent entry is kept, so rows returns the empty string.
		assertEquals("", rows((ListView) m.findViewById(R.id.fragment_contact_list_recent)));
	}
}
