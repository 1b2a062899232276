/*
 * Fetches a page of policies with an HTTP GET to the policy page endpoint and parses the JSON
 * reply into PolicyList.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.PolicyList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class PolicySearchPerformer extends WebSearchPerformer {

	public PolicySearchPerformer(String params,int filetype) {
		super(0, params,Type.TYPE_GET);
		this.filetype = filetype;

	}
	private int filetype;
	@Override
	protected String getUrl(String params) {
		// params is appended verbatim, with no separator added.
		return "https://api.safeapp.example:7070/V0102/policy/page.do"+params;
		
	}

	@Override
	protected Object searchPage(String html) {

		return JsonUtils.toObject(html, PolicyList.class);
	}

}
