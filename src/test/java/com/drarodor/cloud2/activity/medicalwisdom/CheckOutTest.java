/*
 * Exercises the discharge-settlement queue screen, reached from the single-hospital home grid
 * launched with "hebjy". The setup waits until the queue list has loaded. The tests then take
 * tickets through takeTicket, which taps the first queue's 取号 and confirms its notice dialog. The
 * assertions cross-check the screen text and the toasts against the checkoutTickets and
 * checkoutQueues records in the backend store.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 出院结算 on a single-hospital home: the discharge settlement queues, a ticket taken and shown, the same ticket
 * taken again, three a day.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity checkOut;

    @Before
    public void open() {
        Activity home = Screens.launch("hebjy", "no", HomepageActivityGrid.class);
        Screens.logIn();
        Screens.tap(home, "出院结算");
        checkOut = Screens.follow(CheckOutActivity.class);
        Screens.waitUntil("the queues", () -> Screens.find(checkOut, "门诊楼二层日间病房结算窗口") != null);
    }

    @Test
    public void aTicketIsTakenAndTakingItAgainGivesTheSameOne() {
        assertNotNull(Screens.find(checkOut, "住院楼一层出院结算窗口"));
        assertNotNull(Screens.find(checkOut, "A12"));
        takeTicket();
        Screens.waitUntil("the ticket", () -> Screens.find(checkOut, "您的排队号为：A016，过号请重新取号。") != null);
        assertEquals("A016", backend.backend.store.find("checkoutTickets", "psnId", "5001").getString("queueNum"));

        // The toast count is recorded first so the wait below detects the second take's toast,
        // whatever toasts came before.
        int toasts = ShadowToast.shownToastCount();
        takeTicket();
        Screens.waitUntil("the second answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("取号成功", ShadowToast.getTextOfLatestToast());
        // Two takes still leave a single ticket record, so the repeat returned the stored ticket
        // instead of adding one.
        assertEquals(1, backend.backend.store.list("checkoutTickets").size());
        // The counter stays at 16, matching A016, so the repeat did not advance the queue.
        assertEquals(16, backend.backend.store.find("checkoutQueues", "inHosType", "1").getIntValue("lastNum"));
        assertNotNull(Screens.find(checkOut, "您的排队号为：A016，过号请重新取号。"));
    }

    @Test
    public void aFourthTicketOnTheSameDayIsRefused() {
        int toasts = ShadowToast.shownToastCount();
        for (int i = 1; i <= 3; i++) {
            takeTicket();
            // The expected count for this round is copied into a final local so the lambda can
            // capture it: round 1 waits for toasts + 1, round 3 for toasts + 3.
            final int taken = toasts + i;
            Screens.waitUntil("ticket " + i, () -> ShadowToast.shownToastCount() == taken);
        }
        takeTicket();
        Screens.dialogWith("您今天已取了3次号，请去窗口办理业务。");
        // The fourth take is refused with a dialog rather than a toast, so the count is still
        // exactly three above the start.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
    }

    /** Taps the first queue's 取号 and confirms its notice. */
    private void takeTicket() {
        Screens.tap(checkOut, "取号：");
        Screens.tap(Screens.find(Screens.dialogWith("请携带住院押金条和医保卡，到窗口办理出院结算。").getWindow().getDecorView(), "取号"));
    }
}
