/*
 * Shows one information item in a WebView page built from the intent's type and id plus the stored
 * user and company ids, and lets the user mark it known, sign up, praise or comment on it. Each
 * action puts parameters in a map, turns it into JSON and hands a performer to the shared
 * LocalSearchEngine. One registered listener receives the results, moves to the UI thread and
 * picks a branch by the result's class, either restyling the matching button or showing the
 * server's message. The first detail request reports which actions the user already took, so those
 * buttons start out selected. For the "activity" type a title-bar action opens a share board, and
 * the chosen platform decides which cached title, text and link are sent.
 */
package com.dorritec.safe.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.engines.ComplexSearchPerformer;
import com.dorritec.safe.engines.DoNoticeJoinSearchPerformer;
import com.dorritec.safe.engines.DoPraizeSearchPerformer;
import com.dorritec.safe.engines.IKnowSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.ReviewSearchPerformer;
import com.dorritec.safe.entries.Comment;
import com.dorritec.safe.entries.IKnow;
import com.dorritec.safe.entries.Info;
import com.dorritec.safe.entries.InfoDetail;
import com.dorritec.safe.entries.NoticeJoin;
import com.dorritec.safe.entries.Praize;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.TitleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The suppression covers the addJavascriptInterface call below, which exposes a
 * JavascriptInterface1 to the page's script.
 */
@SuppressLint("JavascriptInterface")
public class InfoDetailActivity extends AbstractActivity implements OnClickListener {

    public class JavascriptInterface1{

        /**
         * Used to start the image viewer; the activity passes itself, so the new screen opens in
         * the activity's task.
         */
        private Context context;

        public JavascriptInterface1(Context context) {
            this.context = context;
        }

        /**
         * Called from page script, on a WebView worker thread rather than the UI thread, with the
         * image address; ShowWebImageActivity must read it back under the same extra key
         * "webImageUrl".
         */
        @JavascriptInterface
        public void openImage(String img) {
            System.out.println("img" + img);
            Intent intent = new Intent();
            intent.putExtra("webImageUrl", img);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
            System.out.println(img);
        }
}


    private final String mimeType = "text/html; charset=UTF-8";
    private final String encoding = "UTF-8";

    private TitleView headerTitleView;


    //for web activity
    private WebView contentWebView;
    private ProgressBar progressBar;
    private String infoType;

    /**
     * Used as a map key by both parameter builders, so the server receives infoID under whatever
     * name the caller passed in the "infoKeyID" extra.
     */
    private String paramsKeyId;
    private String infoID;
    /**
     * Serializable detail from the caller under "infonewKeyID"; when absent it is null and sharing
     * falls back to a generic title and empty text.
     */
    private Info.InfoDataDetail info; // details used for sharing

    private TextView vIKnowTv;
    private TextView vSignupTv;
    private TextView vPraizeTv;
    private EditText vCommentInput;
    private TextView vCommentTv;

    /**
     * Latest comment dialog, kept so that cancel or a successful review can dismiss it; null until
     * the comment button is first pressed.
     */
    private Dialog vDialogComment = null;

    /**
     * Last comment text, set from the server's stored review in updateView or from the input on
     * submit; it prefills the next dialog.
     */
    private String commentText;
    /**
     * Detail page address built in onCreate; sharing also uses it as the link and appends it to
     * SMS and email text.
     */
    private String url;

    /**
     * This field and the five after it are filled by setupShareContent just before the share board
     * opens; the board's click callback reads them.
     */
    private UMImage shareImage;
    private String smsContent;
    private String title;
    private String content;
    private String weiXinContent;
    private String shareUri;

    /**
     * Hands the layout id to AbstractActivity; every view looked up in initComponents must exist
     * in that layout.
     */
    public InfoDetailActivity() {
        super(R.layout.activity_company_info_detail_public);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The URL below reads infoType and infoID, which initComponents fills from the intent, so
        // they must be set by the time this call returns.
        super.onCreate(savedInstanceState);
        // The stored ids are longs; concatenating with "" turns them into decimal strings for the
        // URL.
        final String userId = ConfigurationManager.instance().getLong("safe.prefs.userid") + "";
        final String companyId = ConfigurationManager.instance().getLong("safe.prefs.companyid") + "";
        // Values fill the placeholders by position (%1$s type, %2$s id, %3$s company, %4$s login)
        // and are inserted without URL encoding.
        url = String.format("https://info-server.example:7070/V0102/ViewDetail/viewDetail.html?type=%1$s&id=%2$s&companyId=%3$s&loginId=%4$s", infoType, infoID, companyId, userId);
        contentWebView.loadUrl(url);
        // The listener is registered before the detail request is sent, so its result has a
        // receiver.
        setupGetDetailTaskListener();
        executeGetDetailTask();

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Registers a new listener each time the activity comes back to the foreground.
        setupGetDetailTaskListener();
    }

    @Override
    protected void initComponents() {

        // Intent extras: infoID is the item id, infoType selects the labels, visible buttons and
        // page type, and infoKeyID names the id parameter.
        infoID = getIntent().getStringExtra("infoID");
        infoType = getIntent().getStringExtra("infoType");// json和url地址里要用到
        paramsKeyId = getIntent().getStringExtra("infoKeyID");

        // Cast without a type check; any other Serializable stored under this key throws
        // ClassCastException here.
        info = (Info.InfoDataDetail) getIntent().getSerializableExtra("infonewKeyID");


        progressBar = findView(R.id.activity_webview_progress);

        // 设置标题
        headerTitleView = (TitleView) findViewById(R.id.titleView_companyNewsDetail_headerTitle);
        // Title is the company name, two spaces, then the label mapped from infoType; a type
        // missing from COMPLEX_MAP appends the text "null".
        headerTitleView.setTitleText(ConfigurationManager.instance().getString("safe.prefs.company.name")+ "  "+ Constants.ComplexConstants.COMPLEX_MAP.get(infoType));

        contentWebView = (WebView) findViewById(R.id.webView_companyNewsDetail_content);
        vIKnowTv = (TextView) findViewById(R.id.infoDetail_textView_IKnows);
        vSignupTv = (TextView) findViewById(R.id.infoDetail_textView_signup);
        vPraizeTv = (TextView) findViewById(R.id.infoDetail_textView_praize);
        vCommentTv = (TextView) findViewById(R.id.infoDetail_textView_comment);

        // All four buttons route to onClick, which picks an action by view id.
        vIKnowTv.setOnClickListener(this);
        vSignupTv.setOnClickListener(this);
        vCommentTv.setOnClickListener(this);
        vPraizeTv.setOnClickListener(this);
        vCommentTv.setOnClickListener(this);

        final WebSettings settings = contentWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // JavaScript has to be enabled for the page to call the imagelistner bridge registered
        // below.
        settings.setJavaScriptEnabled(true);
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100; the bar is hidden at 100 and nothing here shows it
                // again for later loads.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        contentWebView.addJavascriptInterface(new JavascriptInterface1(this), "imagelistner");


        if ("news".equals(infoType) || "policy".equals(infoType)) {
            vSignupTv.setVisibility(View.GONE);
        }

        //no sign up for manual
        if ("manual".equals(infoType)) {
            vSignupTv.setVisibility(View.GONE);
        }

        if ("learnTask".equals(infoType)) {
            vSignupTv.setVisibility(View.GONE);
            vIKnowTv.setVisibility(View.VISIBLE);
            vIKnowTv.setText(getString(R.string.learntask_learn));
            vPraizeTv.setVisibility(View.GONE);
            vCommentTv.setVisibility(View.GONE);
        }
        if ("activity".equals(infoType)) {
            headerTitleView.setOnTitleRightImgActionListener(R.drawable.more_normal, new TitleView.OnTitleRrightActionListener() {

                @Override
                public void onAction() {
                    shareActivity();
                }
            });

        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoDetail_textView_signup:
                executeJoinTask();
                break;
            case R.id.infoDetail_textView_IKnows:
                executeIknowTask();
                break;
            case R.id.infoDetail_textView_praize:
                executePraizeTask();
                break;
            case R.id.infoDetail_textView_comment:
                openCommentDialog();
                break;

            default:
                break;
        }
    }

    // -----------------------
    //  Network Request task
    // -----------------------

    private void executeGetDetailTask() {
        // Each request first checks connectivity; when offline it only shows a toast, with no
        // request and no progress dialog.
        if (NetworkManager.instance().isDataUp()) {
            // The detail result comes back as an InfoDetail and is handled in updateView.
            LocalSearchEngine.instance().performSearch(
                    new ComplexSearchPerformer(JsonUtils.toJson(setupComplexDetailParams()), infoType));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    private void executePraizeTask() {
        if (NetworkManager.instance().isDataUp()) {
            // Praise shows no progress dialog, unlike know, join and comment, although the
            // listener's dismissDialog still runs when its result arrives.
            LocalSearchEngine.instance().performSearch(
                    new DoPraizeSearchPerformer(JsonUtils.toJson(setupComplexDetailParams()), infoType));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    private void executeIknowTask() {
        if (NetworkManager.instance().isDataUp()) {
            // dialog is inherited from AbstractActivity; the listener's dismissDialog closes it on
            // any result or error.
            dialog = HrvvProgressDialog.create(this, R.string.app_request_loading_info, true);
            dialog.show();
            LocalSearchEngine.instance().performSearch(
                    new IKnowSearchPerformer(JsonUtils.toJson(setupComplexDetailParams()), infoType));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    @SuppressLint("NewApi")
    private void openCommentDialog() {
        final Button submitBtn;
        final Button cancelBtn;
        // A new dialog is built on every press; the field keeps only the latest one, which is the
        // one later dismissed.
        vDialogComment = new Dialog(this, R.style.dialog);
        final View dialogView = getLayoutInflater().inflate(R.layout.view_comment_dialog, null);
        submitBtn = (Button) dialogView.findViewById(R.id.companyInfoDetail_button_submit);
        cancelBtn = (Button) dialogView.findViewById(R.id.companyInfoDetail_button_cancel);
        vCommentInput = (EditText) dialogView.findViewById(R.id.companyInfoDetail_editText_comment);

        // Prefills either the server's stored review or the text of an earlier submission,
        // including one that failed.
        if (commentText != null) {
            vCommentInput.setText(commentText);
        }

        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved before sending, so a rejected or failed comment reappears the next time
                // the dialog opens.
                commentText = vCommentInput.getText().toString();
                // The dialog stays open here; only updateSuccessReview or the cancel button closes
                // it.
                executeCommentTask();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vDialogComment != null) {
                    vDialogComment.dismiss();
                }
            }
        });

        vDialogComment.setContentView(dialogView);
        vDialogComment.show();
    }

    private void executeCommentTask() {

        // Input that is empty or only whitespace is refused, but a non-empty comment is sent
        // untrimmed by setupCommentParams.
        if (TextUtils.isEmpty(vCommentInput.getText().toString().trim())) {
            showShortToast(R.string.main_comment_nullTips);
        } else {

            if (NetworkManager.instance().isDataUp()) {
                dialog = HrvvProgressDialog.create(this, R.string.app_loading_comment, false);
                dialog.show();
                LocalSearchEngine.instance().performSearch(
                        new ReviewSearchPerformer(JsonUtils.toJson(setupCommentParams()), infoType));
            } else {
                UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
            }
        }
    }

    private void executeJoinTask() {
        if (NetworkManager.instance().isDataUp()) {
            dialog = HrvvProgressDialog.create(this);
            dialog.show();
            LocalSearchEngine.instance().performSearch(
                    new DoNoticeJoinSearchPerformer(JsonUtils.toJson(setupComplexDetailParams()), infoType));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    // -----------------------
    // Listener for tasks,set up UI
    // -----------------------
    private void setupGetDetailTaskListener() {
        // One listener serves every performer and tells them apart by the class of the result
        // object. A result of any other class only closes the progress dialog.
        LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
            @Override
            public void onResults(final SearchPerformer performer, final Object obj) {
                // View changes are posted with runOnUiThread, so this works whichever thread
                // delivers the callback.
                InfoDetailActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        if (obj instanceof InfoDetail) {
                            InfoDetail info = (InfoDetail) obj;
                            // In every branch a code of 0 means success; any other code shows the
                            // server's info text as a toast.
                            if (info.getCode() == 0) {
                                updateView(info);
                            } else {
                                UIUtils.showShortMessage(getApplicationContext(), info.getInfo());
                            }
                        } else if (obj instanceof IKnow) {
                            IKnow iKnow = (IKnow) obj;
                            if (iKnow.code == 0) {
                                updateSuccessIknowView();
                            } else {
                                UIUtils.showShortMessage(getApplicationContext(), iKnow.info);
                            }
                        } else if (obj instanceof Praize) {
                            Praize praize = (Praize) obj;
                            if (praize.code == 0) {
                                updateSuccessPraize();
                            } else {
                                UIUtils.showShortMessage(getApplicationContext(), praize.info);
                            }
                        } else if (obj instanceof Comment) {
                            Comment comment = (Comment) obj;
                            if (comment.code == 0) {
                                // Success also closes the comment dialog through
                                // updateSuccessReview before the confirmation toast.
                                updateSuccessReview();
                                UIUtils.showShortMessage(getApplicationContext(), getResources().getString(R.string.comment_success));
                            } else {
                                UIUtils.showShortMessage(getApplicationContext(), comment.info);
                            }
                        } else if (obj instanceof NoticeJoin) {
                            NoticeJoin noticeJoin = (NoticeJoin) obj;
                            if (noticeJoin.code == 0) {
                                updateSuccessNoticeJoin();
                            } else {
                                UIUtils.showShortMessage(getApplicationContext(), noticeJoin.info);
                            }
                        }
                    }
                });
            }

            @Override
            public void onErrored() {
                InfoDetailActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Any failed request closes the progress dialog and shows the shared
                        // network error.
                        dismissDialog();
                        showErrorNetWork();
                    }
                });

            }

            @Override
            public void onFinished(long token) {
            }
        });
    }

    private void updateView(final InfoDetail obj) {

        // Guards only the response and its data; getExtendInfo() is dereferenced without a null
        // check.
        if (obj == null || obj.getDatas() == null) {
            return;
        }
        if (obj.getDatas().getExtendInfo().getApplyFlag() == 1) {
            vSignupTv.setSelected(true);
            updateSuccessNoticeJoin();
        }

        if (obj.getDatas().getExtendInfo().getKnownFlag() == 1) {
            vIKnowTv.setSelected(true);
            updateSuccessIknowView();
        }

        if (obj.getDatas().getExtendInfo().getPraizeFlag() == 1) {
            vPraizeTv.setSelected(true);
            updateSuccessPraize();
        }

        // A non-empty stored review marks commenting as done and becomes the dialog's prefill
        // text.
        if (!StringUtils.isNullOrEmpty(obj.getDatas().getExtendInfo().getReview())) {
            commentText = obj.getDatas().getExtendInfo().getReview();
            vCommentTv.setSelected(true);
            updateSuccessReview();
        }
    }

    /**
     * Success styling in these four helpers is the selected state plus the title blue colour; none
     * of them disables the button.
     */
    private void updateSuccessIknowView() {
        vIKnowTv.setSelected(true);
        vIKnowTv.setTextColor(getResources().getColor(R.color.app_title_blue));

    }

    private void updateSuccessPraize() {
        vPraizeTv.setSelected(true);
        vPraizeTv.setTextColor(getResources().getColor(R.color.app_title_blue));
    }

    private void updateSuccessReview() {

        // Dismisses the comment dialog when there is one, so a successful submit closes it.
        if (vDialogComment != null) {
            vDialogComment.dismiss();
        }

        vCommentTv.setSelected(true);
        vCommentTv.setTextColor(getResources().getColor(R.color.app_title_blue));
    }

    private void updateSuccessNoticeJoin() {
        vSignupTv.setSelected(true);
        vSignupTv.setTextColor(getResources().getColor(R.color.app_title_blue));
    }

    // -----------------------
    //  Set up network params
    // -----------------------

    private Map<String, String> setupComplexDetailParams() {

        // Body shared by the detail, praise, know and join requests. For example, userid 12,
        // companyid 3, key "id" and infoID "7" give loginId "12", companyId "3" and id "7" before
        // JSON conversion.
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("loginId", ConfigurationManager.instance().getLong("safe.prefs.userid") + "");
        paramsMap.put("companyId", ConfigurationManager.instance().getLong("safe.prefs.companyid") + "");
        paramsMap.put(paramsKeyId, infoID);

        return paramsMap;
    }

    private Map<String, String> setupCommentParams() {
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("loginId", ConfigurationManager.instance().getLong("safe.prefs.userid") + "");
        paramsMap.put("companyId", ConfigurationManager.instance().getLong("safe.prefs.companyid") + "");
        // Same three entries as setupComplexDetailParams, plus the review.
        paramsMap.put(paramsKeyId, infoID);

        try {
            // The review is URL-encoded as UTF-8 before it goes into the JSON; for example "a b"
            // becomes "a+b". If encoding failed, the map would be sent without a review.
            paramsMap.put("review", URLEncoder.encode(vCommentInput.getText().toString(), "utf-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return paramsMap;
    }

    //分享

    private void shareActivity() {
        // Share fields have to be filled before the board opens, because its click callback reads
        // them.
        setupShareContent();
        ShareBoardConfig config = new ShareBoardConfig();

        config.setTitleText(getString(R.string.umeng_select_platform)).setCancelButtonText(getString(R.string.umeng_select_platform_cancel));
        // Shows nine platforms. The callback set here reports the final result, and the board
        // callback below sends the content for the platform that was picked.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS).setCallback(shareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // SMS and EMAIL get plain text; WEIXIN and WHATSAPP use the overview as
                        // description; WEIXIN_CIRCLE joins title and overview into the title;
                        // SINA, QZONE, QQ and FACEBOOK use content. Because content and
                        // weiXinContent both hold the overview, only the circle case differs.
                        if (snsPlatform.mPlatform.equals(SHARE_MEDIA.SMS) || snsPlatform.mPlatform.equals(SHARE_MEDIA.EMAIL)) {
                            shareWithSmsOrEmail(share_media);
                        } else if (snsPlatform.mPlatform.equals(SHARE_MEDIA.WEIXIN) || snsPlatform.mPlatform.equals(SHARE_MEDIA.WHATSAPP)) {
                            shareWithCommon(title, weiXinContent, share_media);
                        } else if (snsPlatform.mPlatform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            shareWithCommon(title + content, weiXinContent, share_media);
                        } else if (snsPlatform.mPlatform.equals(SHARE_MEDIA.SINA) || snsPlatform.mPlatform.equals(SHARE_MEDIA.QZONE)
                                || snsPlatform.mPlatform.equals(SHARE_MEDIA.QQ) || snsPlatform.mPlatform.equals(SHARE_MEDIA.FACEBOOK)) {
                            shareWithCommon(title, content, share_media);
                        }
                    }
                }).open(config);
    }

    //通用分享
    private void shareWithCommon(String title, String content, SHARE_MEDIA shareMedia) {
        // Link card built from the detail page address, the given title and description, and the
        // fixed share icon as thumbnail.
        UMWeb web = new UMWeb(shareUri);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(shareImage);
        new ShareAction(this).withMedia(web).setPlatform(shareMedia).setCallback(shareListener).share();
    }

    //sms,email
    private void shareWithSmsOrEmail(SHARE_MEDIA share_media) {
        // Sends plain text only; the link is part of smsContent.
        new ShareAction(this).withText(smsContent).setPlatform(share_media).setCallback(shareListener).share();
    }

    private void setupShareContent() {
        // With no info, the title is the generic activity string and both texts are empty, so the
        // SMS text is the title, two spaces and the url.
        String title = info != null ? info.title : getString(R.string.activity);
        String cont = info != null ? info.overview : "";
        String smsCont = info != null ? info.overview : "";
        shareImage = new UMImage(this, R.drawable.share_icon);
        smsContent = title + " " + smsCont + " " + url;
        this.title = title;
        this.content =cont;
        this.weiXinContent = smsCont;
        shareUri= url;
    }

    /**
     * One listener for every share call; each outcome only shows a toast, and onStart does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            UIUtils.showShortMessage(InfoDetailActivity.this, R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            UIUtils.showShortMessage(InfoDetailActivity.this, R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            UIUtils.showShortMessage(InfoDetailActivity.this, R.string.share_cancel);
        }
    };

}
