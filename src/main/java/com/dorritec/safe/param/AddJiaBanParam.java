/*
 * Overtime request: adds a time range, reason and totals in days and hours, all Strings, to the
 * shared approval fields.
 */
package com.dorritec.safe.param;

/**
 * 加班申请接口参数
 */

public class AddJiaBanParam extends AddBaseApprovalParam {

    /**
     * 加班单主键Id
     */
    public String overtimeFormId;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 加班原因
     */
    public String reasons;

    /**
     * 总时长天数
     */
    public String timeSumDay;

    /**
     * 总时长小时数
     */
    public String timeSumDayHour;

    public AddJiaBanParam() {
        super();
        // Set after super(), so the title is present once construction ends.
        this.formName = "加班单";
    }
}
