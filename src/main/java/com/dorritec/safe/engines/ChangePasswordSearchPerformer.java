/*
 * Sends a POST to the pwd.do endpoint, with the caller's params appended to the URL, and turns the
 * returned JSON into a Result.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class ChangePasswordSearchPerformer extends WebSearchPerformer {
	public ChangePasswordSearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/pwd.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// There is no status check here, so the caller must inspect the code the Result carries.
		Result result = JsonUtils.toObject(content, Result.class);

		return result;
	}
}
