/*
 * General request: adds content and a matter name to the shared approval fields, and the
 * constructor sets the form title.
 */
package com.dorritec.safe.param;

/**
 * 通用申请接口参数
 */

public class AddTongYongParam extends AddBaseApprovalParam{

    /**
     * 通用表ID
     */
    public String commonFormId;

    /**
     * 内容
     */
    public String content;

    /**
     * 事项名称
     */
    public String matterName;

    public AddTongYongParam() {
        super();
        this.formName = "通用表单";
    }
}
