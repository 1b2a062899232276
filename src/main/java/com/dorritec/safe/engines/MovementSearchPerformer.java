/*
 * Sends a GET to a fixed activity-list endpoint with the page token appended verbatim and maps the
 * reply into a NewsList.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.NewsList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class MovementSearchPerformer extends WebSearchPerformer {

    public MovementSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_GET);
    }

    protected String getUrl(String pageToken) {
        // This is the same base as the "activity" key of GetInfoListSearchPerformer, but it is
        // fetched with GET and parsed as a NewsList.
        return "https://service.example:7070/V0102/GetActivityList/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        final NewsList list = JsonUtils.toObject(result, NewsList.class);
        return list;
    }

}
