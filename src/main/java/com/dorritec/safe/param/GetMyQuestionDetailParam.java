package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 获取我的问题详情接口参数
 */

public class GetMyQuestionDetailParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *问题ID
     */
    public String questionId;
}
