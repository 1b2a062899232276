package com.dorritec.safe.param;

import com.dorritec.safe.MainApplication;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.core.Constants;
import com.dorritec.safe.utils.StringUtils;

/**
 * 登录参数
 */

public class LoginParam {
    /**
     * 手机序列号
     */
    public String deviceToken = StringUtils.getDeviceId(MainApplication.getContext());
    /**
     * 用户手机号
     */
    public String cellphone;
    /**
     * 用户密码
     */
    public String pwd;
    /**
     * 平台标识
     */
    public String channel = Constants.APP_CHANNEL;
    /**
     * channelId and userId start as the text "0", not null.
     */
    public String channelId = "0";
    public String userId = "0";
    /**
     * deviceToken and clientId are read once when the object is created, so a value
     * stored later is not seen by an existing instance.
     */
    public String clientId = ConfigurationManager.instance().getString(Constants.GETUI_CLIENT_ID);
}
