/*
 * Sends a POST to one of several list endpoints picked by a type key and parses the JSON reply
 * into an Info. The constructor looks the key up once in a static table. getUrl appends the page
 * token to that base, and searchPage cleans the reply before mapping it.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Info;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class GetInfoListSearchPerformer extends WebSearchPerformer {
    /**
     * Maps each type key to an endpoint base, and "activity" and "event" share one endpoint. The
     * map is written only in the static block and only read after that.
     */
    private static Map<String, String> map;

    static {
        map = new HashMap<String, String>();
        map.put("activity", "https://service.example:7070/V0102/GetActivityList/2J.do");
        map.put("notice", "https://service.example:7070/V0102/GetNoticeList/2J.do");
        map.put("news", "https://service.example:7070/V0102/GetNewsList/2J.do");
        map.put("policy", "https://service.example:7070/V0102/GetPolicyList/2J.do");
        map.put("report", "https://service.example:7070/V0102/GetReportList/2J.do");
        map.put("reported", "https://service.example:7070/V0102/GetReportedList/2J.do");
        map.put("recruit", "https://service.example:7070/V0102/GetRecruitList/2J.do");
        map.put("event", "https://service.example:7070/V0102/GetActivityList/2J.do");
        map.put("questionnaire", "https://service.example:7070/V0102/GetQuestionnaireList/2J.do");
        map.put("manual", "https://service.example:7070/V0102/GetManualList/2J.do");
        map.put("learnTask", "https://service.example:7070/V0102/GetLearnTaskList/2J.do");
    }

    private String url;

    public GetInfoListSearchPerformer(final String pageToken, final String type) {
        super(0, pageToken, Type.TYPE_POST);
        url = map.get(type);
    }

    protected String getUrl(String pageToken) {
        return url + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // Turns an empty-string datas into null so the mapper does not get a string there; only
        // the exact form without spaces, e.g. {"datas":""}, is matched.
        result = result.replace("\"datas\":\"\"", "\"datas\":null");
        final Info info = JsonUtils.toObject(result, Info.class);
        return info;
    }
}
