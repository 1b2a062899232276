/*
 * Business-card request: adds position, print quantity, two mobile numbers, phone, fax, email,
 * website, address and remarks to the shared approval fields; every value, including the quantity,
 * is a String.
 */
package com.dorritec.safe.param;

/**
 * 名片申请接口参数
 */

public class AddMingPianParam extends AddBaseApprovalParam{

    /**
     * 名片申请单ID
     */
    public String businessCardFormId;

    /**
     * 职位
     */
    public String position;

    /**
     * 打印数量
     */
    public String printingQuantity;

    /**
     * 手机
     */
    public String cellphone1;

    /**
     * 其他手机
     */
    public String cellphone2;

    /**
     * 电话
     */
    public String telephone;

    /**
     * 传真
     */
    public String fax;

    /**
     * 邮箱
     */
    public String email;

    /**
     * 公司网站
     */
    public String website;

    /**
     * 联系地址
     */
    public String contactAddress;

    /**
     * 备注
     */
    public String remarks;

    public AddMingPianParam() {
        super();
        // The title is set here, so every new instance starts with it.
        this.formName = "名片申请单";
    }
}
