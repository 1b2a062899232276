// Stand-in for the QR code scanner app of the device, which the training screens call through the implicit action
// com.hrvv.android.qrcode.scan. Its camera sees the picture `picture`: it decodes the QR code in it with zxing and
// returns RESULT_OK with the text in extra com.hrvv.android.qrcode.result, or RESULT_CANCELED when it finds none.
// install() registers it with Robolectric's package manager, as installing the scanner app on the device would.
package com.hrvv.android.qrcode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileInputStream;
import java.io.IOException;

public class ScanActivity extends Activity {
	public static final String ACTION = "com.hrvv.android.qrcode.scan";
	public static final String EXTRA_RESULT = "com.hrvv.android.qrcode.result";

	public static String picture = "stubs/scanner/qrcode.png";

	public static void install(Context context) throws Exception {
		ComponentName component = new ComponentName(context, ScanActivity.class);
		IntentFilter filter = new IntentFilter(ACTION);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
		pm.addActivityIfNotPresent(component);
		pm.addIntentFilterForActivity(component, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = null;
		try (FileInputStream in = new FileInputStream(picture)) {
			text = decode(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// no picture in front of the camera
		}
		setResult(text != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, text));
		finish();
	}

	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
