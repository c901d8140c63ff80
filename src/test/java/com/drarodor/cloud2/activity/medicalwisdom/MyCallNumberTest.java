/*
 * Tests 排队叫号 with a logged-in user: from the home grid through the hospital choice to the queue
 * screen, whose all-queues and my-number tabs are checked and then refreshed after the backend's
 * queue moves. A second test opens the notice directly, checks the page against the stored notice
 * and follows 同意 to the queue screen. pullDown imitates the pull-to-refresh gesture with raw touch
 * events.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 排队叫号 from the home grid → a hospital → its queues and the user's number, refreshed as the queue moves on; the notice first. */
@RunWith(RobolectricTestRunner.class)
public class MyCallNumberTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    @Test
    public void theQueuesAndTheUsersNumberAreShownAndRefreshed() {
        Screens.tapOnHome("排队叫号");
        Activity choose = Screens.follow(ChooseHospitalActivity.class);
        Screens.tap(choose, "第一人民医院");
        Activity queues = Screens.follow(MyCallNumberActivity.class);
        // 12 is a number shown in the hospital's queues; both texts are awaited because they may
        // arrive separately.
        Screens.waitUntil("the hospital's queues", () -> Screens.find(queues, "呼吸内科") != null && Screens.find(queues, "12") != null);

        // Switching to the my-number tab loads the user's own entries.
        queues.findViewById(R.id.rb_my_call).performClick();
        // 8 and 5 are expected among the user's entries, with 5 the number now called in 心内科, as
        // the refresh below shows.
        Screens.waitUntil("the user's number", () -> Screens.find(queues, "8") != null && Screens.find(queues, "5") != null);
        assertNotNull(Screens.find(queues, "心内科"));

        // The doctor calls the next patient, and the user pulls the list down.
        backend.backend.store.find("queues", "deptName", "心内科").put("curNo", "6");
        // The change is made in the backend first, so only a reload can show it.
        pullDown(queues.findViewById(R.id.lv_call_num));
        // Requiring 5 to vanish as well as 6 to appear shows the rows were replaced, not added to.
        Screens.waitUntil("the number now called", () -> Screens.find(queues, "6") != null && Screens.find(queues, "5") == null);
    }

    @Test
    public void theNoticeIsShownAndAgreedTo() {
        Activity notice = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyCallNumberNoticeActivity.class).putExtra("activityTitle", "智能排队"));
        WebView page = notice.findViewById(R.id.web_check_appointment_notice);
        Screens.waitUntil("the notice", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The page must hold the content of the stored notice with typeFlag 27.
        assertEquals(backend.backend.store.find("notices", "typeFlag", "27").getString("content"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        Screens.tap(notice, "同意");
        Intent next = Screens.nextStarted();
        assertEquals(MyCallNumberActivity.class.getName(), next.getComponent().getClassName());
        // The activityTitle passed to the notice is carried on to the queue screen.
        assertNotNull(Screens.find(Screens.open(next), "智能排队"));
    }

    /** A finger drawn down the list from its top, as a pull to refresh. */
    private static void pullDown(View list) {
        // All three events share downTime t, which makes them one gesture: down near the top at y
        // 10, a move 390 pixels down 100 ms later, then up.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
