/*
 * Request holder carrying the stored user and company ids, read once at construction and turned
 * into decimal strings.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class ReadAllPolicyParam {
    public String loginId;
    public String companyId;

    public ReadAllPolicyParam() {
        loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
        companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
    }
}
