/*
 * Seal-use request: adds copy count, seal type, style, submitting unit and reason to the shared
 * approval fields, and the constructor fixes the form title.
 */
package com.dorritec.safe.param;

/**
 * 用印申请接口参数
 */

public class AddYongYinParam extends AddBaseApprovalParam{

    /**
     * 用印申请单ID
     */
    public String signetUseFormId;

    /**
     * 用印份数
     */
    public String portionNum;

    /**
     * 用印类别
     */
    public String type;

    /**
     * 式样
     */
    public String styleNum;

    /**
     * 提交单位
     */
    public String submittedUnit;

    /**
     * 用印事由
     */
    public String reasons;

    public AddYongYinParam() {
        super();
        this.formName = "用印申请单";
    }
}
