/*
 * Posts to the questionnaire list endpoint and parses the JSON reply into Questionnaire. params is
 * appended verbatim to the URL.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class QuestionnaireSearchPerformer extends WebSearchPerformer {

	public QuestionnaireSearchPerformer(String params) {
		super(0, params,Type.TYPE_POST);
	}

	@Override
	protected String getUrl(String params) {
		return "https://api.safeapp.example:7070/V0102/GetQuestionnaireList/2J.do"+params;
		
	}

	@Override
	protected Object searchPage(String html) {
		
		return JsonUtils.toObject(html, Questionnaire.class);
	}

}
