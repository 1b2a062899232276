/*
 * Robolectric tests of two message screens. The first is the detail pager, fed a list of ids and a
 * start position; the second is the settings screen, whose check boxes write flags into
 * ConfigurationManager. The pager test moves through the pages, then sends the menu key and reads
 * the toggled tool bar flag. The settings test clicks the boxes, then builds a second settings
 * screen to check that the stored flags set its starting state.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorritec.safe.activities.MessageDetailActivity;
import com.dorritec.safe.activities.MessageSetActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.views.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

	/**
	 * Gives the text of the first child of the view tagged with the id, or an empty string when no
	 * view carries that tag yet.
	 */
	private static String page(ViewPager pager, String id) {
		View v = pager.findViewWithTag(id);
		return v == null ? "" : ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
	}

	@Test
	public void pagerLoadsEachShownArticleAndMenuKeyHidesToolBar() {
		// The backend is started before the activity is built, because the page texts awaited
		// below come from the loaded articles.
		backend.BackendServer.start();
		// Start position 1 with ids 1n1 and 1n2: the asserts below show current item 1 holds 1n1
		// and item 2 holds 1n2.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putStringArrayListExtra("safe.action.to.detail.ids", new ArrayList<String>(Arrays.asList("1n1", "1n2")))
				.putExtra("safe.action.to.detail.position", 1).putExtra("safe.action.to.detail.type", MessageType.NOTIFICATION);
		MessageDetailActivity a = Robolectric.buildActivity(MessageDetailActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_policy_detail_viewpager);
		TestSupport.waitFor(() -> page(pager, "1n1").startsWith("端午节放假通知"));
		// Checked right after the first page shows: the second id still gives an empty string
		// until the pager moves to it.
		assertEquals("", page(pager, "1n2"));
		pager.setCurrentItem(2, false);
		TestSupport.waitFor(() -> page(pager, "1n2").contains("本周五下午3点进行全员消防演练。"));
		// Moving past either end does not leave a new item current: 3 ends at 2, the last id, and
		// 0 ends at 1, the first id.
		pager.setCurrentItem(3, false);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0, false);
		assertEquals(1, pager.getCurrentItem());

		// The flag is set to true first, so the menu key's effect shows as a change to false;
		// onKeyDown must also return true to report the key as handled.
		ConfigurationManager.instance().setBoolean("safe.prefs.article.tool.bar", true);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(ConfigurationManager.instance().getBoolean("safe.prefs.article.tool.bar"));
	}

	/**
	 * Each sub-box clears only its own flag when clicked, and clearing notification hides both the
	 * sound and shake rows.
	 */
	@Test
	public void notificationSettingsAreStoredAndShown() {
		ConfigurationManager cm = ConfigurationManager.instance();
		MessageSetActivity a = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
		CheckBox box = (CheckBox) a.findViewById(R.id.activity_message_set_checkbox_msg_notification);
		// A newly built screen shows notification checked before any click in this test.
		assertTrue(box.isChecked());
		a.findViewById(R.id.activity_message_set_checkbox_sound).performClick();
		assertFalse(cm.getBoolean("safe.prefs.new.message.sound"));
		a.findViewById(R.id.activity_message_set_checkbox_shake).performClick();
		assertFalse(cm.getBoolean("safe.prefs.new.message.shake"));
		box.performClick();
		assertFalse(cm.getBoolean("safe.prefs.new.message.notification"));
		assertEquals(View.GONE, a.findViewById(R.id.activity_message_set_layout_sound).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.activity_message_set_layout_shake).getVisibility());

		// The rebuilt screen must reflect what the first one stored: notification off, so shake
		// starts hidden. Turning notification back on shows the sound row, with sound still off
		// from the earlier click.
		a = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
		box = (CheckBox) a.findViewById(R.id.activity_message_set_checkbox_msg_notification);
		assertFalse(box.isChecked());
		assertEquals(View.GONE, a.findViewById(R.id.activity_message_set_layout_shake).getVisibility());
		box.performClick();
		assertTrue(cm.getBoolean("safe.prefs.new.message.notification"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_message_set_layout_sound).getVisibility());
		assertFalse(((CheckBox) a.findViewById(R.id.activity_message_set_checkbox_sound)).isChecked());
	}
}
