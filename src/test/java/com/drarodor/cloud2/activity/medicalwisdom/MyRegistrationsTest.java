/*
 * Tests 我的挂号 for a logged-in user, reaching earlier years' registrations and rating a finished
 * visit once, after which the rating screen shows the saved rating with no submit button. The
 * second test opens the rating screen with a hand-built docInfoMap and checks that 不满意 with no
 * reason is refused. visit() reads the rated order, 4003, from the backend store to check what was
 * saved.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** 我的挂号, the registrations of earlier years, and the rating of a finished visit. */
@RunWith(RobolectricTestRunner.class)
public class MyRegistrationsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity home;

    @Before
    public void logIn() {
        Screens.logIn();
        // The home screen is kept so each test starts from it after logging in.
        home = Screens.home();
    }

    /**
     * Looked up again on every call, so it reflects what the last save wrote.
     */
    private JSONObject visit() {
        return backend.backend.store.find("orders", "orderId", "4003");
    }

    @Test
    public void aVisitOfAnEarlierYearIsRatedOnceAndThenShowsItsRating() {
        Screens.tap(home, "我的挂号");
        Activity mine = Screens.follow(MyRegisterSingleActivity.class);
        // Both seeded registrations of this year must be listed before leaving the screen.
        Screens.waitUntil("this year's registrations", () -> Screens.find(mine, "赵敏") != null && Screens.find(mine, "李芳") != null);
        // The img_backindex button leads to RegisteredInPreviousYearsActivity, as the follow below
        // expects.
        Screens.tap(mine.findViewById(R.id.img_backindex));
        Activity earlier = Screens.follow(RegisteredInPreviousYearsActivity.class);
        Screens.tap(earlier, "满意度评价");
        Activity rate = Screens.follow(SatisfactionActivity.class);
        Screens.tap(rate, "基本满意");
        Screens.tap(rate, "提交");
        Screens.waitUntil("the rating to be sent", rate::isFinishing);
        // The 基本满意 rating is stored on order 4003 as rateVisit 1.
        assertEquals("1", visit().getJSONObject("rating").getString("rateVisit"));

        // A new instance, so the rated state must come from the backend rather than the earlier
        // screen.
        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegisteredInPreviousYearsActivity.class));
        Screens.tap(again, "满意度评价");
        Activity rated = Screens.follow(SatisfactionActivity.class);
        Screens.waitUntil("the rating", () -> Screens.find(rated, "王建华") != null);
        // Once rated, submit is hidden, which keeps a visit from being rated twice.
        assertFalse(rated.findViewById(R.id.txt_submit).isShown());
    }

    @Test
    public void anUnsatisfiedRatingNeedsAReason() {
        // The extra is built by hand with the keys the rating screen reads; the values, including
        // orderId H4003 and ifAlreadyEvaluate 1, are used as they stand.
        HashMap<String, String> visit = new HashMap<String, String>();
        visit.put("hospital", "第一人民医院");
        visit.put("department", "内科");
        visit.put("doctor", "王建华");
        visit.put("hosId", "1001");
        visit.put("orderId", "H4003");
        visit.put("ifAlreadyEvaluate", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SatisfactionActivity.class);
        intent.putExtra("docInfoMap", visit);
        Activity rate = Screens.open(intent);
        Screens.tap(rate, "不满意");
        Screens.tap(rate, "提交");
        // The toast is polled, since the refusal may be shown after the tap returns.
        Screens.waitUntil("the hint", () -> "你必须选择一项不满意的内容！".equals(ShadowToast.getTextOfLatestToast()));
        // Order 4003 still has no rating, so nothing was sent.
        assertNull(visit().get("rating"));
    }
}
