/*
 * Checks the inpatient bill flow for 张三 against the test backend. The @Before step logs in, opens
 * 住院清单 from the home screen and waits for the chosen hospital and its hint, then keeps the input
 * screen in input. Each test types a 住院号 and taps 查询 to reach the list screen, whose radio buttons
 * switch between the prepayment, the daily bills and the reminder bills. One test adds bed-fee
 * days to the stored stay and expires the tokens. The second page of days is then refused at
 * first, and asked for again.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationExpandListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 住院清单 from the home grid → the stay's prepayment, daily bills and reminder bills → a day's costs, a reminder bill. */
@RunWith(RobolectricTestRunner.class)
public class HospitalizationBillTest {
    /** A phone's height, on which the home grid shows each of its pages whole and the lists their rows. */
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Set before each test to the screen where the 住院号 is typed.
     */
    private Activity input;

    /** 张三 taps 住院清单; the first hospital of the area is chosen for him, which asks for the 住院号. */
    @Before
    public void openTheInput() {
        Screens.logIn();
        Screens.tapOnHome("住院清单");
        input = Screens.follow(HospitalizationBillActivity.class);
        // Waits for both the hospital's name and the hint, so the screen is fully set up before a
        // test types into it.
        Screens.waitUntil("the hospital", () -> Screens.find(input, "第一人民医院") != null && Screens.find(input, "注：请输入您在医院建档的住院号") != null);
    }


    @Test
    public void theStaysBillsAreShownByDayAndItsReminderBill() {
        ((EditText) input.findViewById(R.id.et_hospitalization_num)).setText("ZY20261128");
        Screens.tap(input, "查询");
        Activity list = Screens.follow(HospitalizationBillListActivity.class);
        // The list opens on its prepayment tab; both amounts must show before the data counts as
        // loaded.
        Screens.waitUntil("the prepayment", () -> Screens.find(list, "200元") != null && Screens.find(list, "-57.00元") != null);
        assertNotNull(Screens.find(list, "心内科"));

        list.findViewById(R.id.rb_daily_expense_list).performClick();
        // The days are grouped by month, so both month headers and a day's amount must appear
        // before a day can be tapped.
        Screens.waitUntil("the days", () -> Screens.find(list, "2026-11") != null && Screens.find(list, "2026-12") != null && Screens.find(list, "105.00") != null);
        Screens.tap(list, "2026-11-30");
        Activity day = Screens.follow(HospitalizationBillDetailActivity.class);
        Screens.waitUntil("the day's costs", () -> Screens.find(day, "67.00") != null && Screens.find(day, "西药费") != null);

        // The list screen stays alive under the day's detail, so its reminder tab can still be
        // switched.
        list.findViewById(R.id.rb_reminder_list).performClick();
        Screens.tap(list, "177.00");
        Activity reminder = Screens.follow(HospitalizationBillReminderDetailActivity.class);
        Screens.waitUntil("the reminder bill", () -> Screens.find(reminder, "257.00元") != null && Screens.find(reminder, "(截至2026-12-03 17:00)") != null);
        assertNotNull(Screens.find(reminder, "张三"));
    }

    @Test
    public void theInpatientNumberIsAskedForAndAWrongOneFindsNoStay() {
        Screens.tap(input, "查询");
        // Querying with the field empty shows a dialog instead of opening the list.
        Screens.dialogWith("请输入住院号");
        ((EditText) input.findViewById(R.id.et_hospitalization_num)).setText("ZY0000");
        Screens.tap(input, "查询");
        Activity list = Screens.follow(HospitalizationBillListActivity.class);
        Screens.waitUntil("no stay found", () -> Screens.find(list, "未查询到您的住院信息") != null);
        assertEquals("未查询到您的住院信息", ShadowToast.getTextOfLatestToast());
    }

    /** A stay of 19 days has two pages of days; the second, refused for a stale token, is asked for again. */
    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        // Adds 16 bed-fee days, December 2 to 17 at 60 each, which makes the 19-day stay that
        // needs a second page of days.
        for (int day = 2; day <= 17; day++) {
            JSONObject item = new JSONObject();
            item.put("day", String.format("2026/12/%02d", day));
            item.put("category", "床位费");
            item.put("costName", "普通病房床位费");
            item.put("unit", "天");
            item.put("quantity", "1");
            item.put("unitPrice", "60");
            backend.backend.store.find("inpatientStays", "hospitalId", "ZY20261128").getJSONArray("items").add(item);
        }
        ((EditText) input.findViewById(R.id.et_hospitalization_num)).setText("ZY20261128");
        Screens.tap(input, "查询");
        Activity list = Screens.follow(HospitalizationBillListActivity.class);
        list.findViewById(R.id.rb_daily_expense_list).performClick();
        PaginationExpandListView days = list.findViewById(R.id.elv_hospitalization_bill);
        Screens.waitUntil("the first page", () -> Screens.find(list, "2026-11-29") != null);
        // Tokens are expired after the first page has shown, so the request for the next page is
        // refused. The stale token is saved to notice when a new one replaces it.
        backend.backend.expireTokens();
        String stale = SaveDataGlobal.getString("token", "");
        scrollToTheEnd(days);
        Screens.waitUntil("a new token", () -> !stale.equals(SaveDataGlobal.getString("token", "")));
        // A second scroll to the end asks for the page again, now with the new token. The last
        // day, 2026-12-17, must then be reachable.
        scrollToTheEnd(days);
        Screens.scrollTo(list, "2026-12-17");
    }

    /** Scrolls the list to its last row, where the finger stops. */
    private static void scrollToTheEnd(PaginationExpandListView list) {
        // Scrolls one list height at a time until the list can go no further down. It then reports
        // the idle scroll state, as a lifted finger would, so the list can react to reaching its
        // end.
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight());
        }
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
