/*
 * Checks the exam reservation lookup. The input screen shows the notice from the backend, a card
 * number queries its exams, and tapping one exam opens its place, time and attention note. The
 * refusal paths cover an empty card number, answered with a dialog, and an unknown one, answered
 * with a toast.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 检查预约 from the home grid → the exams reserved for a visiting card → one exam's place, time and attention. */
@RunWith(RobolectricTestRunner.class)
public class CheckReserveTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity input;

    @Before
    public void openTheInput() {
        Screens.logIn();
        Screens.tapOnHome("检查预约");
        input = Screens.follow(CheckReserveActivity.class);
        // The notice is matched as its raw text with the <p> tags included.
        Screens.shows(input, "<p>检查预约须知：请按预约时间携带就诊卡到院检查。</p>");
    }

    @Test
    public void theExamsOfTheCardAreListedAndOneShown() {
        ((EditText) input.findViewById(R.id.et_card_num)).setText("100100001");
        Screens.tap(input, "查询");
        Activity list = Screens.follow(CheckReserveListActivity.class);
        // Both an exam name and a slot are awaited, because the rows fill in only after the query
        // answers.
        Screens.waitUntil("the exams", () -> Screens.find(list, "腹部彩超") != null && Screens.find(list, "2026-12-22 上午") != null);
        Screens.tap(list, "胸部CT");
        Activity detail = Screens.follow(CheckReserveDetailActivity.class);
        Screens.waitUntil("the exam", () -> Screens.find(detail, "医技楼一层CT室") != null && Screens.find(detail, "2026-12-23 下午") != null);
        // The attention note is loaded into the WebView as data, so its markup is compared as a
        // plain string.
        assertEquals("<p>检查前请取下身上的金属物品。</p>", shadowOf((WebView) detail.findViewById(R.id.notice_info)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theCardNumberIsAskedForAndAnUnknownOneFindsNothing() {
        Screens.tap(input, "查询");
        // An empty field gets a dialog instead of a query; the same button then works once a
        // number is typed.
        Screens.dialogWith("请输入就诊卡号或住院号");
        ((EditText) input.findViewById(R.id.et_card_num)).setText("100100009");
        Screens.tap(input, "查询");
        Screens.waitUntil("the refusal", () -> "未查询到您的检查预约，请检查您的卡号或住院号".equals(ShadowToast.getTextOfLatestToast()));
    }
}
