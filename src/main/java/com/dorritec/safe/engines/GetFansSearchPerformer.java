/*
 * Fetches fans by POST and parses the reply into a Company, after first rewriting an empty-string
 * datas value to JSON null.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Company;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetFansSearchPerformer extends WebSearchPerformer {
	public GetFansSearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetFans/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// Only the exact text "datas":"" with no spaces is matched. The rewrite makes datas reach
		// the mapper as null rather than as an empty string.
		content = content.replace("\"datas\":\"\"", "\"datas\":null");

		Company info = JsonUtils.toObject(content, Company.class);

		return info;
	}
}
