/*
 * Builds a horizontally scrollable row of TextView tabs, one per page of the pager's adapter.
 * setViewPager creates the tabs and registers a page-change listener. The listener stores the
 * current page and its fractional scroll offset, and onDraw reads both to slide the indicator
 * between two neighbouring tabs. Setters that change tab layout or text restyle the existing tabs
 * through updateTabStyles, while the indicator and divider setters only request a redraw. Values
 * set before setViewPager still apply, because it calls updateTabStyles once the tabs exist.
 */
package com.dorritec.safe.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tabs of a ViewPager's page titles, with a sliding indicator under the current one. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The underline color is fixed; unlike dividerColor it has no setter.
	 */
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private static final int TEXT_COLOR = 0xFF666666;

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition toward the next page, written by
	 * onPageScrolled.
	 */
	private float currentPositionOffset;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int dividerColor = 0x1A000000;
	private int selectedTextColor = TEXT_COLOR;
	private int indicatorHeight;
	private int underlineHeight;
	private final int dividerWidth;
	private final int dividerPadding;
	private final int tabPadding;
	private int textSize;
	/**
	 * Stays 0 until setTabBackground is called; setBackgroundResource(0) clears any background.
	 */
	private int tabBackgroundResId;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to at least the strip's width, so expanded tabs and the underline
		// span the whole view when the tabs are narrow.
		setFillViewport(true);
		// Makes sure onDraw runs, so the indicator, underline and dividers are painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		// Clamped to at least 1 px, so a divider still shows where 1*density truncates to 0, e.g.
		// density 0.75.
		dividerWidth = Math.max(1, (int) (1 * density));
		dividerPadding = (int) (12 * density);
		tabPadding = (int) (24 * density);
		// 12 sp in pixels, so the default size follows the user's font scale.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page at the left edge and positionOffset its progress toward the
				// next page; onDraw reads both.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
				View tab = tabsContainer.getChildAt(position);
				// Centers the selected tab. E.g. tab left 400, strip width 300, tab width 100
				// scrolls to 400 - (300 - 100) / 2 = 300. The result is clamped at 0 for tabs near
				// the start.
				smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
			}
		});
		// Rebuilds the tabs from scratch, one per adapter page; each tab's click selects its own
		// page.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Seeds the indicator so the first draw matches the pager's current page before any scroll
		// callback arrives.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand, width 0 and weight 1 share the row equally among all tabs;
			// otherwise each tab is as wide as its text plus padding.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Only the pager's current item gets selectedTextColor; every other tab uses
			// TEXT_COLOR.
			tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : TEXT_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// currentPosition comes from the pager, whose pages match the tabs built in setViewPager,
		// so it indexes a real child.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Interpolates during a swipe. At offset 0.25 from tab A (0 to 100) toward tab B (100 to
		// 250): left = 0 + 0.25 * 100 = 25 and right = 100 + 0.25 * 150 = 137.5. The last tab has
		// no neighbour, so it is skipped.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(UNDERLINE_COLOR);
		// Uses the container's width, so the underline covers the whole tab row and not only the
		// visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// One divider at the right edge of each tab except the last, inset top and bottom by
		// dividerPadding.
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawRect(x, dividerPadding, x + dividerWidth, height - dividerPadding, paint);
		}
	}

	/**
	 * Tab layout and text setters restyle every existing tab immediately.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackgroundResId = resId;
		updateTabStyles();
	}

	/**
	 * Indicator and divider values are only read in onDraw, so a redraw is enough to apply them.
	 */
	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int heightPx) {
		indicatorHeight = heightPx;
		invalidate();
	}

	public void setUnderlineHeight(int heightPx) {
		underlineHeight = heightPx;
		invalidate();
	}
}
