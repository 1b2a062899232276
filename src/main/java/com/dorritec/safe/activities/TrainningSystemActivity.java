/*
 * Lists manual items through BaseCompanyInfoListActivity under one of five titles chosen by the
 * launching intent, and opens InfoDetailActivity for a tapped item after marking it read.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.R;
import com.dorritec.safe.adapters.NewsListAdapter;
import com.dorritec.safe.entries.Info;
import com.dorritec.safe.views.PullToRefreshListView;
import com.dorritec.safe.views.TitleView;

public class TrainningSystemActivity extends BaseCompanyInfoListActivity {

	private TitleView vTitleView;
	
	public TrainningSystemActivity() {
		super(R.layout.activity_trainning_system);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 条目类型
		itemType = "manual";
		// 列表类型
		trainningBookType = getIntent().getIntExtra(
				"safe.action.trainning.to.book",1);

		// A missing extra defaults to 1; values outside 1 to 5 leave the layout's title unchanged.
		switch (trainningBookType) {
		case 1: //安全培训制度
			vTitleView.setTitleText(R.string.trainning_system);
			break;
		case 2: //安全培训简介
			vTitleView.setTitleText(R.string.trainning_intro);
			break;
		case 3: //讲师简介
			vTitleView.setTitleText(R.string.teacher_intro);
			break;
		case 4: //特殊项目
			vTitleView.setTitleText(R.string.special_project);
			break;
		case 5: //常见问题
			vTitleView.setTitleText(R.string.common_question);
			break;
		}
	}

	@Override
	protected void initComponents() {
		vTitleView = (TitleView)findViewById(R.id.activity_company_title);
		mListView = (PullToRefreshListView)findViewById(R.id.activity_trainning_list_view);
		mAdapter = new NewsListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setAutoLoadMore(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setDoRefreshOnUIChanged(true);
	}

	@Override
	public void onBaseItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is translated by getActualClickPosition before it indexes the
		// adapter's data.
		Info.InfoDataDetail info = mAdapter.mList.get(getActualClickPosition(position));
		// The read flag changes only in the local copy, and notifyDataSetChanged redraws the row
		// before InfoDetailActivity opens with the manual id key.
		info.readStatus = 1;
		
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent(TrainningSystemActivity.this,InfoDetailActivity.class);
		intent.putExtra("infoType", "manual");
		intent.putExtra("infoID", info.id);
		intent.putExtra("infoKeyID", "manualId");
		startActivity(intent);
	}
	
	@Override
	public void updataView(Info info) {
		// New page data is appended rather than replacing the list, so pages build up as more are
		// loaded.
		mAdapter.appendToList(info.datas.pageData);
		super.updataView(info);
	}
}
