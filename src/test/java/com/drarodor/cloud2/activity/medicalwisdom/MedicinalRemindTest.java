/*
 * Tests medication reminders in two kinds: the user's own, stored on the device through
 * MedicinalRimindSqliteHelper and listed by MedicinalRemindListForUserActivity, and the
 * hospitals', fetched from the backend after the notes are signed. Lists are built through
 * ActivityController where the test must reload them with pause and resume. The alarm tests read
 * the scheduled alarm from ShadowAlarmManager, fire it by hand, and check the notification, its
 * channel and the screen its content intent opens. addReminder is the shared path that adds one
 * named reminder at one time through the add screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medication reminders kept by the user, sent by the hospital, and their alarm. */
@RunWith(RobolectricTestRunner.class)
public class MedicinalRemindTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    /**
     * In the build of a hospital that keeps the reminders on the device (市中心医院), 用药提醒 → the notes → the
     * user's reminders, added, listed, shown in detail and deleted.
     */
    @Test
    public void userRemindersAreAddedListedShownAndDeleted() {
        // Screens.launch is given "fy" and "no" as they stand and starts HomepageActivityGrid for
        // this single-hospital case.
        Activity home = Screens.launch("fy", "no", HomepageActivityGrid.class);
        // RCApplication.isGetParams stays true while the hospital's parameters load, so waiting
        // for false ensures the grid reflects them before 更多服务 is tapped.
        Screens.waitUntil("the hospital's settings", () -> !RCApplication.isGetParams);
        Screens.tap(home, "更多服务");
        Screens.tap(Screens.follow(MoreServiceActivity.class), "用药提醒");
        Screens.tap(Screens.follow(MedicinalRemindNotesActivity.class), "同意");
        Intent started = Screens.nextStarted();
        assertEquals(MedicinalRemindListForUserActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent through a controller, not Screens.open, so the test can
        // later pause and resume this same list to reload it.
        ActivityController<MedicinalRemindListForUserActivity> list = Robolectric.buildActivity(MedicinalRemindListForUserActivity.class, started).setup();
        Screens.waitUntil("the empty list", () -> Screens.find(list.get(), "暂无用药提醒，点击右上角添加") != null);
        addReminder(list.get(), "阿莫西林胶囊", 8, 30);
        addReminder(list.get(), "布洛芬缓释胶囊", 21, 0);
        // The list is reloaded with pause and resume only after both adds, and waiting for the
        // second name shows that both rows are there.
        list.pause().resume();
        Screens.waitUntil("both reminders", () -> Screens.find(list.get(), "布洛芬缓释胶囊") != null);

        Screens.tap(list.get(), "阿莫西林胶囊");
        Activity details = Screens.open(Screens.nextStarted());
        assertEquals("阿莫西林胶囊", ((EditText) details.findViewById(R.id.notice_content)).getText().toString());
        // The time given as 8 and 30 is shown with a two-digit hour as 08:30.
        assertNotNull(Screens.find(details, "08:30"));

        // The delete button of the first row (08:30), revealed by a swipe.
        Screens.tap(list.get(), "删除");
        Screens.waitUntil("the deleted reminder to go", () -> Screens.find(list.get(), "阿莫西林胶囊") == null);
        // The remaining reminder is read from the device's database for user 5001, so the delete
        // reached storage and not only the list.
        assertEquals("布洛芬缓释胶囊", MedicinalRimindSqliteHelper.getAllMedicinalReminding(app, "5001").get(0).getMedicinalName());
    }

    /** A reminder without a name is refused and nothing is stored. */
    @Test
    public void aReminderWithoutANameIsRefused() {
        Activity add = Screens.open(new Intent(app, AddMedicinalRemindActivity.class));
        Screens.tap(add, "保存");
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The helper returns an empty list for a user with no stored reminders, which is the check
        // that the refused save wrote nothing.
        assertTrue(MedicinalRimindSqliteHelper.getAllMedicinalReminding(app, "5001").isEmpty());
    }

    /** A remark typed while editing and then cancelled is not saved by a later edit. */
    @Test
    public void aCancelledRemarkIsNotSaved() {
        // Built with no intent, as it is not reached through the notes here.
        ActivityController<MedicinalRemindListForUserActivity> list = Robolectric.buildActivity(MedicinalRemindListForUserActivity.class).setup();
        addReminder(list.get(), "阿莫西林胶囊", 8, 30);
        list.pause().resume();
        Screens.waitUntil("the reminder", () -> Screens.find(list.get(), "阿莫西林胶囊") != null);
        Screens.tap(list.get(), "阿莫西林胶囊");
        Activity details = Screens.open(Screens.nextStarted());
        Screens.tap(details, "编辑");
        ((EditText) details.findViewById(R.id.notice_remark)).setText("饭后服用");
        Screens.tap(details, "取消");
        Screens.tap(details, "编辑");
        Screens.tap(details, "保存");
        Screens.waitUntil("the reminder to be saved", details::isFinishing);
        assertTrue(TextUtils.isEmpty(MedicinalRimindSqliteHelper.getAllMedicinalReminding(app, "5001").get(0).getRemark()));
    }

    /** Once the notes are signed (and only once), the reminders of the hospitals' prescriptions are listed and open their details. */
    @Test
    public void hospitalRemindersAreListedAfterTheNotesAreSigned() {
        Activity service = Screens.open(new Intent(app, MedicinalServiceActivity.class).putExtra("activityTitle", "用药服务"));
        Screens.tap(service, "用药提醒");
        Activity notes = Screens.follow(MedicinalRemindNotesActivity.class);
        WebView page = notes.findViewById(R.id.webView_medicinal_remind_notes);
        // Asserted without waiting, so the notes page is loaded by the time the activity is open.
        assertEquals("<p>用药提醒须知：请按医嘱按时用药。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        Screens.tap(notes, "同意");

        Activity list = Screens.follow(MedicinalRemindListActivity.class);
        // Agreeing to the notes records a consent for user 5001 with consentType 2.
        assertEquals("2", backend.backend.store.find("consentSigns", "psnId", "5001").getString("consentType"));
        Screens.waitUntil("the prescriptions' reminders", () -> Screens.find(list, "硝苯地平缓释片") != null && Screens.find(list, "二甲双胍片") != null);
        Screens.tap(list, "二甲双胍片");
        Activity info = Screens.open(Screens.nextStarted());
        // The string is also the assertion message, so a failure names the missing field.
        for (String shown : new String[] {"第二人民医院", "内分泌科", "每次0.5g", "3次/日", "07:30", "18:30", "2026-01-01"}) {
            assertNotNull(shown, Screens.find(info, shown));
        }

        // Signed once, the notes are not asked for again.
        Screens.tap(service, "用药提醒");
        // Only the intent is checked, which is enough to show the notes screen was skipped the
        // second time.
        assertEquals(MedicinalRemindListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * A hospital's medicine taken every other day, started yesterday, is next reminded tomorrow at its time, and the
     * reminder is posted on a channel of its own, as Android 8 and later require.
     */
    @Test
    public void anEveryOtherDayMedicineIsRemindedTomorrowOnItsChannel() {
        // Start date is yesterday in GMT+8, the same zone later used to compute the expected
        // trigger.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        day.add(Calendar.DATE, -1);
        JSONArray reminders = backend.backend.store.list("drugReminders");
        // The seeded reminders are cleared so this one is the only source of the alarm that is
        // checked.
        reminders.clear();
        // With frequency 1/2 (every other day) and a start yesterday, today is skipped and
        // tomorrow is due, e.g. a start on day 10 makes day 12 at 09:00 the next trigger.
        reminders.add(JSONObject.parseObject("{\"drugReminderId\": \"9004\", \"psnId\": \"5001\", \"hosName\": \"第一人民医院\", \"drugName\": \"叶酸片\", "
                + "\"frequency\": \"1/2\", \"startDate\": \"" + new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()) + "\", "
                + "\"endDate\": \"2036/12/31\", \"drugTimeList\": [{\"drugTime\": \"09:00\"}]}"));
        Activity service = Screens.open(new Intent(app, MedicinalServiceActivity.class).putExtra("activityTitle", "用药服务"));
        Screens.tap(service, "用药提醒");
        Screens.tap(Screens.follow(MedicinalRemindNotesActivity.class), "同意");
        Activity list = Screens.follow(MedicinalRemindListActivity.class);
        Screens.waitUntil("the reminder", () -> Screens.find(list, "叶酸片") != null);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Screens.waitUntil("the alarm", () -> alarms.peekNextScheduledAlarm() != null);
        // Yesterday plus two days is tomorrow; the time is set to 09:00:00.000 to match the single
        // drugTime.
        day.add(Calendar.DATE, 2);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Firing by hand delivers the alarm's PendingIntent at once; the posted notification must
        // name a channel that the NotificationManager knows.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Screens.waitUntil("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getAllNotifications().get(0).getChannelId()));
    }

    /** The next reminder sets an alarm; when it fires, the notification is posted and its screen lists it. */
    @Test
    public void theAlarmPostsTheReminderAndItsScreenListsIt() throws InterruptedException {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // Past second 50, waiting until just after the next minute keeps the target minute well
        // ahead; at 12:00:55 the wait is 6 s, giving 12:01:01 and a reminder at 12:02, whereas no
        // wait would give 12:01, only 5 s away.
        if (now.get(Calendar.SECOND) > 50) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
        }
        // One minute from now; only its hour and minute reach the reminder, so the seconds are
        // dropped.
        now.setTimeInMillis(System.currentTimeMillis() + 60000);
        ActivityController<MedicinalRemindListForUserActivity> list = Robolectric.buildActivity(MedicinalRemindListForUserActivity.class).setup();
        addReminder(list.get(), "维生素C片", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        list.pause().resume();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Screens.waitUntil("the alarm", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Integer division truncates to the whole minute, e.g. 12:02:01.500 becomes 12:02:00.000;
        // GMT+8 is a whole-hour offset, so epoch minutes and local minutes line up.
        assertEquals(now.getTimeInMillis() / 60000 * 60000, alarm.getTriggerAtMs());
        // Waits for the real trigger time, floored at 0 if it has passed, so the alarm is fired
        // when the reminder is due by the clock.
        Thread.sleep(Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis()));
        alarms.fireAlarm(alarm);

        Screens.waitUntil("the notification", () -> !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("用药提醒", shadowOf(posted).getContentTitle().toString());
        assertTrue(shadowOf(posted).getContentText().toString().contains("维生素C片"));
        // The notification's content intent is opened through the intent saved in its
        // PendingIntent shadow.
        Activity sent = Screens.open(shadowOf(posted.contentIntent).getSavedIntent());
        // The opened screen must show the exact text the notification carried.
        Screens.waitUntil("the sent reminder", () -> Screens.find(sent, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()) != null);
    }

    /** Adds a reminder with one time through the list's 添加, as a user types and picks it. */
    private static void addReminder(Activity list, String name, int hour, int minute) {
        // The add screen is reached from the list, so its save returns to that list.
        Screens.tap(list, "添加");
        Activity add = Screens.follow(AddMedicinalRemindActivity.class);
        ((EditText) add.findViewById(R.id.notice_content)).setText(name);
        // 未设置 is the label of a time not yet set; tapping it opens the 提醒时间 picker.
        Screens.tap(add, "未设置");
        TimePickerDialog picker = (TimePickerDialog) Screens.dialogWith("提醒时间");
        picker.updateTime(hour, minute);
        // Only the positive button applies the time set by updateTime.
        Screens.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.tap(add, "保存");
        // Waiting for the add screen to finish ensures the reminder is stored before the caller
        // reloads the list.
        Screens.waitUntil("the reminder to be saved", add::isFinishing);
    }
}
