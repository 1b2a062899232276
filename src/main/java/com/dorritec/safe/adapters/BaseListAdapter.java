/*
 * Gives list adapters one shared item list and row recycling, leaving each subclass only to bind
 * an item to a row through bindView.
 */
package com.dorritec.safe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one layout bound to the items of a list; addData appends a page, setData replaces them.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	public List<T> mList;
	private int layoutId;

	public BaseListAdapter(Context context, List<T> data, int layoutId) {
		mContext = context;
		// The data is copied into a new list, so later addData and setData calls never change the
		// caller's list; a null data list throws here.
		mList = new ArrayList<T>(data);
		this.layoutId = layoutId;
	}

	public void addData(List<T> data) {
		mList.addAll(data);
		notifyDataSetChanged();
	}

	public void setData(List<T> data) {
		mList.clear();
		mList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they change whenever items are replaced or inserted before
		// them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled row is given. bindView must set every view,
		// because a reused row keeps the previous item's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		}
		bindView(convertView, getItem(position));
		return convertView;
	}

	protected abstract void bindView(View view, T item);
}
