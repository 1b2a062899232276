/*
 * Contract approval request: contract name, counterparty, period, content, amount, contact and
 * number fields sit on top of the shared approval fields; contractNumber and contractNum are two
 * independent fields.
 */
package com.dorritec.safe.param;

/**
 * 合同审批申请接口参数
 */

public class AddHeTongParam extends AddBaseApprovalParam{

    /**
     * 合同审批表ID
     */
    public String contractApprovalFormId;

    /**
     * 合同名称
     */
    public String contractName;

    /**
     * 对方单位
     */
    public String oppositeUnit;

    /**
     * 合同生效期
     */
    public String contractPeriod;

    /**
     * 主要内容
     */
    public String mainContent;

    /**
     * 合同金额
     */
    public String contractAmount;

    /**
     * 对方联系人以及电话
     */
    public String contactPersonTelephone;

    /**
     * 合同编号
     */
    public String contractNumber;

    public String contractNum;

    public AddHeTongParam() {
        super();
        // Replaces the parent's unset formName with this form's title.
        this.formName = "合同审批单";
    }
}
