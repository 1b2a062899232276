/*
 * Office-supplies request: adds the item, quantity and notes to the shared approval fields, and
 * the constructor sets formName after super() has run.
 */
package com.dorritec.safe.param;

/**
 * 申领办公用品接口参数
 */

public class AddBanGongParam extends AddBaseApprovalParam{

    /**
     * 审批表单Id
     */
    public String officeSuppliesFormId;

    /**
     * 申领说明
     */
    public String applyExplain;

    /**
     * 物品名称
     */
    public String goodsName;

    /**
     * 申领数量
     */
    public String number;

    public String remarks;

    public AddBanGongParam() {
        super();
        this.formName = "办公用品申领单";
    }
}
