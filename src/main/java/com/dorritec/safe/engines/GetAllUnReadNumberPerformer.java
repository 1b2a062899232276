/*
 * Posts to the GetAllUnReadNumber endpoint with params appended to the URL and parses the JSON
 * reply into an UnReadData object.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.UnReadData;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetAllUnReadNumberPerformer extends WebSearchPerformer {
	public GetAllUnReadNumberPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetAllUnReadNumber/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// The whole reply is mapped in one step, and the object is returned without any checks or
		// changes.
		UnReadData result = JsonUtils.toObject(content, UnReadData.class);

		return result;
	}
}
