package com.dorritec.safe.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorritec.safe.entries.MessageDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per article id, at pages 1..size (pages 0 and size + 1 are blank edges). The page shown
 * asks the OnLoadDataListener for its article (one at a time: each search stops the one before);
 * setDetail shows an article on its page.
 */
public class MessageDetailPagerAdapter extends PagerAdapter {

	public interface OnLoadDataListener {
		void onLoadData(String articleId);
	}

	private Context mContext;
	private List<String> articleIds = new ArrayList<String>();
	private Map<String, MessageDetail> details = new HashMap<String, MessageDetail>();
	private OnLoadDataListener onLoadDataListener;
	private String loadingId;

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

	public void setDetail(MessageDetail detail) {
		details.put(detail.id, detail);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return articleIds.size() + 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String id = position >= 1 && position <= articleIds.size() ? articleIds.get(position - 1) : null;
		ScrollView page = new ScrollView(mContext);
		TextView text = new TextView(mContext);
		text.setPadding(24, 24, 24, 24);
		MessageDetail detail = details.get(id);
		if (detail != null) {
			text.setText(Html.fromHtml("<h3>" + TextUtils.htmlEncode(detail.title) + "</h3><p>"
					+ TextUtils.htmlEncode(detail.insertTime) + "</p>" + detail.content));
		}
		page.addView(text);
		page.setTag(id);
		container.addView(page);
		return page;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		String id = (String) ((View) object).getTag();
		if (id != null && !details.containsKey(id) && !id.equals(loadingId) && onLoadDataListener != null) {
			loadingId = id;
			onLoadDataListener.onLoadData(id);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are made again when the ids are set or an article arrives. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
