/*
 * Sends JSON or multipart POST requests with the loopj async client and routes each outcome to an
 * HttpListener. post serializes its param into a JSON body, while upload sends a prepared
 * RequestParams. Both create a fresh AsyncHttpClient per call and attach a handler that forwards
 * success, failure and body parsing to the listener. Each of those steps is skipped when the
 * listener is null.
 */
package com.dorritec.safe.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorritec.safe.MainApplication;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.utils.StringUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class HttpManager {

	protected static final String TAG = "HttpManager";

	public static <T, G> void get(String url, T param, final HttpListener<G> listener) {
	}

	public static <T, G> void post(String url, T param, final HttpListener<G> listener) {
		AsyncHttpClient httpClient = new AsyncHttpClient();

		try {
			// The param is turned into JSON and wrapped as a UTF-8 body; a failure here is caught
			// below instead of reaching the client.
			StringEntity entity = new StringEntity(JsonUtils.toJson(param), "UTF-8");
			httpClient.post(MainApplication.getContext(), url, entity, "application/json",
					new BaseJsonHttpResponseHandler<G>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, G response) {
							if( listener != null ) {
								listener.onSuccess(statusCode, headers, rawJsonResponse, response);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								G errorResponse) {
							if( listener != null ) {
								listener.onError(statusCode, headers, throwable, rawJsonData);
							}
						}

						@Override
						protected G parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							// A missing listener or a null or empty body yields a null parsed
							// response, so the listener's parser is only handed non-empty text.
							return listener != null && !StringUtils.isNullOrEmpty(rawJsonData)
									? listener.parseResponse(rawJsonData, isFailure) : null;
						}
					});

		} catch( Exception e ) {
			// Errors raised before the request is sent are logged, then reported with status 400
			// and no headers, with the exception message passed as the raw data.
			Logger.e(TAG, "Error to get Message, " + e.getMessage(), e);
			if( listener != null ) {
				listener.onError(400, null, e, e.getMessage());
			}
		}
	}

	public static <T, G> void upload(String url, RequestParams param, final HttpListener<G> listener) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		
		httpClient.post(MainApplication.getContext(), url, param, new BaseJsonHttpResponseHandler<G>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, G response) {
				if( listener != null ) {
					listener.onSuccess(statusCode, headers, rawJsonResponse, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, G errorResponse) {
				if( listener != null ) {
					listener.onError(statusCode, headers, throwable, rawJsonData);
				}
			}

			@Override
			protected G parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Unlike post, every body, including an empty one, goes to the listener's parser
				// whenever a listener is set.
				return listener != null ? listener.parseResponse(rawJsonData, isFailure) : null;
			}
			
		});
	}
}
