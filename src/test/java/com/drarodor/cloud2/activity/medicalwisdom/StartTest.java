/*
 * One Robolectric test starts MainActivity from a launcher intent, follows it to the area home,
 * waits for the home grid and the notice, and then checks the isFirstLogin preference the start-up
 * leaves.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The launcher intent runs the splash and LoadingActivity and ends on the area home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void launchEndsOnTheAreaHomeWithTheGrid() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() drives the activity through create, start and resume to visible, so the start-up
        // logic runs with no further calls.
        Robolectric.buildActivity(MainActivity.class, launcher).setup();

        Activity home = Screens.follow(AreaHomepageActivity.class);
        Screens.waitUntil("the home grid", () -> Screens.find(home, "预约挂号") != null);
        // The notice must match this exact text, so a change to the backend's notice fixture
        // breaks this wait.
        Screens.waitUntil("the notice", () -> Screens.find(home, "欢迎使用健康汇通，预约挂号请提前一天") != null);
        // The next launch skips LoadingActivity.
        assertEquals("1", SaveDataGlobal.getString("isFirstLogin", ""));
    }
}
