/*
 * Shows the image whose URL comes in the webImageUrl extra, loaded with the display width, and
 * closes the screen when the image is tapped.
 */
package com.dorritec.safe.activities;

import android.view.View;
import android.widget.ImageView;

import com.dorritec.safe.R;
import com.dorritec.safe.utils.DisplayUtil;
import com.dorritec.safe.utils.ImageLoader;
import com.dorritec.safe.views.AbstractActivity;

/**
 * 查看网页中点击的图片（extra "webImageUrl"），点击图片关闭
 */
public class ShowWebImageActivity extends AbstractActivity {

	public ShowWebImageActivity() {
		super(R.layout.activity_show_web_image);
	}

	@Override
	protected void initComponents() {
		ImageView imageView = findView(R.id.showWebImage_imageView);
		// The extra is passed to the loader as read, so a missing extra reaches it as null.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("webImageUrl"), imageView,
				DisplayUtil.getDisplayWidth(this));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
