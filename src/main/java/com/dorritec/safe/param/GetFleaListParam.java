/*
 * Paged query fields for the flea-market list: condition, pageNumber and pageSize come from the
 * caller, and the ids are read from ConfigurationManager at construction; unset ints are 0.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 获取跳蚤市场列表接口参数
 */

public class GetFleaListParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    public String condition;

    public int pageNumber;

    public int pageSize;
}
