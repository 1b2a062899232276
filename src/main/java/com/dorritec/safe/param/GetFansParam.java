package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 获取粉丝接口参数
 */

public class GetFansParam {

    /**
     * 登录用户名
     */
    public String loginName = ConfigurationManager.instance().getString("safe.prefs.username");

    /**
     * 登录用户密码
     */
    public String pwd = ConfigurationManager.instance().getString("safe.prefs.password");
}
