package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 审批审批接口参数
 */

public class AddApprovalShenpiParam {

    /**
     * 表单流程主体表ID
     */
    public String formDetailsId;

    /**
     * 审批意见
     */
    public String approvalAdvice;

    /**
     * 处理结果：处理结果 0：经理审批 -2 审批回退 1审批通过（还需要人事审批） 2不通过
     */
    public String processingResult;

    /**
     * 类型：类型 0同意，1退回，2转发
     */
    public String type;

    /**
     * 登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * 回退人ID
     */
    public String backUserId;

    /**
     * 抄送人ID
     */
    public String ccUserId;

    /**
     * 抄送人名字
     */
    public String ccUserName;

    /**
     * 审批人ID
     */
    public String approvalUserId;

    /**
     * 审批人名字
     */
    public String approvalUserName;
}
