/*
 * Opens 更多服务 from the single-hospital home before each test and checks two of its items: 用药提醒,
 * which needs a logged-in user and passes the notes' HTML to the notes screen, and 体检预约, which
 * reports that it is not opened.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** 更多服务 of the single-hospital home lists the grid's items beyond the first eight. */
@RunWith(RobolectricTestRunner.class)
public class MoreServiceTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Set fresh before each test, so neither test depends on the other's taps.
     */
    private Activity more;

    @Before
    public void openFromTheSingleHospitalHome() {
        Activity home = Screens.launch("fy", "no", HomepageActivityGrid.class);
        Screens.tap(home, "更多服务");
        more = Screens.follow(MoreServiceActivity.class);
    }

    @Test
    public void medicationReminderShowsItsNotice() {
        // The services load after the screen opens; the login comes only after they are shown,
        // just before 用药提醒 is tapped.
        Screens.waitUntil("the services", () -> Screens.find(more, "自助诊疗") != null);
        Screens.logIn();
        Screens.tap(more, "用药提醒");
        Intent next = Screens.nextStarted();
        assertEquals(MedicinalRemindNotesActivity.class.getName(), next.getComponent().getClassName());
        // The notes' HTML is handed to the next screen as the medicinalRemindNotesContent extra,
        // not fetched there.
        assertEquals("<p>用药提醒须知：请按医嘱按时用药。</p>", next.getStringExtra("medicinalRemindNotesContent"));
    }

    @Test
    public void serviceNotOpenedSaysSo() {
        // No login is needed to see the refusal as a toast.
        Screens.tap(more, "体检预约");
        assertEquals("未开通", ShadowToast.getTextOfLatestToast());
    }
}
