/*
 * Walks a booking at 第二人民医院 from the doctor's schedule, through the confirm screen, the
 * medical-card list and the unpaid registration, to the choice of insurance type. It then checks
 * the extras the pay screen is started with and the order the test backend stored. The card list
 * is opened by hand from the intent the confirm screen starts. Its result is then handed back, so
 * the confirm screen carries on as if the list had returned on its own.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A registration that 张三 books with his insurance card: the insurance type, a disease, and the pre-settlement. */
@RunWith(RobolectricTestRunner.class)
public class HealthInsuranceTypeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aSpecialDiseaseIsPreSettledBeforePaying() {
        Screens.tap(BookingTest.schedule("第二人民医院", FutureScheduleGroupByDoctorIdActivity.class), "赵敏");
        Screens.tap(Screens.follow(DoctorSchemeAndMemoOfType2.class), "剩余3");
        Activity confirm = Screens.follow(ConfirmMyOrderActivity.class);
        Screens.shows(confirm, "张三");
        Screens.tap(confirm, "立即挂号");
        Screens.tap(Screens.find(Screens.dialogWith("有就诊卡").getWindow().getDecorView(), "有就诊卡"));
        // The started intent is kept before it is opened, so the card picked can be given back to
        // the confirm screen against that same request.
        Intent started = Screens.nextStarted();
        Activity cards = Screens.open(started);
        Screens.tap(Screens.scrollTo(cards, "100200001"));
        Screens.giveResult(confirm, started, cards);
        Activity detail = Screens.follow(RegistrationDetailActivity.class);
        Screens.shows(detail, "未付费");
        Screens.tap(detail, "立即支付");
        Activity choose = Screens.follow(ChooseHealthInsuranceTypeActivity.class);
        Screens.shows(choose, "普通医保", "门诊特殊病", "门诊慢性病");
        Screens.tap(choose, "门诊特殊病");
        Screens.tap(choose, "糖尿病");
        Screens.tap(choose, "确定");

        Intent pay = Screens.nextStarted();
        assertEquals(HmylPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pre-settlement splits the total of 30.0 into 24.00 paid by the medicare plan and
        // 6.00 paid by the patient: 80 and 20 per cent. The total is compared with one decimal
        // place, while the parts have two.
        assertEquals("24.00", pay.getStringExtra("medicarePlanPayFee"));
        assertEquals("6.00", pay.getStringExtra("personalPayFee"));
        assertEquals("30.0", pay.getStringExtra("total_fee"));
        assertEquals("糖尿病", pay.getStringExtra("diseaseName"));
        JSONArray orders = backend.backend.store.list("orders");
        // The last order in the store is taken as the one this test booked. Its card, settlement
        // time and card type show that the pre-settlement reached the backend before any payment.
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("100200001", order.getString("medicalCard"));
        assertNotNull(order.getString("medicareSettlementTime"));
        assertEquals("门诊特殊病", order.getString("medicareCardTypeName"));
        assertEquals("10", order.getString("orderStatus"));
    }
}
