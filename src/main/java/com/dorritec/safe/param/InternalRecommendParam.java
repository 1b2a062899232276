/*
 * Request holder whose constructor copies the stored user and company ids in as decimal strings;
 * recruitId, name, internalId, cellphone and description stay null until assigned.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class InternalRecommendParam {
    public String loginId;
    public String companyId;
    public String recruitId;
    public String name;
    public String internalId;
    public String cellphone;
    public String description;

    public InternalRecommendParam() {
        loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
        companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
    }
}
