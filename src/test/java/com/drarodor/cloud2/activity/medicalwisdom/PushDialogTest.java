/*
 * Robolectric tests of push messages. Screens.push sends a message of type "1" (a registration) or
 * "7" (a login elsewhere) together with key/value extras, and each test checks the dialog and the
 * screens that follow. inBackground sets the ActivityManager's tasks and processes so the app is
 * either behind the launcher or in front. In the front a dialog screen is started at once; in the
 * background no activity starts and a later screen shows the dialog. The login tests also check
 * that psnId in SaveDataGlobal is cleared and then set again.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs a push message opens: a registration's (→ its detail) and a login elsewhere's (→ log in again). */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Used by the push calls as the message time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once when the test object is built, so every push in a test carries the same time.
     */
    private final long now = System.currentTimeMillis();

    /** Taps a button of the dialog that shows the text. */
    private static Dialog tapInDialog(String text, String button) {
        // Finds the dialog by its text and taps the button found by text inside the dialog's own
        // window.
        Dialog dialog = Screens.dialogWith(text);
        Screens.tap(Screens.find(dialog.getWindow().getDecorView(), button));
        return dialog;
    }

    /** Another app's screen is on top (the device's launcher) and this app's process is in the background, or this app is in front. */
    private void inBackground(boolean away) {
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        // When away, the only running task has the launcher on top; otherwise the task list is
        // empty.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(away ? Collections.singletonList(launcher) : Collections.emptyList());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // CACHED marks the process as in the background and FOREGROUND as in front; the process
        // list holds only this app.
        process.importance = away ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aRegistrationMessageInTheForegroundOpensItsDialogAndTheRegistration() {
        Screens.logIn();
        Screens.home();
        // Clears the activities started by logging in and going home, so the next started one is
        // the push's.
        shadowOf(app).clearNextStartedActivities();
        // The arguments after the time are key/value pairs; here they carry the person, the order,
        // the hospital, the text and alert "0".
        Screens.push("1", now, "psnId", "5001", "orderId", "4001", "hosId", "1001", "message", "您已成功预约内科王建华医生", "alert", "0");

        Activity dialogScreen = Screens.follow(RegisterMsgDialogActivity.class);
        tapInDialog("您已成功预约内科王建华医生", "查看详情");
        Intent detail = Screens.nextStarted();
        assertEquals(RegistrationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4001", detail.getStringExtra("orderId"));
        // The detail is started with flag "1" along with the order's id.
        assertEquals("1", detail.getStringExtra("flag"));
        Screens.shows(Screens.open(detail), "王建华", "未付费");
        // The dialog screen finishes itself after 查看详情.
        assertTrue(dialogScreen.isFinishing());
    }

    @Test
    public void aRegistrationMessageInTheBackgroundIsShownOnceByTheNextScreen() {
        Screens.logIn();
        inBackground(true);
        shadowOf(app).clearNextStartedActivities();
        Screens.push("1", now, "psnId", "5001", "orderId", "4004", "hosId", "1001", "message", "您已成功预约外科李芳医生", "alert", "0");
        // In the background the push starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The user taps the notification: 消息 opens and shows the dialog.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last posted notification is the push's, and its content intent opens 消息.
        Intent tapped = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        assertEquals(MyMessageActivity.class.getName(), tapped.getComponent().getClassName());
        inBackground(false);
        Screens.open(tapped);
        Dialog dialog = tapInDialog("您已成功预约外科李芳医生", "查看详情");
        Intent detail = Screens.nextStarted();
        assertEquals("4004", detail.getStringExtra("orderId"));

        // Once shown, the next screen does not show it again.
        Screens.open(new Intent(app, MyMessageActivity.class));
        // The dialog is still the latest one, so reopening the screen showed no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLoginElsewhereMessageLogsTheUserOutAndInAgain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        // The app is started as the launcher starts it, through MainActivity.
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Screens.follow(AreaHomepageActivity.class);
        // Waits until NOTICE_CONTENT is saved, so the settings requests are done before logging
        // in.
        Screens.waitUntil("the hospitals' settings", () -> !SaveDataGlobal.getString("NOTICE_CONTENT", "", "").isEmpty());
        Screens.logIn();
        shadowOf(app).clearNextStartedActivities();
        Screens.push("7", now, "psnId", "5001", "message", "您的账号已在另一台设备登录");

        Screens.follow(LoginMsgDialogActivity.class);
        tapInDialog("您的账号已在另一台设备登录", "重新登录");
        // 重新登录 clears the saved psnId before the login screen opens.
        assertEquals("", SaveDataGlobal.getString("psnId", ""));
        Activity login = Screens.follow(LoginActivity.class);
        // The login screen finishes by itself; psnId 5001 is then saved again.
        Screens.waitUntil("the login to finish", login::isFinishing);
        assertEquals("5001", SaveDataGlobal.getString("psnId", ""));
        // After the login the next started screen is MyServiceActivity.
        assertEquals(MyServiceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void inTheJkgyBuildTheNextScreenAfterALoginElsewhereAsksToLogInAgain() {
        // The jkgy build (its manifest's area_name, read by RCApplication).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("area_name", "jkgy");
        // onCreate runs again so the application reads the area_name just set.
        app.onCreate();
        Screens.logIn();
        inBackground(true);
        // In this build the push in the background is kept for the next screen that opens.
        Screens.push("7", now, "psnId", "5001", "message", "您的账号已在另一台设备登录");

        // Back in the app, the screen that resumes shows it.
        inBackground(false);
        // Opening a screen after returning to the front brings up the waiting dialog.
        Screens.open(new Intent(app, MyMessageActivity.class));
        tapInDialog("您的账号已在另一台设备登录", "重新登录");
        Activity login = Screens.follow(LoginActivity.class);
        Screens.waitUntil("the login to finish", login::isFinishing);
        assertEquals("5001", SaveDataGlobal.getString("psnId", ""));
    }
}
