/*
 * Opens AreaHomepageActivity as from the splash and checks the version check that runs there,
 * driven by the app object in the backend store. With no newer version the grid loads and no
 * dialog appears. With latestVersion set, a dialog shows versionInfo; its update button requests
 * storage permission, downloads the file and starts an ACTION_VIEW installer intent, while 稍后再说
 * lets the grid load. Changing a system's authPsw in the store makes the token request fail, which
 * shows as a toast.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen opened from the splash checks for a newer version (100102, 100104) and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Activity openHomeFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaHomepageActivity.class);
        intent.putExtra("turnFrom", "main");
        return Screens.open(intent);
    }

    @Test
    public void withoutANewerVersionTheHomeLoadsAndNoDialogShows() {
        Activity home = openHomeFromSplash();
        Screens.waitUntil("the home grid", () -> Screens.find(home, "预约挂号") != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Setting latestVersion makes the home offer an update, and versionInfo is the text the
        // dialog shows.
        backend.backend.store.object("app").put("latestVersion", "3.0.1");
        backend.backend.store.object("app").put("versionInfo", "新增用药提醒");
        Activity home = openHomeFromSplash();
        Dialog dialog = Screens.dialogWith("新增用药提醒");
        Screens.tap(Screens.find(dialog.getWindow().getDecorView(), "立即去更新"));

        // The app asks for the storage permission; the user grants it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request but never answers it, so the grant and the
        // callback are both done here by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // A one-element array lets the lambda keep the intent it finds.
        Intent[] installer = new Intent[1];
        Screens.waitUntil("the installer", () -> {
            // Other activities may start before the installer, so each is taken off the queue and
            // skipped until an ACTION_VIEW intent appears.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                installer[0] = next;
            }
            return installer[0] != null;
        });
        // Downloaded to the path that UpdateApp gives, and handed on through the FileProvider.
        File apk = new File(Environment.getExternalStorageDirectory(), "Demo/cache/jkhtw.apk");
        // The installer gets the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The data is a content URI from the app's FileProvider authority, built for the path
        // under external storage.
        assertEquals(FileProvider.getUriForFile(home, "com.drarodor.cloud2.fileProvider", apk), installer[0].getData());
        // The downloaded bytes must equal the file under stubs/backend/files.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/jkhtw.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aRefusedTokenRequestIsShown() {
        // With the system's authPsw changed in the store, the token request is refused and shows
        // as a 系统鉴权失败 toast.
        backend.backend.store.find("systems", "sysCode", "1001024").put("authPsw", "renewed");
        openHomeFromSplash();
        Screens.waitUntil("the refusal", () -> ShadowToast.showedToast("系统鉴权失败"));
    }

    @Test
    public void laterLeadsOnToTheHomeScreensData() {
        backend.backend.store.object("app").put("latestVersion", "3.0.1");
        Activity home = openHomeFromSplash();
        // No versionInfo is set in this test, so the dialog is found by its heading 发现新版本.
        Screens.tap(Screens.find(Screens.dialogWith("发现新版本").getWindow().getDecorView(), "稍后再说"));
        Screens.waitUntil("the home grid", () -> Screens.find(home, "预约挂号") != null);
    }
}
