/*
 * Sends a GET to a fixed news paging endpoint, appending the page token verbatim, and maps the
 * JSON reply into a NewsList.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.NewsList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class NewsSearchPerformer extends WebSearchPerformer {


    public NewsSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_GET);
    }

    @Override
    protected String getUrl(String pageToken) {
        // This path ends in page.do rather than 2J.do, and the token supplies any query string.
        return "https://service.example:7070/V0102/news/page.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        final NewsList list = JsonUtils.toObject(result, NewsList.class);
        return list;
    }

}
