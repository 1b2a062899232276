/*
 * Request fields for the approvals the user handles; an unset processingStatus stays 0, the first
 * status listed in its comment.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 *  获取处理的审批接口
 */

public class GetApprovalApprovalParam {

    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * 0.审批 1.已通过 2.审核不通过 3.已撤销
     */
    public int processingStatus;
}
