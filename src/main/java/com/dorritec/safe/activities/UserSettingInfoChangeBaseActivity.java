/*
 * Sends one profile change to the server and hands the new value back to the screen that opened
 * this one. A subclass fills one or more of the m-fields, registers the listener with
 * setupChangeInfoTaskListener, then calls executeChageInfoTask, which shows a progress dialog and
 * passes a JSON map to LocalSearchEngine. When a Result with code 0 arrives, onChangeSuccess
 * returns mChangeTmp as the result Intent's data and finishes. Other codes show the server's
 * message, and engine errors show a network toast.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.DoChangeInfoSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *用户修改用户信息的基类
 */
public class UserSettingInfoChangeBaseActivity extends AbstractActivity {
    
    public UserSettingInfoChangeBaseActivity(int mLayoutResId) {
        super(mLayoutResId);
    }
    
    /**
     * Compared with Result.code here and passed to setResult; the region screens also use it as
     * their request code and as the result code they expect back.
     */
    public final int RESULT_CODE_SUCCESS = 0;//修改信息成功后finish跳转
    
    //要修改的性别，出生日期，出生地
    public String mGender, mBirthday, mBirthplace, mRegion, mEmail;
    /**
     * Text handed back to the caller on success; setupChangeInfoParams sets it from gender,
     * birthday or email, and the county screen sets it to the region name before sending.
     */
    public String mChangeTmp;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
    * 向服务器请修改用户信息的任务注册可用的监听器
    */
    public void setupChangeInfoTaskListener(){
        // Each call adds a listener to the shared engine; it acts only on results that are Result
        // objects, and other result types fall through the instanceof check.
        LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
            @Override
            public void onResults(SearchPerformer performer , final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissDialog();
                        if(result instanceof Result){
                            Result changeResult = (Result)result;
                            // Code 0 means success; any other code shows the server's info text
                            // and leaves the screen open, so the user can submit again.
                            if(changeResult.code == RESULT_CODE_SUCCESS){
                                onChangeSuccess();
                            } else {
                                UIUtils.showShortMessage(getApplicationContext(), changeResult.info);
                            }
                        }
                    }
                });
            }
            
            @Override
            public void onFinished(long token) {
            }
            
            @Override
            public void onErrored() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        UIUtils.showShortMessage(mContext, R.string.toast_error_net);
                    }
                });
            }
        });
    }
    
    /**
     * Puts mChangeTmp into the result Intent as a Uri, which the parent reads back with
     * getDataString; for example, a gender of "1" returns the display text for male.
     */
    public void onChangeSuccess(){
        Intent intent=new Intent();
        intent.setData(Uri.parse(mChangeTmp));
        setResult(RESULT_CODE_SUCCESS,intent);
        finish();
    }
    
    /**
     * 发送修改用户信息的任务
     */
    public void executeChageInfoTask(){
        // Without a data connection no dialog is shown and nothing is sent; only the not-connected
        // toast appears.
        if(NetworkManager.instance().isDataUp()){
            dialog = HrvvProgressDialog.create(this, R.string.userSetting_tips_changing, false);
            dialog.show();
            LocalSearchEngine.instance().performSearch(new DoChangeInfoSearchPerformer(JsonUtils.toJson(setupChangeInfoParams())));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }
    
    /**
     * Builds the request from the saved phone and password plus each non-empty field. mChangeTmp
     * takes the last non-empty value among gender, birthday and email, so with gender "2" and an
     * email both set, the caller gets the email. mRegion is sent as birthplace and leaves
     * mChangeTmp unchanged.
     */
    private Map<String, String> setupChangeInfoParams(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("cellphone",ConfigurationManager.instance().getString("safe.prefs.phone"));
        param.put("pwd",ConfigurationManager.instance().getString("safe.prefs.password"));
        if(!TextUtils.isEmpty(mGender)){
            param.put("gender", mGender);
            // Any gender value other than "1" maps to the female display text.
            if(mGender.equals("1")){
                mChangeTmp="男";
            }else{
                mChangeTmp="女";
            }
        }if(!TextUtils.isEmpty(mBirthday)){
            param.put("birthday", mBirthday);
            System.out.println("mBirthday-----------"+mBirthday);
            mChangeTmp=mBirthday;
        }if(!TextUtils.isEmpty(mRegion)){
            param.put("birthplace", mRegion);
        }if(!TextUtils.isEmpty(mEmail)){
            param.put("mail", mEmail);
            mChangeTmp=mEmail;
        }
        return param;
    }
    
    private void dissmissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
