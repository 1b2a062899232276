/*
 * Shows a web page whose URL and title come from the launching intent, and lets the user act on
 * images in it or scan a new code. A long press on an image starts DownLoadAsyncTask, which
 * downloads the picture, saves it to the shared file field and tries to decode a QR code into
 * result and isQR. While that runs, showDialog opens a menu with two entries. On a successful
 * decode, onPostExecute posts message 0 to handler, which adds a third entry to the same adapter.
 * Both that entry and a code scanned from the title button open a new instance of this activity on
 * the code's URL.
 */
package com.dorritec.safe.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.zxing.Result;
import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.DecodeImage;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.ShowQRDialog;
import com.dorritec.safe.views.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class TrainningDetailActivity extends AbstractActivity {
	private static final String TAG = "TrainningDetailActivity";
	private TitleView webViewTitle;
	private WebView contentWebView;
	private String title;
	private String url;
	private String classId;
	private ProgressBar progressBar;

	/**
	 * Written by decodeImage on the background thread and read in onPostExecute and handler; it is
	 * true only when the last downloaded image decoded to a result.
	 */
	private boolean isQR;
	private ShowQRDialog mCustomDialog;
	/**
	 * Menu entries for the long-press dialog; positions 0, 1 and 2 are routed by the click switch
	 * in showDialog.
	 */
	private ArrayAdapter<String> adapter;
	private String qrUrl;
	/**
	 * Path of the image last written by saveMyBitmap; it is set to null when the file cannot be
	 * opened, and then send and save do nothing.
	 */
	private File file;
	/**
	 * Decoded code from the last long-pressed image, read by goIntent; it is null when decoding
	 * failed.
	 */
	private Result result;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is only sent after a successful decode; the entry added here becomes
			// position 2, which the dialog routes to goIntent.
			if (msg.what == 0) {
				if (isQR) {
					adapter.add("\u8bc6\u522b\u56fe\u4e2d\u4e8c\u7ef4\u7801");
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	public TrainningDetailActivity() {
		super(R.layout.activity_trainning_detail_webview);
	}

	/**
	 * The scan button uses request code 100, the only code onActivityResult handles.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initComponents() {
		webViewTitle = findView(R.id.activity_webview_title);
		contentWebView = findView(R.id.activity_webview_content);
		progressBar = findView(R.id.activity_webview_progress);

		webViewTitle.setOnTitleRightImgActionListener(R.drawable.btn_scan,
				new TitleView.OnTitleRrightActionListener() {

					@Override
					public void onAction() {
						Intent intent = new Intent("com.hrvv.android.qrcode.scan");
						startActivityForResult(intent, 100);
					}
				});

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("com.dorritec.safe.extra.webview.info.title");
		url = getIntent().getStringExtra("com.dorritec.safe.extra.webview.info.url");
		classId = getIntent().getStringExtra("classId");
		dialog = HrvvProgressDialog.create(this);

		// webViewTitle and contentWebView must already have been assigned by initComponents at
		// this point, or these calls fail.
		webViewTitle.setTitleText(title);
		WebSettings settings = contentWebView.getSettings();
		// 设置WebView属性，能够执行JavaScript脚本
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false); // 是否支持放大
		settings.setJavaScriptEnabled(true); //打开JS支持
		settings.setAllowFileAccess(true);  //允许访问文件

		contentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Logger.i(TAG, "progress: " + progress);
				progressBar.setProgress(progress);
				// The bar is only ever hidden, never shown again, so later navigations in the same
				// view load without it.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					webViewTitle.setTitleText(title);
				}
				super.onReceivedTitle(view, title);
			}

		});
		contentWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url)// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			{
				view.loadUrl(url);
				return true;
			}
		});
		contentWebView.loadUrl(url);

		contentWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult htr = contentWebView.getHitTestResult();// 获取所点击的内容
				// Only image hits act. The download runs off the UI thread, and the dialog opens
				// at once with two entries that grow to three if decoding succeeds.
				if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
					String imageUri = htr.getExtra();//获取图片路径

					qrUrl = imageUri;
					DownLoadAsyncTask mTask = new DownLoadAsyncTask();
					mTask.execute(imageUri);
					showDialog();
				}
				return false;
			}
		});

	}

	// 根据URL解析二维码
	private boolean decodeImage(String imageUri) {
		// getBitmap both downloads and saves the picture, so the file used by send and save is
		// written here as a side effect.
		result = DecodeImage.handleQRCodeFormBitmap(getBitmap(imageUri));
		if (result == null) {
			isQR = false;
		} else {
			isQR = true;
		}
		return isQR;
	}

	// 根据URL获取图片
	public Bitmap getBitmap(String path) {
		try {
			URL url = new URL(path);
			// 打开网络连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为5秒
			conn.setConnectTimeout(5 * 1000);
			// 设置请求类型为Get类型
			conn.setRequestMethod("GET");
			// 判断请求Url是否成功
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				// 获取到远程的图片
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				conn.disconnect();
				saveMyBitmap(bitmap, "code");
				return bitmap;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 长按图片后弹出操作菜单
	private void showDialog() {
		// The adapter is rebuilt for every dialog, so each long press starts with two entries
		// until handler adds the third.
		initAdapter();

		mCustomDialog = new ShowQRDialog(this) {

			@Override
			public void initViews() {
				ListView mListView = (ListView) findViewById(R.id.lv_dialog);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0:// 发送给朋友
							sendToFriends();
							closeDialog();
							break;
						case 1:// 保存到手机
							saveImageToGallery(TrainningDetailActivity.this);
							closeDialog();
							break;
						case 2:// 识别二维码
							goIntent();
							closeDialog();
							break;
						default:
							break;
						}
					}

				});
			}
		};

		mCustomDialog.show();
	}

	// 保存图片到本地
	public void saveMyBitmap(Bitmap mBitmap, String bitName) {
		// The only caller passes code, so every download overwrites the same file in the external
		// storage root.
		file = new File(Environment.getExternalStorageDirectory() + "/" + bitName + ".jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null; // nothing to send or save
			return;
		}

		try {
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveImageToGallery(Context context) {
		if (file == null) { // the picture is not downloaded (yet)
			return;
		}
		try {
			// insertImage copies the file into the media store under the title code; the broadcast
			// then asks the media scanner to index the original path as well.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "code", null);

			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void goIntent() {
		Intent intent = new Intent(TrainningDetailActivity.this, TrainningDetailActivity.class);
		intent.putExtra("com.dorritec.safe.extra.webview.info.title",
				getString(R.string.trainning_course_detail_title));
		intent.putExtra("classId", classId);

		// The third dialog entry, which leads here, is only added once result is non-null; its
		// string form becomes the target URL.
		String url = result.toString();
		if (isConedotUrl(url)) {
			String userId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
			String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

			// Example: with a stored user id of 12 and a company id of 3, the URL gets
			// &companyId=3&loginId=12 appended. The long values become strings through the
			// empty-string concatenation.
			url = result + "&companyId=" + companyId + "&loginId=" + userId;
		}

		intent.putExtra("com.dorritec.safe.extra.webview.info.url", url);
		startActivity(intent);
	}

	/**
	 * The host is lowercased with a fixed locale so that case variants match, and the check
	 * accepts the bare host or any subdomain. A host that only ends in the same letters, without
	 * the dot before them, does not match. Text with no parsable host returns false and is used
	 * unchanged.
	 */
	private static boolean isConedotUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("conedot.com") || host.endsWith(".conedot.com");
	}

	// 发送给朋友
	private void sendToFriends() {
		if (file == null) { // the picture is not downloaded (yet)
			return;
		}

		// The URI points at the image saved by saveMyBitmap, and the chooser shows the activity
		// title as its heading.
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		Uri imageUri = Uri.fromFile(file); 
		
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	private void initAdapter() {
		adapter = new ArrayAdapter<String>(this, R.layout.item_dialog);

		adapter.add("\u53d1\u9001\u7ed9\u670b\u53cb");
		adapter.add("\u4fdd\u5b58\u5230\u624b\u673a");
	}

	public class DownLoadAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The return value is unused; the outcome reaches the UI thread through the isQR and
			// result fields.
			decodeImage(params[0]);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread after doInBackground, so isQR already holds this
			// download's outcome.
			if (isQR) {
				handler.sendEmptyMessage(0);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentWebView.destroy();
	}

	// 扫描二维码返回信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled scan does nothing; only request code 100 from the title button is acted on.
		if (resultCode == android.app.Activity.RESULT_OK) {

			String result = "";

			switch (requestCode) {
			case 100:
				result = data.getStringExtra("com.hrvv.android.qrcode.result");

				String userId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
				String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

				String url = "";
				if (isConedotUrl(result)) {
					url = result + "&companyId=" + companyId + "&loginId=" + userId;
				} else {
					url = result;
				}
				Logger.e("TrainningManagerCourseActivity", "result : " + url);

				// The scanned URL opens in a new instance of this activity that keeps the current
				// classId, rather than loading in the current WebView.
				Intent intent = new Intent(TrainningDetailActivity.this, TrainningDetailActivity.class);
				intent.putExtra("com.dorritec.safe.extra.webview.info.title",
						getString(R.string.trainning_course_detail_title));
				intent.putExtra("classId", classId);
				intent.putExtra("com.dorritec.safe.extra.webview.info.url", url);
				startActivity(intent);

				break;
			}

		}
	}
}
