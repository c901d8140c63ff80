/*
 * Message centre. It groups the user's push messages by type into one row each, showing the newest
 * message and the unread count, adds one row built from the medication reminders, and sorts the
 * rows newest first. The message lists and medicinalRemindList come from BaseActivity, and
 * onResume refreshes them before showData rebuilds the rows. While the screen is resumed it is
 * registered with ActivityCallBrige, so a new push rebuilds the rows on the UI thread. Tapping a
 * row opens the page for that type and passes along that type's messages.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.medicalwisdom.BedreserveNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicPayRemindActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FeedBackRemindActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicinalRemindNotificationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.QueueRemindActivity;
import com.drarodor.cloud2.activity.medicalwisdom.RegisterRemindActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ReportNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.TreatmentReminderActivity;
import com.drarodor.cloud2.activity.medicalwisdom.TreatmentSuspendReminderActivity;
import com.drarodor.cloud2.adapter.MyMessageAdapter;
import com.drarodor.cloud2.common.ActivityCallBrige;
import com.drarodor.cloud2.common.DateAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的消息：把本人的推送消息（表msg，BaseActivity.onResume读进list）按类型各列一行，显示该类最新一条、
 * 时间和未读条数（read为"0"），用药提醒取已发出的提醒通知。点一行进入该类消息的页面，由那个页面标为已读。
 * 停在本页时收到推送，PhsIntentService通过ActivityCallBrige让本页刷新。
 */
public class MyMessageActivity extends BaseActivity implements ActivityCallBrige.OnMethodCallback {

    // 消息类型 → 该类消息按时间先后排列
    private final Map<String, ArrayList<GeiTuiMessage>> messageMap = new LinkedHashMap<String, ArrayList<GeiTuiMessage>>();
    // 每类一行
    private final ArrayList<GeiTuiMessage> messageList = new ArrayList<GeiTuiMessage>();
    /**
     * The adapter holds messageList by reference. showData clears and refills that same list and
     * then calls notifyDataSetChanged, so the list must never be reassigned.
     */
    private MyMessageAdapter adapter;
    private ListView lv_message;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        setTitle("我的消息");

        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        // Rows report only their type string. toMessageActivity then looks up that type's messages
        // in messageMap as it was last built by showData.
        adapter = new MyMessageAdapter(this, messageList, new MyMessageAdapter.ItemClickListener() {
            @Override
            public void onLayClick(String type) {
                toMessageActivity(type);
            }
        });
        lv_message.setAdapter(adapter);

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // super.onResume重新读取了list和medicinalRemindList
        super.onResume();
        // Registering in onResume and clearing in onPause means pushes refresh this screen only
        // while it is in the foreground. Only one callback is held at a time, so the last screen
        // to register replaces earlier ones.
        ActivityCallBrige.getInstance().setOnMethodCallback(this);
        showData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityCallBrige.getInstance().setOnMethodCallback(null);
    }

    /**
     * 本页在最上层时收到推送
     */
    @Override
    public void doMethod() {
        // The push callback may arrive off the main thread, so the data reload and the adapter
        // update are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initMessData comes from BaseActivity and has to run first so that showData
                // groups the freshly read messages.
                initMessData();
                showData();
            }
        });
    }

    private void showData() {
        // Both collections are rebuilt from scratch on every call, so repeated refreshes never
        // produce duplicate rows.
        messageMap.clear();
        messageList.clear();
        // list按tstime从早到晚，每类最后一条即最新一条
        if (list != null) {
            for (GeiTuiMessage message : list) {
                // Types not on the shown list, including "5", are skipped here. Medication
                // reminders come from medicinalRemindList further down instead.
                if (!isShownType(message.getType())) {
                    continue;
                }
                ArrayList<GeiTuiMessage> typeList = messageMap.get(message.getType());
                if (typeList == null) {
                    typeList = new ArrayList<GeiTuiMessage>();
                    messageMap.put(message.getType(), typeList);
                }
                typeList.add(message);
            }
        }
        for (ArrayList<GeiTuiMessage> typeList : messageMap.values()) {
            // Unread means getRead() is exactly "0". A null value counts as read.
            int unread = 0;
            for (GeiTuiMessage message : typeList) {
                if ("0".equals(message.getRead())) {
                    unread++;
                }
            }
            // Every list stored in the map has at least one element, so get(size-1) is safe.
            // Example: a type with three messages whose read values are "1","0","0" produces a row
            // showing the third message with a count of "2".
            GeiTuiMessage latest = typeList.get(typeList.size() - 1);
            // setCount changes the message object itself, which is the same object held in list
            // and in the map.
            latest.setCount(unread + "");
            messageList.add(latest);
        }

        // 用药提醒：medicinalRemindList按时间从新到旧
        if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
            int unread = 0;
            for (NotificationDetailBean notice : medicinalRemindList) {
                if (notice.getIsRead() == 0) {
                    unread++;
                }
            }
            // Index 0 is the newest reminder because this list is ordered newest first, the
            // opposite of list.
            NotificationDetailBean latest = medicinalRemindList.get(0);
            GeiTuiMessage medicinal = new GeiTuiMessage();
            medicinal.setType("5");
            medicinal.setInfo(latest.getContext());
            // The reminder's formatted time is converted to epoch milliseconds and stored as text,
            // so the comparator can parse every row's tsTime the same way.
            medicinal.setTsTime(DateAction.getDate(latest.getTime(), DateAction.yMdHmHyphenFormat).getTime() + "");
            medicinal.setCount(unread + "");
            messageList.add(medicinal);
        }

        // 最新的一类排在最前
        Collections.sort(messageList, new Comparator<GeiTuiMessage>() {
            @Override
            public int compare(GeiTuiMessage m1, GeiTuiMessage m2) {
                long t1 = Long.parseLong(m1.getTsTime());
                long t2 = Long.parseLong(m2.getTsTime());
                // Sorts in descending order. Example: t1=100 and t2=200 returns 1, so m2 comes
                // first. Long.parseLong needs every tsTime to be digits only.
                return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
            }
        });
        adapter.notifyDataSetChanged();

        // An empty result shows the no-data text in place of the list.
        if (messageList.isEmpty()) {
            setViewGoneBySynchronization(lv_message);
            setViewVisiableBySynchronization(tv_nodata);
        } else {
            setViewVisiableBySynchronization(lv_message);
            setViewGoneBySynchronization(tv_nodata);
        }
    }

    /**
     * 列表里显示的推送类型（用药提醒5另取）
     */
    private boolean isShownType(String type) {
        // The row types that have a detail page in toMessageActivity, apart from "5", which has
        // its own source.
        return "1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type)
                || "6".equals(type) || "11".equals(type) || "12".equals(type) || "21".equals(type);
    }

    /**
     * 进入一类消息的页面，把该类消息带过去
     */
    private void toMessageActivity(String type) {
        // Each type maps to its own Activity and extra key. The ArrayList goes into the Intent as
        // a Serializable. Type "5" is given no list.
        Intent intent = new Intent();
        ArrayList<GeiTuiMessage> typeList = messageMap.get(type);
        if ("1".equals(type)) {
            intent.setClass(this, RegisterRemindActivity.class);
            intent.putExtra("register_list", typeList);
        } else if ("2".equals(type)) {
            intent.setClass(this, FeedBackRemindActivity.class);
            intent.putExtra("feedback_list", typeList);
        } else if ("3".equals(type)) {
            intent.setClass(this, QueueRemindActivity.class);
            intent.putExtra("queue_list", typeList);
        } else if ("4".equals(type)) {
            intent.setClass(this, TreatmentReminderActivity.class);
            intent.putExtra("reminder_list", typeList);
        } else if ("5".equals(type)) {
            intent.setClass(this, MedicinalRemindNotificationActivity.class);
        } else if ("6".equals(type)) {
            intent.setClass(this, TreatmentSuspendReminderActivity.class);
            intent.putExtra("suspend_list", typeList);
        } else if ("11".equals(type)) {
            intent.setClass(this, ClinicPayRemindActivity.class);
            intent.putExtra("clinicMessageList", typeList);
        } else if ("12".equals(type)) {
            intent.setClass(this, ReportNoticeActivity.class);
            intent.putExtra("reportMessageList", typeList);
        } else if ("21".equals(type)) {
            intent.setClass(this, BedreserveNoticeActivity.class);
            intent.putExtra("bedMessageList", typeList);
        }
        startActivity(intent);
    }
}
