package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 经验详情接口参数
 */

public class GetExperienceDetailParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *经验ID
     */
    public String shareId;
}
