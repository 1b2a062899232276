/*
 * Request holder whose constructor copies the stored user and company ids in as decimal strings;
 * classId stays null and type 0 until assigned.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class JoinRefuseParam {
    public String loginId;
    public String companyId;
    public String classId;
    public int type;

    public JoinRefuseParam() {
        loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");
        companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
    }
}
