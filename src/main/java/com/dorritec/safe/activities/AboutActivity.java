/*
 * Shows the app version string and the customer-service phone number from preferences. Tapping the
 * number opens the dialer with it filled in; the call is not placed.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.views.AbstractActivity;

/**
 * 关于：当前版本号和客服电话（点击拨号）
 */
public class AboutActivity extends AbstractActivity {

	public AboutActivity() {
		super(R.layout.activity_about);
	}

	@Override
	protected void initComponents() {
		TextView versionTv = findView(R.id.about_textView_version);
		versionTv.setText(Constants.HRVV_VERSION_STRING);
		// Read once while the screen is built and captured for the click listener, so a number
		// changed later in preferences is not seen until the screen is recreated.
		final String customerPhone = ConfigurationManager.instance().getString("safe.prefs.customer.phone");
		TextView phoneTv = findView(R.id.about_textView_phone);
		phoneTv.setText(customerPhone);
		phoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone)));
			}
		});
	}
}
