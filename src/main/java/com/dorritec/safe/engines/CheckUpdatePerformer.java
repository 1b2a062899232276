/*
 * Asks the GetVersion endpoint by POST for update details, with params appended to the URL, and
 * returns only the Update held in the reply's datas field.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.Update;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class CheckUpdatePerformer extends WebSearchPerformer {

	public CheckUpdatePerformer(String params) {
		super(0l, params, Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetVersion/2J.do" + params;
	}

	@Override
	protected Object searchPage(String content) {
		// The JSON is read into Datas so that the nested datas object maps onto an Update. The
		// status fields inherited from Result are then dropped, so callers see just the Update.
		Datas result = JsonUtils.toObject(content, Datas.class);

		return result.datas;
	}

	/**
	 * Adds to Result the single field that the reply's datas key is mapped into.
	 */
	private final class Datas extends Result {
		public Update datas;
	}
}
