/*
 * Decodes a QR code from an Android Bitmap using ZXing. The pixels are copied into an int array
 * and wrapped as an RGB luminance source. A HybridBinarizer turns that into a black-and-white
 * bitmap for QRCodeReader. A null bitmap and any ReaderException both end as null, so callers
 * never see an exception.
 */
package com.dorritec.safe.views;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class DecodeImage {

	/** The QR code in the picture, or null when the picture holds none. */
	public static Result handleQRCodeFormBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies every pixel row by row; the stride equals the width, so the array needs exactly
		// width*height entries.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER tells ZXing to search the image more thoroughly, at the cost of speed.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(binaryBitmap, hints);
		} catch (ReaderException e) {
			return null;
		}
	}
}
