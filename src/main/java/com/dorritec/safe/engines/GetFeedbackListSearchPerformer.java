/*
 * Posts to the GetFeedbackList endpoint with params appended to the URL and parses the JSON reply
 * into a Feedback object.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Feedback;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetFeedbackListSearchPerformer extends WebSearchPerformer {
	public GetFeedbackListSearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetFeedbackList/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// The object is mapped straight from the reply and returned, with nothing checked here.
		Feedback result = JsonUtils.toObject(content, Feedback.class);
		return result;
	}
}
