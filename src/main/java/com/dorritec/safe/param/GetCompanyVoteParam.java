/*
 * Paged query fields: condition, pageSize and pageNumber come from the caller, and the login and
 * company ids are read at construction; unset ints stay 0.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class GetCompanyVoteParam {

    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");


    public String condition;
    public int pageSize;
    public int pageNumber;



}
