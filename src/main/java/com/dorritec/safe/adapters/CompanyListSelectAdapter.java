package com.dorritec.safe.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.entries.Fan;

import java.util.ArrayList;
import java.util.List;

/** The companies to choose from: name over nick name. */
public class CompanyListSelectAdapter extends BaseListAdapter<Fan> {

	public CompanyListSelectAdapter(Context context) {
		super(context, new ArrayList<Fan>(), android.R.layout.simple_list_item_2);
	}

	/** A page of companies; none (null) when the server had no data. */
	public void appendToList(List<Fan> list) {
		if (list != null) {
			addData(list);
		}
	}

	@Override
	protected void bindView(View view, Fan item) {
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getCompanyName());
		((TextView) view.findViewById(android.R.id.text2)).setText(item.getCompanyNickName());
	}
}
