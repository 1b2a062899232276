/*
 * Paged query for training courses: listType selects all, mine or last using the three constants
 * declared here, and pageSize and pageNumber set the page; the ids are read at construction. A
 * listType left unset stays 0, which matches none of the constants.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

/**
 * 获取培训课程列表接口参数
 */

public class GetTrainningCourseParam {

    /**
     * 全部培训课程
     */
    public static final int TRAINNING_COURSE_LIST_TYPE_ALL = 1;
    /**
     * 我的培训课程
     */
    public static final int TRAINNING_COURSE_LIST_TYPE_MINE = 2;
    /**
     * 上一次培训课程
     */
    public static final int TRAINNING_COURSE_LIST_TYPE_LAST = 3;

    /**
     * 登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * 1.全部培训; 2.我的培训; 3.上一次培训
     */
    public int listType;

    public int pageSize;

    public int pageNumber;

}
