package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

import java.util.List;

/**
 * 申请审批接口公共参数
 */

public class AddBaseApprovalParam {

    /**
     * 审核摘要
     */
    public String summary;

    /**
     * 附件对象
     */
    public List<String> images;

    /**
     * 表单名字
     */
    public String formName;

    /**
     * 审核人ID
     */
    public String approvalUserId;

    /**
     * 审核人名字
     */
    public String approvalUserName;

    /**
     * 登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * 抄送人ID
     */
    public String ccUserId;

    /**
     * 抄送人名字
     */
    public String ccUserName;
}
