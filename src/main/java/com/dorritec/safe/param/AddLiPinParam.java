/*
 * Gift request: adds gift name, pickup time, use, notes and number to the shared approval fields,
 * and the constructor sets the form title.
 */
package com.dorritec.safe.param;

/**
 * 礼品申请接口参数
 */

public class AddLiPinParam extends AddBaseApprovalParam{

    /**
     * 礼品申请单ID
     */
    public String applyGiftFormId;

    /**
     * 礼品名称
     */
    public String giftName;

    /**
     * 领取时间
     */
    public String receiveTime;

    public String remarks;

    /**
     * 礼品用途
     */
    public String giftUse;

    public String number;

    public AddLiPinParam() {
        super();
        this.formName = "礼品申请单";
    }
}
