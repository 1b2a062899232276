/*
 * Posts a join request for an activity or a notice. The category given to the constructor picks
 * which endpoint is used, params are appended to it, and the reply is parsed into a NoticeJoin.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.NoticeJoin;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class DoNoticeJoinSearchPerformer extends WebSearchPerformer {

	private String baseUrl;

	/**
	 * Holds only the keys "activity" and "notice", so any other category finds no URL.
	 */
	private static Map<String, String> urlMaps = new HashMap<String, String>();

	static {
		urlMaps.put("activity", "https://server.example:7070/V0102/DoActivityJoin/2J.do");
		urlMaps.put("notice", "https://server.example:7070/V0102/DoNoticeJoin/2J.do");
	}

	public DoNoticeJoinSearchPerformer(String params, String searchCategory) {
		super(0, params, Type.TYPE_POST);

		// The lookup happens once, so each performer stays bound to the endpoint chosen here.
		this.baseUrl = urlMaps.get(searchCategory);
	}

	@Override
	protected String getUrl(String params) {
		return baseUrl + params;
	}

	@Override
	protected Object searchPage(String content) {
		NoticeJoin info = JsonUtils.toObject(content, NoticeJoin.class);

		return info;
	}
}
