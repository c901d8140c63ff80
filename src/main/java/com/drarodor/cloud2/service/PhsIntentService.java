/*
 * Handles push-SDK callbacks: it records the client id, and turns each pass-through payload into a
 * database row plus a custom status-bar notification. onReceiveMessageData decodes the payload as
 * JSON, reads the fields from its "data" object, and branches on the top-level "messageType". Most
 * types insert a row into SQLHelper.TABLE_USER and then call appearNotification, which picks a tap
 * target from the top running activity. Notification ids come from the static counter
 * RCApplication.notifyId, which this service shares with the application class.
 */
package com.drarodor.cloud2.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.LoginMsgDialogActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MainActivity;
import com.drarodor.cloud2.activity.medicalwisdom.RegisterMsgDialogActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ActivityCallBrige;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.utils.ToolUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

import java.util.List;

public class PhsIntentService extends GTIntentService {

    /**
     * Reassigned from SQLHelper.getInstance on every incoming message before any insert, so it is
     * never read before a payload arrives.
     */
    private SQLHelper helper;

    /**
     * The messageType value for a report-ready message. It is compared like the literal type codes
     * in the other branches.
     */
    public static final String my_reprot_type = "12";

    /**
     * A singleton bridge. appearNotification calls it instead of building an intent when the
     * message screen is already on top.
     */
    ActivityCallBrige briage = ActivityCallBrige.getInstance();


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Kept in a static field so other code can read the client id after registration.
        RCApplication.clientId = clientid;

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 接收透传消息
        helper = SQLHelper.getInstance(context);
        // Payloads can be null, for example on a message with no body, and then the whole method
        // does nothing.
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset before being parsed as JSON.
            String data = new String(payload);


            JSONObject jsonObject = JsonUtil.convertJsonObj(data);

            LogUtil.e(data + "----");

            DTLog.d(PhsIntentService.this.getPackageName(), jsonObject.toString());
            // Every per-message field below is read from this nested "data" object. Only
            // messageType and time come from the top level.
            JSONObject obj = JsonUtil.getJsonObj(jsonObject, "data");
            String psnId = JsonUtil.getStr(obj, "psnId"); // 患者id
            String orderId = JsonUtil.getStr(obj, "orderId");// 订单id
            String hosName = JsonUtil.getStr(obj, "hosName");// 医生所在医院
            String deptName = JsonUtil.getStr(obj, "deptName");// 科室名称
            String docName = JsonUtil.getStr(obj, "docName");// 医生姓名
            String appointmentDate = JsonUtil.getStr(obj, "appointmentDate");// 预约日期
            String appointmentTime = JsonUtil.getStr(obj, "appointmentTime");// 预约时间点
            String cardType = JsonUtil.getStr(obj, "cardType");// 卡类型
            String cardNumber = JsonUtil.getStr(obj, "cardNumber");// 卡号
            String ampm = JsonUtil.getStr(obj, "ampm");
            String message = JsonUtil.getStr(obj, "message");// 消息内容
            String hosId = JsonUtil.getStr(obj, "hosId"); // 医院id
            String messageType = JsonUtil.getStr(jsonObject, "messageType");// 消息类型
            String tuisongTime = JsonUtil.getStr(jsonObject, "time");// 推送时间

            String showDialog = JsonUtil.getStr(obj, "alert");// 控制是否显示弹框，如果该字段为0，则需要弹框
            boolean isShowDialog = false;
            // Only the exact string "0" asks for a dialog. An empty, missing or any other value
            // leaves isShowDialog false.
            if (!TextUtils.isEmpty(showDialog) && showDialog.equals("0")) {
                isShowDialog = true;
            }

            String content = JsonUtil.getStr(obj, "content");// 意见反馈回复消息内容
            String operateTime = JsonUtil.getStr(obj, "operateTime");
            String userContent = JsonUtil.getStr(obj, "userContent");

            JSONObject queueBean = JsonUtil.getJsonObj(obj, "queuingBean");// 当前排队叫号消息
            // Stays "" when the payload has no queuingBean object, so a queue notification would
            // then show no count.
            String beforeNum = "";
            if (queueBean != null) {
                beforeNum = JsonUtil.getStr(queueBean, "beforeNum");
            }

            // 报告单详情
            String repId = JsonUtil.getStr(obj, "repId");
            String itemNo = JsonUtil.getStr(obj, "itemNo");
            String actNumber = JsonUtil.getStr(obj, "actNumber");
            String repType = JsonUtil.getStr(obj, "repType");
            String repTitle = JsonUtil.getStr(obj, "repTitle");
            String repDateTime = JsonUtil.getStr(obj, "repDateTime");


            // Each branch repeats the non-empty check, so an empty or missing type falls through
            // every test to the generic else branch.
            if (StringUtil.isNotEmpty(messageType) && "1".equals(messageType)) {// 如果是预约挂号信息
                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                // Empty appointment fields are stored as placeholders instead of empty values:
                // "M001" for orderId and "1" for the others. For example, an empty docName is
                // saved as "1".
                vc.put(SQLHelper.ORDERID, (StringUtil.isNotEmpty(orderId) ? orderId
                        : "M001"));
                vc.put(
                        SQLHelper.HOSNAME,
                        (StringUtil.isNotEmpty(hosName) ? hosName : "1"));
                vc.put(
                        SQLHelper.DEPTNAME,
                        (StringUtil.isNotEmpty(deptName) ? deptName : "1"));
                vc.put(
                        SQLHelper.DOCNAME,
                        (StringUtil.isNotEmpty(docName) ? docName : "1"));
                vc.put(
                        SQLHelper.APPOINTMENTDATE,
                        (StringUtil.isNotEmpty(appointmentDate) ? appointmentDate
                                : "1"));
                vc.put(
                        SQLHelper.APPOINTMENTTIME,
                        (StringUtil.isNotEmpty(appointmentTime) ? appointmentTime
                                : "1"));
                vc.put(
                        SQLHelper.AMPM,
                        (StringUtil.isNotEmpty(ampm) ? ampm : "1"));
                vc.put(SQLHelper.INFO, message);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.READ, "0");
                vc.put(SQLHelper.HOS_ID, hosId);

                //是否需要弹框
                vc.put(SQLHelper.SHOW_DIALOG, (isShowDialog && ToolUtils.isApplicationInBackground(context) ? "0" : "1"));//在前台无需记录弹框
                helper.insert(SQLHelper.TABLE_USER, vc);

                appearNotification(context, message, "预约挂号提醒");//状态栏提示

                if(!ToolUtils.isApplicationInBackground(context) && isShowDialog){//如果程序在前台，并且要求进行弹框，则立即弹框
                    // Uses the raw orderId, not the "M001" placeholder that was stored.
                    RegisterMsgDialogActivity.newInstance(context, orderId, hosId, message);
                }


            } else if (StringUtil.isNotEmpty(messageType) && "2".equals(messageType)) {// 如果是意见反馈信息
                // Feedback replies store content, operateTime and userContent instead of the
                // generic message field, and the notification text is the reply content.
                ContentValues vc = new ContentValues();
                vc.put(SQLHelper.TYPE, messageType);
                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.CONTENT, content);
                vc.put(SQLHelper.OPERATETIME, operateTime);
                vc.put(SQLHelper.USERCONTENT, userContent);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);
                appearNotification(context, content, "意见反馈回复");
            } else if (StringUtil.isNotEmpty(messageType) && "3".equals(messageType)) {// 如果是排队信息
                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                vc.put(SQLHelper.BEFORENUM, beforeNum);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);

                // The notification text is built locally around beforeNum rather than taken from
                // the payload's message.
                appearNotification(context, "您好，你前面的就诊人数还有" + beforeNum
                        + "人，请安排时间至相应就诊区就诊！", "排队叫号提醒");
            } else if (StringUtil.isNotEmpty(messageType) && "4".equals(messageType)) {// 如果是就诊提醒信息
                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                vc.put(SQLHelper.ORDERID, orderId);
                vc.put(SQLHelper.INFO, message);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);
                appearNotification(context, message, "就诊提醒");
            } else if (StringUtil.isNotEmpty(messageType) && "6".equals(messageType)) {// 如果是停诊信息
                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                vc.put(SQLHelper.ORDERID, orderId);
                vc.put(SQLHelper.INFO, message);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);
                appearNotification(context, message, "停诊提醒");
            } else if (StringUtil.isNotEmpty(messageType) && "7".equals(messageType)) {// 如果是Im消息拉取提醒
                // IM reminders never raise a notification. A row is written only when the IM
                // connection reports closed, so that pulled messages are kept while offline.
                boolean isImOpen = ImHelperV2.getImHelper().getIsImOpen();

                // 在长连接断开的时候进行保存数据
                if (!isImOpen) {
                    ContentValues vc = new ContentValues();

                    vc.put(SQLHelper.PSNID, psnId);
                    vc.put(SQLHelper.TYPE, messageType);
                    vc.put(SQLHelper.INFO, message);
                    vc.put(SQLHelper.TSTIME, tuisongTime);
                    // Unlike every other type, this row is stored as already read ("1").
                    vc.put(SQLHelper.READ, "1");
                    helper.insert(SQLHelper.TABLE_USER, vc);


                    // Defaults to "yes", so if the flag was never saved, no dialog is shown. The
                    // login dialog appears only when the app is in the foreground and a screen
                    // other than the main one is active.
                    String isINMain = SaveDataGlobal.getString("isInMainActivity", "yes");
                    if (!ToolUtils.isApplicationInBackground(context) && isINMain.equals("no")) {
                        LoginMsgDialogActivity.newInstance(context, message);
                    }
                }
            } else if (StringUtil.isNotEmpty(messageType) && "11".equals(messageType)) {// 如果是门诊缴费

                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                vc.put(SQLHelper.ORDERID, orderId);
                vc.put(SQLHelper.INFO, message);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.HOS_ID, hosId);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);
                appearNotification(context, message, "门诊缴费提醒");
            } else if (StringUtil.isNotEmpty(messageType)
                    && my_reprot_type.equals(messageType)) {// 如果是报告单生成

                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                // Report rows carry the extra report identifiers (id, item number, act number,
                // title, time, type) together with the hospital, doctor and department names.
                vc.put(SQLHelper.REPORT_ID, repId);
                vc.put(SQLHelper.ITEM_NO, itemNo);
                vc.put(SQLHelper.INFO, message);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.HOS_ID, hosId);
                vc.put(SQLHelper.HOSNAME, hosName);
                vc.put(SQLHelper.DOCNAME, docName);
                vc.put(SQLHelper.DEPTNAME, deptName);
                vc.put(SQLHelper.ACT_NUMBER, actNumber);
                vc.put(SQLHelper.REP_TITLE, repTitle);
                vc.put(SQLHelper.REP_DATATIME, repDateTime);
                vc.put(SQLHelper.REP_TYPE, repType);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);

                appearNotification(context, message, "报告提醒");
            }else if (StringUtil.isNotEmpty(messageType) && "21".equals(messageType)) {// 如果是床位预约提醒
                ContentValues vc = new ContentValues();

                vc.put(SQLHelper.PSNID, psnId);
                vc.put(SQLHelper.TYPE, messageType);
                // Bed reservations store the card type and number alongside the common fields.
                vc.put(SQLHelper.cardNumber, cardNumber);
                vc.put(SQLHelper.cardType, cardType);
                vc.put(SQLHelper.INFO, message);
                vc.put(SQLHelper.TSTIME, tuisongTime);
                vc.put(SQLHelper.HOS_ID, hosId);
                vc.put(SQLHelper.READ, "0");
                helper.insert(SQLHelper.TABLE_USER, vc);
                appearNotification(context, message, "床位预约提醒");
            }else{
                // Unrecognised types only notify with a generic title and insert no row, so they
                // never show up in stored message lists.
                appearNotification(context, message, "消息提醒");
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * Builds and posts one notification per call, using the R.layout.notification custom layout.
     */
    private void appearNotification(Context context, String message,
                                    String title) {
        // 创建一个通知
        Notification mNotification = new Notification(R.drawable.logo_icon, message,
                System.currentTimeMillis());
        // Combines the ongoing, auto-cancel and no-clear flags, so the notification is not removed
        // by a clear-all action.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_NO_CLEAR;

        // 自定义View方式
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_name, message);
        contentView.setImageViewResource(R.id.notification_icon,
                R.drawable.logo_icon);
        // The custom RemoteViews replaces the standard content layout, so the title and text
        // appear only through the view ids set above.
        mNotification.contentView = contentView;



        // 点击跳转页面
        Intent intent = new Intent();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single top task. Its top activity decides where a tap on the
        // notification leads.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;

        // Compares the simple class name after the last dot; for example, "a.b.MyMessageActivity"
        // becomes "MyMessageActivity".
        if (cn != null && cn.getClassName()
                .substring(cn.getClassName().lastIndexOf(".") + 1)
                .equals("MyMessageActivity")) {
            // The message screen is already showing, so it is signalled through the bridge. The
            // intent keeps no target class in this case.
            briage.invokeMethod();
        } else if (tasks.isEmpty()) { // 没有运行中的任务时跳转到首页
            // An empty task list also means cn is null, so this branch is reached only when no
            // task is running. A tap then opens the main screen in a new task.
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else { // 否则进入到消息页面
            intent.setClass(context, MyMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The request code is the current notifyId, so each notification gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras if a code is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                RCApplication.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = pendingIntent;

        // Assigning the field keeps only the default sound; no default vibration or lights are
        // set.
        mNotification.defaults = Notification.DEFAULT_SOUND;

        // The post-increment posts with the same id used as the request code, then advances the
        // shared counter. For example, with notifyId 5, both the request code and the notification
        // id are 5, and the next call uses 6.
        RCApplication.mNotificationManager.notify(RCApplication.notifyId++, mNotification);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // 接收服务Pid
    }

}
