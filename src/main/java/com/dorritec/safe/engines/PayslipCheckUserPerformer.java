/*
 * Posts to a fixed user-card check endpoint with the page token appended verbatim and maps the
 * reply into a PayslipResult, the type shared by every payslip performer except the list one.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.PayslipResult;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class PayslipCheckUserPerformer extends WebSearchPerformer {

	public PayslipCheckUserPerformer(final String pageToken) {
		super(0, pageToken, Type.TYPE_POST);
	}

	protected String getUrl(String pageToken) {
		return "https://service.example:7070/V0102/DoCheckUserCard/2J.do" + pageToken;
	}

	@Override
	protected Object searchPage(String result) {
	    PayslipResult result2 = JsonUtils.toObject(result, PayslipResult.class);
			return result2;
	}
}
