package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 签到记录接口参数
 */

public class GetSignListParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *签到日期
     */
    public String signDate;
}
