/*
 * Holds a question to add: title, text and type id come from the caller, login and company ids are
 * read from ConfigurationManager when built, and there are six optional image files and a
 * deletePic string.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

import java.io.File;

/**
 * 添加问题接口参数
 */

public class AddQuestionParam {

    /**
     * 问题ID
     */
    public String questionId;

    /**
     * 标题
     */
    public String title;

    /**
     * 正文描述
     */
    public String description;

    /**
     * 问题类型ID
     */
    public String typeId;

    /**
     * 登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     * 公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     * Image slots stay null unless a caller assigns a File.
     */
    public File uploadImage1;

    public File uploadImage2;

    public File uploadImage3;

    public File uploadImage4;

    public File uploadImage5;

    public File uploadImage6;

    public String deletePic;
}
