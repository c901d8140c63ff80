/*
 * Exercises the pay choice that 立即支付 offers on a clinic bill in the hebjy build, against the test
 * backend. The @Before step launches the app, waits for the hospital's settings, logs in and opens
 * the 46.00 bill, leaving it in bill. Each test then goes through choose, which taps 立即支付 and
 * picks one way of paying from the dialog. The tests check the intent and page URL of
 * social-security card pay and the deep link of credit pay. They also check that both pay pages
 * show the bank's error and write no ID or card number to the log.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.personalcenter.SinCardListActivity;
import com.drarodor.cloud2.application.RCApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the Harbin bank build, 门诊缴费 → the bill → 立即支付 offers the bank's pay choice: social-security card
 * pay at the bank's page, the user's social-security card, credit pay through the bank's app.
 */
@RunWith(RobolectricTestRunner.class)
public class HebPayTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTheBill before every test; choose taps on it, and the credit test reads the
     * activities it starts.
     */
    private Activity bill;

    @Before
    public void openTheBill() {
        Activity home = Screens.launch("hebjy", "no", HomepageActivityGrid.class);
        // The hospital's settings come first: its CLINIC_MODE picks the bill list that 门诊缴费 opens.
        Screens.waitUntil("the hospital's settings", () -> !RCApplication.isGetParams);
        Screens.logIn();
        Screens.tap(home, "门诊缴费");
        Screens.tap(Screens.follow(ExamSettlementListXyActivity.class), "46.00");
        bill = Screens.follow(ExamSettlementDetailXyActivity.class);
        Screens.shows(bill, "肝功能");
    }

    @Test
    public void socialSecurityCardPayEndsAtTheBanksPage() {
        choose("社保卡支付");
        Intent started = Screens.nextStarted();
        assertEquals("SB110100001", started.getStringExtra("sinCardNumber"));
        Activity pay = Screens.open(started);
        WebView page = pay.findViewById(R.id.comment_webView);
        // The expected URL is the backend base with its services/f/ part removed, followed by the
        // system, person, hospital, ID card, order and card as query parameters. The whole string
        // is compared, so the order of the parameters matters too.
        assertEquals(backend.backend.baseUrl().replace("services/f/", "") + "mdcInsurClicPay.do?sysCode=1001014&psnId=5001&hosId=3701"
                + "&idCard=110101199003070011&orderId=8111&medicalCardNum=SB110100001", shadowOf(page).getLastLoadedUrl());
        assertEquals(HebSinPayActivity.class, pay.getClass());

        // Opening the card list afterwards checks that the card SB110100001 appears among the
        // user's cards.
        Activity card = Screens.open(new Intent(app, SinCardListActivity.class));
        Screens.waitUntil("the card", () -> Screens.find(card, "SB110100001") != null);
    }

    @Test
    public void creditPayNotOpenedOffersTheBankApp() {
        choose("信用支付");
        Screens.tap(Screens.find(Screens.dialogWith("您暂未开通信贷支付，现在去开通？").getWindow().getDecorView(), "去开通"));
        Intent bankApp;
        // Skips started activities that carry no data until the one with the bank app's URI. If no
        // started intent ever carries data, getNextStartedActivity runs out and returns null, and
        // the test fails with a NullPointerException.
        do {
            bankApp = shadowOf(bill).getNextStartedActivity();
        } while (bankApp.getData() == null);
        assertEquals("hrbdirectbank://herenitheb?method=002&idCard=110101199003070011&name=张三&title=门诊缴费&platOrderIdStr=8111"
                + "&hosId=3701&payState=1&costTypeNameStr=检验费", bankApp.getDataString());
    }

    @Test
    public void theBanksErrorIsShownAndTheLogKeepsNoCardNumbers() throws Exception {
        choose("社保卡支付");
        Intent started = Screens.nextStarted();
        bankErrorIsShown(started);
        // The same intent and extras, redirected to HebCreditPayActivity, run the same check on
        // the credit pay page.
        bankErrorIsShown(new Intent(started).setClass(app, HebCreditPayActivity.class));
    }

    /** The bank's page reports its error through the page's bridge, which the WebView calls on a thread of its own. */
    private void bankErrorIsShown(Intent started) throws Exception {
        // The log is cleared first, so only lines written while this pay page opens are searched
        // for the ID number and the card number.
        ShadowLog.clear();
        Activity pay = Screens.open(started);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("110101199003070011") || item.msg.contains("SB110100001"));
        }
        Object bridge = shadowOf((WebView) pay.findViewById(R.id.comment_webView)).getJavascriptInterface("java_obj");
        Method showErrorInfo = bridge.getClass().getMethod("showErrorInfo", String.class);
        // The bridge's class is only known at run time, so its method is looked up and called by
        // reflection. The error text is passed inside tags escaped in the page's markup.
        FutureTask<Object> call = new FutureTask<>(() -> showErrorInfo.invoke(bridge, "<head>&lt;_exceptionMessage&gt;该订单已支付&lt;/_exceptionMessage&gt;</head>"));
        // The call runs on a thread of its own, as the WebView's script would make it. get()
        // blocks until the call returns and rethrows any exception it raised.
        new Thread(call).start();
        call.get();
        Screens.dialogWith("该订单已支付");
    }

    /** The bill's 立即支付, and the way of paying chosen on the bank's pay choice. */
    private void choose(String way) {
        Screens.tap(bill, "立即支付");
        Screens.tap(Screens.find(Screens.dialogWith(way).getWindow().getDecorView(), way));
    }
}
