/*
 * Paged question-list query by type: the isMe flag, condition, typeId and paging come from the
 * caller, and the ids are read at construction. If unset, isMe is false and the page fields are 0.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 通过问题类型获取列表接口参数
 */

public class GetQuestionListByTypeListParam {

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *操作的标志true是fasle否
     */
    public boolean isMe;

    /**
     *问题
     */
    public String condition;

    /**
     *问题类型ID
     */
    public String typeId;

    public int pageNumber;

    public int pageSize;
}
