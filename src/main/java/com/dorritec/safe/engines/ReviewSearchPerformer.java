/*
 * Posts a review to one of five review endpoints, chosen by content type, and parses the JSON
 * reply into Comment.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Comment;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ReviewSearchPerformer extends WebSearchPerformer {

	public ReviewSearchPerformer(String params) {
		super(0, params,Type.TYPE_POST);
	}
	/**
	 * Maps the content types activity, notice, news, policy and manual to their review endpoints.
	 */
	private static Map<String,String> urlMaps = new HashMap<String, String>();
	static{
		urlMaps.put("activity", "https://api.safeapp.example:7070/V0102/DoActivityReview/2J.do");
		urlMaps.put("notice", "https://api.safeapp.example:7070/V0102/DoNoticeReview/2J.do");
		urlMaps.put("news", "https://api.safeapp.example:7070/V0102/DoNewsReview/2J.do");
		urlMaps.put("policy", "https://api.safeapp.example:7070/V0102/DoPolicyReview/2J.do");
		urlMaps.put("manual", "https://api.safeapp.example:7070/V0102/DoManualReview/2J.do");

	}
	private String baseUrl;
	/**
	 * Looks up the endpoint for type once, at construction. getUrl then appends params to it
	 * verbatim.
	 */
	public ReviewSearchPerformer(String params,String type) {
		super(0, params,Type.TYPE_POST);
		baseUrl = urlMaps.get(type);

	}

	@Override
	protected String getUrl(String params) {
		return baseUrl+params;
	}

	@Override
	protected Object searchPage(String html) {
		return JsonUtils.toObject(html, Comment.class);
	}


}
