/*
 * Menu request fields: functionType comes from the only constructor, and companyId is read from
 * ConfigurationManager in that same call, so no instance exists without both.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 企业菜单接口参数
 */

public class GetCompanyMenuParam {

    /**
     *功能类型
     */
    public String functionType;

    /**
     *公司ID
     */
    public String companyId;

    public GetCompanyMenuParam(String functionType) {
        this.functionType = functionType;
        this.companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
    }
}
