/*
 * Request fields for one approval's detail view; type picks the view as its comment lists, and the
 * ids are read at construction.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class GetApprovalApplayDetailParam {

    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * 表单流程主体表ID
     */
    public String formDetailsId;

    /**
     * 0我发起的的查看详情，1我处理的的查看详情
     */
    public String type;
}
