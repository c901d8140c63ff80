/*
 * Checks the bed reservation screens, reached either from the home of a single-hospital start or
 * from the list of bed push messages. Before each test, @Before logs in the seeded user. Each test
 * then follows the started screens to BedReserveDetailActivity and checks the bed fields, the
 * WebView notice data, the shown notice or the latest toast. One test edits a stored reservation
 * first, to see how its notice text is shown.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 床位预约 on a single-hospital home, with the default visiting card → the bed reserved; the bed messages → the bed of each. */
@RunWith(RobolectricTestRunner.class)
public class BedReserveTest {
    /**
     * Its store holds the bedReservations record that aNoticeWithAPercentSignIsShown edits.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    @Test
    public void theBedReservedForTheDefaultCardIsShown() {
        // launch rewrites the area_name and is_area metadata and reruns the application's
        // onCreate, so the app starts as the hebjy single-hospital build and follows its screens
        // to HomepageActivityGrid.
        Screens.tap(Screens.launch("hebjy", "no", HomepageActivityGrid.class), "床位预约");
        Activity reserve = Screens.follow(BedReserveActivity.class);
        Screens.waitUntil("the card and the notes", () -> Screens.find(reserve, "100100001") != null
                && ((TextView) reserve.findViewById(R.id.tv_report_search_tip)).getText().toString().startsWith("床位预约提示：请选择就诊卡查看床位预约信息。"));
        Screens.tap(reserve, "立即查看");
        Activity detail = Screens.follow(BedReserveDetailActivity.class);
        Screens.waitUntil("the bed", () -> Screens.find(detail, "2026-12-20") != null && Screens.find(detail, "010-60000101") != null);
        assertNotNull(Screens.find(detail, "100100001(就诊卡号)"));
        // The statement arrives after the bed fields, so the test waits for load data to exist
        // before reading its data.
        Screens.waitUntil("the statement", () -> shadowOf((WebView) detail.findViewById(R.id.notice_info)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>床位预约须知：请按预约时间携带就诊卡到住院处办理入院。</p>",
                shadowOf((WebView) detail.findViewById(R.id.notice_info)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void eachBedMessageOpensItsBedOrSaysThereIsNone() {
        ArrayList<GeiTuiMessage> messages = new ArrayList<GeiTuiMessage>();
        // Card 100100001 has a stored reservation. Card 100100009 is expected to find none, which
        // shows as 暂无床位预约信息 plus a toast.
        messages.add(message("您的床位已安排，请按时入院", "100100001"));
        messages.add(message("您的床位预约已变更", "100100009"));
        Activity notice = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BedreserveNoticeActivity.class).putExtra("bedMessageList", messages));
        Screens.tap(notice, "您的床位已安排，请按时入院");
        Activity detail = Screens.follow(BedReserveDetailActivity.class);
        Screens.waitUntil("the bed", () -> Screens.find(detail, "心内科") != null);

        // The notice screen stays open, so its second message can be tapped after the first detail
        // has opened.
        Screens.tap(notice, "您的床位预约已变更");
        Activity none = Screens.follow(BedReserveDetailActivity.class);
        Screens.waitUntil("no bed", () -> Screens.find(none, "暂无床位预约信息") != null);
        assertEquals("未查询到您的床位预约信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeWithAPercentSignIsShown() {
        // The stored content, with its percent sign and brackets, is replaced before the screens
        // open, so the detail reads the new text.
        backend.backend.store.find("bedReservations", "cardNumber", "100100001").put("appointmentContent", "医保报销70%，请于[12月20日前]办理入院。");
        ArrayList<GeiTuiMessage> messages = new ArrayList<GeiTuiMessage>();
        messages.add(message("您的床位已安排，请按时入院", "100100001"));
        Screens.tap(Screens.open(new Intent(RuntimeEnvironment.getApplication(), BedreserveNoticeActivity.class).putExtra("bedMessageList", messages)), "您的床位已安排，请按时入院");
        Activity detail = Screens.follow(BedReserveDetailActivity.class);
        TextView notice = detail.findViewById(R.id.hospital_notice);
        // The expected ending has a space before the opening bracket that the stored text lacks,
        // and endsWith allows for text shown before it.
        Screens.waitUntil("the notice", () -> notice.getText().toString().endsWith("医保报销70%，请于 [12月20日前]办理入院。"));
    }

    /** A bed message as the push service stores it and the message list hands it on. */
    private static GeiTuiMessage message(String info, String cardNum) {
        GeiTuiMessage message = new GeiTuiMessage();
        message.setType("21");
        message.setInfo(info);
        message.setTsTime(String.valueOf(System.currentTimeMillis()));
        // The card number decides which reservation the detail screen looks up.
        message.setCardNum(cardNum);
        message.setCardType("1");
        return message;
    }
}
