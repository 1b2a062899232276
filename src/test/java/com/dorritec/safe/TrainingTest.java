/*
 * Robolectric tests that drive the training screens against the local backend. Each test builds an
 * activity through setup(), waits in TestSupport.waitFor (which idles the main looper) for text
 * that only arrives from the server, then clicks rows and checks the Intent the screen started.
 * The user and company ids seeded before each test reappear as loginId and companyId in the URLs
 * the tests expect. The helpers find views by text, reach ViewPager pages by the tag
 * FragmentPagerAdapter gives their fragments, fake a pull gesture, and serve a generated QR code
 * picture over local HTTP so a page's long-press menu has a real image to fetch.
 */
package com.dorritec.safe;

import static com.dorritec.safe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorritec.safe.activities.InfoDetailActivity;
import com.dorritec.safe.activities.TrainningDetailActivity;
import com.dorritec.safe.activities.TrainningKnowledgeActivity;
import com.dorritec.safe.activities.TrainningManageActivity;
import com.dorritec.safe.activities.TrainningManagerCourseActivity;
import com.dorritec.safe.activities.TrainningManagerSystemActivity;
import com.dorritec.safe.activities.TrainningSystemActivity;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.gallery.GalleryAnimationActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	@Before
	public void login() {
		// The ids stored here are what the detail URLs below carry as loginId=10001 and
		// companyId=1.
		backend.BackendServer.start();
		ConfigurationManager.instance().setLong("safe.prefs.userid", 10001);
		ConfigurationManager.instance().setLong("safe.prefs.companyid", 1);
	}

	@Test
	public void manualsOfABookOpenInInfoDetail() {
		// The extra selects the book to show; 3 is the one whose manuals the clicked row expects.
		TrainningSystemActivity a = start(TrainningSystemActivity.class, new Intent().putExtra("safe.action.trainning.to.book", 3));
		View root = a.getWindow().getDecorView();
		// The heading comes from resources and is there at once; the list rows need the wait
		// below.
		assertNotNull(find(root, a.getString(R.string.teacher_intro)));
		waitFor(() -> find(root, "内部讲师介绍") != null);
		// An entry that belongs to another book must not be listed for this one.
		assertNull(find(root, "公司简介"));
		ListView list = a.findViewById(R.id.activity_trainning_list_view);
		list.performItemClick(null, 1, 0);
		// getNextStartedActivity pops the intent, so each check sees only what this click started.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("manual", next.getStringExtra("infoType"));
		assertEquals("1m3", next.getStringExtra("infoID"));
		assertEquals("manualId", next.getStringExtra("infoKeyID"));
	}

	@Test
	public void learningTasksOpenInInfoDetailAndListBranches() {
		TrainningManagerSystemActivity a = start(TrainningManagerSystemActivity.class, new Intent().putExtra("safe.action.trainning.to.book", 1));
		View root = a.getWindow().getDecorView();
		assertNotNull(find(root, a.getString(R.string.learntask)));
		// Position 2 is only clicked once this server row has arrived; before that the list holds
		// no matching item.
		waitFor(() -> find(root, "完成消防知识在线测试") != null);
		((ListView) a.findViewById(R.id.activity_trainning_list_view)).performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("learnTask", next.getStringExtra("infoType"));
		assertEquals("1l2", next.getStringExtra("infoID"));
		assertEquals("learnTaskId", next.getStringExtra("infoKeyID"));

		// Company 0 means no company is chosen; the screen answers with a toast instead of
		// loading.
		ConfigurationManager.instance().setLong("safe.prefs.companyid", 0);
		start(TrainningManagerSystemActivity.class, new Intent());
		waitFor(() -> "请先选择企业".equals(ShadowToast.getTextOfLatestToast()));
		// The Activity is used here only to reach the connectivity service. With no active
		// network, the next screen fails its connection check; the shadow keeps this state for the
		// rest of the test.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		start(TrainningManagerSystemActivity.class, new Intent());
		waitFor(() -> a.getString(R.string.toast_error_not_connected).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void coursesLoadJoinRefuseAndOpen() {
		TrainningManagerCourseActivity a = start(TrainningManagerCourseActivity.class, new Intent());
		// Only pages 0 and 1 exist right after setup (ViewPager keeps one page either side), which
		// is why page 2 is awaited further down.
		View all = a.getSupportFragmentManager().findFragmentByTag(tag(0)).getView();
		View mine = a.getSupportFragmentManager().findFragmentByTag(tag(1)).getView();
		waitFor(() -> find(all, "Excel高级应用") != null);
		clickState(all, "Excel高级应用", "课程已结束");
		// The fragment's root view is the ListView itself.
		ListView allList = (ListView) all;
		// The last of the 12 rows, index 11, is the load-more row; one click fetches one more
		// course, giving 13.
		assertEquals(12, allList.getCount());
		ListAdapter shown = allList.getAdapter();
		// The row is built through the adapter because the load-more row may not be laid out on
		// screen.
		find(allList.getAdapter().getView(11, null, allList), "上拉加载更多").performClick();
		waitFor(() -> allList.getCount() == 13);
		assertSame(shown, allList.getAdapter()); // not set again, which would scroll the list to the top
		// Joining on the all tab must show up on the mine tab, but only after a pull refreshes
		// that tab.
		clickState(all, "安全生产培训", "报名成功");
		pull((ListView) mine);
		waitFor(() -> find(mine, "安全生产培训") != null);
		assertNull(find(mine, "Excel高级应用"));
		// Refusing removes the course from the mine tab, which the wait below checks.
		clickState(mine, "安全生产培训", "已拒绝");
		waitFor(() -> find(mine, "安全生产培训") == null);

		((ViewPager) a.findViewById(R.id.activity_trainning_course_pager)).setCurrentItem(2);
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag(2)) != null);
		View last = a.getSupportFragmentManager().findFragmentByTag(tag(2)).getView();
		waitFor(() -> find(last, "Excel高级应用") != null);
		assertNull(find(last, "安全生产培训"));

		((View) find(all, "安全生产培训").getParent()).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TrainningDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1ci1", next.getStringExtra("classId"));
		// The course's page address gets companyId and loginId appended from the values seeded
		// before the test.
		assertEquals("https://training.example:7070/V0102/TrainClass/viewClass.html?id=1c1&companyId=1&loginId=10001",
				next.getStringExtra("com.dorritec.safe.extra.webview.info.url"));
	}

	@Test
	public void aTabThatComesBackListsItsCoursesAgain() {
		TrainningManagerCourseActivity a = start(TrainningManagerCourseActivity.class, new Intent());
		waitFor(() -> find(a.getSupportFragmentManager().findFragmentByTag(tag(0)).getView(), "Excel高级应用") != null);
		// Moving from page 1 to page 3 puts page 1 beyond the pager's limit, so its view is
		// dropped; coming back recreates it, and the list must load again.
		tapTab(a, R.string.trainning_course_page_3);
		tapTab(a, R.string.trainning_course_page_1);
		waitFor(() -> find(a.getSupportFragmentManager().findFragmentByTag(tag(0)).getView(), "Excel高级应用") != null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coursePageLongPressedImageSendSaveAndQr() throws Exception {
		String url = "https://training.example:7070/V0102/TrainClass/viewClass.html?id=1c1&companyId=1&loginId=10001";
		TrainningDetailActivity a = start(TrainningDetailActivity.class, new Intent().putExtra("classId", "1ci1")
				.putExtra("com.dorritec.safe.extra.webview.info.title", "课程详情").putExtra("com.dorritec.safe.extra.webview.info.url", url));
		WebView web = a.findViewById(R.id.activity_webview_content);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// A link followed inside the page is loaded in the same WebView rather than handed to
		// another app.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&join=1");
		assertEquals(url + "&join=1", shadowOf(web).getLastLoadedUrl());
		// The page's own title replaces the one passed in the intent.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "安全生产培训");
		assertNotNull(find(a.findViewById(R.id.activity_webview_title), "安全生产培训"));

		// The long-pressed element is an image whose address serves a QR code picture.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, qrPicture("http://www.conedot.com/c?id=1c2")));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		// Three entries appear only once the picture is downloaded and its QR code read; the third
		// acts on the decoded text.
		waitFor(() -> menu.getAdapter().getCount() == 3);
		menu.performItemClick(null, 0, 0);
		// The started activity is a chooser; the send intent it wraps is in EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/code.jpg"));
		assertEquals("file", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		// Saving announces the stored file to the media scanner through a broadcast.
		menu.performItemClick(null, 1, 0);
		Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertTrue(scan.getDataString().endsWith("/code.jpg"));
		menu.performItemClick(null, 2, 0);
		// The decoded address opens with companyId and loginId appended, as course pages are.
		assertEquals("http://www.conedot.com/c?id=1c2&companyId=1&loginId=10001",
				shadowOf(a).getNextStartedActivity().getStringExtra("com.dorritec.safe.extra.webview.info.url"));
	}

	@Test
	public void imageMenuBeforeThePictureIsDownloaded() {
		TrainningDetailActivity a = start(TrainningDetailActivity.class, new Intent().putExtra("classId", "1ci1")
				.putExtra("com.dorritec.safe.extra.webview.info.url", "https://training.example:7070/V0102/TrainClass/viewClass.html?id=1c1"));
		WebView web = a.findViewById(R.id.activity_webview_content);
		// This image address yields no picture, so nothing gets downloaded.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
				"https://training.example:7070/download/none.png"));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		// Neither send nor save does anything while there is no picture, as the two checks below
		// show.
		menu.performItemClick(null, 0, 0);
		menu.performItemClick(null, 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrIsReadWhenThePictureCannotBeStored() throws Exception {
		// mkdirs returning true also confirms the folder was newly made, so the picture cannot be
		// written at that path.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "code.jpg").mkdirs()); // a folder stands in the file's place
		TrainningDetailActivity a = start(TrainningDetailActivity.class, new Intent().putExtra("classId", "1ci1")
				.putExtra("com.dorritec.safe.extra.webview.info.url", "https://training.example:7070/V0102/TrainClass/viewClass.html?id=1c1"));
		WebView web = a.findViewById(R.id.activity_webview_content);
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, qrPicture("http://www.conedot.com/c?id=1c2")));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		waitFor(() -> menu.getAdapter().getCount() == 3);
		// The QR entry still appeared (the wait above), though sending has nothing to attach.
		menu.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity()); // there is no stored picture to send
	}

	@Test
	public void hubAndGalleryScreensOpen() {
		// Each hub or gallery screen must show its own title string once set up.
		Activity[] screens = {start(TrainningKnowledgeActivity.class, new Intent()), start(TrainningManageActivity.class, new Intent()),
				start(GalleryAnimationActivity.class, new Intent())};
		int[] titles = {R.string.trainning_knowledge_title, R.string.trainning_manage_title, R.string.showWebImage_title};
		for (int i = 0; i < titles.length; i++) {
			assertNotNull(find(screens[i].getWindow().getDecorView(), screens[i].getString(titles[i])));
		}
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, post-create, resume and makes the window visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String tag(int position) {
		// This is the tag FragmentPagerAdapter gives a page's fragment, built from the pager id
		// and the position.
		return "android:switcher:" + R.id.activity_trainning_course_pager + ":" + position;
	}

	/** Taps a tab and lets the pager's scroll end, as the screen's frames would. */
	private static void tapTab(TrainningManagerCourseActivity a, int title) {
		find(a.findViewById(R.id.activity_trainning_course_tabs), a.getString(title)).performClick();
		ViewPager pager = a.findViewById(R.id.activity_trainning_course_pager);
		// Advancing the clock a second lets the smooth scroll's animation time pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll(); // the scroll's last frame
		pager.computeScroll(); // its end, which the next frame runs: the pager drops the pages beyond its limit
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View find(View root, String text) {
		ArrayList<View> out = new ArrayList<>();
		// Matching is a case-insensitive substring match over shown descendants; the first match
		// wins and null means none.
		root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return out.isEmpty() ? null : out.get(0);
	}

	private static void clickState(View list, String course, String toast) {
		// Reset first so an older toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		((View) find(list, course).getParent()).findViewById(R.id.item_company_course_text_state).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void pull(ListView list) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// A press at y 0 dragged to y 2000 and released: a long downward pull on the list,
			// with time and meta state left at 0.
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 2000, 0));
		}
	}

	/** Serves a picture of a QR code holding the text, as a page's image, and returns its address. */
	private static String qrPicture(String text) throws Exception {
		// The QR matrix is 200 by 200, and the image below copies it pixel for pixel.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// Set cells become black (0), the rest white (0xffffff).
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// Port 0 lets the system pick a free port; the context "/" answers every path with the
		// same PNG, whatever the returned path says.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
	}
}
