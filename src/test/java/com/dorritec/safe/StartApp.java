/*
 * Boots the app the way a launcher would and dumps its first screen. The backend is started before
 * the application is fetched, and the launcher activity is looked up through the package manager
 * rather than named in code. The visible view tree is printed as flat text, then drawn into a PNG
 * whose path the screen.png system property can override.
 */
package com.dorritec.safe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not a test: surefire runs it only when named, see README). It starts the backend stand-in,
 * installs the QR scanner stand-in, lets Robolectric create MainApplication and the launcher activity from the
 * manifest, prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		backend.BackendServer.start();
		android.app.Application app = RuntimeEnvironment.getApplication();
		com.hrvv.android.qrcode.ScanActivity.install(app);
		System.out.println("Application: " + app.getClass().getName());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) takes the first activity that answers MAIN/LAUNCHER in this package; if the
		// manifest declares none, the list is empty and get throws.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		// Runs the messages posted during create, start and resume, so the printed and drawn
		// screen includes them.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("screen.png", "target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png);
	}

	/**
	 * Recursive walk; isShown also checks ancestors, so a hidden subtree is skipped whole.
	 * EditText is tested before Button since both extend TextView. An empty field prints its hint
	 * in parentheses. The indent is passed on unchanged, so the output stays flat.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view instanceof EditText ? "input" : view instanceof android.widget.Button ? "button" : "text";
			System.out.println(indent + kind + ": " + text.getText() + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
