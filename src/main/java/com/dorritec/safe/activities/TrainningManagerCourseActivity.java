/*
 * Shows training courses in three swipeable tabs and offers a QR scan from the title bar.
 * initComponents builds the pager with TrainningManagerPageAdapter and binds the tab strip to it,
 * and onCreate then styles the strip. Each tab holds its own TrainningCourseFragment, which
 * receives a type argument selecting all, own or last courses. A successful scan opens
 * TrainningDetailActivity on the scanned URL, with the user and company ids appended when the host
 * matches.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.fragments.TrainningCourseFragment;
import com.dorritec.safe.param.GetTrainningCourseParam;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.PagerSlidingTabStrip;
import com.dorritec.safe.views.TitleView;

import java.util.Locale;

public class TrainningManagerCourseActivity extends AbstractActivity {
	private TitleView titleView;
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;

	/**
	 * Each field caches one tab's fragment, so getItem returns the same instance for a position
	 * after creating it once.
	 */
	private TrainningCourseFragment trainningCourseFragment;
	private TrainningCourseFragment trainningJoinFragment;
	private TrainningCourseFragment trainningLastFragment;
	private ViewPager viewPager;

	public TrainningManagerCourseActivity() {
		super(R.layout.activity_trainning_course);
	}

	@Override
	protected void initComponents() {
		titleView = findView(R.id.activity_help_title);
		dm = getResources().getDisplayMetrics();
		tabs = findView(R.id.activity_trainning_course_tabs);
		viewPager = findView(R.id.activity_trainning_course_pager);
		viewPager.setAdapter(new TrainningManagerPageAdapter(getSupportFragmentManager()));
		// The adapter must be set on the pager before setViewPager, because the strip builds its
		// tabs from the pager's adapter.
		tabs.setViewPager(viewPager);
		
		
		titleView.setOnTitleRightImgActionListener(R.drawable.btn_scan,
				new TitleView.OnTitleRrightActionListener() {

					@Override
					public void onAction() {
						Intent intent = new Intent("com.hrvv.android.qrcode.scan");  
						startActivityForResult(intent, 100);
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tabs and dm are assigned in initComponents, so this styling must come after
		// super.onCreate.
		setTabsValue();
	}

	/**
	 * The same host check as in TrainningDetailActivity: it lowercases with a fixed locale and
	 * accepts the bare host or any subdomain. A null host, as with plain text, returns false.
	 */
	private static boolean isConedotUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("conedot.com") || host.endsWith(".conedot.com");
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Converts density-independent sizes to pixels; on a screen with density 2 and font scale
		// 1, the underline is 2 px, the indicator 4 px and the text 28 px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
		tabs.setIndicatorColor(getResources().getColor(R.color.app_title_blue));
		tabs.setSelectedTextColor(getResources().getColor(R.color.app_title_blue));
		// A resource id of 0 gives the tabs no background drawable.
		tabs.setTabBackground(0);
	}

	public class TrainningManagerPageAdapter extends FragmentPagerAdapter {
		/**
		 * Titles are read from resources when the adapter is built, and their count of three fixes
		 * getCount and the positions getItem serves.
		 */
		private final String[] titles = { getResources().getString(R.string.trainning_course_page_1),
				getResources().getString(R.string.trainning_course_page_2),
				getResources().getString(R.string.trainning_course_page_3) };

		public TrainningManagerPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];

		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				// The type argument is attached only once, when the fragment is first created,
				// before the pager adds it.
				if (trainningCourseFragment == null) {
					trainningCourseFragment = new TrainningCourseFragment();

					Bundle bundle = new Bundle();
					bundle.putInt("type", GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_ALL);
					trainningCourseFragment.setArguments(bundle);
				}
				fragment = trainningCourseFragment;
				break;
			case 1:
				if (trainningJoinFragment == null) {
					trainningJoinFragment = new TrainningCourseFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_MINE);
					trainningJoinFragment.setArguments(bundle);
				}
				fragment = trainningJoinFragment;
				break;
			case 2:
				if (trainningLastFragment == null) {
					trainningLastFragment = new TrainningCourseFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_LAST);
					trainningLastFragment.setArguments(bundle);
				}
				fragment = trainningLastFragment;
				break;
			}
			// Positions outside 0 to 2 would return null, but getCount keeps the pager within
			// three pages.
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
	
	// 扫描二维码返回信息
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			
				super.onActivityResult(requestCode, resultCode, data);
				
				if(resultCode == android.app.Activity.RESULT_OK){

					String result ="";

					switch(requestCode){
					case 100:
						// Only request code 100 from the title scan button reaches here, and only
						// after a successful scan.
						result=data.getStringExtra("com.hrvv.android.qrcode.result");
						
						String userId =  ""+ConfigurationManager.instance().getLong("safe.prefs.userid");
						String companyId = ""+ConfigurationManager.instance().getLong("safe.prefs.companyid");
						
						String url = "";
						// Example: with user id 12 and company id 3, a matching URL gets
						// &companyId=3&loginId=12 appended; any other text is passed on unchanged.
						if (isConedotUrl(result)) {
							url = result + "&companyId=" + companyId + "&loginId="
									+ userId;
						}else {
							url = result;
						}
						Logger.e("TrainningManagerCourseActivity", "result : "+ url);
						
						Intent intent = new Intent(TrainningManagerCourseActivity.this, TrainningDetailActivity.class);
						intent.putExtra("com.dorritec.safe.extra.webview.info.title", getString(R.string.trainning_course_detail_title));
						// No classId extra is added here, so the detail screen reads it as null.
						intent.putExtra("com.dorritec.safe.extra.webview.info.url",url);
						startActivity(intent);
						
						break;
					}

				}
		}

}
