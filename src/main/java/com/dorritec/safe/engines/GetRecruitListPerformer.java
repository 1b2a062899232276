/*
 * Posts to a fixed recruit-list endpoint with the page token appended verbatim and parses the
 * reply into Info, matching what GetInfoListSearchPerformer does for its "recruit" key.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Info;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetRecruitListPerformer extends WebSearchPerformer {

    public GetRecruitListPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {

        return "https://service.example:7070/V0102/GetRecruitList/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // An empty-string datas becomes null before parsing, as in GetInfoListSearchPerformer.
        result = result.replace("\"datas\":\"\"", "\"datas\":null");
        final Info info = JsonUtils.toObject(result, Info.class);
        return info;
    }

}
