/*
 * Client calls for sign-ins: listing them, fetching server time, fetching sign detail, and
 * submitting a sign-in with pictures. Queries pass their param object to BaseHttpManager.post with
 * the result class to decode. Submission fills a multipart RequestParams and hands it to
 * BaseHttpManager.upload. Outcomes reach the caller only through the ContentListener.
 */
package com.dorritec.safe.http;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.AddSubmitSignParam;
import com.dorritec.safe.param.GetBeiJingParam;
import com.dorritec.safe.param.GetSignDetailParam;
import com.dorritec.safe.param.GetSignListParam;
import com.dorritec.safe.result.GetBeijingTimeResult;
import com.dorritec.safe.result.GetSignDetailResult;
import com.dorritec.safe.result.SignListResult;
import com.dorritec.safe.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class SignManager {
	/**
	 * Get sign list.
	 * 
	 * @param param
	 *            {@link #GetSignListParam}
	 * @param listener
	 *            the {@link #SignListResult}
	 * @return void
	 */
	public static void getSignList(GetSignListParam param, ContentListener<SignListResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetSignList/2J.do", param, SignListResult.class,
				listener);
	}
	
	/**
	 * Get beijing time.
	 * 
	 * @param param
	 *            {@link #GetBeiJingParam}
	 * @param listener
	 *            the {@link #GetBeijingTimeResult}
	 * @return void
	 */
	public static void getBeiJingTime(GetBeiJingParam param, ContentListener<GetBeijingTimeResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetBeijingTime/2J.do", param, GetBeijingTimeResult.class,
				listener);
	}
	
	/**
	 * Get detail list of sign
	 * 
	 * @param param
	 *            {@link #GetSignDetailParam}
	 * @param listener
	 *            the {@link #GetSignDetailResult}
	 * @return void
	 */
	public static void getSignDetail(GetSignDetailParam param, ContentListener<GetSignDetailResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetSignClassesList/2J.do", param, GetSignDetailResult.class,
				listener);
	}

	/**
	 * Fields go in one by one so pictures can be sent as file parts; addSign and listener must be
	 * non-null.
	 */
	public static void addSign(AddSubmitSignParam addSign, List<String> images, ContentListener<Result> listener) {
		RequestParams param = new RequestParams();
		try {
			param.put("loginId", addSign.loginId);
			param.put("companyId", addSign.companyId);
			// A null or empty signDate is sent as an empty string, so the field is still present.
			param.put("signDate", StringUtils.isNullOrEmpty(addSign.signDate) ? "" : addSign.signDate);
			// signWeek and addressRemark are always UTF-8 percent-encoded, so a null in either
			// throws and ends in onError; signTime, address and signStatus go in unencoded.
			param.put("signWeek", URLEncoder.encode(addSign.signWeek, "utf-8"));
			param.put("signTime", addSign.signTime);
			param.put("address", addSign.address);
			param.put("addressRemark", URLEncoder.encode(addSign.addressRemark, "utf-8"));
			param.put("signStatus", addSign.signStatus);
			// classes and description are optional: a null or empty value is sent as an empty
			// string without encoding, and anything else is UTF-8 percent-encoded.
			param.put("classes", StringUtils.isNullOrEmpty(addSign.classes) ? "" : URLEncoder.encode(addSign.classes, "utf-8"));
			param.put("description", StringUtils.isNullOrEmpty(addSign.description) ? "" : URLEncoder.encode(addSign.description, "utf-8"));
			// Each path becomes a file part named uploadImage plus its 1-based index; three paths
			// give uploadImage1 to uploadImage3.
			if( images != null && images.size() > 0 ) {
				for(int i=0; i<images.size(); i++) {
					param.put( "uploadImage" + (i + 1), new File(images.get(i)) );
				}
			}

			BaseHttpManager.upload("https://api.example:7070/V0102/SubmitSign/2J.do", param,
					Result.class, listener);
		} catch( Exception e ) {
			// Any exception while building the form or starting the upload, such as an image that
			// cannot be opened, is reported with one fixed message.
			listener.onError(e, "Error to get file");
		}
	}
}
