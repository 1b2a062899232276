package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 招聘详情接口参数
 */

public class GetRecruitDetailParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *招聘ID
     */
    public String recruitId;
}
