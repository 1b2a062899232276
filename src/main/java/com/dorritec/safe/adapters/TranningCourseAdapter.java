/*
 * Binds courses to rows and lets the state text join or refuse a course through CompanyManager.
 * The tab type fixed at construction picks the action: the all tab joins, the mine tab refuses,
 * and other tabs offer no action. After a request with code 0, the owning fragment reloads its
 * list through onBaseRefresh. Tapping the rest of the row calls onItemClick, which does nothing
 * unless overridden.
 */
package com.dorritec.safe.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritec.safe.R;
import com.dorritec.safe.entries.Course;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.fragments.TrainningCourseFragment;
import com.dorritec.safe.http.CompanyManager;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.param.GetTrainningCourseParam;
import com.dorritec.safe.param.JoinRefuseParam;
import com.dorritec.safe.utils.JsonUtils;

import java.util.List;

/**
 * Courses of one tab. A row opens its course (onItemClick); its state text joins a course of
 * the "all" tab or refuses one of the "mine" tab, then the tab is refreshed.
 */
public class TranningCourseAdapter extends BaseListAdapter<Course> {

	/**
	 * Sent as the type of JoinRefuseParam: 1 for join, 2 for refuse.
	 */
	private static final int JOIN = 1;
	private static final int REFUSE = 2;

	private TrainningCourseFragment fragment;
	private int type;

	public TranningCourseAdapter(Context context, TrainningCourseFragment fragment, int type,
			List<Course> data, int layoutId) {
		super(context, data, layoutId);
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	protected void bindView(View view, final Course item) {
		((TextView) view.findViewById(R.id.item_company_course_text_title)).setText(item.title);
		((TextView) view.findViewById(R.id.item_company_course_text_time)).setText(item.insertTime);
		TextView state = (TextView) view.findViewById(R.id.item_company_course_text_state);
		if (type == GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_ALL
				|| type == GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_MINE) {
			final int action = type == GetTrainningCourseParam.TRAINNING_COURSE_LIST_TYPE_ALL ? JOIN : REFUSE;
			state.setText(action == JOIN ? "报名" : "拒绝");
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					joinRefuse(item, action);
				}
			});
		} else {
			// Cleared on other tabs, because a reused row could still hold the text and listener
			// of an all or mine row.
			state.setText(null);
			state.setOnClickListener(null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(item);
			}
		});
	}

	/**
	 * Example: on the all tab, a course with classInfoId 5 sends classId 5 and type 1.
	 */
	private void joinRefuse(Course item, int action) {
		JoinRefuseParam param = new JoinRefuseParam();
		param.classId = item.classInfoId;
		param.type = action;
		CompanyManager.joinRefuseCourse(param, new ContentListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				// The server's info text is shown whatever the code, but only code 0 refreshes the
				// tab.
				Toast.makeText(mContext, result.info, Toast.LENGTH_SHORT).show();
				if (result.code == 0) {
					fragment.onBaseRefresh();
				}
			}

			@Override
			public void onError(Throwable throwable, String content) {
				// An error body is parsed as a Result to show its info text; without a body, the
				// generic network message is shown.
				if (content != null) {
					Toast.makeText(mContext, JsonUtils.toObject(content, Result.class).info, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.toast_error_net, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Empty by default, so tapping a row does nothing unless a subclass overrides this method.
	 */
	protected void onItemClick(Course item) {
	}
}
