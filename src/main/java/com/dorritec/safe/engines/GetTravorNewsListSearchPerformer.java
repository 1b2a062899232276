/*
 * Posts to a fixed news-list endpoint with the page token appended verbatim and maps the JSON
 * reply into a TravorNews object.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.TravorNews;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetTravorNewsListSearchPerformer extends WebSearchPerformer {

    public GetTravorNewsListSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        return "https://service.example:7070/V0102/GetTravorNewsList/2J.do" + pageToken;

    }

    @Override
    protected Object searchPage(String result) {
        // Unlike the list performers that rewrite an empty datas string, this one passes the reply
        // unchanged.
        final TravorNews travorNewsList = JsonUtils.toObject(result, TravorNews.class);
        return travorNewsList;
    }

}
