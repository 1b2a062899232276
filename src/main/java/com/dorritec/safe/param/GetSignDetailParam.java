package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 获取签到模块公共参数
 */

public class GetSignDetailParam {

    /**
     * 登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
