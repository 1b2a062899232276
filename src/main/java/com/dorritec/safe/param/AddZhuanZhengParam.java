/*
 * Probation-end request: adds entry date, confirmation date, work summary and self-evaluation to
 * the shared approval fields, with the form title set at construction.
 */
package com.dorritec.safe.param;

/**
 * 转正申请接口参数
 */

public class AddZhuanZhengParam extends AddBaseApprovalParam{

    /**
     * 转正申请单主键Id
     */
    public String positiveRequestFormId;

    /**
     * 入职日期
     */
    public String entryDate;

    /**
     * 转正日期
     */
    public String positiveDate;

    /**
     * 完成工作情况
     */
    public String workCompletionSituation;

    /**
     * 自我评价
     */
    public String selfEvaluation;

    public AddZhuanZhengParam() {
        super();
        this.formName = "转正申请单";
    }
}
