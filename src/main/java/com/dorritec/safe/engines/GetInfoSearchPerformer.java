/*
 * Posts to a fixed info endpoint, with the page token appended verbatim to its path, and maps the
 * JSON reply directly into a StaffInfo without any preprocessing.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.StaffInfo;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetInfoSearchPerformer extends WebSearchPerformer {

    public GetInfoSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        // No separator is added, so any '?' the token needs must already be in it.
        return "https://service.example:7070/V0102/GetInfo/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        final StaffInfo result2 = JsonUtils.toObject(result, StaffInfo.class);
        return result2;
    }

}
