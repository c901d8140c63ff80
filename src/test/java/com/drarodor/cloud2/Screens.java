package com.drarodor.cloud2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.MainActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.PhsIntentService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.igexin.sdk.GTIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user and as the device: wait, open started screens, find and tap texts. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper and lets requests finish until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Builds the screen the intent names, as the system would on startActivity. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app started (intents without a component, such as permission requests, are passed over). */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil("a screen to be started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the screens the app starts until one of the given type is reached. */
    public static Activity follow(Class<? extends Activity> target) {
        Activity screen;
        do {
            screen = open(nextStarted());
        } while (!target.isInstance(screen));
        return screen;
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** Waits until the screen shows each of the texts. */
    public static void shows(Activity screen, String... texts) {
        for (String text : texts) {
            waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> find(screen, text) != null);
        }
    }

    /** Waits for the text on the screen and taps it (or the row that holds it). */
    public static void tap(Activity screen, String text) {
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> find(screen, text) != null);
        tap(find(screen, text));
    }

    public static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // A row of a list that listens for item clicks.
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the text on the screen, scrolling its lists as a user looks for it there. */
    public static TextView scrollTo(Activity screen, String text) {
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> find(screen, text) != null || scroll(screen.getWindow().getDecorView()));
        return find(screen, text);
    }

    /** Presses long on the row of a list that shows the text, as a finger would. */
    public static void pressLong(Activity screen, String text) {
        View row = scrollTo(screen, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls each shown list half a page on, or back to its top at its end; false, to wait on. */
    private static boolean scroll(View root) {
        if (root instanceof AbsListView && root.isShown()) {
            AbsListView list = (AbsListView) root;
            if (list.canScrollList(1)) {
                list.scrollListBy(list.getHeight() / 2);
            } else {
                list.setSelection(0);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scroll(((ViewGroup) root).getChildAt(i));
            }
        }
        return false;
    }

    /** Once the started screen has finished, hands its result to the screen that started it for a result. */
    public static void giveResult(Activity caller, Intent started, Activity done) {
        waitUntil(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        ShadowActivity result = shadowOf(done);
        shadowOf(caller).receiveResult(started, result.getResultCode(), result.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The dialog on top, once it shows this text. */
    public static Dialog dialogWith(String text) {
        waitUntil("a dialog with \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The area home screen as the start leaves it, once the hospitals' settings (10010701) have come. */
    public static Activity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaHomepageActivity.class);
        intent.putExtra("turnFrom", "main");
        Activity home = open(intent);
        waitUntil("the hospitals' settings", () -> !SaveDataGlobal.getString("NOTICE_CONTENT", "", "").isEmpty());
        return home;
    }

    /** Taps an item of the area home screen's grid, as tapOnGrid does. */
    public static void tapOnHome(String title) {
        tapOnGrid(home(), title);
    }

    /**
     * Taps an item of a screen, turning the pages of its home grid (where it has one) until the item
     * shows; what it starts comes next.
     */
    public static void tapOnGrid(Activity screen, String title) {
        ViewPager pages = screen.findViewById(R.id.vp_);
        if (pages != null) {
            waitUntil("the grid", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
            for (int i = 1; find(screen, title) == null && i < pages.getAdapter().getCount(); i++) {
                pages.setCurrentItem(i);
                ShadowLooper.idleMainLooper();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(screen, title);
    }

    /** Waits until the latest toast shows this text (BaseActivity.alertMyDialog and showToast are toasts). */
    public static void toastWith(String text) {
        waitUntil("a toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What a phone's code reader reads from the view as the screen draws it, on the white of its card (the
     * drawn pixels need the test class in Robolectric's native graphics mode).
     */
    public static String readCode(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(shot.getWidth(), shot.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            throw new AssertionError("no code read from the drawn view", e);
        }
    }

    /** Logs in on the login screen the app opened, as a user types it, and waits until the screen is done. */
    public static void logIn(Activity login, String idCard, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(idCard);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.login));
        waitUntil("the login to finish", login::isFinishing);
    }

    /** Logs the seeded user 张三 in through the login screen, as 我的 → 登录 would. */
    public static void logIn() {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        logIn(login, "110101199003070011", "abc123");
    }

    /**
     * Delivers a push message as the push service does: the app's intent service is started with the payload
     * {messageType, time, data}; data is given as names and values (a value may be a Map, for a nested object).
     */
    public static void push(String messageType, long time, Object... data) {
        JSONObject fields = new JSONObject(true);
        for (int i = 0; i < data.length; i += 2) {
            fields.put((String) data[i], data[i + 1]);
        }
        JSONObject message = new JSONObject(true).fluentPut("messageType", messageType).fluentPut("time", time + "").fluentPut("data", fields);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhsIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, message.toJSONString().getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(PhsIntentService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the app anew as another flavour's build would (its manifest's area_name and is_area, read by
     * RCApplication), launches it as the launcher does and follows it to its home screen.
     */
    public static Activity launch(String areaName, String isArea, Class<? extends Activity> home) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("area_name", areaName);
        meta.putString("is_area", isArea);
        app.onCreate();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return follow(home);
    }
}
