/*
 * Shows one job posting fetched by id. onCreate reads the id from the launching Intent, sets up
 * the description WebView, then requests the detail; on success setupView fills the text fields
 * and renders the HTML description, whose images are rewritten to call a Java bridge that opens
 * ShowWebImageActivity. The title action, the add button and the popup menu items forward the
 * loaded Recruit to another screen, and do nothing while it is still null. Sharing builds its
 * texts and link from the same Recruit and sends each share-board platform either plain text or a
 * web link card.
 */
package com.dorritec.safe.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Recruit;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.http.RecruitManager;
import com.dorritec.safe.param.GetRecruitDetailParam;
import com.dorritec.safe.result.RecruitDetailResultInfo;
import com.dorritec.safe.utils.DisplayUtil;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.TitleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * description：招聘详情界面
 */
public class RecruitDetailActivity extends AbstractActivity {
    private static final String TAG = RecruitDetailActivity.class.getSimpleName();
    /**
     * 传递的招聘ID
     */
    private String recruitId;

    /**
     * 招聘简章
     */
    private Recruit recruit;
    /**
     * Progress dialog shown while the detail request runs; both callbacks dismiss it and set it to
     * null, so a later check skips it.
     */
    private Dialog dialog;
    private ScrollView scrollView;
    private TextView textPublishTime;
    private TextView textJobName;
    private TextView textAward;
    private TextView textAwardInfo;
    private TextView textRecommendCode;
    private TextView textJobProperties;
    private TextView textAddress;
    private TextView textRecruitNumber;
    private TextView textEducation;
    private TextView textExperience;
    private TextView textSalary;
    private WebView webviewJobDesc;
    /**
     * Menu most recently shown by showPopMenu, or null after hidePopup has dismissed it.
     */
    private PopupWindow popup;

    /**
     * The share fields from here down are filled by setupShareContent at the start of each
     * shareJob and read afterwards by the share-board click handler and the two share helpers.
     */
    private UMImage shareImage;
    private String title;
    private String content;
    private String shareUri;
    private String smsContent;
    private String weiXinContent;

    public RecruitDetailActivity() {
        super(R.layout.activity_recruit_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the "infoID" extra and sent as the request's recruitId; it is null if the
        // extra is absent.
        recruitId = getIntent().getStringExtra("infoID");
        // setupWebview dereferences webviewJobDesc, so initComponents must already have assigned
        // it by this point.
        setupWebview();
        // setupView is the step that makes the scroll view visible, and it runs only on a
        // successful reply.
        setupData();
    }

    //为webview设置属性
    @SuppressLint("JavascriptInterface")
    private void setupWebview() {
        WebSettings settings= webviewJobDesc.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is needed for the clickImg handler that createHeader injects into the page.
        settings.setJavaScriptEnabled(true);
        // The name "imagelistner" must match window.imagelistner in the script built by
        // createHeader, or image taps do nothing.
        webviewJobDesc.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
    }

    /**
     * 响应图片点击的JAVAScript代码
     */
    public class JavascriptInterface{
        private Context context;

        public JavascriptInterface(Context context){
            this.context = context;
        }

        /**
         * openImage
         * @param img Image url
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img){
            // Runs on the WebView's bridge thread rather than the UI thread; it only builds an
            // Intent carrying the image src under "webImageUrl" and starts it.
            Intent intent = new Intent();
            intent.putExtra("webImageUrl", img);
            intent.setClass(context,ShowWebImageActivity.class);

            context.startActivity(intent);
        }
    }

    @Override
    protected void initComponents() {
        TitleView titleView = findView(R.id.activity_help_title);
        // The right-hand title action opens the recommendation list for the loaded posting.
        titleView.setOnTitleRightActionListener(getString(R.string.recruit_more_2), new TitleView.OnTitleRightActionListener() {
            @Override
            public void onRightAction() {
                loadRecommendListUI();
            }
        });
        scrollView = findView(R.id.activity_recruit_detail_srcollview);
        textJobName = findView(R.id.activity_recruit_detail_text_job_name);
        textPublishTime = findView(R.id.activity_recruit_detail_text_publish_time);
        textAwardInfo = findView(R.id.activity_recruit_detail_text_award_info);
        textAward = findView(R.id.activity_recruit_detail_text_award);
        textRecommendCode = findView(R.id.activity_recruit_detail_text_recommend_code);
        textJobProperties = findView(R.id.activity_recruit_detail_text_job_properties);
        textAddress = findView(R.id.activity_recruit_detail_text_address);
        textRecruitNumber = findView(R.id.activity_recruit_detail_text_recruit_number);
        textEducation = findView(R.id.activity_recruit_detail_text_education);
        textExperience = findView(R.id.activity_recruit_detail_text_experience);
        textSalary = findView(R.id.activity_recruit_detail_text_salary);
        webviewJobDesc = findView(R.id.activity_recruit_detail_webview_job_desc);
        // Forward starts the share flow, which works even before a posting loads by using
        // label-only texts.
        Button buttonForward = findView(R.id.activity_recruit_detail_button_forward);
        buttonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareJob();
            }
        });
        // Add opens InternalRecommendActivity with the posting, the same target as
        // loadInternalRecommendUI.
        Button buttonAdd = findView(R.id.activity_recruit_detail_button_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddRecommendUI();
            }
        });
    }

    /**
     * Passes the whole Recruit under the shared extra key; a tap before the detail arrives is
     * ignored because recruit is still null.
     */
    protected void loadRecommendListUI() {
        if(recruit!=null){
            Intent itj = new Intent(this,MineRecruitSomeActivity.class);
            itj.putExtra("safe.action.recruit.detail.to.detail", recruit);
            startActivity(itj);
        }
    }

    protected void loadAddRecommendUI() {
        if(recruit!=null){
            Intent itj = new Intent(this,InternalRecommendActivity.class);
            itj.putExtra("safe.action.recruit.detail.to.detail", recruit);
            startActivity(itj);
        }
    }

    /**
     * Builds a new popup on every call and anchors it below v, offset right by the full display
     * width and up by 25 px.
     */
    private void showPopMenu(View v) {
        popup = newPopup();
        int xPos = DisplayUtil.getDisplayWidth(this);
        popup.showAsDropDown(v, xPos, -25);
    }

    /**
     * Same target and extra as loadAddRecommendUI.
     */
    protected void loadInternalRecommendUI() {
        if(recruit!=null){
            Intent itj = new Intent(this,InternalRecommendActivity.class);
            itj.putExtra("safe.action.recruit.detail.to.detail", recruit);
            startActivity(itj);
        }
    }

    /**
     * 页面设置数据
     * @param recruit 招聘简章
     */
    public void setupView(Recruit recruit){
        // Stored first so the navigation handlers and setupShareContent work from this posting.
        this.recruit = recruit;
        scrollView.setVisibility(View.VISIBLE);
        // A null or empty award hides the award label and shows the waiting text in place of an
        // amount.
        if(StringUtils.isNullOrEmpty(recruit.award)){
            textAwardInfo.setVisibility(View.GONE);
            textAward.setText(R.string.recruit_detail_wait);
        } else {
            textAwardInfo.setVisibility(View.VISIBLE);
            textAward.setText(recruit.award);
        }
        textJobName.setText(recruit.title);
        textPublishTime.setText(recruit.insertTime);
        textRecommendCode.setText(recruit.recommendCode);
        textJobProperties.setText(recruit.jobProperties);
        textAddress.setText(recruit.address);
        textRecruitNumber.setText(recruit.recruitNumber);
        textEducation.setText(recruit.education);
        textExperience.setText(recruit.experience);
        textSalary.setText(recruit.salary);
        // Every "<img" gets an onclick hook, e.g. <img src="a.png"> becomes <img
        // onclick="clickImg(this)" src="a.png">; recruit.content must be non-null here.
        String htmlBody = recruit.content.replace("<img", "<img onclick=\"clickImg(this)\"");
        // The header, the rewritten body and a closing tag are joined into one document and loaded
        // with a null base URL.
        webviewJobDesc.loadDataWithBaseURL(null, createHeader() + htmlBody + "</html>", "text/html", "UTF-8", null);
    }

    /**
     * Builds the opening html and head: a device-width, non-zoomable viewport, the clickImg script
     * that passes the clicked image's src to the Java bridge, and a 14px body font; setupView
     * appends the body and the closing tag.
     */
    private String createHeader(){
        return "<html " + " xml:lang=\"zh\" lang=\"zh\"> <head> " +
                " <meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/>"
                +"<script type=\"text/javascript\">function clickImg(obj){" +
                "  window.imagelistner.openImage(obj.src)}</script>"+
                "<style>body {font-size:14px;}</style>" +
                " </head>";
    }

    private void shareJob() {
        // Recomputed on every share so the texts reflect whichever posting has loaded by now.
        setupShareContent();
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText(getString(R.string.umeng_select_platform))
                .setCancelButtonText(getString(R.string.umeng_select_platform_cancel));
        // Nine platforms are offered; shareListener receives the outcome of whichever share
        // follows.
        new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WHATSAPP,SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS
        ).setCallback(shareListener).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Routing by platform: SMS and EMAIL get plain text; WEIXIN and WHATSAPP get the
                // title with the two-line description; WEIXIN_CIRCLE puts title plus content in
                // the title; SINA, QZONE, QQ and FACEBOOK get title and the one-line content. Each
                // of the nine listed platforms matches exactly one branch.
                if (snsPlatform.mPlatform.equals(SHARE_MEDIA.SMS) ||
                        snsPlatform.mPlatform.equals(SHARE_MEDIA.EMAIL)) {
                    shareWithSmsOrEmail(share_media);
                } else if(snsPlatform.mPlatform.equals(SHARE_MEDIA.WEIXIN) ||
                        snsPlatform.mPlatform.equals(SHARE_MEDIA.WHATSAPP)){
                    shareWithCommon(title, weiXinContent, share_media);
                } else if(snsPlatform.mPlatform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
                    shareWithCommon(title + content, weiXinContent, share_media);
                } else if(snsPlatform.mPlatform.equals(SHARE_MEDIA.SINA) ||
                        snsPlatform.mPlatform.equals(SHARE_MEDIA.QZONE) ||
                        snsPlatform.mPlatform.equals(SHARE_MEDIA.QQ) ||
                        snsPlatform.mPlatform.equals(SHARE_MEDIA.FACEBOOK)){
                    shareWithCommon(title, content, share_media);
                }
            }
        }).open(config);
    }

    /**
     * 第三方分享
     * @param shareTitle 分享标题
     * @param shareContent 分享内容
     * @param share_media 分享媒体
     */
    private void shareWithCommon(String shareTitle, String shareContent, SHARE_MEDIA share_media) {
        // Shares a link card pointing at shareUri, with the given title and description and the
        // bundled share icon as thumbnail.
        UMWeb web = new UMWeb(shareUri);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareContent);//描述
        web.setThumb(shareImage);
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media).setCallback(shareListener)
                .share();
    }

    /**
     * 邮件或短信分享
     * @param share_media 分享媒体
     */
    private void shareWithSmsOrEmail(SHARE_MEDIA share_media) {
        // smsContent already contains the link, so no media object is attached.
        new ShareAction(this).withText(smsContent)
                .setPlatform(share_media).setCallback(shareListener)
                .share();
    }

    /**
     * 设置分享内容
     */
    private void setupShareContent() {
        // The company nickname from preferences fills the placeholder in the title format string.
        String nickName = ConfigurationManager.instance().getString("safe.prefs.company.nick.name");
        String title = String.format(getString(R.string.recruit_forword_zhaoping), nickName);
        String content;
        String weiXinContent;
        String url;
        // With no posting loaded, the texts keep only their labels and the link ends with an empty
        // rcCode.
        if (recruit != null) {
            // One-line summary, e.g. title "Engineer" and recruitNumber "3" give "Engineer " + the
            // number label + "3".
            content = recruit.title + " " + getString(R.string.recruit_detail_recruit_number) + recruit.recruitNumber;
            weiXinContent = getString(R.string.recruit_detail_job_name) + recruit.title + "\n" +
                    getString(R.string.recruit_detail_recruit_number) + recruit.recruitNumber;
            // The link identifies the posting by its recommendCode, not by recruitId.
            url = "https://recruit.example:7070/resumeMgmt/resumeRecruitInfo.html?rcCode="
                    + recruit.recommendCode;
        } else {
            content = getString(R.string.recruit_detail_recruit_number);
            weiXinContent = getString(R.string.recruit_detail_job_name) + "\n" +
                    getString(R.string.recruit_detail_recruit_number);
            url = "https://recruit.example:7070/resumeMgmt/resumeRecruitInfo.html?rcCode=";
        }
        shareImage = new UMImage(this, R.drawable.share_icon);
        // Plain-text form for SMS and email: title, the two-line description and the link, joined
        // with single spaces.
        smsContent = title + " " + weiXinContent + " " + url;
        this.title = title;
        this.content = content;
        this.weiXinContent = weiXinContent;
        shareUri = url;
    }

    private void setupData() {
        // Without a data connection only a toast appears and no request is sent.
        if (NetworkManager.instance().isDataUp()) {
            dialog = HrvvProgressDialog.create(this, true);
            dialog.show();
            GetRecruitDetailParam param = new GetRecruitDetailParam();
            param.recruitId = recruitId;
            RecruitManager.getRecruitDetail(param, new ContentListener<RecruitDetailResultInfo>() {
                @Override
                public void onSuccess(RecruitDetailResultInfo result) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Code 0 passes datas to setupView, which needs it and its content to be
                    // non-null; any other code shows the server's info text.
                    if (result.code == 0) {
                        setupView(result.datas);
                    } else {
                        UIUtils.showShortMessage(getApplicationContext(), result.info);
                    }
                }

                @Override
                public void onError(Throwable error, String content) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The error details are not shown; the user sees a generic network error
                    // toast.
                    UIUtils.showShortMessage(getApplicationContext(), R.string.toast_error_net);
                }
            });
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    /**
     * onStart does nothing; each of the other three callbacks shows one toast for success, failure
     * or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            UIUtils.showShortMessage(RecruitDetailActivity.this, R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            UIUtils.showShortMessage(RecruitDetailActivity.this, R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            UIUtils.showShortMessage(RecruitDetailActivity.this, R.string.share_cancel);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results from activities it launched during a share.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    /**
     * Setting the field to null makes a repeated call do nothing.
     */
    private void hidePopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private PopupWindow newPopup() {
        PopupWindow popup = new PopupWindow(this);
        // A touch outside the window dismisses the popup and is consumed; any other touch passes
        // on to the popup.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hidePopup();
                    consumed = true;
                }
                return consumed;
            }
        });
        popup.setTouchable(true);
        popup.setFocusable(true);
        // Outside-touchable is what makes ACTION_OUTSIDE events reach the interceptor above.
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.Animations_GrowFromTop);
        //初始化布局

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_recruit_detail_menu_type, null);
        //单独设置item的点击事件
        view.measure(0, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The two menu buttons open InternalRecommendActivity and MineRecruitSomeActivity
        // respectively.
        setupMenuItem(view, R.id.view_flea_menu_type_add, InternalRecommendActivity.class);
        setupMenuItem(view, R.id.view_flea_menu_type_published, MineRecruitSomeActivity.class);
        popup.setContentView(view);
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.app_transparent));
        // Width comes from a dimension resource; height wraps the measured content.
        popup.setWidth(getResources().getDimensionPixelSize(R.dimen.trainning_menu_width));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popup;
    }

    /**
     * A null class leaves the button without a listener. A click starts clazz with the Recruit
     * only once one has loaded, but closes the popup either way.
     */
    private void setupMenuItem(View view, int resid, final Class clazz) {
        if (clazz != null) {
            Button b = ((Button) view.findViewById(resid));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recruit!=null){
                        Intent itj = new Intent(RecruitDetailActivity.this, clazz);
                        itj.putExtra("safe.action.recruit.detail.to.detail", recruit);
                        startActivity(itj);
                    }

                    hidePopup();
                }
            });
        }
    }


}
