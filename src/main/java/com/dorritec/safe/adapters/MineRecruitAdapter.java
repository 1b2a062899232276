/*
 * Fills rows of the layout passed to the constructor, which must contain the title and time text
 * views that bindView looks up.
 */
package com.dorritec.safe.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.entries.MineRecruit;

import java.util.List;

/** My recommendations for one job: the candidate's name and when it was recommended. */
public class MineRecruitAdapter extends BaseListAdapter<MineRecruit> {

	public MineRecruitAdapter(Context context, List<MineRecruit> data, int layoutId) {
		super(context, data, layoutId);
	}

	/**
	 * Both values are shown exactly as stored; insertTime is not formatted here.
	 */
	@Override
	protected void bindView(View view, MineRecruit item) {
		((TextView) view.findViewById(R.id.view_mine_recruit_item_text_title)).setText(item.name);
		((TextView) view.findViewById(R.id.view_mine_recruit_item_text_time)).setText(item.insertTime);
	}
}
