/*
 * Robolectric tests take two top-up paths to the cashier and check the URL the cashier page loads.
 * cashierUrl follows the ToPayWebActivity that a tap opened and reads its WebView's last loaded
 * URL, so it belongs right after the tap that starts payment. The first test also checks that 立即充值
 * with no amount chosen shows a toast. The second launches the "xy3ey" home and reaches a card's
 * 充值 button by climbing parents from the card number.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.Xy3MyVisitCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A prepayment top-up from the inpatient bill and a visiting card's top-up (我的 → 我的必备卡 in the xy3ey build):
 * the amounts offered, then the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private String cashierUrl() {
        Activity cashier = Screens.follow(ToPayWebActivity.class);
        return shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void prepaymentTopUpAsksForAnAmountAndGoesToTheCashier() {
        Screens.logIn();
        // The inpatient bill is opened after login, from the home grid.
        Screens.tapOnHome("住院清单");
        Activity input = Screens.follow(HospitalizationBillActivity.class);
        Screens.shows(input, "第一人民医院", "注：请输入您在医院建档的住院号");
        ((EditText) input.findViewById(R.id.et_hospitalization_num)).setText("ZY20261128");
        Screens.tap(input, "查询");
        Activity list = Screens.follow(HospitalizationBillListActivity.class);
        // The payment notice appears as the raw string with its <p> tags, on both the list and the
        // charge screen.
        Screens.shows(list, "200元", "<p>支付须知：支付成功后不可撤销。</p>");
        Screens.tap(list, "去缴费");
        Activity charge = Screens.follow(ChargeActivity.class);
        Screens.shows(charge, "<p>支付须知：支付成功后不可撤销。</p>", "500", "20000");

        Screens.tap(charge, "立即充值");
        // With no amount chosen, 立即充值 shows 请先输入充值金额 instead of opening the cashier.
        Screens.toastWith("请先输入充值金额");
        // Choosing 1000 appears in the URL as amountToPay=1000.00, with two decimals.
        Screens.tap(charge, "1000");
        Screens.tap(charge, "立即充值");
        String url = cashierUrl();
        // The URL carries sysCode, the id card, psnId 5001, the amount and hosId 1001 in that
        // order; the trailing & lets any later parameters differ.
        assertTrue(url, url.startsWith(backend.backend.baseUrl().replace("services/f/", "")
                + "prepaidPay.do?sysCode=1001024&idCard=110101199003070011&psnId=5001&amountToPay=1000.00&hosId=1001&"));
    }

    @Test
    public void visitingCardTopUpGoesToTheCashierWithTheCard() {
        // The home is launched as "xy3ey" before logging in, and that same home's 我的 is tapped
        // afterwards.
        Activity home = Screens.launch("xy3ey", "no", HomepageActivityGrid.class);
        Screens.logIn();
        Screens.tap(home, "我的");
        Screens.tap(Screens.follow(MyServiceActivity.class), "我的必备卡");
        Activity cards = Screens.follow(Xy3MyVisitCardActivity.class);
        View row = Screens.scrollTo(cards, "100100001");
        // The loop climbs from the card-number view to the first ancestor that contains a 充值 view,
        // so the tap reaches the button in card 100100001's row rather than another card's.
        while (Screens.find(row, "充值") == null) {
            row = (View) row.getParent();
        }
        Screens.tap(Screens.find(row, "充值"));
        Activity charge = Screens.follow(VisitCardChargeActivity.class);
        Screens.shows(charge, "第一人民医院就诊卡", "100100001", "就诊卡充值须知：充值金额实时到账，可用于门诊缴费。");

        Screens.tap(charge, "500");
        Screens.tap(charge, "立即充值");
        String url = cashierUrl();
        assertTrue(url, url.startsWith(backend.backend.baseUrl().replace("services/f/", "") + "prepaidPay.do?sysCode=1001010&"));
        // Here prePayType=2 and cardNum identify the card, and hosId is 3401, not the 1001 of the
        // inpatient top-up.
        assertTrue(url, url.contains("&prePayType=2&cardNum=100100001&amountToPay=500.00&hosId=3401&"));
    }
}
