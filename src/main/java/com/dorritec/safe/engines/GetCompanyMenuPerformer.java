/*
 * Posts to the GetCompanyMenu endpoint with params appended to the URL and parses the JSON reply
 * into a CompanyMenuResult.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.CompanyMenuResult;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetCompanyMenuPerformer extends WebSearchPerformer {
	public GetCompanyMenuPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetCompanyMenu/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// The object is returned as the mapper produced it, and its status and menu data are read
		// by the caller.
		CompanyMenuResult result = JsonUtils.toObject(content, CompanyMenuResult.class);

		return result;
	}
}
