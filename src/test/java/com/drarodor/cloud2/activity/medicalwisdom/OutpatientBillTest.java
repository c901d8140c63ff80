package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 门诊缴费 from the home grid: the patient's bills by hospital, a bill's items, its pre-settlement and the cashier. */
@RunWith(RobolectricTestRunner.class)
public class OutpatientBillTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** 张三 taps 门诊缴费: the form asks for the patient, with the area's first hospital chosen for him. */
    private Activity input() {
        Screens.logIn();
        Screens.tapOnHome("门诊缴费");
        Activity input = Screens.follow(ExamSettlementInputActivity.class);
        Screens.shows(input, "第一人民医院", "张三", "110101199003070011");
        return input;
    }

    /** The second hospital chosen on the form, whose bills are paid visit by visit: the visits with bills to pay. */
    static Activity visitsAtTheSecondHospital(Activity input) {
        Screens.tap(input, "第一人民医院");
        Intent started = Screens.nextStarted();
        Activity choose = Screens.open(started);
        Screens.tap(choose, "第二人民医院");
        Screens.giveResult(input, started, choose);
        Screens.tap(input, "立即查看");
        Activity visits = Screens.follow(ExamSettlementRegisterTyActivity.class);
        Screens.shows(visits, "赵敏");
        return visits;
    }

    /** Waits for a bill's disclaimer, its detail's last request, so that a tap's request does not cancel it (they share one task manager). */
    static void loaded(Activity detail) {
        TextView disclaimer = detail.findViewById(R.id.tv_disclaimer);
        Screens.waitUntil("the disclaimer", () -> disclaimer.getText().toString().startsWith("消费声明"));
    }

    private String payState(String platOrderId) {
        return backend.backend.store.find("bills", "platOrderId", platOrderId).getString("payState");
    }

    @Test
    public void billsOfTheFirstHospitalTheirItemsAndThePayStep() {
        Screens.tap(input(), "立即查看");
        Activity list = Screens.follow(ExamSettlementListXyActivity.class);
        Screens.shows(list, "2026-11-02\t\t星期一", "内科", "81.70", "检验科", "40.00");

        Screens.tap(list, "81.70");
        Activity detail = Screens.follow(ExamSettlementDetailXyActivity.class);
        Screens.shows(detail, "西药", "69.70", "注射费", "12.00", "张三", "100100001(就诊卡)");
        Screens.tap(detail, "西药");
        Activity items = Screens.follow(ExamSettlementItemDetailActivity.class);
        Screens.shows(items, "阿莫西林胶囊", "51.20", "布洛芬缓释胶囊", "18.50", "饭后服用");

        loaded(detail);
        Screens.tap(detail, "立即支付");
        Activity cashier = Screens.follow(ToPayWebActivity.class);
        String url = shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.backend.baseUrl().replace("services/f/", "") + "clinicalPay.do?orderId=8101&"));
        assertEquals("3", payState("8101"));
    }

    @Test
    public void billsOfAVisitAtTheSecondHospitalAndTheirCashier() {
        Activity visits = visitsAtTheSecondHospital(input());
        Screens.tap(visits, "赵敏");
        Activity list = Screens.follow(ExamSettlementListTyActivity.class);
        Screens.shows(list, "西药费", "42.50", "检查费", "60.00");

        Screens.tap(list, "60.00");
        Activity detail = Screens.follow(ExamSettlementDetailNewActivity.class);
        Screens.shows(detail, "胸部正位片", "申请单号：JC20261105001", "未付费", "100200001(医保卡)");
        loaded(detail);
        Screens.tap(detail, "立即支付");
        Activity cashier = Screens.follow(ToPayWebActivity.class);
        String url = shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.backend.baseUrl().replace("services/f/", "") + "clinicalPay.do?orderId=8105&"));
        assertEquals("3", payState("8105"));
    }

    @Test
    public void paidBillsOfTheSecondHospitalShowTheirCode() {
        Activity visits = visitsAtTheSecondHospital(input());
        Screens.tap(visits.findViewById(R.id.iv_img));
        Activity history = Screens.follow(ExamSettlementRegisterHistoryTyActivity.class);
        Screens.tap(history, "赵敏");
        Activity list = Screens.follow(ExamSettlementListTyActivity.class);
        Screens.tap(list, "32.80");
        Activity detail = Screens.follow(ExamSettlementDetailNewActivity.class);
        Screens.shows(detail, "氨氯地平片", "FP20261020001");
        Screens.tap(detail, "点击全屏查看二维码");
        Activity code = Screens.follow(ExamSettlementCodeImageDisplayActivity.class);
        assertNotNull(((ImageView) code.findViewById(R.id.iv_qrCode)).getDrawable());
    }

    /**
     * Another build's bill list, opened as its home grid's 门诊缴费 opens it for a hospital that pays bill by bill
     * (that grid shows only from nine items on).
     */
    private static Activity billByBill(String build) {
        Screens.launch(build, "no", HomepageActivityGrid.class);
        Screens.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamSettlementListEdActivity.class);
        intent.putExtra("activityTitle", "门诊缴费");
        return Screens.open(intent);
    }

    /** In the build of 惠民医院 a bill's drugs are shown by the place where they are taken. */
    @Test
    public void drugsOfABillByThePlaceTheyAreTaken() {
        Activity list = billByBill("hmyl");
        Screens.tap(list, "44.00");
        Activity detail = Screens.follow(ExamSettlementDetailNewActivity.class);
        Screens.tap(detail, "药品");
        Activity items = Screens.follow(ExamSettlementItemDetailNewActivity.class);
        Screens.shows(items, "门诊一楼西药房", "头孢克肟胶囊", "门诊二楼中药房", "板蓝根颗粒", "16.00");
    }

    /** In the build of 市肿瘤医院 a prescription is paid through the quick-pay app, which this device lacks. */
    @Test
    public void prescriptionQuickPayFindsNoPayApp() {
        Activity list = billByBill("zljy");
        Screens.tap(list, "45.00");
        Activity detail = Screens.follow(ExamSettlementDetailNewActivity.class);
        Screens.shows(detail, "甲氨蝶呤片", "MZ5108");
        loaded(detail);
        Screens.tap(detail, "立即支付");
        Screens.toastWith("未安装支付客户端");
        assertEquals("QP8109", backend.backend.store.find("bills", "platOrderId", "8109").getString("tradeNo"));
        assertEquals("1", payState("8109"));
    }

    @Test
    public void anotherIdCardHasNoBills() {
        Activity input = input();
        ((EditText) input.findViewById(R.id.tv_idcard)).setText("110101199003070012");
        Screens.tap(input, "立即查看");
        Screens.shows(Screens.follow(ExamSettlementListXyActivity.class), "您暂无结算信息!");
    }
}
