/*
 * Lets the user set two security questions with answers, or view the ones already set. A
 * preference keyed by the user id's decimal text records whether questions were set; when it is
 * true, onCreate registers a result listener and requests the stored questions, which then fill
 * the form with placeholder answers and lock it. Submitting checks that all four fields are
 * filled, sends them through the same search engine, and on a success code returns 1111, closes,
 * and records the flag. Listener callbacks use runOnUiThread before touching views, and the type
 * of each result picks the path that handles it.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.QASearchPerformer;
import com.dorritec.safe.engines.SetSQSearchPerformer;
import com.dorritec.safe.entries.QA;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.StringUtils;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.HrvvProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * description：设置密保问题
 */
public class SettingQuestionAndAnswerActivity extends AbstractActivity  implements  View.OnClickListener{

    /**
     * Heading text, replaced by the already-set message once stored questions arrive.
     */
    private   TextView vQsStateTips;//提示
    private   EditText vQuestion1;//问题1
    private   EditText vAnswer1;//答案1
    private   EditText vQuestion2;//问题2
    private   EditText vAnswer2;//答案2
    private   Button   vCommitBtn;//提交

    public SettingQuestionAndAnswerActivity() {
        super(R.layout.activity_setting_answer_question);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //已经设置过问题时 先从服务端拿回问题
        final boolean isSettingQA = ConfigurationManager.instance().getBoolean(""+ConfigurationManager.instance().getLong("safe.prefs.userid"));
        if(isSettingQA){
            // The listener must exist before the request starts, or its reply is not received.
            setupListener();
            executeGetQSTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers a listener on every resume, so submit replies have a receiver.
        setupListener();
    }

    @Override
    protected void initComponents() {
        vQsStateTips = findView(R.id.setttingAQ_textView_topTips);
        vQuestion1   = findView(R.id.setttingAQ_editText_q1);
        vAnswer1     = findView(R.id.setttingAQ_editText_a1);
        vQuestion2   = findView(R.id.setttingAQ_editText_q2);
        vAnswer2     = findView(R.id.setttingAQ_editText_a2);
        vCommitBtn   = findView(R.id.setttingAQ_button_commit);
        vCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the commit button is handled.
        switch (view.getId()){
            case R.id.setttingAQ_button_commit:
                executeSetSQTask();
            break;
        }
    }

    //加载问题异步任务
    private void executeGetQSTask(){
        if (NetworkManager.instance().isDataUp()) {
            dialog = HrvvProgressDialog.create(this);
            dialog.show();
            // The request body is the JSON of setupQSParams; the reply reaches the listener as a
            // QA object.
            LocalSearchEngine.instance().performSearch(new QASearchPerformer(JsonUtils.toJson(setupQSParams())));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }

    }

    //设置加载问题的参数
    private Map<String, String > setupQSParams() {
        Map<String, String>  maps = new HashMap<>();
        // Stored questions are looked up by the saved phone number used as the login name.
        maps.put("loginName", ConfigurationManager.instance().getString("safe.prefs.phone"));
        return maps;
    }

    //设置问题的异步任务
    private void executeSetSQTask(){
        //先判断用户的输入有没有不正确的
        if(isHasInvalidInput())return;
        // Reaching this point means all four fields are non-empty.
        if (NetworkManager.instance().isDataUp()) {
            dialog = HrvvProgressDialog.create(this, R.string.app_loading_commit, false);
            dialog.show();
            // The reply reaches the listener as a Result.
            LocalSearchEngine.instance().performSearch(new SetSQSearchPerformer(JsonUtils.toJson(setupSetSQParams())));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    //设置注册监听
    private void setupListener(){
        LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
            @Override
            public void onResults(SearchPerformer performer, final Object results) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // The result type picks the path: QA carries stored questions, Result is
                        // the reply to a submit.
                        if (results instanceof QA) {
                            QA qsResult = (QA) results;
                            // At least two questions are required and only the first two are
                            // shown; any other reply just dismisses the dialog and leaves the form
                            // editable.
                            if (qsResult.code == 0 && qsResult.datas != null && qsResult.datas.questions != null && qsResult.datas.questions.size() > 1 ) {
                                vQuestion1.setText(qsResult.datas.questions.get(0).question);
                                vQuestion2.setText(qsResult.datas.questions.get(1).question);
                                vAnswer1.setText("…………");//不显示真实答案 用占位符代替
                                vAnswer2.setText("…………");//不显示真实答案 用占位符代替
                                //输入框变为不可编辑,按钮隐藏
                                vQuestion1.setEnabled(false);
                                vQuestion2.setEnabled(false);
                                vAnswer1.setEnabled(false);
                                vAnswer2.setEnabled(false);
                                // With the fields disabled and the button hidden, the stored
                                // questions cannot be resubmitted from this screen.
                                vCommitBtn.setVisibility(View.GONE);
                                vQsStateTips.setText(R.string.userSetting_qs_settinged);
                            }
                        }else if (results instanceof Result) {
                            Result result = (Result) results;
                            if (result.code == 0) {
                              onSuccess();
                            } else {
                                // A non-zero code shows the server's info text and keeps the form
                                // open for another try.
                                showShortToast(result.info);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinished(long id) {

            }

            @Override
            public void onErrored() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showShortToast(R.string.toast_error_net);
                    }
                });
            }
        });
    }

    //设置问题成功
    private void onSuccess(){
        // The caller receives 1111 as the result code. finish() only schedules the close, so the
        // flag below is still written.
        showLongToast(getString(R.string.safetySetting_answerQuestion_success));
        setResult(1111);
        finish();//设置成功
        //记录已经设置过问题
        ConfigurationManager.instance().setBoolean(""+ConfigurationManager.instance().getLong("safe.prefs.userid"),true);
    }

    //设置密保的Map参数
    private Map<String,String> setupSetSQParams(){
        Map<String,String> map = new HashMap<>();
        // The submit identifies the user by id, whereas the question lookup uses the phone number.
        map.put("loginId", ConfigurationManager.instance().getLong("safe.prefs.userid")+"");
        // Field texts are sent exactly as typed, without trimming.
        map.put("question1",vQuestion1.getText().toString());
        map.put("answer1",vAnswer1.getText().toString());
        map.put("question2",vQuestion2.getText().toString());
        map.put("answer2",vAnswer2.getText().toString());
        return map;
    }

    /**
     * description: 判断密保问题和答案是否有非法输入
     * @Return: true-->表示有非法输入 false-->没有非法输入
     */
    private boolean isHasInvalidInput() {
        String questionStr1 = vQuestion1.getText().toString();
        String questionStr2 = vQuestion2.getText().toString();
        String answerStr1   = vAnswer1.getText().toString();
        String answerStr2   = vAnswer2.getText().toString();

        // The || stops at the first empty field in the order question 1, answer 1, question 2,
        // answer 2, so only that field gets an error and focus; later fields keep any earlier
        // error marker.
        return isInValidInput(vQuestion1,questionStr1) || isInValidInput(vAnswer1,answerStr1) ||
                isInValidInput(vQuestion2,questionStr2) || isInValidInput(vAnswer2,answerStr2);
    }

    /**
     * description: 判断密保问题和答案的非法输入设置
     * @Param: EditText editText 密保问题和答案输入框
     * @Param: String str 密保问题和答案的字符
     * @Return: 如果没有检测到非法输入 返回false 否则true 表示有 不能提交
     */
    private boolean isInValidInput(EditText editText, String str) {
        // Only empty text is rejected; text made of spaces passes.
        if (TextUtils.isEmpty(str)) {
            editText.setError(StringUtils.getErrorString(getString(R.string.safetySetting_answerQuestion_hasNullTips)));
            editText.requestFocus();
            return true;
        } else {
            editText.setError(null);
            return false;
        }
    }

}
