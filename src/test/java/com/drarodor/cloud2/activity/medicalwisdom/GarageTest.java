/*
 * Drives the parking guide end to end against the test backend: 停车指引 on the home grid opens the
 * list of levels with their free places, a level opens its plan, and a touch on the plan opens the
 * zone under it. Each screen is reached with Screens.follow after the tap before it, so the steps
 * must run in this order and each one acts on the screen the previous step opened.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;

/** The parking levels with their free places, a level's plan and the zone touched on it. */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void levelsWithTheirFreePlacesAndAZoneOfOne() {
        Screens.tap(Screens.launch("xy3ey", "no", HomepageActivityGrid.class), "停车指引");
        Activity garages = Screens.follow(GarageManagementActivity.class);
        // The levels and counts are checked only after the load toast appears, so the assertions
        // run on the list the backend returned.
        Screens.waitUntil("the places", () -> "加载成功！".equals(ShadowToast.getTextOfLatestToast()));
        for (String shown : new String[]{"停车指引", "B3", "36", "B4", "8", "B5", "0"}) {
            assertNotNull(shown, Screens.find(garages, shown));
        }
        Screens.tap(garages, "B4");
        Activity level = Screens.follow(GarageDetailActivity.class);
        assertNotNull(Screens.find(level, "B4"));
        // A touch in zone C of the B4 plan (430, 450 of its 640 x 1008).
        View plan = level.findViewById(R.id.garage_img_total);
        long now = SystemClock.uptimeMillis();
        // The touch point is scaled from the plan's 640 x 1008 picture to the view's actual size,
        // so it lands in zone C whatever size the view is laid out at. For example, a view 320
        // wide puts x at 320 * 430 / 640 = 215.
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, plan.getWidth() * 430f / 640, plan.getHeight() * 450f / 1008, 0));
        Activity zone = Screens.follow(GarageDetailInfoActivity.class);
        assertNotNull(Screens.find(zone, "B4-C区"));
        assertNotNull(((ImageView) zone.findViewById(R.id.garage_img)).getDrawable());
    }
}
