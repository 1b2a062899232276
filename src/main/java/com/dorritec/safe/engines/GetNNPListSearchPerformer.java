/*
 * Posts to a fixed list endpoint with the page token appended verbatim, with no separator, and
 * parses the reply into an NNPList.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.NNPList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetNNPListSearchPerformer extends WebSearchPerformer {

    public GetNNPListSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        return "https://service.example:7070/V0102/GetNNPList/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // An empty-string datas field is rewritten as null first, so {"datas":""} maps as a null
        // field rather than a string.
        result = result.replace("\"datas\":\"\"", "\"datas\":null");
        final NNPList result2 = JsonUtils.toObject(result, NNPList.class);
        return result2;
    }

}
