/*
 * Sends a GET to a fixed notice paging endpoint with the page token appended verbatim and maps the
 * reply into a NotificationList.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.NotificationList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

/**
 * 安全通告
 */
public class NotificationSearchPerformer extends WebSearchPerformer {
    private int filetype;

    public NotificationSearchPerformer(final String pageToken, int fileType) {
        super(0, pageToken, Type.TYPE_GET);
        filetype = fileType;
    }

    @Override
    protected String getUrl(String pageToken) {
        return "https://service.example:7070/V0102/notice/page.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // No empty-datas rewrite is applied before mapping.
        final NotificationList list = JsonUtils.toObject(result, NotificationList.class);
        return list;
    }

}
