package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 常用联系人接口参数
 */

public class GetCommonContactParam {

    /**
     * 登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId;
}
