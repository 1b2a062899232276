/*
 * Posts to the Common/GetDictionary endpoint, which lies under Common rather than V0102, with
 * params appended, and parses the reply into a Dictionary.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Dictionary;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetDictionarySearchPerformer extends WebSearchPerformer {
	public GetDictionarySearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/Common/GetDictionary/2J.do"
				+ params;
	}

	@Override
	protected Object searchPage(String content) {
		// The Dictionary is returned as parsed, with no checks.
		Dictionary result = JsonUtils.toObject(content, Dictionary.class);

		return result;
	}
}
