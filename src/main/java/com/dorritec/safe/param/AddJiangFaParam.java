/*
 * Reward or penalty request: adds type, reason and target person to the shared approval fields,
 * and the constructor sets a fixed form title.
 */
package com.dorritec.safe.param;

/**
 * 奖罚申请接口参数
 */

public class AddJiangFaParam extends AddBaseApprovalParam{

    /**
     * 奖罚申请单ID
     */
    public String rewardPunishmentFormId;

    /**
     * 奖惩类型
     */
    public String type;

    /**
     * 事由
     */
    public String reasons;

    /**
     * 奖惩对象
     */
    public String object;

    public AddJiangFaParam() {
        super();
        this.formName = "奖惩申请单";
    }
}
