/*
 * Posts to a fixed reset-cellphone endpoint with the page token appended verbatim and maps the
 * reply into the generic Result type, so only the fields Result declares are filled.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetResetCellPhoneSearchPerformer extends WebSearchPerformer {

    public GetResetCellPhoneSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {
        return "https://service.example:7070/V0102/GetResetCellphoneSc/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        final Result result2 = JsonUtils.toObject(result, Result.class);
        return result2;
    }

}
