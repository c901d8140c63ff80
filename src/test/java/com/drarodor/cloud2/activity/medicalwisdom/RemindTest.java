/*
 * Robolectric tests push messages of several types, open the message screen and follow each type
 * to its reminder screen. They check the text listed there and where 查看详情 leads. In the calls
 * here, Screens.push takes a type, a time and key/value pairs; the times are offsets from now, so
 * their order is fixed. messages() opens a fresh MyMessageActivity each time, so the counts it
 * shows reflect what earlier screens marked read. The last test hands a raw payload to
 * PhsIntentService to cover a message that has no time.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.PhsIntentService;
import com.igexin.sdk.GTIntentService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The reminder screens that 消息 opens for each type of push message; each marks its messages read. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * This is captured once per test instance. In the first test, now - 3000 is the oldest message
     * and now is the newest.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void logIn() {
        // Logging in happens before any push; every message pushed here carries psnId 5001.
        Screens.logIn();
    }

    /** 消息 as the home screen's tab opens it, once it lists the message types. */
    private static Activity messages(String... types) {
        // A new activity is opened on every call, so the types and counts are read after whatever
        // earlier screens changed.
        Activity messages = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        Screens.shows(messages, types);
        return messages;
    }

    @Test
    public void registrationVisitAndSuspensionRemindersShowTheUsersRegistrations() {
        // The type codes are "1" for both registration messages, "4" for the visit reminder and
        // "6" for the suspension, matching the reminder screens tapped below.
        Screens.push("1", now - 3000, "psnId", "5001", "orderId", "4001", "hosId", "1001", "message", "您已成功预约内科王建华医生");
        Screens.push("1", now - 2000, "psnId", "5001", "orderId", "4004", "hosId", "1001", "message", "您已成功预约外科李芳医生");
        Screens.push("4", now - 1000, "psnId", "5001", "orderId", "4001", "message", "请按时到内科就诊");
        Screens.push("6", now, "psnId", "5001", "orderId", "4004", "message", "李芳医生停诊");

        // The "2" is the count of the two unread registration messages.
        Screens.tap(messages("预约挂号提醒", "2"), "预约挂号提醒");
        Activity registrations = Screens.follow(RegisterRemindActivity.class);
        Screens.shows(registrations, "您已成功预约内科王建华医生", "王建华", "您已成功预约外科李芳医生", "李芳", "外科");
        // The newest message comes first, and its 查看详情 opens that registration.
        Screens.tap(registrations, "查看详情");
        // nextStarted yields the intent without opening it, so its target class and orderId are
        // checked before Screens.open shows the detail.
        Intent detail = Screens.nextStarted();
        assertEquals(RegistrationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4004", detail.getStringExtra("orderId"));
        Screens.shows(Screens.open(detail), "李芳");

        // Read: 消息 counts only the other two.
        Activity messages = messages("就诊提醒", "停诊提醒");
        // The "2" is gone, because opening the registration reminders marked both messages read.
        assertNull(Screens.find(messages, "2"));

        Screens.tap(messages, "就诊提醒");
        Activity visits = Screens.follow(TreatmentReminderActivity.class);
        Screens.shows(visits, "请按时到内科就诊", "王建华", "第一人民医院");
        Screens.tap(visits, "查看详情");
        // The visit reminder's 查看详情 carries order 4001, the order named in the type "4" push.
        assertEquals("4001", Screens.nextStarted().getStringExtra("orderId"));

        Screens.tap(messages, "停诊提醒");
        Screens.shows(Screens.follow(TreatmentSuspendReminderActivity.class), "李芳医生停诊", "李芳", "外科");
    }

    @Test
    public void queueReportPaymentAndFeedbackRemindersShowTheirMessages() {
        // The queue message carries a nested map, and the screen builds its sentence from
        // beforeNum: "5" becomes 你前面的就诊人数还有5人.
        Screens.push("3", now - 4000, "psnId", "5001", "queuingBean", Collections.singletonMap("beforeNum", "5"));
        // Type "12" with repType "1" is a report reminder whose 查看详情 opens InspectReportActivity
        // below.
        Screens.push("12", now - 3000, "psnId", "5001", "hosId", "1001", "hosName", "第一人民医院", "deptName", "放射科", "docName", "李华",
                "repId", "E2612050", "actNumber", "A26120501", "repType", "1", "repTitle", "胸部CT平扫",
                "repDateTime", "2026-12-05 15:00", "message", "您的胸部CT平扫报告已出");
        // Type "11" is an outpatient payment reminder; its orderId 5101 is later read back as an
        // int under settlementPlatOrderId.
        Screens.push("11", now - 2000, "psnId", "5001", "orderId", "5101", "hosId", "1001", "message", "您有一笔门诊费用待缴");
        // Type "2" is a feedback reply; operateTime is passed as a string of milliseconds one day,
        // 86400000 ms, before now.
        Screens.push("2", now - 1000, "psnId", "5001", "content", "已转告相关科室，谢谢", "userContent", "挂号窗口排队太久",
                "operateTime", (now - 86400000) + "");
        Activity messages = messages("排队叫号提醒", "报告提醒", "门诊缴费提醒", "意见反馈回复");

        Screens.tap(messages, "排队叫号提醒");
        Activity queue = Screens.follow(QueueRemindActivity.class);
        Screens.shows(queue, "您好，你前面的就诊人数还有5人，请安排时间至相应就诊区就诊！");
        Screens.tap(queue, "查看详情");
        // The queue detail is only checked by class, because the intent is taken without being
        // opened.
        assertEquals(MyCallNumberActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Screens.tap(messages, "报告提醒");
        Activity reports = Screens.follow(ReportNoticeActivity.class);
        Screens.shows(reports, "您的胸部CT平扫报告已出", "第一人民医院", "放射科", "2026-12-05 15:00");
        Screens.tap(reports, "查看详情");
        Screens.shows(Screens.follow(InspectReportActivity.class), "胸部CT平扫未见明显异常。");

        Screens.tap(messages, "门诊缴费提醒");
        Activity payments = Screens.follow(ClinicPayRemindActivity.class);
        Screens.tap(payments, "查看详情");
        assertEquals(ExamSettlementDetailNewActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // By the time the payment detail is started, 5101 is stored under settlementPlatOrderId; 0
        // would mean it was never saved.
        assertEquals(5101, SaveDataGlobal.getInt("settlementPlatOrderId", 0));

        Screens.tap(messages, "意见反馈回复");
        Activity replies = Screens.follow(FeedBackRemindActivity.class);
        Screens.tap(replies, "查看详情");
        Screens.shows(Screens.follow(FeedBackRemindDetailActivity.class), "挂号窗口排队太久", "已转告相关科室，谢谢");
    }

    /** A visit reminder pushed without its time is still listed, its time left blank. */
    @Test
    public void aReminderPushedWithoutItsTimeIsListed() {
        // The message is built by hand with no time field, and its data object has no hosId.
        JSONObject message = new JSONObject().fluentPut("messageType", "4")
                .fluentPut("data", new JSONObject().fluentPut("psnId", "5001").fluentPut("orderId", "4001").fluentPut("message", "请按时到内科就诊"));
        // The payload goes in as UTF-8 bytes under the push SDK's payload extra. create() followed
        // by startCommand(0, 1) runs the service once, with flags 0 and start id 1.
        Robolectric.buildService(PhsIntentService.class, new Intent(RuntimeEnvironment.getApplication(), PhsIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, message.toJSONString().getBytes(StandardCharsets.UTF_8))).create().startCommand(0, 1);
        Screens.tap(messages("就诊提醒"), "就诊提醒");
        // The reminder still shows the doctor of order 4001, although the message named only the
        // order.
        Screens.shows(Screens.follow(TreatmentReminderActivity.class), "请按时到内科就诊", "王建华");
    }
}
