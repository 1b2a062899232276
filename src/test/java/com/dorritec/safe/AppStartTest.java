/*
 * Checks the app's start path under Robolectric. The Application must be MainApplication, and the
 * first launcher activity in this package must be the login screen. That screen, once set up, must
 * show the account and password fields and the login button.
 */
package com.dorritec.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.dorritec.safe.activities.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsLoginForm() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);
		// Restricting the query to this package keeps other apps' launcher activities out; get(0)
		// needs at least one match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(UserLoginActivity.class.getName(), found.get(0).activityInfo.name);

		// setup takes the activity through create, start, resume and visible, so isShown reflects
		// a displayed window.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, launch).setup().get();
		EditText account = (EditText) login.findViewById(R.id.activity_user_login_input_account);
		EditText password = (EditText) login.findViewById(R.id.activity_user_login_input_password);
		assertEquals(View.VISIBLE, account.getVisibility());
		assertEquals(View.VISIBLE, password.getVisibility());
		assertTrue(login.findViewById(R.id.activity_user_login_button_login).isShown());
	}
}
