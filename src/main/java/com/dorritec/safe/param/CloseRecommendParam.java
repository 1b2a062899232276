package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 删除推荐接口参数
 */

public class CloseRecommendParam {

    /**
     *推荐ID
     */
    public String internalId;

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
