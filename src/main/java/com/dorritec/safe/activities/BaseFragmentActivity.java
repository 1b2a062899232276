package com.dorritec.safe.activities;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dorritec.safe.views.AbstractActivity;

public abstract class BaseFragmentActivity extends AbstractActivity {

	/** The root view of the layout, set as soon as the content view is. */
	protected View mRootView;

	public BaseFragmentActivity(int layoutId) {
		super(layoutId);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A tap on the view hides the soft keyboard. */
	protected void sethideSoftClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
}
