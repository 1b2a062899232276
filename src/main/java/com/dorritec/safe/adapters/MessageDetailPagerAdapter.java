package com.dorritec.safe.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per article id, at pages 1..size (pages 0 and size + 1 are blank edges); each page asks
 * the OnLoadDataListener to load its article when it is created.
 */
public class MessageDetailPagerAdapter extends PagerAdapter {

	public interface OnLoadDataListener {
		void onLoadData(String url);
	}

	private Context mContext;
	private List<String> articleIds = new ArrayList<String>();
	private OnLoadDataListener onLoadDataListener;

	public MessageDetailPagerAdapter(Context context) {
		mContext = context;
	}

	public void setOnLoadDataListener(OnLoadDataListener listener) {
		onLoadDataListener = listener;
	}

	public void setArticleId(ArrayList<String> ids) {
		articleIds = ids;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return articleIds.size() + 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = new FrameLayout(mContext);
		container.addView(page);
		if (position >= 1 && position <= articleIds.size() && onLoadDataListener != null) {
			onLoadDataListener.onLoadData(articleIds.get(position - 1));
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages made before the ids were set are made again. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
