/*
 * A DialogFragment asking a yes/no question. The caller sets the title, message, optional button
 * labels and a listener, then shows it. onCreateDialog builds an AlertDialog from those fields and
 * sends each button press to the listener.
 */
package com.dorritec.safe.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.dorritec.safe.R;

public class ShowMessageDialog extends DialogFragment {

	public interface OnYesNoListener {
		void onYes(ShowMessageDialog dialog);

		void onNo(ShowMessageDialog dialog);
	}

	private String title;
	private String message;
	private String noText;
	private String yesText;
	private OnYesNoListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setButtonString(String no, String yes) {
		noText = no;
		yesText = yes;
	}

	public void setListener(OnYesNoListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the dialog under a fixed fragment tag.
	 */
	public void show(FragmentManager manager) {
		show(manager, "ShowMessageDialog");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
		// A null no label falls back to the app's cancel string, and a null yes label to a fixed
		// literal.
		builder.setNegativeButton(noText != null ? noText : getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The listener receives the fragment itself; the AlertDialog closes itself after
				// either button.
				listener.onNo(ShowMessageDialog.this);
			}
		});
		builder.setPositiveButton(yesText != null ? yesText : "\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.onYes(ShowMessageDialog.this);
			}
		});
		return builder.create();
	}
}
