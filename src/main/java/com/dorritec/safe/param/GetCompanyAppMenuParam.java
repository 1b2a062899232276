package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 企业内置应用菜单接口参数
 */

public class GetCompanyAppMenuParam {

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
