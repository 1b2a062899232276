/*
 * Shows one internal recommendation, found by the id passed in the intent, and lets the user
 * resubmit or close it. setupData loads the detail through RecruitManager and fills the views.
 * recommend sends a new recommendation built from that loaded detail plus the edited phone and
 * reason, and close ends the recommendation. Each request first checks the data connection and
 * shows a progress dialog. On failure it shows either the server's message parsed from the error
 * body or a network error, and a successful resubmit or close finishes the screen.
 */
package com.dorritec.safe.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.entries.MineRecruitDetail;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.http.RecruitManager;
import com.dorritec.safe.param.CloseRecommendParam;
import com.dorritec.safe.param.GetMineRecruitDetailParam;
import com.dorritec.safe.param.InternalRecommendParam;
import com.dorritec.safe.result.MineRecruitDetailResultInfo;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MineRecruitActivity extends AbstractActivity implements View.OnClickListener{
	
	private TextView textTitle,textTime,textName,textReason;
	private EditText inputCellphone,inputNewReason;
	
	/**
	 * Null when the extra is absent, and then sent as is in both the load and the close request.
	 */
	private String internalId;
	/**
	 * Replaced by a new dialog before each close or resubmit request, so each callback dismisses
	 * the dialog of the latest request.
	 */
	private Dialog dialog;
	/**
	 * Set only when the detail load succeeds; recommend reads its recruitId, id and name.
	 */
	private MineRecruitDetail detail;
	private View layoutRoot;

	public MineRecruitActivity() {
		super(R.layout.activity_mine_recruit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internalId = getIntent().getStringExtra("safe.action.mine.recruit.to.detail");
		dialog = HrvvProgressDialog.create(this, true);
		setupData();
	}

	@Override
	protected void initComponents() {
		layoutRoot = findView(R.id.activity_mine_recruit_layout);
		
		textTitle = findView(R.id.activity_mine_recruit_title);
		textTime = findView(R.id.activity_mine_recruit_text_time);
		textName = findView(R.id.activity_mine_recruit_text_name);
		textReason = findView(R.id.activity_mine_recruit_text_reason);
		inputCellphone = findView(R.id.activity_mine_recruit_input_cellphone);
		inputNewReason = findView(R.id.activity_mine_recruit_input_new_reason);
		
		Button buttonRecommend = findView(R.id.activity_mine_recruit_button_recommend);
		Button buttonClose = findView(R.id.activity_mine_recruit_button_close);
		buttonRecommend.setOnClickListener(this);
		buttonClose.setOnClickListener(this);
		
	}
	
	private void setupData(){
		if (NetworkManager.instance().isDataUp()) {
			dialog.show();
			GetMineRecruitDetailParam mineParam = new GetMineRecruitDetailParam();
			mineParam.internalId = internalId;
			RecruitManager.getMineRecruitDetail(mineParam, new ContentListener<MineRecruitDetailResultInfo>() {

				@Override
				public void onSuccess(MineRecruitDetailResultInfo result) {
					dialog.dismiss();
					// A nonzero code is a server-side refusal: its message is shown and the views
					// are left unfilled.
					if (result.code != 0) {
						showShortToast(result.info);
						return;
					}
					layoutRoot.setVisibility(View.VISIBLE);
					setupView(result.datas);
				}

				@Override
				public void onError(Throwable e, String content) {
					dialog.dismiss();
					// After a failed load the content area is hidden.
					layoutRoot.setVisibility(View.GONE);
					if (content != null) {
						// A non-null error body is parsed as a Result JSON and its info is shown.
						Result r = JsonUtils.toObject(content, Result.class);
						showShortToast(r.info);
					} else {
						showErrorNetWork();
					}
				}
				
			});
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	protected void setupView(MineRecruitDetail datas) {
		detail = datas;
		textTitle.setText(datas.recruitTitle);
		textTime.setText(datas.insertTime);
		textName.setText(datas.name);
		inputCellphone.setText(datas.cellphone);
		textReason.setText(datas.description);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_recruit_button_recommend:
			recommend();
			break;
		case R.id.activity_mine_recruit_button_close:
			close();
			break;
		default:
			break;
		}
	}

	private void close() {
		if (NetworkManager.instance().isDataUp()) {
			CloseRecommendParam closeParam = new CloseRecommendParam();
			closeParam.internalId = internalId;
			dialog = HrvvProgressDialog.create(this, true);
			dialog.show();
			RecruitManager.closeRecommend(closeParam, new ContentListener<Result>() {

				@Override
				public void onSuccess(Result result) {
					dialog.dismiss();
					if (result.code == 0) {
						showShortToast(R.string.close_recommend_success);
						// The screen closes only after the server confirms with code 0; any other
						// code just shows the server's message.
						finish();
					}else{
						showShortToast(result.info);
					}
				}

				@Override
				public void onError(Throwable e, String content) {
					dialog.dismiss();
					if (content != null) {
						Result r = JsonUtils.toObject(content, Result.class);
						showShortToast(r.info);
					} else {
						showErrorNetWork();
					}
				}
			});
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

	private void recommend() {
		if (NetworkManager.instance().isDataUp()) {
			String phone = inputCellphone.getText().toString();
			String reason = inputNewReason.getText().toString();
			// The phone is checked first for emptiness and then for format, each with its own
			// message, and nothing is sent if either check fails.
			if (StringUtils.isNullOrEmpty(phone)) {
				showShortToast(R.string.mine_recruit_cellphone_null);
				return;
			}
			if (!StringUtils.IsValidMobileNo(phone)) {
				showShortToast(R.string.mine_recruit_cellphone_error);
				return;
			}
			try {
				InternalRecommendParam param = new InternalRecommendParam();
				param.recruitId = detail.recruitId;
				// Name and reason are URL-encoded as UTF-8, while the phone is sent as typed.
				param.name = URLEncoder.encode(detail.name, "UTF-8");
				param.cellphone = phone;
				param.description = URLEncoder.encode(reason, "UTF-8");
				// internalId here comes from the loaded record's id, not from the intent extra
				// used for loading and closing.
				param.internalId = detail.id;
				
				dialog = HrvvProgressDialog.create(this, true);
				dialog.show();
				RecruitManager.internalRecommend(param, new ContentListener<Result>() {

					@Override
					public void onSuccess(Result result) {
						dialog.dismiss();
						if (result.code == 0) {
							showShortToast(R.string.re_recommend_success);
							finish();
						} else {
							showShortToast(result.info);
						}
					}

					@Override
					public void onError(Throwable e, String content) {
						dialog.dismiss();
						if (content != null) {
							Result r = JsonUtils.toObject(content, Result.class);
							showShortToast(r.info);
						} else {
							showErrorNetWork();
						}
					}
				});
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support; if this branch runs anyway,
				// it only logs and no request is sent.
				e.printStackTrace();
			}

		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}

}
