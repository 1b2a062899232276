/*
 * Builds a tab cell entirely in code. A vertical box holding the icon and label is centered in a
 * frame, and a red pill badge is laid over the top. Selecting the tab sets the view's selected
 * state and recolors the label. The badge stays hidden until a positive count is set.
 */
package com.dorritec.safe.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritec.safe.R;

/** A bottom tab: icon ({@code android:src}), label ({@code android:text}) and an unread badge. */
public class TabBarButton extends FrameLayout {

	/**
	 * Gray used for the label whenever the tab is not selected.
	 */
	private static final int TEXT_COLOR = 0xFF888888;

	private final ImageView icon;
	private final TextView label;
	private final TextView badge;

	public TabBarButton(Context context) {
		this(context, null);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		icon = new ImageView(context);
		label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		label.setTextColor(TEXT_COLOR);
		// A 28 dp square icon, e.g. 56 px at density 2.
		box.addView(icon, new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
		box.addView(label);
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		badge = new TextView(context);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badge.setTextColor(Color.WHITE);
		badge.setGravity(Gravity.CENTER);
		// The minimum width and 8 dp corners keep a one-digit badge round: 16 dp wide with half
		// that as the radius.
		badge.setMinWidth((int) (16 * density));
		badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * density);
		badge.setBackgroundDrawable(bg);
		badge.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Anchored at top center, then shifted 24 dp right so the badge sits off the icon's
		// center.
		lp.leftMargin = (int) (24 * density);
		addView(badge, lp);

		// The values come back in this array's order: index 0 is the src drawable and index 1 the
		// text. recycle releases the array.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src, android.R.attr.text });
		icon.setImageDrawable(a.getDrawable(0));
		label.setText(a.getText(1));
		a.recycle();
		// Clickable so the frame itself takes taps and pressed states.
		setClickable(true);
	}

	public void setImageResource(int resId) {
		icon.setImageResource(resId);
	}

	public void setSelection() {
		setSelected(true);
		// setSelected also lets state-list drawables show their selected look.
		label.setTextColor(getResources().getColor(R.color.app_title_blue));
	}

	public void clearSelection() {
		setSelected(false);
		label.setTextColor(TEXT_COLOR);
	}

	public void setBadgeNum(int num) {
		// Zero or negative hides the badge; above 99 the badge caps its text, e.g. 5 shows 5 and
		// 120 shows 99+.
		badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		badge.setText(num > 99 ? "99+" : String.valueOf(num));
	}
}
