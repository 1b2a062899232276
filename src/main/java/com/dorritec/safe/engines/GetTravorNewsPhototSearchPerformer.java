/*
 * Posts to a fixed news-photo endpoint, appending the page token verbatim with no separator, and
 * maps the JSON reply into a TravorNewsPhoto.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.TravorNewsPhoto;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class GetTravorNewsPhototSearchPerformer extends WebSearchPerformer {

    public GetTravorNewsPhototSearchPerformer(final String pageToken) {
        super(0, pageToken, Type.TYPE_POST);
    }

    protected String getUrl(String pageToken) {

        return "https://service.example:7070/V0102/GetTravorNewsPhoto/2J.do" + pageToken;
    }

    @Override
    protected Object searchPage(String result) {
        // The raw reply is mapped without the empty-datas rewrite that some other performers
        // apply.
        final TravorNewsPhoto travorNewsPhotoList = JsonUtils.toObject(result, TravorNewsPhoto.class);
        return travorNewsPhotoList;
    }

}
