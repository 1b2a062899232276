/*
 * Robolectric tests of the Me tab of the main screen and of the screens its rows open, run against
 * a backend with one account logged in before each test. me() builds the main screen and switches
 * to the Me tab after the home tab's unread broadcast. It then waits for the per-user flag in the
 * default preferences. open() and started() turn a click into a running screen: they take the
 * intent the shadow recorded, check its class and build that activity from it. The tests cover the
 * profile fields, the version dot, the avatar upload, notices, settings rows, about, help feedback
 * and logout.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.activities.AboutActivity;
import com.dorritec.safe.activities.ChoosePictureActivity;
import com.dorritec.safe.activities.HelpActivity;
import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.MessageSetActivity;
import com.dorritec.safe.activities.NotificationListActivity;
import com.dorritec.safe.activities.UserLoginActivity;
import com.dorritec.safe.activities.UserSafetySettingActivity;
import com.dorritec.safe.activities.UserSettingActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	/**
	 * The image handed back as the album pick and copied as the local icon file; the path is
	 * relative to the directory the tests run in.
	 */
	static final File PICTURE = new File("stubs/backend/data/picture.png");
	private final ConfigurationManager cm = ConfigurationManager.instance();

	/**
	 * Every test starts with the backend up and account 13800138000 in use with user id 10001,
	 * which is why the tests read back flag "10001".
	 */
	@Before
	public void login() {
		backend.BackendServer.start();
		AccountChangeTest.useAccount("13800138000", 10001);
	}

	/** The Me tab of a started main screen once the home tab has loaded, after its security question check. */
	static MainActivity me() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The unread-company broadcast marks that the home tab has loaded, and the Me tab is
		// tapped only after it.
		TestSupport.waitFor(() -> shadowOf(m).getBroadcastIntents().stream().anyMatch(i -> "safe.action.tab.unread.company".equals(i.getAction())));
		m.findViewById(R.id.activity_main_button_me).performClick();
		// The flag key is the current user id as decimal text, so user 10001 gives key "10001",
		// the same key the profile tests read with getBoolean.
		String flag = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
		TestSupport.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(m).contains(flag));
		return m;
	}

	/** Taps a row of the Me tab and starts the screen it asks for. */
	static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		return started(from, screen);
	}

	/** Starts the screen the given one has just asked for. */
	static <T extends Activity> T started(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next request. The class name must match before the screen is built from that same
		// intent, extras included.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int image(Activity a, int id) {
		// Compares images by the resource id the shadow recorded when the drawable was created, so
		// only images set from a resource can match.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Stored strings are shown formatted: birthday 19900101 as 1990-01-01, and gender "1" as the
	 * male icon. The login name is expected in view_user_new_text_sex.
	 */
	@Test
	public void profileShownAndSecurityQuestionFlagSynced() {
		cm.setString("safe.prefs.loginname", "zhangsan");
		cm.setString("safe.prefs.gender", "1");
		cm.setString("safe.prefs.birthday", "19900101");
		cm.setString("safe.prefs.region", "北京市 北京市 朝阳区");
		cm.setString("safe.prefs.email", "zhangsan@example.com");
		MainActivity m = me();
		// me() waited for the flag to exist; here its value for user 10001 must also be true.
		assertTrue(cm.getBoolean("10001"));
		assertEquals("zhangsan", text(m, R.id.view_user_new_text_sex));
		assertEquals("1990-01-01", text(m, R.id.view_user_new_text_birthday_show));
		assertEquals("北京市 北京市 朝阳区", text(m, R.id.view_user_new_text_address_show));
		assertEquals("zhangsan@example.com", text(m, R.id.view_user_new_text_email_show));
		assertEquals("13800138000", text(m, R.id.view_user_text_cellphone_show));
		assertEquals(R.drawable.user_gender_male, image(m, R.id.view_user_new_image_sex_show));
		assertEquals(R.drawable.man_icon, image(m, R.id.view_user_new_image_icon));
	}

	@Test
	public void settingScreenSyncsTheFlagThenTheVersion() throws Exception {
		// The value release returns is set back in finally, so later tests see the backend release
		// as it was. As plain text "2.10.0" sorts before "2.4.0", so only a number-by-number
		// comparison (10 against 4) makes it newer.
		String latest = backend.BackendServer.start().release("2.10.0"); // newer than 2.4.0, part by part
		try {
			ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup();
			UserSettingActivity s = c.get();
			// The dot turning visible is taken as the version result, which comes after the flag
			// sync checked next.
			TestSupport.waitFor(() -> s.findViewById(R.id.view_user_new_image_dot).getVisibility() == View.VISIBLE);
			assertTrue(cm.getBoolean("10001"));
			// The screen goes through pause, stop and destroy in that order before the listener
			// check, so the check covers what teardown leaves behind.
			c.pause().stop().destroy();
			assertNull(TestSupport.engineListener());
		} finally {
			backend.BackendServer.start().release(latest);
		}
	}

	/**
	 * A fresh user is used so the server record can be looked up at the end by its phone and
	 * password "123456".
	 */
	@Test
	public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
		String phone = AccountChangeTest.newUser();
		MainActivity m = me();
		ChoosePictureActivity choose = open(m, R.id.view_user_new_image_icon, ChoosePictureActivity.class);
		choose.findViewById(R.id.choosePicture_button_album).performClick();
		Intent album = shadowOf(choose).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The album request is answered with the picture's file URI; the choose screen must finish
		// on it.
		shadowOf(choose).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
		assertTrue(choose.isFinishing());
		shadowOf(m).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), null);
		TestSupport.waitFor(() -> m.getString(R.string.change_picture_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("file://" + SystemUtils.getIconName(), cm.getString("safe.prefs.icon.photo"));
		assertTrue(AccountChangeTest.server(phone, "123456").photo.endsWith("icon.jpg"));
	}

	/**
	 * The first result comes with no icon file and gives the no-results toast. The second has a
	 * file in place but the stored password encoded from "000000", ends in the fail toast and
	 * leaves the stored icon path empty.
	 */
	@Test
	public void avatarRefusedOrUnsent() throws Exception {
		// Deleting the icon file first leaves the first null-data result with nothing to send.
		new File(SystemUtils.getIconName()).delete();
		MainActivity m = me();
		m.findViewById(R.id.view_user_new_image_icon).performClick();
		Intent choose = shadowOf(m).getNextStartedActivity();
		shadowOf(m).receiveResult(choose, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> m.getString(R.string.app_no_results_feedback).equals(ShadowToast.getTextOfLatestToast()));
		Files.copy(PICTURE.toPath(), new File(SystemUtils.getIconName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		cm.setString("safe.prefs.password", StringUtils.encodeKey("000000"));
		m.findViewById(R.id.view_user_new_image_icon).performClick();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> m.getString(R.string.change_picture_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", cm.getString("safe.prefs.icon.photo"));
	}

	/**
	 * The new user's list holds 3 notices. Tapping the first starts InfoDetailActivity for 1n1
	 * only after some work, so the start is awaited rather than read at once.
	 */
	@Test
	public void messageOpensItsNoticeOnceMarkedKnown() throws Exception {
		AccountChangeTest.newUser();
		NotificationListActivity list = open(me(), R.id.view_user_new_layout_message, NotificationListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.notificationList_listView);
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		// The one-element array lets the lambda keep the intent it found, since a lambda may not
		// assign a local variable.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
		assertEquals(InfoDetailActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("1n1", next[0].getStringExtra("infoID"));
	}

	@Test
	public void safetyAndMessageSettingRowsOpenTheirScreens() {
		MainActivity m = me();
		// Each open asserts that its row starts the named screen; under this account the safety
		// screen shows 已设置 for account safety.
		assertEquals("已设置", text(open(m, R.id.view_user_new_layout_safety, UserSafetySettingActivity.class), R.id.safetySetting_textView_accountSafety));
		open(m, R.id.view_user_new_layout_message_set, MessageSetActivity.class);
	}

	@Test
	public void aboutDialsServiceAndHelpTakesFeedback() {
		// The configured service number must come back as the tel: URI of the dial intent,
		// unchanged.
		cm.setString("safe.prefs.customer.phone", "400-800-1234");
		MainActivity m = me();
		AboutActivity about = open(m, R.id.view_user_new_layout_about, AboutActivity.class);
		assertEquals("2.4.0", text(about, R.id.about_textView_version));
		about.findViewById(R.id.about_textView_phone).performClick();
		assertEquals("tel:400-800-1234", shadowOf(about).getNextStartedActivity().getDataString());

		HelpActivity help = open(m, R.id.view_user_new_layout_help, HelpActivity.class);
		ListView faq = (ListView) help.findViewById(R.id.help_listView);
		TestSupport.waitFor(() -> faq.getAdapter() != null);
		assertTrue(faq.getAdapter().getCount() >= 2);
		help.findViewById(R.id.help_button_commit).performClick();
		// No wait here: the empty-feedback toast is expected right after the click, before any
		// request is made.
		assertEquals(help.getString(R.string.help_feedback_empty), ShadowToast.getTextOfLatestToast());
		((TextView) help.findViewById(R.id.help_editText_feedback)).setText("希望增加夜间模式");
		help.findViewById(R.id.help_button_commit).performClick();
		TestSupport.waitFor(() -> help.getString(R.string.help_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
		// The text typed in must reach the backend's latest feedback request.
		assertTrue(backend.BackendServer.start().last("feedback").contains("希望增加夜间模式"));
	}

	@Test
	public void logoutAsksThenForgetsTheAccount() {
		MainActivity m = me();
		m.findViewById(R.id.view_user_new_button_logout).performClick();
		// Idling the main looper runs posted work: here it makes the dialog exist before
		// getLatestDialog, and after the button it applies the logout.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(m.getString(R.string.logout_tip), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Logout removes the stored name and password outright (null, not empty), then starts the
		// login screen and finishes main.
		assertNull(cm.getString("safe.prefs.username"));
		assertNull(cm.getString("safe.prefs.password"));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}
}
