/*
 * Fills rows of the layout given to the constructor with each vote's title and insert time, using
 * the two view ids that bindView looks up.
 */
package com.dorritec.safe.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.entries.Vote;

import java.util.List;

public class VoteListAdapter extends BaseListAdapter<Vote> {

	public VoteListAdapter(Context context, List<Vote> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	protected void bindView(View view, Vote item) {
		((TextView) view.findViewById(R.id.view_vote_list_item_text_title)).setText(item.title);
		((TextView) view.findViewById(R.id.view_vote_list_item_text_time)).setText(item.insertTime);
	}
}
