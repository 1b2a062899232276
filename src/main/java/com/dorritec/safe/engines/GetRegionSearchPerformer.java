/*
 * Posts to a fixed region endpoint under the Common path rather than V0102, appending the page
 * token verbatim, and maps the JSON reply straight into a RegionInfo.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.RegionInfo;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetRegionSearchPerformer extends WebSearchPerformer {

    public GetRegionSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        return "https://service.example:7070/Common/GetRegion/2J.do" + pageToken;

    }

    @Override
    protected Object searchPage(String result) {
        // The reply is not preprocessed before mapping.
        final RegionInfo regionInfo = JsonUtils.toObject(result, RegionInfo.class);
        return regionInfo;
    }

}
