/*
 * Lists learnTask items through BaseCompanyInfoListActivity, with a title chosen from the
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

public class TrainningManagerSystemActivity extends BaseCompanyInfoListActivity {

	private TitleView vTitleView;

	public TrainningManagerSystemActivity() {
		super(R.layout.activity_trainning_system);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 任务类型
		itemType = "learnTask";

		// 列表类型
		trainningManagerType = getIntent().getIntExtra("safe.action.trainning.to.book", 1);

		// A missing extra defaults to 1; values other than 1 and 2 leave the layout's title
		// unchanged.
		switch (trainningManagerType) {
		case 1:
			vTitleView.setTitleText(R.string.learntask);
			break;
		case 2:
			vTitleView.setTitleText(R.string.training_courses);
			break;
		}
	}

	@Override
	protected void initComponents() {
		vTitleView = (TitleView) findViewById(R.id.activity_company_title);
		mListView = (PullToRefreshListView) findViewById(R.id.activity_trainning_list_view);
		mAdapter = new NewsListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setAutoLoadMore(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setDoRefreshOnUIChanged(true);
	}

	@Override
	public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is translated by getActualClickPosition before it indexes the
		// adapter's data.
		Info.InfoDataDetail info = mAdapter.mList.get(getActualClickPosition(position));
		// The item is marked read only locally, and the adapter refresh shows the change before
		// the detail screen opens.
		info.readStatus = 1;

		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent(TrainningManagerSystemActivity.this, InfoDetailActivity.class);
		intent.putExtra("infoType", "learnTask");
		intent.putExtra("infoID", info.id);
		intent.putExtra("infoKeyID", "learnTaskId");
		startActivity(intent);
	}

	@Override
	public void updataView(Info info) {
		// Each loaded page is appended to the list before the base class handles the rest of the
		// update.
		mAdapter.appendToList(info.datas.pageData);
		super.updataView(info);
	}
}
