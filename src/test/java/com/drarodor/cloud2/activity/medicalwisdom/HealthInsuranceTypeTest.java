package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** E8: paying a registration made with an insurance card (王芳's): the insurance type, a disease, and the pre-settlement. */
@RunWith(RobolectricTestRunner.class)
public class HealthInsuranceTypeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aSpecialDiseaseIsPreSettledBeforePaying() {
        Screens.logIn(Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "110105199208150029", "wang2468");
        Screens.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class);
        intent.putExtra("orderId", "4005");
        intent.putExtra("flag", "1");
        intent.putExtra("takeCode", "T4005");
        intent.putExtra("hosId", "1002");
        Activity detail = Screens.open(intent);
        Screens.shows(detail, "未付费");
        Screens.tap(detail, "立即支付");
        Activity choose = Screens.follow(ChooseHealthInsuranceTypeActivity.class);
        Screens.shows(choose, "普通医保", "门诊特殊病", "门诊慢性病");
        Screens.tap(choose, "门诊特殊病");
        Screens.tap(choose, "糖尿病");
        Screens.tap(choose, "确定");

        Intent pay = Screens.nextStarted();
        assertEquals(HmylPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("24.00", pay.getStringExtra("medicarePlanPayFee"));
        assertEquals("6.00", pay.getStringExtra("personalPayFee"));
        assertEquals("30.0", pay.getStringExtra("total_fee"));
        assertEquals("糖尿病", pay.getStringExtra("diseaseName"));
        JSONObject order = backend.backend.store.find("orders", "orderId", "4005");
        assertNotNull(order.getString("medicareSettlementTime"));
        assertEquals("门诊特殊病", order.getString("medicareCardTypeName"));
        assertEquals("10", order.getString("orderStatus"));
    }
}
