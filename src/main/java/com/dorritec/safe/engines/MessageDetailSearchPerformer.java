/*
 * Sends a GET for one message detail, choosing the endpoint by MessageType and using the page
 * token as the id query value. It returns only the datas part of the reply.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.MessageDetail;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.views.MessageType;

public class MessageDetailSearchPerformer extends WebSearchPerformer {
    private MessageType type;

    public MessageDetailSearchPerformer(String pageToken, MessageType type) {
        super(0, pageToken, Type.TYPE_GET);
        this.type = type;
    }

    @Override
    protected String getUrl(String pageToken) {
        // A type other than POLICY, NEWS or NOTIFICATION returns "". The token follows id=
        // directly, so token 42 gives view.do?id=42.
        String urlString = "";
        if (type == MessageType.POLICY) {
            urlString = "https://service.example:7070/V0102/policy/view.do?id=" + pageToken;
        } else if (type == MessageType.NEWS) {
            urlString = "https://service.example:7070/V0102/news/view.do?id=" + pageToken;
        } else if (type == MessageType.NOTIFICATION) {
            urlString = "https://service.example:7070/V0102/notice/view.do?id=" + pageToken;
        }
        return urlString;
    }

    @Override
    protected Object searchPage(String result) {
        final MessageDetailInfo messageDetailInfo = JsonUtils.toObject(result,
                MessageDetailInfo.class);
        // Callers receive the MessageDetail itself rather than the Result wrapper.
        return messageDetailInfo.datas;
    }

    private final class MessageDetailInfo extends Result {
        private MessageDetail datas;
    }

}
