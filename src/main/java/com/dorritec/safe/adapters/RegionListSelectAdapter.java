/*
 * Lists regions by name in the platform one-line row, with a trailing arrow whose presence one
 * static flag sets for all rows.
 */
package com.dorritec.safe.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorritec.safe.entries.RegionInfo.RegionData;

import java.util.ArrayList;
import java.util.List;

/** Region names; an arrow marks regions that open a lower level, unless isHasNoChilds. */
public class RegionListSelectAdapter extends BaseListAdapter<RegionData> {

	/**
	 * Static, so it applies to every instance until changed. It is read only when a row is bound,
	 * so rows already shown keep their state until rebound.
	 */
	public static boolean isHasNoChilds;

	public RegionListSelectAdapter(Context context) {
		super(context, new ArrayList<RegionData>(), android.R.layout.simple_list_item_1);
	}

	public void appendToList(List<RegionData> list) {
		addData(list);
	}

	@Override
	protected void bindView(View view, RegionData item) {
		TextView name = (TextView) view.findViewById(android.R.id.text1);
		name.setText(item.getRegionName());
		// Passing 0 removes the drawable, so a reused row loses its arrow once the flag is set.
		name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				isHasNoChilds ? 0 : android.R.drawable.arrow_down_float, 0);
	}
}
