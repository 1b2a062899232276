/*
 * Staffing-need request: adds post, headcount, education and job requirements and a required start
 * date to the shared approval fields; headcount is a String like the rest.
 */
package com.dorritec.safe.param;

/**
 * 需求申请接口参数
 */

public class AddXuQiuParam extends AddBaseApprovalParam{
    /**
     *需求表主键ID
     */
    public String personnelNeedsId;

    /**
     *招聘职务
     */
    public String recruitmentPost;

    /**
     *招聘人数
     */
    public String recruitmentNum;

    /**
     *学历要求
     */
    public String educationalRequirements;

    /**
     *工作要求
     */
    public String jobRequirements;

    /**
     *要求到岗时间
     */
    public String requireEntryDate;

    public AddXuQiuParam() {
        super();
        this.formName = "人员需求申请表";
    }
}
