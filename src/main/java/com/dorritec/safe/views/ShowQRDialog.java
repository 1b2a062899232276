package com.dorritec.safe.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.dorritec.safe.R;

/** The menu of a long-pressed picture: the subclass fills the list {@code R.id.lv_dialog} in initViews(). */
public abstract class ShowQRDialog extends Dialog {

	public ShowQRDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(context);
		list.setId(R.id.lv_dialog);
		setContentView(list);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public abstract void initViews();

	public void closeDialog() {
		dismiss();
	}
}
