/*
 * Posts to one of several endpoints chosen by an info type key and maps the JSON reply into an
 * IKnow. The constructor resolves the key once through a static table, and getUrl then appends the
 * page token verbatim to that base.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.IKnow;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class IKnowSearchPerformer extends WebSearchPerformer {

    /**
     * Maps each info type key to an endpoint base and is filled only in the static block. Its six
     * keys (activity, notice, news, policy, manual, learnTask) all also appear in
     * GetInfoListSearchPerformer's table.
     */
    private static Map<String, String> mUrls;
    static {
        mUrls = new HashMap<String, String>();
        mUrls.put("activity", "https://service.example:7070/V0102/DoActivityKnown/2J.do");
        mUrls.put("notice", "https://service.example:7070/V0102/DoNoticeKnown/2J.do");
        mUrls.put("news", "https://service.example:7070/V0102/DoNewsKnown/2J.do");
        mUrls.put("policy", "https://service.example:7070/V0102/DoPolicyKnown/2J.do");
        mUrls.put("manual", "https://service.example:7070/V0102/DoManualKnown/2J.do");
        mUrls.put("learnTask", "https://service.example:7070/V0102/DoLearnTaskLearned/2J.do");
    }

    private String mUrl;

    public IKnowSearchPerformer(String pageToken, String infoType) {
        super(0, pageToken, Type.TYPE_POST);
        mUrl = mUrls.get(infoType);
    }

    @Override
    protected String getUrl(String pageToken) {
        return mUrl + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        IKnow iknow = JsonUtils.toObject(result, IKnow.class);
        return iknow;
    }

}
