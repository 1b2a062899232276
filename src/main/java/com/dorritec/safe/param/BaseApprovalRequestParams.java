/*
 * Builds RequestParams from an AddBaseApprovalParam: ids go in as they are, formName and the names
 * are URL-encoded as UTF-8, blank copy-to fields become empty strings, and each image path becomes
 * a File attachment.
 */
package com.dorritec.safe.param;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;

/**
 * 审批接口请求公共参数
 */

public class BaseApprovalRequestParams extends RequestParams {

    public BaseApprovalRequestParams(AddBaseApprovalParam addParam) {
        super();
        try {
            put("loginId", addParam.loginId);
            put("companyId", addParam.companyId);
            put("formName", URLEncoder.encode(addParam.formName,"utf-8"));
            put("approvalUserId", addParam.approvalUserId);
            put("approvalUserName", URLEncoder.encode(addParam.approvalUserName,"utf-8"));
            put("ccUserId", StringUtils.isNullOrEmpty(addParam.ccUserId) ? "" : addParam.ccUserId);
            put("ccUserName", StringUtils.isNullOrEmpty(addParam.ccUserName) ? "" : URLEncoder.encode(addParam.ccUserName,"utf-8"));
            // Keys run attachment, attachment2, attachment3 and on: for the second path i is 1, so
            // its key is attachment plus 2.
            if (addParam.images != null && addParam.images.size() > 0) {
                for (int i = 0; i < addParam.images.size(); i++) {
                    if (i == 0) {
                        put("attachment", new File(addParam.images.get(i)));
                    } else {
                        put("attachment" + (i + 1), new File(addParam.images.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, so the params keep whatever was put before it.
            e.printStackTrace();
        }
    }
}
