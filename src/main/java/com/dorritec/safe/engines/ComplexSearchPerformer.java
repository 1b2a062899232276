/*
 * Fetches the detail record for one content category by POST. The category given at construction
 * picks the endpoint from a shared static table, params are appended to it, and the reply is
 * parsed into an InfoDetail. One class therefore serves activity, notice, news, policy, manual and
 * learnTask details.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.InfoDetail;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ComplexSearchPerformer extends WebSearchPerformer {

	private String baseUrl;

	/**
	 * Filled once when the class loads. Keys are the category names callers pass, and values are
	 * base URLs.
	 */
	private static Map<String, String> urlMaps = new HashMap<String, String>();

	static {
		urlMaps.put(
				"activity",
				"https://server.example:7070/V0102/GetActivityDetail/2J.do");
		urlMaps.put(
				"notice",
				"https://server.example:7070/V0102/GetNoticeDetail/2J.do");
		urlMaps.put(
				"news",
				"https://server.example:7070/V0102/GetNewsDetail/2J.do");
		urlMaps.put(
				"policy",
				"https://server.example:7070/V0102/GetPolicyDetail/2J.do");
		urlMaps.put(
				"manual",
				"https://server.example:7070/V0102/GetManualDetail/2J.do");
		urlMaps.put(
				"learnTask",
				"https://server.example:7070/V0102/GetLearnTaskDetail/2J.do");
	}

	public ComplexSearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	public ComplexSearchPerformer(String params, String searchCategory) {
		super(0, params, Type.TYPE_POST);

		// The category must match one of the keys above exactly, such as "news", because the
		// lookup is case-sensitive.
		this.baseUrl = urlMaps.get(searchCategory);
	}

	@Override
	protected String getUrl(String params) {
		// Plain concatenation with no separator added, so params such as "?id=5" are joined
		// directly onto the base URL.
		return baseUrl + params;
	}

	@Override
	protected Object searchPage(String content) {
		InfoDetail info = JsonUtils.toObject(content, InfoDetail.class);

		return info;
	}
}
