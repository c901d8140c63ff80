/*
 * Robolectric tests drive the registration detail, payment result, insurance choice and revoke
 * screens, then read the records that BackendRule's backend stores to check what each action
 * changed. The @Before method logs in and opens home before every test. Most tests open a seeded
 * order through detail(), which returns only once the expected state label is shown. order() and
 * remain() read orders and schedule slots straight from backend.store, so the assertions check
 * stored state as well as what the screen shows.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A registration: pay (cashier), cancel, QR code, refund; zero self-pay; an order in settlement revoked from another's pre-settlement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own BackendRule object,
     * and every store lookup below goes through it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        // Logging in comes first so every screen opened later sees a logged-in user; the
        // pre-settlement test logs in again as a different user.
        Screens.logIn();
        Screens.home();
    }

    /** The detail of a seeded order, as the confirmation of a booking opens it, once it shows the state. */
    private Activity detail(String orderId, String hosId, String state) {
        // These extras match what a booking confirmation passes: flag "1", and a takeCode made by
        // prefixing T to the order id, so order 4001 carries takeCode T4001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("flag", "1");
        intent.putExtra("takeCode", "T" + orderId);
        intent.putExtra("hosId", hosId);
        Activity detail = Screens.open(intent);
        // Callers act only after the state label, such as 未付费, appears, which means the order has
        // loaded and its buttons are present.
        Screens.waitUntil(state, () -> Screens.find(detail, state) != null);
        return detail;
    }

    private JSONObject order(String orderId) {
        // The paid-registration test writes orderStatus into this record before opening the
        // detail, and the detail then shows it as 已挂号.
        return backend.backend.store.find("orders", "orderId", orderId);
    }

    /** The payment result of an order that the insurance pays in full, as the insurance payment opens it. */
    private Activity result(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentResultActivity.class);
        intent.putExtra("orderId", orderId);
        // The hosId is fixed at 1001 and payWebType is the registration value, so this helper fits
        // only registration orders at that hospital, here 4001 and 4004.
        intent.putExtra("hosId", "1001");
        intent.putExtra("payWebType", Constant.PAY_WEB_TYPE.REGISTER.getValue());
        return Screens.open(intent);
    }

    private int remain(String schId) {
        // Reads numRemain from the first slot only. Schedule 3002 is expected to hold 1 after
        // order 4001 is cancelled or refunded, which shows the slot was returned.
        return ((JSONObject) backend.backend.store.find("schedules", "schId", schId).getJSONArray("slots").get(0)).getIntValue("numRemain");
    }

    @Test
    public void payGoesToTheCashierAndCancelGivesTheSlotBack() {
        Activity detail = detail("4001", "1001", "未付费");
        Screens.tap(detail, "立即支付");
        Activity cashier = Screens.follow(ToPayWebActivity.class);
        String url = shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl();
        // The expected URL is the backend base URL with its services/f/ segment removed, followed
        // by payBank.do with the order id first; the trailing & lets any later parameters differ.
        assertTrue(url, url.startsWith(backend.backend.baseUrl().replace("services/f/", "") + "payBank.do?orderId=4001&"));
        // Reaching the cashier leaves the stored status at "10". After the cancel below it is
        // "21", so each step is pinned to backend state.
        assertEquals("10", order("4001").getString("orderStatus"));

        Screens.tap(detail, "取消预约");
        // The confirm dialog is found by its question text and answered with 确定; without that tap
        // the cancel is never sent.
        Screens.tap(Screens.find(Screens.dialogWith("你确定要取消预约吗？").getWindow().getDecorView(), "确定"));
        // The assertions wait for the 已取消 label, which shows the cancel response has been applied.
        Screens.waitUntil("the cancelled order", () -> Screens.find(detail, "已取消") != null);
        assertEquals("21", order("4001").getString("orderStatus"));
        assertEquals(1, remain("3002"));
    }

    @Test
    public void aPaidRegistrationShowsItsQrCodeAndIsRefunded() {
        order("4001").put("orderStatus", "0"); // paid, as the cashier would report it
        Activity detail = detail("4001", "1001", "已挂号");
        // The image view on the detail opens the QR code screen. That screen must show H followed
        // by the order id, H4001 here, and a drawable with a non-null bitmap.
        Screens.tap(detail.findViewById(R.id.iv_img));
        Activity qr = Screens.follow(OrderQrCodeActivity.class);
        assertNotNull(Screens.find(qr, "H4001"));
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr_decode)).getDrawable()).getBitmap());

        Screens.tap(detail, "申请退号");
        Screens.tap(Screens.find(Screens.dialogWith("退号后无法再次预约该科室当天号源,是否确定退号并申请退款?").getWindow().getDecorView(), "确定"));
        // The test waits for the refund success dialog before asserting status "40" and the
        // returned slot.
        Screens.dialogWith("申请退款成功，退款将于1-3个工作日内退回原账户");
        assertEquals("40", order("4001").getString("orderStatus"));
        assertEquals(1, remain("3002"));
    }

    @Test
    public void anOrderAllOnInsuranceIsSettled() {
        // Order 4004 is paid fully by insurance; opening its result settles it, and the stored
        // status becomes "10".
        Activity settled = result("4004");
        Screens.waitUntil("the settlement", () -> Screens.find(settled, "医保结算成功") != null);
        assertEquals("10", order("4004").getString("orderStatus"));
    }

    /** 王芳 pays an insured registration while another is pre-settled and unpaid: the pre-settlement names that one, to be revoked. */
    @Test
    public void aPreSettlementWhileAnotherIsUnpaidOpensItsRevoke() {
        // This logs in again through LoginActivity with another user's credentials, replacing the
        // @Before session, because order 4005 at hospital 1002 belongs to that user.
        Screens.logIn(Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "110105199208150029", "wang2468");
        Activity detail = detail("4005", "1002", "未付费");
        Screens.tap(detail, "立即支付");
        Activity choose = Screens.follow(ChooseHealthInsuranceTypeActivity.class);
        // Choosing 普通医保 and confirming starts the pre-settlement. The reply is a dialog whose 去撤销
        // leads to the revoke screen for the other, unpaid order.
        Screens.tap(choose, "普通医保");
        Screens.tap(choose, "确定");
        Screens.tap(Screens.find(Screens.dialogWith("去撤销").getWindow().getDecorView(), "去撤销"));
        Activity revoke = Screens.follow(IncompleteOrderActivity.class);
        Screens.waitUntil("the order", () -> Screens.find(revoke, "陈刚") != null);
        Screens.tap(revoke, "撤销订单");
        Screens.dialogWith("撤销成功!");
        // The revoke cancels order 4006 (status "21", as a cancel gives) and returns its slot to
        // schedule 3007, leaving 2. Order 4005 gets no medicareSettlementTime, so the refused
        // pre-settlement recorded nothing.
        assertEquals("21", order("4006").getString("orderStatus"));
        assertEquals(2, remain("3007"));
        assertNull(order("4005").get("medicareSettlementTime"));
    }

    /** 张三 pays a bill of a visit while another is pre-settled and unpaid: the pre-settlement names that one, to be revoked. */
    @Test
    public void aBillsPreSettlementWhileAnotherIsUnpaidOpensItsRevoke() {
        Screens.tapOnHome("门诊缴费");
        // The visit list is reached from the home grid, with OutpatientBillTest's helper choosing
        // the second hospital.
        Activity visits = OutpatientBillTest.visitsAtTheSecondHospital(Screens.follow(ExamSettlementInputActivity.class));
        Screens.tap(visits, "赵敏");
        Activity list = Screens.follow(ExamSettlementListTyActivity.class);
        // The 60.00 bill is taken to the cashier and left there unpaid. Paying 42.50 next is then
        // refused, and the backend names the 60.00 bill to revoke, which the ￥60.00 total on the
        // revoke screen confirms.
        payNow(list, "60.00");
        Screens.follow(ToPayWebActivity.class);
        payNow(list, "42.50");
        Screens.tap(Screens.find(Screens.dialogWith("去撤销").getWindow().getDecorView(), "去撤销"));
        Activity revoke = Screens.follow(IncompleteOrderActivity.class);
        Screens.shows(revoke, "全部费用", "￥60.00");
        Screens.tap(revoke, "撤销订单");
        Screens.dialogWith("撤销成功!");
        // After the revoke, the bills with platOrderId 8105 and 8104 both have payState "1".
        assertEquals("1", backend.backend.store.find("bills", "platOrderId", "8105").getString("payState"));
        assertEquals("1", backend.backend.store.find("bills", "platOrderId", "8104").getString("payState"));
    }

    /** Opens the bill of the list that shows the cost and taps its 立即支付 once the detail has loaded. */
    private static void payNow(Activity list, String cost) {
        Screens.tap(list, cost);
        Activity detail = Screens.follow(ExamSettlementDetailNewActivity.class);
        // Tapping 立即支付 waits until OutpatientBillTest.loaded reports the detail ready, so the tap
        // reaches a loaded bill.
        OutpatientBillTest.loaded(detail);
        Screens.tap(detail, "立即支付");
    }

    @Test
    public void anOrderWithASelfPaidPartIsNotSettledWithoutPaying() {
        // Order 4001 has a self-paid part, so its insurance-only result shows a failure and stores
        // no payNotice on the order.
        Activity failed = result("4001");
        Screens.waitUntil("the refusal", () -> Screens.find(failed, "医保结算失败！") != null);
        assertNull(order("4001").get("payNotice"));
    }
}
