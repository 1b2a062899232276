/*
 * Drives the training course screen under Robolectric: tapping its scan button starts a scan for a
 * result, the scanner activity is built from that very intent, and its result is handed back so
 * the screen opens the training detail page, whose URL must carry the company and login ids stored
 * beforehand.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorritec.safe.activities.TrainningDetailActivity;
import com.dorritec.safe.activities.TrainningManagerCourseActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.hrvv.android.qrcode.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	@Test
	public void scannedCodeOpensTrainingPage() throws Exception {
		backend.BackendServer.start();
		// Done before the course screen is built; the scanner class used below is whatever the
		// package manager resolves for the scan intent, not a class named here.
		ScanActivity.install(RuntimeEnvironment.getApplication());
		// These two ids reappear as loginId and companyId in the expected page URL.
		ConfigurationManager.instance().setLong("safe.prefs.userid", 10001);
		ConfigurationManager.instance().setLong("safe.prefs.companyid", 1);
		TrainningManagerCourseActivity course = Robolectric.buildActivity(TrainningManagerCourseActivity.class).setup().get();
		((ViewGroup) course.findViewById(R.id.activity_help_title)).getChildAt(3).performClick();
		Intent scan = shadowOf(course).getNextStartedActivityForResult().intent;
		Class<?> scanner = Class.forName(course.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
		ScanActivity camera = Robolectric.buildActivity(scanner.asSubclass(ScanActivity.class), new Intent(scan)).setup().get();
		// Hands the scanner's own result code and data back to the course screen as if its
		// startActivityForResult had returned.
		shadowOf(course).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		Intent page = shadowOf(course).getNextStartedActivity();
		assertEquals(TrainningDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.conedot.com:7070/V0102/TrainClass/viewClass.html?id=1ci1&companyId=1&loginId=10001",
				page.getStringExtra("com.dorritec.safe.extra.webview.info.url"));
	}
}
