package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 获取北京时间接口参数
 */

public class GetBeiJingParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
