/*
 * Builds a blue title bar in code. It holds a centered single-line title, a left back arrow that
 * finishes the hosting Activity, and a right slot showing either a text action or an image action.
 * Both right views sit on the right edge, and each setter shows one and hides the other, so the
 * last call wins. The two listener interfaces differ only in their method name. Text actions
 * accept either interface; the image action takes only OnTitleRrightActionListener.
 */
package com.dorritec.safe.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritec.safe.R;

/** Title bar: back arrow (finishes the screen), the title ({@code android:text} in XML) and one right action. */
public class TitleView extends RelativeLayout {

	/**
	 * Used by the image action and by the text overload that takes the listener first; its method
	 * is onAction.
	 */
	public interface OnTitleRrightActionListener {
		void onAction();
	}

	/**
	 * Used only by the text overload that takes the text first; its method is onRightAction.
	 */
	public interface OnTitleRightActionListener {
		void onRightAction();
	}

	private final TextView titleText;
	private final TextView rightText;
	private final ImageView rightImage;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels; the bar's other sizes are multiples of it.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setBackgroundColor(getResources().getColor(R.color.app_title_blue));
		// Minimum bar height is 48 dp (4 * 12).
		setMinimumHeight(4 * pad);

		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		// 60 dp side padding keeps the centered title clear of the arrow and right action; longer
		// titles are ellipsized before reaching them.
		titleText.setPadding(5 * pad, 0, 5 * pad, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL);
		addView(titleText, lp);

		TextView back = new TextView(context);
		back.setText("<");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		back.setGravity(Gravity.CENTER);
		back.setPadding(pad, 0, pad, 0);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity context can be finished; with any other context the arrow does
				// nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(back, lp);

		rightText = new TextView(context);
		rightText.setTextColor(Color.WHITE);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		rightText.setGravity(Gravity.CENTER);
		rightText.setPadding(pad, 0, pad, 0);
		// Hidden until a text action is set.
		rightText.setVisibility(GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightText, lp);

		rightImage = new ImageView(context);
		rightImage.setScaleType(ImageView.ScaleType.CENTER);
		rightImage.setPadding(pad, 0, pad, 0);
		rightImage.setVisibility(GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		// Shares the right edge with rightText; the setters keep only one of the two visible.
		addView(rightImage, lp);

		// The title comes from android:text in XML; when it is absent, getText returns null and
		// the title stays empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		titleText.setText(a.getText(0));
		a.recycle();
	}

	public void setTitleText(int resId) {
		titleText.setText(resId);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	/**
	 * Shows the image action and hides any text action; resId must name a drawable.
	 */
	public void setOnTitleRightImgActionListener(int resId, final OnTitleRrightActionListener listener) {
		rightText.setVisibility(GONE);
		rightImage.setImageResource(resId);
		rightImage.setVisibility(VISIBLE);
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction();
			}
		});
	}

	/**
	 * Takes its arguments in the opposite order to the other text overload; both end in
	 * showRightText.
	 */
	public void setOnTitleRrightActionListener(final OnTitleRrightActionListener listener, String text) {
		showRightText(text, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction();
			}
		});
	}

	public void setOnTitleRightActionListener(String text, final OnTitleRightActionListener listener) {
		showRightText(text, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightAction();
			}
		});
	}

	/**
	 * Hides the image action so the text alone holds the right edge; the new click listener
	 * replaces any earlier one.
	 */
	private void showRightText(String text, OnClickListener click) {
		rightImage.setVisibility(GONE);
		rightText.setText(text);
		rightText.setVisibility(VISIBLE);
		rightText.setOnClickListener(click);
	}
}
