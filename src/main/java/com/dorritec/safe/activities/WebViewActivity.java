/*
 * Displays a web page inside the app, with a title bar and a loading progress bar. The caller
 * passes the title and the URL as Intent extras, which onCreate reads after the views are bound.
 * It then configures the WebView and loads the URL. The chrome client feeds page progress to the
 * bar, the view client keeps each followed link inside this WebView, and onDestroy releases the
 * WebView.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorritec.safe.R;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.TitleView;

/**
 * 内嵌WebView
 */
public class WebViewActivity extends AbstractActivity{

    private static final String TAG = "WebViewActivity";
    private TitleView webViewTitle;
    private ProgressBar progressBar;
    private WebView contentWebView;
    private String url;
    private String title;

    public WebViewActivity() {
        super(R.layout.activity_webview);
    }

    @Override
    protected void initComponents() {
        webViewTitle = findView(R.id.activity_webview_title);
        contentWebView = findView(R.id.activity_webview_content);
        progressBar = findView(R.id.activity_webview_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras use the keys that VoteActivity writes; a missing extra leaves the field
        // null.
        title = getIntent().getStringExtra("com.dorritec.safe.extra.webview.info.title");
        url = getIntent().getStringExtra("com.dorritec.safe.extra.webview.info.url");
        webViewTitle.setTitleText(title);
        // JavaScript is on and file access is off; the wide viewport with overview mode lets pages
        // laid out for wide screens fit the screen width.
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.i(TAG, "progress: " + newProgress);
                progressBar.setProgress(newProgress);
                // The bar follows each report, for example 30 and then 75, and is hidden at 100;
                // nothing here makes it visible again for later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        contentWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy so the WebView's resources are released when the screen
        // closes.
        contentWebView.destroy();
    }
}
