/*
 * Holds a flea-market listing: title, text, contact, price and phone come from the caller, ids are
 * read from ConfigurationManager at construction, and there are six image file slots and
 * deletePic.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

import java.io.File;

/**
 * 发布跳蚤市场接口参数
 */

public class AddFleaParam {

    /**
     *跳蚤ID
     */
    public String fleaId;

    /**
     *登录用户ID
     */
    public String loginId = "" + ConfigurationManager.instance().getLong("safe.prefs.userid");

    /**
     *公司ID
     */
    public String companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");

    /**
     *标题
     */
    public String title;

    /**
     *正文描述
     */
    public String description;

    /**
     *联系人
     */
    public String contact;

    /**
     *价格
     */
    public String price;

    /**
     *联系电话
     */
    public String cellphone;

    /**
     * Each uploadImage slot defaults to null, and the class has no slots beyond the sixth.
     */
    public File uploadImage1;

    public File uploadImage2;

    public File uploadImage3;

    public File uploadImage4;

    public File uploadImage5;

    public File uploadImage6;

    public String deletePic;
}
