/*
 * Builds a small modal dialog in code, with no title, showing a spinning progress bar beside a
 * message. The three create factories differ only in where the message comes from and whether Back
 * may cancel the dialog. A touch outside never closes it.
 */
package com.dorritec.safe.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HrvvProgressDialog extends Dialog {

	private HrvvProgressDialog(Context context, CharSequence message, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels, e.g. 32 px at density 2, used for the outer padding and the
		// gap before the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	public static HrvvProgressDialog create(Context context) {
		// Delegates with cancelable set to true, so Back closes the dialog.
		return create(context, true);
	}

	public static HrvvProgressDialog create(Context context, boolean cancelable) {
		return new HrvvProgressDialog(context, "\u6b63\u5728\u52a0\u8f7d\u2026", cancelable);
	}

	/**
	 * messageId must be a string resource; getString throws Resources.NotFoundException for an
	 * unknown id.
	 */
	public static HrvvProgressDialog create(Context context, int messageId, boolean cancelable) {
		return new HrvvProgressDialog(context, context.getString(messageId), cancelable);
	}
}
