/*
 * Hosts the app's three main tabs (home, contacts, mine) in a ViewPager and keeps the tab bar
 * buttons and the pager in step both ways. onCreate wires the listeners, builds the fragments,
 * registers a broadcast receiver, handles the launching intent, registers the push intent service
 * and then logs in again with the stored credentials. Intents arriving through onCreate or
 * onNewIntent are routed by action: install a downloaded update, cancel the download notification,
 * or switch the stored current company and open the screen a push notification points to. The
 * receiver updates tab badges and repeats the login when a notification broadcast arrives. Exiting
 * takes two back presses within two seconds.
 */
package com.dorritec.safe.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.dorritec.safe.MainApplication;
import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.core.Engine;
import com.dorritec.safe.core.GeTuiIntentService;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.entries.PushNotification;
import com.dorritec.safe.entries.UserInfo;
import com.dorritec.safe.fragments.ContactFragment;
import com.dorritec.safe.fragments.HomeFragment;
import com.dorritec.safe.fragments.MineFragment;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.http.UserManager;
import com.dorritec.safe.param.LoginParam;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.TabBarButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private static final String TAG = "MainActivity";

	private ViewPager viewPager;

	private TabBarButton buttonMain, buttonFriends, buttonMe;

	private HomeFragment home;

	private ContactFragment contact;

	private MineFragment mine;

	private List<Fragment> tabs;

	private int currentIndex;

	/**
	 * Static, so the last back-press time is kept across instances of this activity in the same
	 * process.
	 */
	private static long mBackPressed;

	private BroadcastReceiver broadcastReceiver;

	public MainActivity() {
		super(R.layout.activity_main);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both setup calls use the view fields set in initComponents, so those must already be
		// assigned here.
		setupListener();
		setupDatas();

		setupBoardCastListener();
		Intent intent = getIntent();
		if (intent != null) {
			hanldeAction(intent);
		}

		// 初始化PUSH消息
		PushManager.getInstance().registerPushIntentService(
				getApplicationContext(), GeTuiIntentService.class);
		
		// Runs on every creation. If the call errors out, the user is sent to the login screen and
		// this activity finishes.
		login();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		hanldeAction(intent);
	}

	private void hanldeAction(Intent intent) {
		String action = intent.getAction();
		Logger.i(TAG, "action: " + action);
		if (action != null
				&& action
						.equals("com.dorritec.safe.extra.download.complete.notification")) {
			// Stops the engine's services before handing the downloaded package to the system
			// installer.
			Engine.instance().stopServices(false);

			UIUtils.openFile(this, SystemUtils.getUpdateInstallerPath()
					.getAbsolutePath(),
					"application/vnd.android.package-archive");
		} else if (action != null
				&& action.equals("com.dorritec.safe.extra.download.cancel.notification")) {
			SystemClock.sleep(900);
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The id 1001 has to match the id under which the download notification was posted, or
			// nothing is cancelled.
			nm.cancel(1001);
		} else if (action != null && action.equals("safe.action.notification.to.main")) {
			PushNotification notification = (PushNotification) intent.getSerializableExtra("safe.intent.notification.to.main");
			
			Logger.i(TAG, "notification: " + notification);
			
			// The followed companies and the current company are read back from serialized files.
			// Nothing is switched unless all three values, including the notification, are
			// present.
			List<Fan> fans = (List<Fan>) StorageUtil.FileToObject(SystemUtils.getFanCompanysPath());
			Fan currentFan = (Fan) StorageUtil.FileToObject(SystemUtils.getFanCompanyPath());
			if (fans != null && currentFan != null && notification != null) {
				// The notification's company id goes through Long.valueOf. When it differs from
				// the current company, the fan with that id is written out as the new current
				// company.
				if (currentFan.getCompanyId() != Long.valueOf(notification.companyId)) {
					for (Fan fan : fans) {
						if (fan.getCompanyId() == Long.valueOf(notification.companyId)) {
							StorageUtil.SerializeToFile(fan, SystemUtils.getFanCompanyPath().getAbsolutePath());
							
							// Every type except "unfollow" also broadcasts so the tab screens can
							// react to the company change.
							if (!notification.type.equals("unfollow")) { 
								sendBroadcast(new Intent("safe.action.notification.tabmain.to.main"));
							}
						}
					}
				}
			}

			// notice opens InfoDetailActivity with the id under the key noticeId, and
			// questionnaire opens QuestionnaireDetailActivity. payslip only broadcasts and
			// returns. follow and unfollow open MessageActivity, and any other type returns
			// without starting anything.
			Intent i = new Intent();
			if (notification != null) {
				if (notification.type.equals("notice")) {
					i.setClass(this, InfoDetailActivity.class);
					i.putExtra("infoType", "notice");
					i.putExtra("infoID", notification.id);
					i.putExtra("infoKeyID", "noticeId");
				} else if (notification.type.equals("questionnaire")) {
					i.setClass(this, QuestionnaireDetailActivity.class);
					i.putExtra("infoID", notification.id);
				} else if (notification.type.equals("payslip")) {
					sendBroadcast(new Intent("safe.action.notification.tabmain.to.main.payslip"));
					return;
				} else if (notification.type.equals("follow")) {
					i.setClass(this, MessageActivity.class);
				} else if (notification.type.equals("unfollow")) {
					i.setClass(this, MessageActivity.class);
				} else {
					return;
				}
				startActivity(i);
			}
		}
	}

	private void setupBoardCastListener() {
		broadcastReceiver = new LocalBroadcastReceiver();
		// One receiver handles all three actions and is unregistered in onDestroy. The
		// notification action makes the receiver call login again.
		registerReceiver(broadcastReceiver, new IntentFilter(
				"safe.action.tab.unread.company"));
		registerReceiver(broadcastReceiver, new IntentFilter(
				"safe.action.tab.unread.user"));
		registerReceiver(broadcastReceiver, new IntentFilter("safe.action.notification.to.main"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	private void setupDatas() {
		tabs = new ArrayList<Fragment>();

		home = new HomeFragment();
		tabs.add(home);

		contact = new ContactFragment();
		tabs.add(contact);

		mine = new MineFragment();
		tabs.add(mine);

		TabPagerAdapter pageAdapter = new TabPagerAdapter(
				getSupportFragmentManager());

		viewPager.setAdapter(pageAdapter);

		// With three pages, a limit of 2 keeps both other fragments alive from any page, so
		// switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);

		// currentIndex starts at 0, so this first selection skips home.getCompanyMessageTask. The
		// home refresh only happens when returning to tab 0 from another tab.
		setTabSelection(0);
	}

	private void setupListener() {
		buttonMain.setOnClickListener(this);
		buttonFriends.setOnClickListener(this);
		buttonMe.setOnClickListener(this);

		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initComponents() {
		viewPager = findView(R.id.activity_main_view_pager);

		buttonMain = findView(R.id.activity_main_button_main);
		buttonFriends = findView(R.id.activity_main_button_friends);
		buttonMe = findView(R.id.activity_main_button_me);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_main_button_main:
			setTabSelection(0);
			break;
		case R.id.activity_main_button_friends:
			setTabSelection(1);
			break;
		case R.id.activity_main_button_me:
			setTabSelection(2);
			break;
		}
	}

	/**
	 * Reached both from button clicks and from onPageSelected after a swipe. Every button is reset
	 * first, and then only the chosen one gets its selected icon and state.
	 */
	private void setTabSelection(int index) {
		clearSelection();

		switch (index) {
		case 0:
			buttonMain
					.setImageResource(R.drawable.tab_ic_company_sel);
			buttonMain.setSelection();
			viewPager.setCurrentItem(0, false);
			if (currentIndex != index) {
				home.getCompanyMessageTask();
			}
			currentIndex = index;
			break;
		case 1:
			buttonFriends
					.setImageResource(R.drawable.tab_ic_friends_sel);
			buttonFriends.setSelection();
			viewPager.setCurrentItem(1, false);
			currentIndex = index;
			break;
		case 2:
			buttonMe.setImageResource(R.drawable.tab_ic_setting_sel);
			buttonMe.setSelection();
			viewPager.setCurrentItem(2, false);
			currentIndex = index;
			break;
		}
	}

	private void clearSelection() {
		buttonMain
				.setImageResource(R.drawable.tab_ic_company_nor);
		buttonFriends
				.setImageResource(R.drawable.tab_ic_friends_nor);
		buttonMe.setImageResource(R.drawable.tab_ic_setting_nor);

		buttonMain.clearSelection();
		buttonFriends.clearSelection();
		buttonMe.clearSelection();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setTabSelection(position);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// With mBackPressed at 0, the first press only shows the tip. For example, a press at
			// 10000 followed by one at 11500 kills the app, because 12000 > 11500.
			if (mBackPressed + 2000 > System.currentTimeMillis()) {
				MainApplication.killHrvv();
			} else {
				UIUtils.showShortMessage(this, R.string.app_exit_tips);
			}

			// Updated on every back press, so the two-second window always starts from the most
			// recent press.
			mBackPressed = System.currentTimeMillis();

			// The back key-down is never passed to super, so the default back handling does not
			// close the activity. All other events go through normally.
			b = false;
		} else {
			b = super.dispatchKeyEvent(event);
		}

		return b;

	}
	
	/**
	 * Does nothing offline. On reply code 0 it marks the user logged in and caches the profile
	 * fields in preferences. A non-zero code leaves everything as it was, while onError clears
	 * back to UserLoginActivity with mustLogin set.
	 */
	public void login() {
		if (NetworkManager.instance().isDataUp()) {
			LoginParam param = new LoginParam();
			param.cellphone = ConfigurationManager.instance().getString(
					"safe.prefs.username");
			param.pwd = ConfigurationManager.instance().getString(
					"safe.prefs.password");
			param.channel = ConfigurationManager.instance().getString(
					Constants.APP_CHANNEL);
			param.deviceToken = StringUtils.getDeviceId(this);
			UserManager.login(param, new ContentListener<UserInfo>() {
				@Override
				public void onSuccess(UserInfo result) {
					if (result.code == 0) {
						ConfigurationManager.instance().setBoolean(
								"safe.prefs.login.state", true);
						
						ConfigurationManager.instance().setLong("safe.prefs.userid", result.datas.loginId);
						ConfigurationManager.instance().setString("safe.prefs.nikename", result.datas.userName);
						ConfigurationManager.instance().setString("safe.prefs.loginname", result.datas.loginName);
						ConfigurationManager.instance().setString("safe.prefs.gender", result.datas.gender);
						ConfigurationManager.instance().setString("safe.prefs.birthday", result.datas.birthday);
						ConfigurationManager.instance().setString("safe.prefs.region", result.datas.birthplace2show);
						ConfigurationManager.instance().setString("safe.prefs.email", result.datas.mail);
						ConfigurationManager.instance().setString("safe.prefs.icon.photo", result.datas.photo);
						ConfigurationManager.instance().setString("safe.prefs.user.cpf", result.datas.cpf);
						ConfigurationManager.instance().setString("safe.prefs.socialSecurity", result.datas.socialSecurity);
					}
				}

				@Override
				public void onError(Throwable error, String content) {
					Logger.e(TAG, "login error: " + content, error);
					
					Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
					intent.putExtra("mustLogin", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
		}
	}

	/**
	 * Serves the prebuilt fragments from tabs by position, so page order matches the indexes used
	 * in setTabSelection.
	 */
	private final class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return tabs.get(position);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

	}

	/**
	 * The company unread count (0 when missing) goes on the home tab's badge. The user flag
	 * becomes a badge of 1 or 0 on the mine tab.
	 */
	private final class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("safe.action.tab.unread.company")) {
				int totalUnReadNum = intent.getIntExtra("safe.action.tab.unread.company.num", 0);
				buttonMain.setBadgeNum(totalUnReadNum);
			} else if (intent.getAction().equals("safe.action.tab.unread.user")) {
				boolean newSetting = intent.getBooleanExtra("safe.action.tab.unread.user.new", false);
				
				buttonMe.setBadgeNum(newSetting ? 1 : 0);
			} else if (intent.getAction().equals("safe.action.notification.to.main")) {
				login();
			}
		}

	}

}
