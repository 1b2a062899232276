/*
 * Purchase request: item, quantity, brand, use, notes and price fields, all Strings, sit on top of
 * the shared approval fields.
 */
package com.dorritec.safe.param;

/**
 * 物品采购接口参数
 */

public class AddCaiGouParam extends AddBaseApprovalParam{

    /**
     * 物品采购单ID
     */
    public String goodsPurchaseFormId;

    /**
     * 物品名称
     */
    public String goodsName;

    /**
     * 数量
     */
    public String number;

    /**
     * 品牌规格
     */
    public String brandSpecifications;

    /**
     * 物品用途
     */
    public String goodsUse;

    public String remarks;

    /**
     * 预估总价
     */
    public String estimateTotalPrice;

    public String total;

    public AddCaiGouParam() {
        super();
        // Sets formName after super(), so each new purchase form carries this title.
        this.formName = "物品采购申请单";
    }
}
