package com.drarodor.cloud2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.HebSinPayActivity;
import com.drarodor.cloud2.activity.personalcenter.SinCardListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** F5: the bank's pay choice for an order, social-security card pay at the bank's page, the user's social-security card. */
@RunWith(RobolectricTestRunner.class)
public class HebPayTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity order;

    @Before
    public void logIn() {
        Screens.logIn();
        order = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void socialSecurityCardPayEndsAtTheBanksPage() {
        choose("社保卡支付");
        Intent started = Screens.nextStarted();
        assertEquals("SB110100001", started.getStringExtra("sinCardNumber"));
        Activity pay = Screens.open(started);
        WebView page = pay.findViewById(R.id.comment_webView);
        assertEquals(backend.backend.baseUrl().replace("services/f/", "") + "mdcInsurPay.do?sysCode=1001024&psnId=5001&hosId=1001"
                + "&idCard=110101199003070011&orderId=8001&medicalCardNum=SB110100001", shadowOf(page).getLastLoadedUrl());
        assertEquals(HebSinPayActivity.class, pay.getClass());

        Activity card = Screens.open(new Intent(app, SinCardListActivity.class));
        Screens.waitUntil("the card", () -> Screens.find(card, "SB110100001") != null);
    }

    @Test
    public void creditPayNotOpenedOffersTheBankApp() {
        choose("信用支付");
        Screens.tap(Screens.find(Screens.dialogWith("您暂未开通信贷支付，现在去开通？").getWindow().getDecorView(), "去开通"));
        Intent bankApp;
        do {
            bankApp = shadowOf(order).getNextStartedActivity();
        } while (bankApp.getData() == null);
        assertEquals("hrbdirectbank://herenitheb?method=001&orderId=8001", bankApp.getDataString());
    }

    /** The order screen's pay button, as a registration of a Harbin bank build gives it. */
    private void choose(String way) {
        new HebPayUtils(order, "8001", "1001", null).gotoHebPay(HebPayUtils.REGISTER_PAY, "?method=001&orderId=8001");
        Screens.tap(Screens.find(Screens.dialogWith(way).getWindow().getDecorView(), way));
    }
}
