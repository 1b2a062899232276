/*
 * Robolectric tests of push handling. A pass-through payload goes to the service PushManager
 * registers. The notification that service posts is "tapped" by sending its saved intent to the
 * running main screen, and the screen main then starts is checked. setUp logs in, selects company
 * 1 and replaces the process-wide Engine with one built for this test's Application. open() then
 * waits for main's login to store a nickname.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.activities.MessageActivity;
import com.dorritec.safe.activities.QuestionnaireDetailActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.core.Engine;
import com.dorritec.safe.core.EngineService;
import com.dorritec.safe.core.GeTuiIntentService;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.SystemUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private ConfigurationManager cm;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestSupport.logIn();
		app = RuntimeEnvironment.getApplication();
		cm = ConfigurationManager.instance();
		cm.setLong("safe.prefs.companyid", 1);
		// Engine is one per process: make the one of this test's Application
		Field engine = Engine.class.getDeclaredField("instance");
		engine.setAccessible(true);
		// Clearing the static field lets Engine.create build a new instance instead of keeping an
		// earlier one; idling the looper runs what creation posted.
		engine.set(null, null);
		Engine.create(app);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// A stored nickname marks main's login as done. The started-activity queue is then cleared
		// so push() sees only what a tapped notification starts.
		TestSupport.waitFor(() -> cm.getString("safe.prefs.nikename") != null);
		shadowOf(app).clearNextStartedActivities();
	}

	/** The host runs the push service the way it was started. */
	private static void run(Intent intent) {
		// The reported service class is built with the given intent and given one start command
		// with start id 1. The looper is then idled so work it posted, such as notifications, is
		// done before returning.
		Robolectric.buildService(PushManager.getInstance().getPushIntentService().asSubclass(Service.class), intent).create()
				.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The push cloud hands a pass-through message to the registered service; the user taps what gets posted. */
	private Intent push(String json) throws Exception {
		run(new Intent(app, PushManager.getInstance().getPushIntentService()).putExtra(GTIntentService.EXTRA_TASK_ID, "t")
				.putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m").putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes("UTF-8")));
		// The newest notification is the last in the list. Its content PendingIntent's saved
		// intent goes to main as a new intent, and whatever main starts in response, possibly
		// null, is returned.
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		Notification n = posted.get(posted.size() - 1);
		main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		return shadowOf(app).getNextStartedActivity();
	}

	private static String payload(String type, String companyId) {
		// A payload with id "9", with the type and company id given as strings.
		return "{\"title\":\"T\",\"description\":\"D\",\"type\":\"" + type + "\",\"id\":\"9\",\"companyId\":\"" + companyId + "\"}";
	}

	@Test
	public void clientIdIsStoredAndMainLogsInAgain() {
		open();
		Intent started;
		// main starts several services; those before GeTuiIntentService are skipped, and the first
		// with that class name is the one run again.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(GeTuiIntentService.class.getName()));
		// Clearing the nickname makes a renewed login visible: once the client id is stored, main
		// must log in again and store a nickname.
		cm.setString("safe.prefs.nikename", null);
		run(started);
		assertEquals(PushManager.getInstance().getClientid(app), cm.getString(Constants.GETUI_CLIENT_ID));
		TestSupport.waitFor(() -> cm.getString("safe.prefs.nikename") != null);
	}

	@Test
	public void noticePushForOtherCompanyOpensDetailAndSwitchesCompany() throws Exception {
		// Two companies go into the followed-company list and company 1 is stored as current, so a
		// push for company 2 has a company to switch to.
		Fan one = JsonUtils.toObject("{\"companyId\":1,\"companyName\":\"安达科技有限公司\",\"companyNickName\":\"安达科技\"}", Fan.class);
		Fan two = JsonUtils.toObject("{\"companyId\":2,\"companyName\":\"华信物流集团有限公司\",\"companyNickName\":\"华信物流\"}", Fan.class);
		StorageUtil.SerializeToFile(new ArrayList<Fan>(Arrays.asList(one, two)), SystemUtils.getFanCompanysPath().getAbsolutePath());
		StorageUtil.SerializeToFile(one, SystemUtils.getFanCompanyPath().getAbsolutePath());
		open();
		Intent detail = push(payload("notice", "2"));
		// Each feedback is an array of task id, message id and a code; the last one must carry
		// "t", "m" and "90001".
		assertArrayEquals(new String[] { "t", "m", "90001" }, PushManager.getInstance().feedbacks.get(PushManager.getInstance().feedbacks.size() - 1));
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("infoID"));
		// Idling lets the company switch finish: company id 2, with the header showing its
		// nickname 华信物流 from the stored list.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, cm.getLong("safe.prefs.companyid"));
		assertEquals("华信物流", ((TextView) main.get().findViewById(R.id.fragment_home_text_company)).getText().toString());
	}

	@Test
	public void otherPushTypesRouteAndNullOrUnknownAreDropped() throws Exception {
		open();
		// pushNotificationID is read before the first push and later used as the id of that push's
		// notification in the tray.
		int first = EngineService.pushNotificationID;
		assertEquals(QuestionnaireDetailActivity.class.getName(), push(payload("questionnaire", "1")).getComponent().getClassName());
		assertEquals(MessageActivity.class.getName(), push(payload("follow", "1")).getComponent().getClassName());
		assertEquals(MessageActivity.class.getName(), push(payload("unfollow", "1")).getComponent().getClassName());
		// Payslip and unknown types start no screen; a payslip sends a broadcast instead.
		assertNull(push(payload("payslip", "1")));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("safe.action.notification.tabmain.to.main.payslip", sent.get(sent.size() - 1).getAction());
		assertNull(push(payload("other", "1")));
		// the first notification, still in the tray, opens its own push
		Notification questionnaire = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(first);
		main.newIntent(shadowOf(questionnaire.contentIntent).getSavedIntent());
		assertEquals(QuestionnaireDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Counts are taken first so that the message-id-only run below can be checked by
		// difference.
		int feedbacks = PushManager.getInstance().feedbacks.size();
		int posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
		// An intent with a message id but no payload adds one feedback, posts no notification and
		// leaves main shown.
		run(new Intent(app, GeTuiIntentService.class).putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m"));
		assertEquals(feedbacks + 1, PushManager.getInstance().feedbacks.size());
		assertEquals(posted, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(main.get().getWindow().getDecorView().isShown());
	}
}
