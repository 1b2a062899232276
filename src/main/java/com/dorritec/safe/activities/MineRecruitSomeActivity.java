/*
 * Lists the user's recommendations for one recruit, passed in the intent, and opens a detail
 * screen for a tapped row. onCreate reads the recruit and starts loadMineData, which fetches the
 * list through RecruitManager. When rows come back, loadMineData attaches a new
 * MineRecruitAdapter. Tapping a row launches MineRecruitActivity with that row's id.
 */
package com.dorritec.safe.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorritec.safe.R;
import com.dorritec.safe.adapters.MineRecruitAdapter;
import com.dorritec.safe.entries.MineRecruit;
import com.dorritec.safe.entries.MineRecruitResultInfo;
import com.dorritec.safe.entries.Recruit;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.http.RecruitManager;
import com.dorritec.safe.param.GetMineRecruitListParam;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

public class MineRecruitSomeActivity extends AbstractActivity {
	
	private ListView listView;
	private MineRecruitAdapter mineAdapter;
	
	private Dialog dialog;
	private Recruit recruit;

	public MineRecruitSomeActivity() {
		super(R.layout.activity_mine_recruit_some);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = HrvvProgressDialog.create(this, true);
		// The recruit extra must be present, because loadMineData reads its id.
		recruit = (Recruit) getIntent().getSerializableExtra("safe.action.recruit.detail.to.detail");
		loadMineData();
	}

	@Override
	protected void initComponents() {
		listView = findView(R.id.activity_mine_recruit_some_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// mineAdapter is set here, because rows only appear after it has been attached.
				MineRecruit item = mineAdapter.getItem(position);
				Intent intent = new Intent(MineRecruitSomeActivity.this,MineRecruitActivity.class);
				// Uses the same extra key that MineRecruitActivity reads in onCreate.
				intent.putExtra("safe.action.mine.recruit.to.detail", item.id);
				startActivity(intent);
			}
		});
	}
	
	private void loadMineData() {
		if (NetworkManager.instance().isDataUp()) {
			dialog.show();
			GetMineRecruitListParam param = new GetMineRecruitListParam();
			param.recruitId = recruit.id;
			RecruitManager.getAllMineRecruitList(param, new ContentListener<MineRecruitResultInfo>() {

				@Override
				public void onSuccess(MineRecruitResultInfo result) {
					dialog.dismiss();
					// An empty or missing list leaves the list view without an adapter and shows
					// no message.
					if (result.datas != null && result.datas.size() > 0) {
						mineAdapter = new MineRecruitAdapter(MineRecruitSomeActivity.this, result.datas, R.layout.view_mine_recruit_item);
						listView.setAdapter(mineAdapter);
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

}
