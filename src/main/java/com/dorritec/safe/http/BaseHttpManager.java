/*
 * Adapts HttpManager's HttpListener callbacks to the simpler ContentListener. Raw JSON is parsed
 * into the caller's result class with JsonUtils. On success only the parsed object is forwarded;
 * on error the throwable and raw body are forwarded. Status codes and headers are dropped, and a
 * null listener is tolerated.
 */
package com.dorritec.safe.http;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.utils.JsonUtils;

import org.apache.http.Header;

public class BaseHttpManager extends HttpManager {

    /**
     * Accepts any parameter object, which HttpManager.post receives as given, and uses resultClass
     * for parsing.
     */
    public static <T, G> void post(String url, T param,
            final Class<G> resultClass, final ContentListener<G> listener) {

        HttpManager.post(url, param, new HttpListener<G>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String rawJsonResponse, G response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int statusCode, Header[] headers,
                    Throwable throwable, String rawJsonData) {
                if (listener != null) {
                    listener.onError(throwable, rawJsonData);
                }
            }

            @Override
            public G parseResponse(String rawJsonData, boolean isFailure) {
                return JsonUtils.toObject(rawJsonData, resultClass);
            }

        });
    }

    /**
     * Same adapter as post, but the body must already be a RequestParams, which is how
     * ApprovalManager sends its form submissions.
     */
    public static <T, G> void upload(String url, RequestParams param,
            final Class<G> resultClass, final ContentListener<G> listener) {
        HttpManager.upload(url, param, new HttpListener<G>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String rawJsonResponse, G response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int statusCode, Header[] headers,
                    Throwable throwable, String rawJsonData) {
                if (listener != null) {
                    listener.onError(throwable, rawJsonData);
                }
            }

            @Override
            public G parseResponse(String rawJsonData, boolean isFailure) {
                return JsonUtils.toObject(rawJsonData, resultClass);
            }
        });
    }
}
