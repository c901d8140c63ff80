/*
 * Walks the credit-pay and medical-credit screens against the backend store, after a login that
 * every test shares. The credit-pay tests sign through a notice screen and then read the bills by
 * hospital, or, when the stored status lacks a bound card, first go through card binding. The
 * medical-credit tests reach the sign-up form through openContract, fetch the SMS code with
 * smsCode, and check the stored signedStatus after submitting. Backend records are changed in
 * place through the JSONObject the store returns, and the running screens see those changes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Credit pay signed and its bills to repay by hospital; medical credit signed up for with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class CreditPayTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * The context used to start the medical credit screens directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    @Test
    public void creditPayIsSignedAndItsBillsAreListedByHospital() {
        Screens.tapOnHome("信用支付");
        Intent started = Screens.nextStarted();
        // Built with a controller, so pay.get() returns the same screen through the result and the
        // clicks below.
        ActivityController<CreditPayActivity> pay = Robolectric.buildActivity(CreditPayActivity.class, started).setup();
        Screens.tap(pay.get(), "立即开通");
        Intent noticeIntent = Screens.nextStarted();
        Activity notice = Screens.open(noticeIntent);
        Screens.tap(notice, "同意");
        Screens.waitUntil("the signing", notice::isFinishing);
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        // Signing stores status "3"; the second test starts from "1" and sets "2" by hand.
        assertEquals("3", backend.backend.store.find("creditPays", "psnId", "5001").getString("status"));

        // The notice's result arrives as RESULT_CANCELED, yet the wait below expects the pay
        // screen to go on to 待还款.
        shadowOf(pay.get()).receiveResult(noticeIntent, Activity.RESULT_CANCELED, null);
        Screens.waitUntil("the credit limit", () -> Screens.find(pay.get(), "待还款") != null);
        // The repay button is clicked by its view id rather than found by text.
        pay.get().findViewById(R.id.refund_button).performClick();
        Screens.waitUntil("the bills", () -> Screens.find(pay.get(), "第二人民医院") != null);
        assertNotNull(Screens.find(pay.get(), "111.50"));
        assertNotNull(Screens.find(pay.get(), "2026-11-02 10:40:00"));
        Screens.tap(pay.get(), "去还款");
        Activity details = Screens.open(Screens.nextStarted());
        Screens.waitUntil("the bills of the hospital", () -> Screens.find(details, "西药费") != null);
        assertNotNull(Screens.find(details, "挂号费"));
        assertNotNull(Screens.find(details, "86.50"));
    }

    @Test
    public void creditPayIsSignedOnTheTermsOnceTheCardIsBoundFromThere() {
        // The store holds this same object, so puts on it change what the backend answers.
        JSONObject creditPay = backend.backend.store.find("creditPays", "psnId", "5001");
        // With status "1", agreeing does not sign and asks for card binding instead.
        creditPay.put("status", "1");
        Screens.tapOnHome("信用支付");
        Activity pay = Screens.open(Screens.nextStarted());
        Screens.tap(pay, "立即开通");
        Activity notice = Screens.open(Screens.nextStarted());
        Screens.tap(notice, "同意");
        Screens.tap(Screens.find(Screens.dialogWith("您尚未绑定社保卡，是否前往绑定？").getWindow().getDecorView(), "确定"));
        Intent cardIntent = Screens.nextStarted();
        Activity card = Screens.open(cardIntent);
        // The bank's binding page, which the card screen opens, binds the card.
        creditPay.put("status", "2");
        card.finish();
        // The finished card screen's result goes to the notice, which is expected to ask for the
        // status again and close the binding dialog.
        Screens.giveResult(notice, cardIntent, card);
        // The closed dialog shows the notice has re-read the status; a second 同意 can then sign.
        Screens.waitUntil("the status asked again", () -> !ShadowDialog.getLatestDialog().isShowing());

        Screens.tap(notice, "同意");
        Screens.waitUntil("the signing", notice::isFinishing);
        assertEquals("3", creditPay.getString("status"));
    }

    @Test
    public void medicalCreditIsSignedUpForWithTheSmsCode() {
        Activity contract = openContract();
        // The phone number is already filled in before anything is typed.
        assertEquals("13800000001", ((EditText) contract.findViewById(R.id.et_number)).getText().toString());
        ((EditText) contract.findViewById(R.id.et_captcha)).setText(smsCode(contract));
        Screens.tap(contract, "提交");
        Activity state = Screens.follow(CreditStateActivity.class);
        assertNotNull(Screens.find(state, "开通成功"));
        // A successful sign-up stores signedStatus "0"; a wrong code leaves it at "1".
        assertEquals("0", credit().getString("signedStatus"));

        // Signed, the medical credit screens show the arrears left and the credit dial.
        Activity jh = Screens.open(new Intent(app, JhMedicalCreditActivity.class));
        Screens.waitUntil("the arrears", () -> Screens.find(jh, "118.52 元") != null);
        assertNotNull(Screens.find(jh, "第一人民医院、第二人民医院"));
        Activity single = Screens.open(new Intent(app, MedicalCreditActivity.class));
        // The first ten characters of the stored sign time, with dashes turned to dots, so
        // "yyyy-MM-dd" becomes "yyyy.MM.dd" after 更新于.
        String updated = "更新于" + credit().getString("signActionDateTime").substring(0, 10).replace('-', '.');
        Screens.waitUntil("the dial", () -> Screens.find(single, updated) != null);
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        Activity contract = openContract();
        // Picks whichever of two fixed codes differs from the real one: if the real code is
        // 123456, 654321 is typed, so the wrong code never matches by chance.
        String wrong = "123456".equals(smsCode(contract)) ? "654321" : "123456";
        ((EditText) contract.findViewById(R.id.et_captcha)).setText(wrong);
        Screens.tap(contract, "提交");
        Activity state = Screens.follow(CreditStateActivity.class);
        assertEquals("失败原因：验证码错误，请核对或重新获取", ((TextView) state.findViewById(R.id.failed_result_text)).getText().toString());
        assertEquals("1", credit().getString("signedStatus"));
    }

    /** From the unopened medical credit, through the agreement, to the sign-up form. */
    private Activity openContract() {
        Activity jh = Screens.open(new Intent(app, JhMedicalCreditActivity.class));
        Screens.tap(jh, "立即开通");
        Activity agreement = Screens.follow(CreditSeekingAgreementActivity.class);
        WebView page = agreement.findViewById(R.id.web_register_notice);
        // The agreement arrives asynchronously, so the wait ends as soon as any data has been
        // loaded into the WebView.
        Screens.waitUntil("the agreement", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>信用就医协议：签约后可先诊疗后付费。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        Screens.tap(agreement, "同意");
        return Screens.follow(CreditContractActivity.class);
    }

    /** Asks for the SMS code and reads it as the phone would receive it. */
    private String smsCode(Activity contract) {
        Screens.tap(contract, "获取验证码");
        // The code is read only after the success toast, by which time the store holds it.
        Screens.waitUntil("the SMS code", () -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The lookup is keyed by the number in the form, so the code is the one sent to that
        // phone.
        return backend.backend.store.find("smsCodes", "phone", ((EditText) contract.findViewById(R.id.et_number)).getText().toString()).getString("code");
    }

    private JSONObject credit() {
        // The medical credit record is keyed by the logged-in user's id card number.
        return backend.backend.store.find("medicalCredits", "idCard", "110101199003070011");
    }
}
