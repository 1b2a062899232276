package com.dorritec.safe.http;

import org.apache.http.Header;

public interface HttpListener<T> {

	/**
	 * Executed when a request succeed, @param response is the parsed response
	 * object.
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            the headers of the HTTP response
	 * @param rawJsonResponse
	 *            the raw JSON response
	 * @param response
	 *            the parsed response
	 * @return void
	 */
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response);

	/**
	 * Executed when a request fails, the @param throwable is the exception
	 * thrown.
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            the headers of the HTTP response
	 * @param throwable
	 *            The exception thrown
	 * @param rawJsonData
	 *            raw JSON data
	 * @return void
	 */
	public void onError(int statusCode, Header[] headers, Throwable throwable, String rawJsonData);

	/**
	 * Parse json response into response entity.
	 * 
	 * @param rawJsonData
	 *            the raw JSON response
	 * @param isFailure
	 *            whether request fails
	 * @return T the response entity
	 */
	public T parseResponse(String rawJsonData, boolean isFailure);
}
