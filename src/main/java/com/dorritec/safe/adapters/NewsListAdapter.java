/*
 * Shows info entries in the platform two-line row, appended page by page through appendToList onto
 * a list that starts empty.
 */
package com.dorritec.safe.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.entries.Info;

import java.util.ArrayList;
import java.util.List;

/** Info entries: the title (bold while unread) over the overview. */
public class NewsListAdapter extends BaseListAdapter<Info.InfoDataDetail> {

	public NewsListAdapter(Context context) {
		super(context, new ArrayList<Info.InfoDataDetail>(), android.R.layout.simple_list_item_2);
	}

	/**
	 * Appends after the existing rows and refreshes the list.
	 */
	public void appendToList(List<Info.InfoDataDetail> list) {
		addData(list);
	}

	@Override
	protected void bindView(View view, Info.InfoDataDetail item) {
		TextView title = (TextView) view.findViewById(android.R.id.text1);
		title.setText(item.title);
		// A readStatus of 1 gives a normal title, and any other value, such as 0, gives bold. The
		// typeface is set on every bind because reused rows keep the old one.
		title.setTypeface(null, item.readStatus == 1 ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) view.findViewById(android.R.id.text2)).setText(item.overview);
	}
}
