package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Info;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class GetInfoListSearchPerformer extends WebSearchPerformer {
    private static Map<String, String> map;

    static {
        map = new HashMap<String, String>();
        map.put("activity", "http://service.example:7070/V0102/GetActivityList/2J.do");
        map.put("notice", "http://service.example:7070/V0102/GetNoticeList/2J.do");
        map.put("news", "http://service.example:7070/V0102/GetNewsList/2J.do");
        map.put("policy", "http://service.example:7070/V0102/GetPolicyList/2J.do");
        map.put("report", "http://service.example:7070/V0102/GetReportList/2J.do");
        map.put("reported", "http://service.example:7070/V0102/GetReportedList/2J.do");
        map.put("recruit", "http://service.example:7070/V0102/GetRecruitList/2J.do");
        map.put("event", "http://service.example:7070/V0102/GetActivityList/2J.do");
        map.put("questionnaire", "http://service.example:7070/V0102/GetQuestionnaireList/2J.do");
        map.put("manual", "http://service.example:7070/V0102/GetManualList/2J.do");
        map.put("learnTask", "http://service.example:7070/V0102/GetLearnTaskList/2J.do");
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
        result = result.replace("\"datas\":\"\"", "\"datas\":null");
        final Info info = (Info) JsonUtils.toObject(result, Info.class);
        return info;
    }
}
