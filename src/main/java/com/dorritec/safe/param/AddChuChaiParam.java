/*
 * Business-trip request: adds a time range, place, vehicle, reason and totals in days and hours,
 * all kept as Strings; nothing here computes the totals from the time range.
 */
package com.dorritec.safe.param;

/**
 * 出差申请接口参数
 */

public class AddChuChaiParam extends AddBaseApprovalParam{

    /**
     * 出差申请单ID
     */
    public String travelRequestFormId;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 地点
     */
    public String place;

    /**
     * 交通工具
     */
    public String vehicle;

    /**
     * 原因
     */
    public String reasons;

    /**
     * 总天数
     */
    public String timeSumDay;

    /**
     * 总小时数
     */
    public String timeSumDayHour;

    public AddChuChaiParam() {
        super();
        // formName is set here, after the parent's field initializers have run.
        this.formName = "出差申请单";
    }
}
