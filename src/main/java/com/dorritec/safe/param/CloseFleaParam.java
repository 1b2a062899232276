package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 删除跳蚤市场接口参数
 */

public class CloseFleaParam {

    /**
     *跳蚤ID
     */
    public String fleaId;

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
}
