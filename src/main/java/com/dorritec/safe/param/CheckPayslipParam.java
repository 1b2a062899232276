package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 查看工资单接口参数
 */

public class CheckPayslipParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
