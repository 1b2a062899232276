/*
 * Takes the Recruit passed in the intent and sends a recommendation for it through RecruitManager,
 * with the person's name, phone and reason. The phone must be present and in a valid format. Name
 * and reason are URL-encoded as UTF-8, while the phone is sent as typed. In the ContentListener,
 * code 0 closes the screen; any other code, or an error body read as a Result, shows the server's
 * message. An error with no body shows the network error.
 */
package com.dorritec.safe.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.entries.Recruit;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.http.RecruitManager;
import com.dorritec.safe.param.InternalRecommendParam;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 内部推荐：为招聘简章推荐一个人（姓名、手机、推荐理由）
 */
public class InternalRecommendActivity extends AbstractActivity implements View.OnClickListener {

	private EditText inputName, inputCellphone, inputReason;
	/**
	 * The listener dismisses this field directly; each submit assigns a new dialog to it.
	 */
	private Dialog dialog;
	private Recruit recruit;

	public InternalRecommendActivity() {
		super(R.layout.activity_internal_recommend);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put a Recruit under this key; without one, recruit is null and setting
		// the title throws.
		recruit = (Recruit) getIntent().getSerializableExtra("safe.action.recruit.detail.to.detail");
		TextView textTitle = findView(R.id.activity_internal_recommend_title);
		textTitle.setText(recruit.title);
	}

	@Override
	protected void initComponents() {
		inputName = findView(R.id.activity_internal_recommend_input_name);
		inputCellphone = findView(R.id.activity_internal_recommend_input_cellphone);
		inputReason = findView(R.id.activity_internal_recommend_input_reason);
		findView(R.id.activity_internal_recommend_button_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_internal_recommend_button_commit) {
			recommend();
		}
	}

	private void recommend() {
		if (NetworkManager.instance().isDataUp()) {
			String phone = inputCellphone.getText().toString();
			// The network check comes first, so offline users see the connection message even with
			// an empty phone field.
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
				param.recruitId = recruit.id;
				// URL encoding turns a space into '+' and each non-ASCII character into %XX
				// escapes of its UTF-8 bytes.
				param.name = URLEncoder.encode(inputName.getText().toString(), "UTF-8");
				param.cellphone = phone;
				param.description = URLEncoder.encode(inputReason.getText().toString(), "UTF-8");

				dialog = HrvvProgressDialog.create(this, true);
				dialog.show();
				RecruitManager.internalRecommend(param, new ContentListener<Result>() {

					@Override
					public void onSuccess(Result result) {
						dialog.dismiss();
						if (result.code == 0) {
							showShortToast(R.string.recommend_success);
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
				e.printStackTrace();
			}
		} else {
			UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
		}
	}
}
