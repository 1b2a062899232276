/*
 * Receives callbacks from the GeTui push SDK and forwards the useful ones to the application. Each
 * transparent message is first acknowledged with a feedback call. Its payload is then decoded to a
 * string and handed to MainApplication as a Message with what 0, while a newly assigned client id
 * is sent with what 1. Command results are only logged, with tag-setting result codes mapped to
 * readable text first. The service pid and online-state callbacks only log.
 */
package com.dorritec.safe.core;

import android.content.Context;
import android.os.Message;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.dorritec.safe.MainApplication;
import com.dorritec.safe.utils.Logger;

public class GeTuiIntentService extends GTIntentService {
    public GeTuiIntentService() {

    }
    private static final String TAG = "GeTuiIntentService";
    /**
     * Static counter that numbers one specific test payload; it is shared by all instances in the
     * process.
     */
    private static int cnt = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Sends feedback code 90001 for this task and message before the payload is looked at, so
        // even a null payload is acknowledged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Logger.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        if (payload == null) {
            Logger.e(TAG, "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            Logger.d(TAG, "receiver payload = " + data);
            // Only this exact test text gets a counter suffix: the first match is forwarded with
            // "-0" appended, the next with "-1", and so on.
            if (data.equals("收到一条透传测试消息")) {
                data += "-" + cnt;
                cnt++;
            }
            // what 0 marks the object as a message payload string.
            sendMessage(data, 0);
        }

        Logger.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
       Logger.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // what 1 marks the object as the client id.
        sendMessage(clientid, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // 10009: set tag result, 10006: third-party feedback
        if(action == 10009){
            setTagResult((SetTagCmdMessage) cmdMessage);
        }else if(action == 10006){
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException on a non-numeric code; a numeric code that
        // matches no case keeps the default failure text, while for example "0" selects the
        // success text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }

        Logger.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Logger.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = "
                + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Message.obtain takes a Message from the shared pool; MainApplication receives the string in
     * obj and tells its kind apart by what.
     */
    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        MainApplication.sendMessage(msg);
    }
}
