/*
 * Request fields for an approval list filtered by processingStatus, an int that stays 0 if unset;
 * the ids are read at construction.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

public class GetApprovalApplayParam {

    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * 处理状态
     */
    public int processingStatus;
}
