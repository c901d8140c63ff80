/*
 * Drives the outpatient pay flow in Robolectric against the in-process backend of BackendRule. The
 * setup walks from login through the visits, the bill list and the bill detail to the pay desk,
 * keeping each screen and the intent that started it in fields. The tests hand results back up
 * that chain with Screens.giveResult, from each started screen to the one that started it, so the
 * order cashier, pay desk, detail, list has to be kept. payState reads the bill's stored state
 * from the backend store, so the assertions check what the server holds as well as what the screen
 * shows.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bill on the insurance card is pre-settled, the pay desk shows what the plan and the patient pay, the
 * web cashier is loaded and the bill stays unpaid; cancelling the pre-settlement gives it back unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * JUnit makes a new test instance for every test, so each test gets a fresh backend for
     * payState to read.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity list;
    private Intent detailStarted;
    private Activity detail;
    /**
     * Kept so that giveResult can route the pay desk's result back to the detail screen that
     * started it.
     */
    private Intent payDeskStarted;
    private Activity payDesk;

    /** 张三's 西药费 bill at the second hospital, paid on his insurance card: 立即支付 pre-settles it. */
    @Before
    public void openThePayDesk() {
        Screens.logIn();
        Screens.tapOnHome("门诊缴费");
        Activity visits = OutpatientBillTest.visitsAtTheSecondHospital(Screens.follow(ExamSettlementInputActivity.class));
        Screens.tap(visits, "赵敏");
        list = Screens.follow(ExamSettlementListTyActivity.class);
        Screens.tap(list, "42.50");
        detailStarted = Screens.nextStarted();
        detail = Screens.open(detailStarted);
        Screens.shows(detail, "西药", "42.50");
        OutpatientBillTest.loaded(detail);
        Screens.tap(detail, "立即支付");
        payDeskStarted = Screens.nextStarted();
        payDesk = Screens.open(payDeskStarted);
        Screens.shows(payDesk, "42.50元", "36.00元", "0.00元", "6.50元");
        // Pre-settlement has already reached the backend before any test taps anything; both tests
        // compare against this "3".
        assertEquals("3", payState());
    }

    private String payState() {
        // Looks the bill up by the order id 8104, the same id the cashier URL has to carry.
        return backend.backend.store.find("bills", "platOrderId", "8104").getString("payState");
    }

    @Test
    public void theCashierIsLoadedAndTheBillStaysUnpaid() {
        Screens.tap(payDesk, "立即支付");
        Intent cashierStarted = Screens.nextStarted();
        Activity cashier = Screens.open(cashierStarted);
        String url = shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl();
        // The cashier page lives at the site root rather than under services/f/, so that segment
        // is cut from the base URL before the prefix check; the url doubles as the failure
        // message.
        assertTrue(url, url.startsWith(backend.backend.baseUrl().replace("services/f/", "") + "clinicalPay.do?orderId=8104&"));

        Screens.tap(cashier.findViewById(R.id.iv_backtitle));
        // Results go back innermost first: the cashier to the pay desk, then the pay desk to the
        // detail.
        Screens.giveResult(payDesk, cashierStarted, cashier);
        Screens.giveResult(detail, payDeskStarted, payDesk);
        Screens.shows(detail, "未付费", "6.50", "撤销结算");
        // Leaving the cashier pays nothing, so the state is still "3".
        assertEquals("3", payState());

        Screens.tap(detail, "撤销结算");
        // The revert is polled for rather than asserted at once, and it ends when the store reads
        // "1".
        Screens.waitUntil("the bill to be unpaid again", () -> "1".equals(payState()));
    }

    @Test
    public void cancelOnThePayDeskGivesTheBillBackUnpaid() {
        Screens.tap(payDesk, "取消支付");
        Screens.giveResult(detail, payDeskStarted, payDesk);
        // In contrast, after 取消支付 the state is already "1" by the time the detail gets the result.
        assertEquals("1", payState());
        Screens.giveResult(list, detailStarted, detail);
        Screens.shows(list, "42.50");
    }
}
