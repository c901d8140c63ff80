package com.drarodor.cloud2.activity.multiregion;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.EditBaseHealthSurveyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HealthCheckReportDetailActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HealthInspectReportDetailActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationVisitsDetailsActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalDetailsActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PrescriptionDetailActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The health record (健康管理) of 王五, a verified user, on a phone's screen: basics, reports, visits and their details. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Logged in as 王五, once the home has loaded the hospitals' settings: the health record as the
     * 健康管理 tab of 公共卫生 opens it (this build hides the home's own tab), once it has loaded.
     */
    private Activity openRecord() {
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.logIn(login, "110101198807070039", "wang7788");
        Screens.home();
        Activity record = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HealthManagerActivity.class));
        Screens.waitUntil("the record", () -> Screens.find(record, "172cm") != null);
        return record;
    }

    /** The basics and history, the edit of the basics that the record then shows, and the timeline. */
    @Test
    public void theBasicsAreShownEditedAndShownAgain() {
        Activity record = openRecord();
        assertNotNull(Screens.find(record, "过敏源:头孢类"));
        assertNotNull(Screens.find(record, "高血压"));
        // recent drugs by name alone: the record brings no dates, way or amount of them
        assertNotNull(Screens.find(record, "奥美拉唑肠溶胶囊"));
        assertNull(Screens.find(record, "null~null"));
        Screens.tap(record, "基本信息");
        Activity edit = Screens.follow(EditBaseHealthSurveyActivity.class);
        ((EditText) edit.findViewById(R.id.et_health_height)).setText("175");
        Screens.tap(edit, "保存");
        Screens.waitUntil("the save", edit::isFinishing);
        assertEquals("175", backend.backend.store.find("healthRecords", "psnId", "5008").getString("height"));
        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HealthManagerActivity.class));
        Screens.waitUntil("the new height", () -> Screens.find(again, "175cm") != null);
        Screens.tap(again, "就诊记录");
        Screens.waitUntil("the visits", () -> Screens.find(again, "急性阑尾炎") != null);
        assertNotNull(Screens.find(again, "2型糖尿病"));
    }

    @Test
    public void anEmptyWeightIsAskedFor() {
        Screens.tap(openRecord(), "基本信息");
        Activity edit = Screens.follow(EditBaseHealthSurveyActivity.class);
        ((EditText) edit.findViewById(R.id.et_health_weight)).setText("");
        Screens.tap(edit, "保存");
        assertEquals("请输入体重！", ShadowToast.getTextOfLatestToast());
        assertEquals("172", backend.backend.store.find("healthRecords", "psnId", "5008").getString("height"));
    }

    /** 检验报告 and 检查报告 of the record → the lists by visit → a report's detail. */
    @Test
    public void theHealthCheckReportsOpenTheirDetails() {
        Activity record = openRecord();
        Screens.tap(record, "检验报告");
        Activity reports = Screens.follow(MyHealthInspectAndCheckActivity.class);
        Screens.tap(reports, "C反应蛋白");
        Activity lab = Screens.follow(HealthCheckReportDetailActivity.class);
        Screens.waitUntil("the results", () -> Screens.find(lab, "15.2 \u2191") != null);
        Screens.tap(reports, "检查报告");
        Screens.tap(reports, "腹部彩超");
        Activity exam = Screens.follow(HealthInspectReportDetailActivity.class);
        Screens.waitUntil("the findings", () -> Screens.find(exam, "考虑急性阑尾炎。") != null);
        assertNotNull(Screens.find(exam, "普外科"));
    }

    /** 就诊记录 of the record → the visit of this diagnosis, on its screen. */
    private Activity openVisit(String diagnosis, Class<? extends Activity> screen) {
        Activity record = openRecord();
        Screens.tap(record, "就诊记录");
        Screens.tap(record, diagnosis);
        return Screens.follow(screen);
    }

    /** An outpatient visit of the timeline → its prescription and its invoice. */
    @Test
    public void anOutpatientVisitShowsItsPrescriptionAndInvoice() {
        Activity visit = openVisit("急性上呼吸道感染", MedicalDetailsActivity.class);
        Screens.waitUntil("the invoices", () -> Screens.find(visit, "INV9002") != null);
        assertNotNull(Screens.find(visit, "胸部X线正位片"));
        Screens.tap(visit, "中成药处方");
        Activity prescription = Screens.follow(PrescriptionDetailActivity.class);
        Screens.waitUntil("the drugs", () -> Screens.find(prescription, "连花清瘟胶囊") != null);
        Screens.tap(visit, "INV9001");
        Activity invoice = Screens.follow(GeneralInvoiceDetailsActivity.class);
        Screens.waitUntil("the invoice's items", () -> Screens.find(invoice, "阿莫西林胶囊") != null);
        assertNotNull(Screens.find(invoice, "姓名：王五"));
    }

    /** An inpatient stay of the timeline → its orders, operation, discharge summary and invoice. */
    @Test
    public void anInpatientStayShowsItsSummaryAndInvoice() {
        Activity stay = openVisit("急性阑尾炎", HospitalizationVisitsDetailsActivity.class);
        Screens.waitUntil("the invoices", () -> Screens.find(stay, "INV9003") != null);
        assertNotNull(Screens.find(stay, "注射用头孢呋辛钠"));
        assertNotNull(Screens.find(stay, "腹腔镜下阑尾切除术"));
        Screens.tap(stay.findViewById(R.id.discharge_summary_text));
        Activity summary = Screens.follow(HospitalDischargeSummeryActivity.class);
        assertNotNull(Screens.find(summary, backend.backend.store.find("encounters", "healthEvnId", "HE9002").getString("summary")));
        Screens.tap(stay, "INV9003");
        Activity invoice = Screens.follow(HospitalizationInvoiceDetailsActivity.class);
        Screens.waitUntil("the invoice's items", () -> Screens.find(invoice, "床位费") != null);
    }

    /** A visit of a type that has no screen of its own (a check-up) opens nothing when tapped. */
    @Test
    public void aVisitOfAnotherTypeOpensNothing() {
        JSONObject checkUp = new JSONObject(backend.backend.store.find("encounters", "healthEvnId", "HE9003"));
        checkUp.put("healthEvnId", "HE9004");
        checkUp.put("encountTypeCode", "5");
        checkUp.put("diagnosisName", "健康体检");
        backend.backend.store.list("encounters").add(checkUp);
        Activity record = openRecord();
        Screens.tap(record, "就诊记录");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.tap(record, "健康体检");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
