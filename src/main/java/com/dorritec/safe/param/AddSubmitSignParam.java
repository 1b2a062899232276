/*
 * Holds one sign-in submission: status, date as year-month-day, 24-hour time, week, shift,
 * address, note and content, ids read from ConfigurationManager at construction, and up to six
 * image files. It implements Serializable, and every field type here (int, String and File) is
 * serializable too, so a filled instance can be serialized as a whole.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

import java.io.File;
import java.io.Serializable;

/**
 * 提交签到接口参数
 */

public class AddSubmitSignParam implements Serializable{

    /**
     *签到状态
     */
    public int signStatus;

    /**
     *签到日期 格式：年-月-日
     */
    public String signDate;

    /**
     *签到时间 格式：时：分 （24小时制）
     */
    public String signTime;

    /**
     *签到星期 第几周
     */
    public String signWeek;

    /**
     *签到班次
     */
    public String classes;

    /**
     *签到地址
     */
    public String address;

    /**
     *签到地址说明
     */
    public String addressRemark;

    /**
     *签到内容
     */
    public String description;

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *附件对象
     */
    public File uploadImage1;
    public File uploadImage2;
    public File uploadImage3;
    public File uploadImage4;
    public File uploadImage5;
    public File uploadImage6;
}
