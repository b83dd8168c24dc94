/*
 * Handles the push SDK's callbacks. Each transmitted message is acknowledged and its payload
 * parsed as JSON. If a user model is loaded, the message type and the user type decide whether
 * sendNotification posts a system notification. The notification's tap target is then chosen from
 * the same type. A new client ID is forwarded to the app through AppContext.sendMessage, and
 * command results are only logged. Request codes, notification IDs and the test counter are
 * static, so every instance of the service in the process shares them.
 */
package com.ixrolio.part.time.onlinenew.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.AppContext;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.RecommendPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComMyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPtManageActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyApplicationActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.RealNameActivity;
import com.ixrolio.part.time.onlinenew.ui.sociality.ApplyFriendActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;

public class MyIntentService extends GTIntentService {
    /**
     * Starting request code for job notifications. It is incremented on each one, so every job's
     * PendingIntent stays distinct and keeps its own jobId extra.
     */
    private static int mRequestCode = 10000;
    /**
     * Notification ID, incremented on each post so every notification appears separately instead
     * of replacing the previous one.
     */
    private static int mNotifyId = 1000;

    public MyIntentService() {
    }

    public void onReceiveServicePid(Context context, int pid) {
        KJLoger.debug("onReceiveServicePid -> " + pid);
    }

    /**
     * Number appended to each copy of the fixed test payload and then incremented, so repeated
     * test messages differ in the log.
     */
    private static int cnt;

    /**
     * Acknowledges the message first, then decodes the payload with the platform default charset,
     * parses it as a JSON object and routes it by type. A null payload is only logged.
     */
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // The acknowledgement result is only logged; processing continues whether it succeeded or
        // failed.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            Log.d("chh", "-------data=" + data);
            // The fixed test payload is not JSON, so after the counter is appended it fails to
            // parse below and ends in the catch block without a notification.
            if(data.equals("收到一条透传测试消息")){
                data = data + "-" + cnt;
                cnt++;
            }
            try {
                // Throws JSONException for any payload that is not a JSON object; the catch below
                // prints it and the message is dropped.
                JSONObject jsonObj = new JSONObject(data);
                if (jsonObj != null) {
                    // optString returns an empty string for a missing key. A payload without
                    // "type" therefore matches no branch, and a missing JobID reaches the job
                    // screen as an empty string.
                    String type = jsonObj.optString("type");
                    String message = jsonObj.optString("message");
                    String jobID = jsonObj.optString("JobID");
                    KJLoger.debug("jsonObject===========" + jsonObj.toString());
                    // Nothing is shown while AppConfig.mUserModel is null. User type "0" receives
                    // PushAuditUser, UserAudit and JobInfo; "1" receives PushSign and ComAudit.
                    // WithdrawAudit, AdjustAudit and both friend types go to either type, and any other
                    // type is dropped.
                    if(AppConfig.mUserModel != null) {
                        if ("PushAuditUser".equals(type) && CommonUtils.getUserType(context).equals("0")) {
                            sendNotification(context, type, message, jobID);
                        } else if ("PushSign".equals(type) && CommonUtils.getUserType(context).equals("1")) {
                            sendNotification(context, type, message, jobID);
                        } else if ("UserAudit".equals(type) && CommonUtils.getUserType(context).equals("0")) {
                            sendNotification(context, type, message, jobID);
                        } else if ("ComAudit".equals(type) && CommonUtils.getUserType(context).equals("1")) {
                            sendNotification(context, type, message, jobID);
                        } else if ("WithdrawAudit".equals(type) || "AdjustAudit".equals(type)) {
                            sendNotification(context, type, message, jobID);
                        } else if ("JobInfo".equals(type) && CommonUtils.getUserType(context).equals("0")) {
                            sendNotification(context, type, message, jobID);
                        } else if ("PushFriendsApply".equals(type)) {
                            sendNotification(context, type, message, jobID);
                        } else if ("AdoptFriendsApply".equals(type)) {
                            sendNotification(context, type, message, jobID);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送通知
     * @param context
     * @param type
     * @param message
     * @param jobId
     */
    public void sendNotification(Context context, String type, String message, String jobId) {
        // Builds a notification with a fixed title, the server message as its text, default sound,
        // vibration and lights, and auto-cancel on tap. The system service and every intent use
        // the service's own context; the passed context is used only to read the user type.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(MyIntentService.this);
        notification.setContentTitle("通知");
        notification.setContentText(message);
        notification.setDefaults(Notification.DEFAULT_ALL);
        notification.setAutoCancel(true);
        notification.setSmallIcon(R.mipmap.ic_launcher);

        // Each fixed type uses its own request code, so with FLAG_UPDATE_CURRENT a newer
        // notification of that type reuses the same PendingIntent, whose intent carries no
        // per-message data.
        if ("PushAuditUser".equals(type)) {
            notification.setContentIntent(PendingIntent.getActivity(this, 0x102, new Intent(this, MyApplicationActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("PushSign".equals(type)) {
            notification.setContentIntent(PendingIntent.getActivity(this, 0x103, new Intent(this, ComPtManageActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("UserAudit".equals(type)) {
            Intent intent = new Intent(this, RealNameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notification.setContentIntent(PendingIntent.getActivity(this, 0x104, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("ComAudit".equals(type)) {
            Intent intent = new Intent(this, ComMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageFlag", "member");
            intent.putExtra("isNotification", true);
            notification.setContentIntent(PendingIntent.getActivity(this, 0x105, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("WithdrawAudit".equals(type) || "AdjustAudit".equals(type)) {
            Intent intent = new Intent();
            if (CommonUtils.getUserType(context).equals("1")) {
                intent.setClass(this, ComMyWalletActivity.class);
            } else {
                intent.setClass(this, MyWalletActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notification.setContentIntent(PendingIntent.getActivity(this, 0x106, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("JobInfo".equals(type) && CommonUtils.getUserType(context).equals("0")) {
            KJLoger.debug("jobId===========" + jobId);
            Intent intent = new Intent(this, RecommendPtDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("jobId", jobId);
            // Uses the incrementing mRequestCode instead of a fixed code. PendingIntents whose
            // intents differ only in extras are matched by request code, so a fixed code would let
            // FLAG_UPDATE_CURRENT overwrite the jobId of older job notifications with the newest
            // one.
            notification.setContentIntent(PendingIntent.getActivity(this, mRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("PushFriendsApply".equals(type)) {
            Intent intent = new Intent(this, ApplyFriendActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notification.setContentIntent(PendingIntent.getActivity(this, 0x107, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("AdoptFriendsApply".equals(type)) {
            // Picks the company main screen for user type "1" and the personal one otherwise; in
            // both cases pageFlag is set to "sociality".
            Intent intent = new Intent();
            if (CommonUtils.getUserType(context).equals("1")) {
                intent.setClass(this, ComMainActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }
            intent.putExtra("pageFlag", "sociality");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notification.setContentIntent(PendingIntent.getActivity(this, 0x108, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // A type that matches no branch still posts a notification, but tapping it only dismisses
        // it.
        Notification n = notification.build();
        nm.notify(mNotifyId++, n);
    }

    /**
     * Forwards the client ID to the app as a Message with what = 1 through sendMessage.
     */
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("MyIntentService:", "onReceiveClientId -> " + "clientid = " + clientid);
        sendMessage(clientid, 1);
    }

    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * Casts to the matching message subclass based on the action code; any other action is only
     * logged.
     */
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
        int cmd = cmdMessage.getAction();
        // 10009: set-tag result, 10006: third-party feedback
        if (cmd == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((cmd == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String msg = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code. Codes not
        // listed, and 20005, keep the preset unknown-error text.
        switch (Integer.valueOf(code)) {
            case 0:
                msg = "设置标签成功";
                break;
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;
            case 20008:
                msg = "还未登陆成功";
                break;
            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                msg = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        Log.d("GTIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + msg);
    }

    /**
     * Only logs the fields of the feedback receipt; no app state changes.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        Log.d("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Wraps the data in a pooled Message from Message.obtain, with the given what code, and hands
     * it to AppContext.sendMessage.
     */
    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        AppContext.sendMessage(msg);
    }
}
