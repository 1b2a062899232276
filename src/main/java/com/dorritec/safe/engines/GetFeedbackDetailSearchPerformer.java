/*
 * Posts to the GetFeedbackDetail endpoint with params appended to the URL and parses the JSON
 * reply into a FeedbackItem.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.FeedbackItem;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetFeedbackDetailSearchPerformer extends WebSearchPerformer {
	public GetFeedbackDetailSearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetFeedbackDetail/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// The FeedbackItem is returned as mapped, and any status check is left to the caller.
		FeedbackItem info = JsonUtils.toObject(content, FeedbackItem.class);

		return info;
	}
}
