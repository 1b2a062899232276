/*
 * Posts to a fixed feedback-detail endpoint with the page token appended verbatim and parses the
 * reply into the nested DetailInfoResult, which adds a ContentInfo datas field to Result.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.ContentInfo;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetTravorDetailPerformer extends WebSearchPerformer {

    public GetTravorDetailPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        return "https://service.example:7070/V0102/GetTravorFeedbackDetail/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        final DetailInfoResult detailInfoResult = JsonUtils.toObject(result, DetailInfoResult.class);
        return detailInfoResult;
    }

    /**
     * Extends Result with a typed datas field so the payload is mapped as a ContentInfo instead of
     * being left out.
     */
    public final class DetailInfoResult extends Result {
        public ContentInfo datas;
    }

}
