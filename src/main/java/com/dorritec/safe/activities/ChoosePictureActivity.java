/*
 * Offers camera, album or cancel. The returned picture is written as a JPEG at quality 90 to the
 * path from SystemUtils.getIconName, and RESULT_OK is set only after that write. The camera path
 * takes the bitmap from the result's "data" extra. The album path decodes the picked image,
 * down-sampled toward twice the user_icon_wh dimension. A cancelled pick or null intent returns
 * silently, while a missing bitmap or an IOException shows a failure toast and keeps the screen
 * open.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dorritec.safe.R;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.views.AbstractActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像：拍照或从相册选取，保存到 SystemUtils.getIconName() 后返回 RESULT_OK
 */
public class ChoosePictureActivity extends AbstractActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;

	public ChoosePictureActivity() {
		super(R.layout.activity_choose_picture);
	}

	@Override
	protected void initComponents() {
		findView(R.id.choosePicture_button_camera).setOnClickListener(this);
		findView(R.id.choosePicture_button_album).setOnClickListener(this);
		findView(R.id.choosePicture_button_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosePicture_button_camera:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
			break;
		case R.id.choosePicture_button_album:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_ALBUM);
			break;
		case R.id.choosePicture_button_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		try {
			Bitmap bitmap = null;
			if (requestCode == REQUEST_CODE_CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_CODE_ALBUM && data.getData() != null) {
				bitmap = decodeScaled(data.getData());
			}
			if (bitmap == null) {
				showShortToast(R.string.change_picture_fail);
				return;
			}
			FileOutputStream out = new FileOutputStream(SystemUtils.getIconName());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			showShortToast(R.string.change_picture_fail);
		}
	}

	/** 按头像尺寸缩小采样，避免大图占满内存 */
	private Bitmap decodeScaled(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels. The stream
		// is then opened again because the first decode consumed it.
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		int size = getResources().getDimensionPixelSize(R.dimen.user_icon_wh) * 2;
		opts.inSampleSize = 1;
		// Doubles inSampleSize while the next halving would still keep both sides at least size.
		// For a 4000x3000 image and size 200 it stops at 8, giving 500x375, because 16 would give
		// 250x187.
		while (opts.outWidth / (opts.inSampleSize * 2) >= size && opts.outHeight / (opts.inSampleSize * 2) >= size) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}
}
