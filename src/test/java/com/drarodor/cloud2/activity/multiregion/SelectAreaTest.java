/*
 * Taps the area name on the area home, opens the picker that the tap started, and picks another
 * area. The picker's result is then handed back to the home by hand through Robolectric's activity
 * shadow. The home must then show the new area and store its division code under divisionCode in
 * SaveDataGlobal.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.app.Activity;
import android.content.Intent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The area picked on SelectAreaActivity becomes the area that the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void pickedAreaBecomesTheHomesArea() {
        Activity home = Screens.launch("jkhtw", "yes", AreaHomepageActivity.class);
        Screens.tap(home, "北京市");
        Intent started = Screens.nextStarted();
        Activity select = Screens.open(started);
        // The areas load asynchronously, so the test waits for a region heading to confirm the
        // list is there before tapping a city.
        Screens.waitUntil("the areas", () -> Screens.find(select, "华东") != null);
        Screens.tap(select, "天津市");
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are given to the home the way onActivityResult would receive them.
        shadowOf(home).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Screens.waitUntil("the picked area on the home", () -> Screens.find(home, "天津市") != null);
        // The stored code is 120000 after picking 天津市.
        assertEquals("120000", SaveDataGlobal.getString("divisionCode", ""));
    }
}
