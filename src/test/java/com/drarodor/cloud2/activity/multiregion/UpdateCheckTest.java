package com.drarodor.cloud2.activity.multiregion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A3: the home screen opened from the splash checks for a newer version (100102, 100104). */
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
    public void aNewerVersionShowsTheUpdateDialog() {
        backend.backend.store.object("app").put("latestVersion", "2.14.0");
        openHomeFromSplash();
        Dialog dialog = Screens.dialogWith("发现新版本");
        assertNotNull(Screens.find(dialog.getWindow().getDecorView(), "修复已知问题，提升稳定性"));
    }
}
