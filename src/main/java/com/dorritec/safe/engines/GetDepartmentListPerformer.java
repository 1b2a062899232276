/*
 * Fetches a contact list with levels by POST, parses it into a DepartmentList, and calls setPinyin
 * with each person's userName before returning it.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.DepartmentList;
import com.dorritec.safe.entries.People;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetDepartmentListPerformer extends WebSearchPerformer {
	public GetDepartmentListPerformer(String params) {
		super(0, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetContactWithLevel/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		DepartmentList result = JsonUtils.toObject(content, DepartmentList.class);
		// Expects datas and its userDatas list to be present. Every listed person gets one
		// setPinyin call, in list order.
		for (People p : result.datas.userDatas) {
			p.setPinyin(p.userName);
		}

		return result;
	}
}
