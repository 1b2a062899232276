/*
 * Item-borrowing request: adds item name, time range, day and hour totals, borrow type and reason
 * to the shared approval fields, all as Strings.
 */
package com.dorritec.safe.param;

/**
 * 物品借用申请接口参数
 */

public class AddWuPingParam extends AddBaseApprovalParam{

    /**
     * 审批表单ID
     */
    public String goodsBorrowFormId;

    /**
     * 物品名称
     */
    public String goodsName;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 总天数
     */
    public String timeSumDay;

    /**
     * 总小时数
     */
    public String timeSumDayHour;

    /**
     * 借用类型
     */
    public String type;

    /**
     * 借用事由
     */
    public String reasons;

    public AddWuPingParam() {
        super();
        // formName is set once the parent is built.
        this.formName = "物品借用申请单";
    }
}
