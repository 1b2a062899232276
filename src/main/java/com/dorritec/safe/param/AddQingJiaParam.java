/*
 * Leave request: adds leave type, time range, reason and totals in days and hours to the shared
 * approval fields, all as Strings.
 */
package com.dorritec.safe.param;

/**
 * 请假申请接口参数
 */

public class AddQingJiaParam extends AddBaseApprovalParam{

    /**
     * 请假表单ID
     */
    public String leaveFormId;

    /**
     * 请假类型
     */
    public String leaveType;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 请假事由
     */
    public String reasons;

    /**
     * 总时间 天
     */
    public String timeSumDay;

    /**
     * 总时长 天小时
     */
    public String timeSumDayHour;

    public AddQingJiaParam() {
        super();
        // Sets the form title after super().
        this.formName = "请假单";
    }
}
