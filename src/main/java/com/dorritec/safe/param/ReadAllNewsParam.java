/*
 * Request holder carrying only the stored user and company ids, copied in as decimal strings when
 * it is constructed.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class ReadAllNewsParam {
    public String loginId;
    public String companyId;

    public ReadAllNewsParam() {
        loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
        companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
    }
}
