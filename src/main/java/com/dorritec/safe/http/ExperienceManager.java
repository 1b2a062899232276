/*
 * Client calls for shared experiences: closing one, listing published or all, fetching detail, and
 * submitting one with pictures. Queries hand their param object to BaseHttpManager.post along with
 * the result class to decode. Submission instead builds a multipart RequestParams and passes it to
 * BaseHttpManager.upload. Outcomes reach the caller only through the ContentListener.
 */
package com.dorritec.safe.http;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.AddExperienceParam;
import com.dorritec.safe.param.CloseExperienceParam;
import com.dorritec.safe.param.GetExperienceDetailParam;
import com.dorritec.safe.param.GetExperienceListParam;
import com.dorritec.safe.result.GetExperienceDetailResult;
import com.dorritec.safe.result.GetExperienceListResult;
import com.dorritec.safe.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class ExperienceManager {
	/**
	 * Close a shared experience.
	 * 
	 * @param param
	 *            {@link #CloseExperienceParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void closeExperience(CloseExperienceParam param, ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoShutDownShare/2J.do", param, Result.class,
				listener);
	}

	/**
	 * Fields are put one by one so pictures can go as file parts; addExperience and listener must
	 * be non-null, since their fields are read and the error path calls listener directly.
	 */
	public static void addExperience(AddExperienceParam addExperience, List<String> images, ContentListener<Result> listener) {
		RequestParams param = new RequestParams();
		try {
			param.put("loginId", addExperience.loginId);
			param.put("companyId", addExperience.companyId);
			// A null or empty shareId is sent as an empty string, so the field is always present.
			param.put("shareId", StringUtils.isNullOrEmpty(addExperience.shareId) ? "" : addExperience.shareId);
			// Title and description are UTF-8 percent-encoded before going into the form; a null
			// in either makes URLEncoder throw, which lands in the catch below.
			param.put("title", URLEncoder.encode(addExperience.title, "utf-8"));
			param.put("description", URLEncoder.encode(addExperience.description, "utf-8"));
			param.put("deletePic", addExperience.deletePic);
			// Each path becomes a file part named by its 1-based position, e.g. two paths give
			// uploadImage1 and uploadImage2; a null or empty list adds no file parts.
			if( images != null && images.size() > 0 ) {
				for(int i=0; i<images.size(); i++) {
					param.put( "uploadImage" + (i + 1), new File(images.get(i)) );
				}
			}

			BaseHttpManager.upload("https://api.example:7070/V0102/SubmitShare/2J.do", param,
					Result.class, listener);
		} catch( Exception e ) {
			// Any exception while building the form or starting the upload, such as an image file
			// that cannot be opened, reaches the listener here with one fixed message.
			listener.onError(e, "Error to get file");
		}
		
	}
	
	/**
	 * Get published experience list.
	 * 
	 * @param param
	 *            {@link #GetExperienceListParam}
	 * @param listener
	 *            the {@link #GetExperienceListResult}
	 * @return void
	 */
	public static void getAllExperiencePublishedList(GetExperienceListParam param, ContentListener<GetExperienceListResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetPublishedShareList/2J.do", param, GetExperienceListResult.class,
				listener);
	}
	
	/**
	 * Get all experience list.
	 * 
	 * @param param
	 *            {@link #GetExperienceListParam}
	 * @param listener
	 *            the {@link #GetExperienceListResult}
	 * @return void
	 */
	public static void getAllExperienceList(GetExperienceListParam param, ContentListener<GetExperienceListResult> listener) {
		// Published and full lists share param and result types and differ only in the endpoint.
		BaseHttpManager.post("https://api.example:7070/V0102/GetShareList/2J.do", param, GetExperienceListResult.class,
				listener);
	}
	
	/**
	 * Get all experience detail.
	 * 
	 * @param param
	 *            {@link #GetExperienceDetailParam}
	 * @param listener
	 *            the {@link #GetExperienceDetailResult}
	 * @return void
	 */
	public static void getExperienceDetail(GetExperienceDetailParam param, ContentListener<GetExperienceDetailResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetShareDetail/2J.do", param, GetExperienceDetailResult.class,
				listener);
	}
}
