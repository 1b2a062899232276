/*
 * Request holder whose constructor copies the stored user and company ids in as decimal strings;
 * type stays null until the caller sets it.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class GetUnReadParam {
    public String loginId;
    public String companyId;
    public String type;

    public GetUnReadParam() {
        loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
        companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
    }
}
