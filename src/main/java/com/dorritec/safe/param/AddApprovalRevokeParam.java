package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 撤销审批接口参数
 */

public class AddApprovalRevokeParam {

    /**
     *审批表单ID
     */
    public String id;

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
