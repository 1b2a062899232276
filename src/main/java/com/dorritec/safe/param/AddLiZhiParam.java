/*
 * Resignation request: adds entry date, expected leaving date, reason and suggestion to the shared
 * approval fields, holds the dates as Strings and sets a fixed form title.
 */
package com.dorritec.safe.param;

/**
 * 离职审批申请接口参数
 */

public class AddLiZhiParam extends AddBaseApprovalParam{

    /**
     * 离职申请表ID
     */
    public String resignationApproveFormId;

    /**
     * 入职日期
     */
    public String entryDate;

    /**
     * 预计离职日期
     */
    public String estimateResignationDate;

    /**
     * 离职理由
     */
    public String reasons;

    /**
     * 建议
     */
    public String suggestion;

    public AddLiZhiParam() {
        super();
        this.formName = "员工离职审批表";
    }
}
