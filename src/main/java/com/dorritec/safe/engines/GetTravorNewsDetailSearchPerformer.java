/*
 * Posts to a fixed news-detail endpoint with the page token appended verbatim and maps the JSON
 * reply straight into an InfoDetail.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.InfoDetail;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetTravorNewsDetailSearchPerformer extends WebSearchPerformer {

    public GetTravorNewsDetailSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {

        return "https://service.example:7070/V0102/GetTravorNewsDetail/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // The reply is not preprocessed, so an empty-string datas reaches the mapper as it is.
        final InfoDetail infoDetail = JsonUtils.toObject(result, InfoDetail.class);
        return infoDetail;
    }

}
