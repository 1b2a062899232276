/*
 * Vehicle-use request: adds route, passenger list, time range, day and hour totals and reason to
 * the shared approval fields, all kept as Strings.
 */
package com.dorritec.safe.param;

/**
 * 用车申请接口参数
 */

public class AddYongCheParam extends AddBaseApprovalParam{

    /**
     * 用车申请表ID
     */
    public String applyCarFormId;

    /**
     * 目的地线路
     */
    public String destinationRoute;

    /**
     * 人员名单
     */
    public String personnelList;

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
     * 用车事由
     */
    public String reasons;

    public AddYongCheParam() {
        super();
        // Sets formName after the parent's initializers have run.
        this.formName = "用车申请单";
    }
}
