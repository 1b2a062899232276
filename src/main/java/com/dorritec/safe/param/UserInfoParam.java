/*
 * Request holder whose constructor copies the stored phone and password strings; mail, birthday,
 * birthplace, gender and photo stay null until the caller sets them.
 */
package com.dorritec.safe.param;

import com.dorritec.safe.core.ConfigurationManager;

import java.io.File;

public class UserInfoParam {
    public String cellphone;
    public String pwd;
    public String mail;
    public String birthday;
    public String birthplace;
    public String gender;
    public File photo;

    public UserInfoParam() {
        cellphone = ConfigurationManager.instance().getString("safe.prefs.phone");
        pwd = ConfigurationManager.instance().getString("safe.prefs.password");
    }
}
