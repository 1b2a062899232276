/*
 * Lists the training courses of one list type in a pull-to-refresh list, page by page.
 * onActivityCreated reads the type from the arguments, hooks up the list listeners and asks
 * CompanyManager for the current page; refresh and load-more send the same request again. The
 * first answer creates the adapter, and later answers replace or append its data according to the
 * base's isLoadMore flag. A tapped course opens its detail page in a web screen.
 */
package com.dorritec.safe.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorritec.safe.R;
import com.dorritec.safe.activities.TrainningDetailActivity;
import com.dorritec.safe.activities.TrainningManagerCourseActivity;
import com.dorritec.safe.adapters.TranningCourseAdapter;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Course;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.http.CompanyManager;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.param.GetTrainningCourseParam;
import com.dorritec.safe.result.GetTrainningCourseResult;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.views.PullToRefreshListView;

import java.util.ArrayList;

public class TrainningCourseFragment extends BaseListViewFragment<Course>{

	/**
	 * List type taken from the arguments; it is sent with each request and given to the adapter.
	 */
	private int type;
	private TrainningManagerCourseActivity activity;
	
	public TrainningCourseFragment()
	{
		super(R.layout.fragment_trainning_course);
	}
	
	@Override
	protected void initComponents(View v) {
		
		listView = (PullToRefreshListView) v.findViewById(R.id.pullLV_common_list_Container);
		listView.setAutoLoadMore(true);
		listView.setFooterDividersEnabled(false);
		// Refresh on UI change stays on until the first successful load turns it off.
		listView.setDoRefreshOnUIChanged(true);
		// the pager makes a new list view when this page comes back: it shows the fragment's adapter
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.activity = (TrainningManagerCourseActivity) getActivity();
		Bundle bundle = getArguments();
		// getArguments must not be null; a missing type falls back to the all-courses list.
		type = bundle.getInt("type", GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_ALL);
		
		setListViewListener();
		getTrainningCourseList();
	}
	
	public void getTrainningCourseList() {

		GetTrainningCourseParam param = new GetTrainningCourseParam();
		param.listType = type;
		// page and PAGE_SIZE come from BaseListViewFragment.
		param.pageNumber = page;
		param.pageSize = PAGE_SIZE;

		CompanyManager.getTrainningCourse(param, new ContentListener<GetTrainningCourseResult>() {

			@Override
			public void onSuccess(GetTrainningCourseResult result) {
				
				// Called first on both paths, so the list's loading state ends whatever the
				// result.
				loadDataComplete();
				if (adapter == null) {
					adapter = new TranningCourseAdapter(activity, TrainningCourseFragment.this, type, result.datas.pageData, R.layout.item_company_course_list) {

						@Override
						protected void onItemClick(Course item) {
							TrainningCourseFragment.this.onItemClick(item);
						}
					};
					listView.setAdapter(adapter);
				} else {
					if (isLoadMore) {
						// 加载更多
						adapter.addData(result.datas.pageData);
					} else {
						// 刷新
						// 删除原数据并加入最新的数据
						adapter.setData(result.datas.pageData);
					}
				}
				
				// The server's total lets updateCanLoadMoreState decide whether more pages can be
				// loaded.
				listTotalSize = result.datas.totalCount;
				updateCanLoadMoreState();
				listView.setDoRefreshOnUIChanged(false);
			}

			@Override
			public void onError(Throwable error, String content) {

				loadDataComplete();
				// A failed refresh empties the list; a failed load-more keeps the pages already
				// shown.
				if (adapter != null && !isLoadMore) {
					adapter.setData(new ArrayList<Course>());
				}
				if (content != null) {
					// The error body is parsed as a Result so that its info text can be shown.
					Result result = JsonUtils.toObject(content, Result.class);
					Toast.makeText(getActivity(), result.info, Toast.LENGTH_SHORT).show();
				} else {
					showShortToast(R.string.app_no_results_feedback);
				}
			}
		});
	}
	
	@Override
	public void onBaseRefresh() {
		super.onBaseRefresh();
		getTrainningCourseList();
	}
	
	@Override
	public void onBaseLoadMore() {
		super.onBaseLoadMore();
		getTrainningCourseList();
	}
	
	public void onItemClick(Course item)
	{
		Intent intent = new Intent(getActivity(), TrainningDetailActivity.class);
		intent.putExtra("com.dorritec.safe.extra.webview.info.title", getString(R.string.trainning_course_detail_title));
		intent.putExtra("classId", item.classInfoId);
		String userId = ConfigurationManager.instance().getLong("safe.prefs.userid")+"";
		String companyId = ConfigurationManager.instance().getLong("safe.prefs.companyid")+"";
		String url = "https://training.example:7070/V0102/TrainClass/viewClass.html?id=%1$s&companyId=%2$s&loginId=%3$s";
		// The URL is filled with the course id, the company id and the user id, in that order;
		// both ids are read from preferences as text.
		url = String.format(url, item.id, companyId,userId);
		intent.putExtra("com.dorritec.safe.extra.webview.info.url", url);
		startActivity(intent);
	}
}
