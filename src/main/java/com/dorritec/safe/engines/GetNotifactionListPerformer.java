/*
 * Posts to a fixed notification-list endpoint, appending the page token verbatim to the base path,
 * and maps the JSON reply straight into a UserNotificationList.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.UserNotificationList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetNotifactionListPerformer extends WebSearchPerformer {

    public GetNotifactionListPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        return "https://service.example:7070/V0102//GetNotificationList/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // The reply goes to the mapper unchanged; no empty-datas rewrite is done here, unlike the
        // Info and NNPList performers.
        final UserNotificationList result2 = JsonUtils.toObject(result, UserNotificationList.class);
        return result2;
    }

}
