/*
 * Fetches the GetTravorFeedbackList data by POST and parses the reply into an Info, after
 * rewriting an empty-string datas value to JSON null.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Info;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetHelpFeedbackPerformer extends WebSearchPerformer {
	public GetHelpFeedbackPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetTravorFeedbackList/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// Matches only the exact text "datas":"" with no spaces. That value becomes null so the
		// mapper does not receive an empty string for datas.
		content = content.replace("\"datas\":\"\"", "\"datas\":null");

		Info info = JsonUtils.toObject(content, Info.class);

		return info;
	}
}
