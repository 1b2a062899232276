/*
 * Robolectric tests of the app-update check on the main screen. setUp logs in a user who has
 * picked a company, clears the Engine singleton through reflection so create() binds a new one to
 * this test's application, and deletes any installer left at the update path. open() builds
 * MainActivity inside a block synchronized on the server, then waits for the profile to arrive.
 * The tests tap check update on the Me tab and inspect the dialog fragment tagged
 * ShowMessageDialog, the download notifications and the ACTION_VIEW intent for the stored APK.
 * release() switches the version the backend reports and is undone in finally.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.core.Engine;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.SystemUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The package the backend serves for download; the downloaded file must match it by MD5.
	 */
	private static final File PACKAGE = new File("stubs/backend/data/safe-2.5.0.apk");
	private Application app;
	private MainActivity main;
	private ActivityController<MainActivity> opened;
	private File apk;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setString("safe.prefs.username", "13800138000");
		cm.setString("safe.prefs.password", StringUtils.encodeKey("123456"));
		cm.setLong("safe.prefs.userid", 10001);
		cm.setLong("safe.prefs.companyid", 1);
		// a user who has picked a company, so that Home's first request goes out at the list's first layout
		StorageUtil.SerializeToFile(new Gson().fromJson("{companyId:1,companyName:'安达科技有限公司',companyNickName:'安达科技'}", Fan.class),
				SystemUtils.getFanCompanyPath().getAbsolutePath());
		Field engine = Engine.class.getDeclaredField("instance");
		engine.setAccessible(true);
		// Without this, Engine.create would keep the instance bound to an earlier test's
		// application.
		engine.set(null, null);
		Engine.create(app);
		shadowOf(Looper.getMainLooper()).idle();
		apk = SystemUtils.getUpdateInstallerPath();
		// The return value is ignored, so a missing file is fine; each test starts without a
		// stored installer.
		apk.delete();
	}

	private void open() {
		synchronized (backend.BackendServer.start()) { // the server answers once the screen's first requests are out, as on a slow line
			opened = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
		}
		main = opened.get();
		// The stored nickname marks that the profile reply has been handled. Clearing afterwards
		// leaves installer() only the activities started later.
		TestSupport.waitFor(() -> ConfigurationManager.instance().getString("safe.prefs.nikename") != null);
		shadowOf(app).clearNextStartedActivities();
	}

	/** Me tab, "check update"; returns the progress dialog. */
	private Dialog check() {
		main.findViewById(R.id.activity_main_button_me).performClick();
		main.findViewById(R.id.view_user_new_layout_checkupdate).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private DialogFragment updateDialog() {
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ShowMessageDialog");
	}

	private Intent installer() {
		// peek waits without using the intent up; the next line then takes it.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(apk), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
		return i;
	}

	@Test
	public void newerVersionShowsDotAndDownloadsThenOpensInstaller() throws Exception {
		open();
		// The dot comes from the version check made when the screen opens, before any tap.
		TestSupport.waitFor(() -> main.findViewById(R.id.view_user_new_image_dot).getVisibility() == View.VISIBLE);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> i.getAction().equals("safe.action.tab.unread.user")
				&& i.getBooleanExtra("safe.action.tab.unread.user.new", false)));

		check();
		TestSupport.waitFor(() -> updateDialog() != null);
		((AlertDialog) updateDialog().getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tasks run one at a time, at most 100, so the progress notification 1001 is caught before
		// the finished download removes it.
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(1001) == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(R.layout.view_notification_download, shadowOf(nm).getNotification(1001).contentView.getLayoutId());
		installer();
		assertEquals(StringUtils.getMD5(PACKAGE), StringUtils.getMD5(apk));
		// When done, the progress notification is gone and notification 1002 is posted in its
		// place.
		assertNull(shadowOf(nm).getNotification(1001));
		assertNotNull(shadowOf(nm).getNotification(1002));
	}

	@Test
	public void installerAlreadyThereOpensDirectlyAndBadOneDownloadsAgain() throws Exception {
		open();
		// A valid package already in place makes check open the installer directly, with no
		// dialog.
		Files.copy(PACKAGE.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		check();
		installer();
		assertNull(updateDialog());

		// A one-byte file does not match, so the dialog offers the download again.
		Files.write(apk.toPath(), new byte[] { 1 });
		check();
		TestSupport.waitFor(() -> updateDialog() != null);
	}

	@Test
	public void sameVersionToastsAndHidesDot() {
		// release returns the version the backend reported before; here the backend reports the
		// app's own version.
		String latest = backend.BackendServer.start().release(Constants.HRVV_VERSION_STRING);
		try {
			open();
			check();
			TestSupport.waitFor(() -> app.getString(R.string.toast_version_is_new).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, main.findViewById(R.id.view_user_new_image_dot).getVisibility());
			assertNull(updateDialog());
		} finally {
			backend.BackendServer.start().release(latest);
		}
	}

	@Test
	public void twoDigitPartIsNewerAndALaterScreenShowsItsOwnProgress() {
		// The middle part has two digits; compared as text, "2.10.0" would rank below a version
		// such as "2.5.0". The dot and dialog must still show it as newer.
		String latest = backend.BackendServer.start().release("2.10.0");
		try {
			open();
			TestSupport.waitFor(() -> main.findViewById(R.id.view_user_new_image_dot).getVisibility() == View.VISIBLE);
			check();
			TestSupport.waitFor(() -> updateDialog() != null);
			opened.pause().stop().destroy();
			open();
			Dialog progress = check();
			// The progress dialog must belong to the newly opened screen, not the destroyed one.
			assertSame(main, ((ContextWrapper) progress.getContext()).getBaseContext());
			TestSupport.waitFor(() -> updateDialog() != null);
			opened.pause().stop().destroy();
		} finally {
			backend.BackendServer.start().release(latest);
		}
	}

	@Test
	public void failedVersionRequestStaysSilent() {
		open();
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Only the version request goes to a proxy at port 1 on localhost, where the
				// connection fails; every other request goes direct.
				return Collections.singletonList(uri.getPath().contains("GetVersion")
						? new Proxy(Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			Dialog progress = check();
			assertTrue(progress.isShowing());
			// The progress dialog must close on failure, with no toast, dialog or started screen
			// after it.
			TestSupport.waitFor(() -> !progress.isShowing());
		} finally {
			ProxySelector.setDefault(direct);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(updateDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
