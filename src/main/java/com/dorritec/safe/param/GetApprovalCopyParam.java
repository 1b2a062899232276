/*
 * Paged request fields with the stored login and company ids; pageNumber and pageSize stay 0
 * unless the caller sets them.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class GetApprovalCopyParam {

    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    public int pageNumber;

    public int pageSize;
}
