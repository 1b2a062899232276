/*
 * Client calls for questions: submitting one with pictures, listing question types, listing
 * questions, and fetching one question's detail. Queries pass their param object to
 * BaseHttpManager.post with the result class to decode. Submission builds a multipart
 * RequestParams and hands it to BaseHttpManager.upload. Results and errors reach the caller only
 * through the ContentListener.
 */
package com.dorritec.safe.http;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.entries.MyQuestionResultInfo;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.AddQuestionParam;
import com.dorritec.safe.param.GetMyQuestionDetailParam;
import com.dorritec.safe.param.GetQuestionListByTypeListParam;
import com.dorritec.safe.param.GetQuestionTypeListParam;
import com.dorritec.safe.result.GetQuestionListByTypeListResult;
import com.dorritec.safe.result.MyQuestionDetailInfo;
import com.dorritec.safe.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class MyQuestionManager {
	
	/**
	 * Fields are put one by one so pictures can travel as file parts; addQuestion and listener
	 * must be non-null.
	 */
	public static void addQuestion(AddQuestionParam addQuestion, List<String> images, ContentListener<Result> listener) {
		RequestParams param = new RequestParams();
		try {
			param.put("loginId", addQuestion.loginId);
			param.put("companyId", addQuestion.companyId);
			// A null or empty questionId is sent as an empty string; title and description are
			// UTF-8 percent-encoded, and a null in either throws into the catch.
			param.put("questionId", StringUtils.isNullOrEmpty(addQuestion.questionId) ? "" : addQuestion.questionId);
			param.put("title", URLEncoder.encode(addQuestion.title, "utf-8"));
			param.put("description", URLEncoder.encode(addQuestion.description, "utf-8"));
			param.put("typeId", addQuestion.typeId);
			param.put("deletePic", addQuestion.deletePic);
			// Paths map to uploadImage1, uploadImage2 and so on in list order; a null or empty
			// list adds no files.
			if( images != null && images.size() > 0 ) {
				for(int i=0; i<images.size(); i++) {
					param.put( "uploadImage" + (i + 1), new File(images.get(i)) );
				}
			}

			BaseHttpManager.upload("https://api.example:7070/V0102/SubmitMyQuestion/2J.do", param, Result.class, listener);
		} catch( Exception e ) {
			// Exceptions from building the form or starting the upload, such as an unreadable
			// image file, go to the listener with one fixed message.
			listener.onError(e, "Error to get file");
		}
		
	}
	
	/**
	 * Get question type list.
	 * 
	 * @param param
	 *            {@link #GetQuestionTypeListParam}
	 * @param listener
	 *            the {@link #MyQuestionResultInfo}
	 * @return void
	 */
	public static void getAllQuestionTypeList(GetQuestionTypeListParam param,
			ContentListener<MyQuestionResultInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetQuestionTypeList/2J.do", param, MyQuestionResultInfo.class,
				listener);
	}
	
	/**
	 * Get question list by type.
	 * 
	 * @param param
	 *            {@link #GetQuestionListByTypeListParam}
	 * @param listener
	 *            the {@link #GetQuestionListByTypeListResult}
	 * @return void
	 */
	public static void getAllQuestionListByTypeList(GetQuestionListByTypeListParam param,
			ContentListener<GetQuestionListByTypeListResult> listener) {
		
		// isMe picks the endpoint: true lists the caller's own questions, false lists questions by
		// type; both decode into the same result class.
		BaseHttpManager.post(param.isMe ? "https://api.example:7070/V0102/GetMyQuestionList/2J.do" : "https://api.example:7070/V0102/GetQuestionListByType/2J.do", param, GetQuestionListByTypeListResult.class,
				listener);
	}
	
	/**
	 * Get detail of my question.
	 * 
	 * @param param
	 *            {@link #GetMyQuestionDetailParam}
	 * @param listener
	 *            the {@link #MyQuestionDetailInfo}
	 * @return void
	 */
	public static void getMyQuestionDetail(GetMyQuestionDetailParam param,
			ContentListener<MyQuestionDetailInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetQuestionDetail/2J.do", param, MyQuestionDetailInfo.class,
				listener);
	}
}
