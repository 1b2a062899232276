/*
 * Posts a praize action for one of five content kinds. The constructor's category selects the
 * endpoint from a static table, params are appended to it, and the JSON reply becomes a Praize
 * object.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Praize;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class DoPraizeSearchPerformer extends WebSearchPerformer {

	private String baseUrl;

	/**
	 * Keys are activity, notice, news, policy and manual. learnTask, which the detail lookup in
	 * ComplexSearchPerformer has, has no entry here.
	 */
	private static Map<String, String> urlMaps = new HashMap<String, String>();

	static {
		urlMaps.put("activity", "https://server.example:7070/V0102/DoActivityPraize/2J.do");
		urlMaps.put("notice", "https://server.example:7070/V0102/DoNoticePraize/2J.do");
		urlMaps.put("news", "https://server.example:7070/V0102/DoNewsPraize/2J.do");
		urlMaps.put("policy", "https://server.example:7070/V0102/DoPolicyPraize/2J.do");
		urlMaps.put("manual", "https://server.example:7070/V0102/DoManualPraize/2J.do");
	}

	/**
	 * Sets no endpoint, because only the two-argument constructor fills baseUrl.
	 */
	public DoPraizeSearchPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	public DoPraizeSearchPerformer(String params, String searchCategory) {
		super(0, params, Type.TYPE_POST);

		// The category is matched exactly against the keys above, and the URL found is kept for
		// this performer's lifetime.
		this.baseUrl = urlMaps.get(searchCategory);
	}

	@Override
	protected String getUrl(String params) {
		return baseUrl + params;
	}

	@Override
	protected Object searchPage(String content) {
		Praize info = JsonUtils.toObject(content, Praize.class);

		return info;
	}
}
