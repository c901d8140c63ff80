/*
 * Robolectric tests walk the report query. openForm logs in, taps 报告查询 and waits for the default
 * card number; query sets a start date and asks for the list; the tests then open single reports.
 * The list checks cover reports that must appear and reports that must not, such as 尿常规 and 血糖
 * missing from the lab list. The microbiology test skips the form and builds a reminder list for
 * ReportNoticeActivity directly.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** On a phone's screen: 报告查询 → the form → the lab and exam report lists → a report's detail and its image; a microbiology report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** 报告查询 on the home grid, logged in: the form for the first hospital, with the user's default card. */
    private Activity openForm() {
        Screens.logIn();
        Screens.tap(Screens.home(), "报告查询");
        Activity form = Screens.follow(AreamReportActivity.class);
        EditText card = form.findViewById(R.id.et_card_num);
        // The wait lasts until the card field holds 100100001, so a test that clears or submits
        // the field acts after it has been filled.
        Screens.waitUntil("the default card", () -> "100100001".equals(card.getText().toString()));
        return form;
    }

    /** Picks 2026-01-01 as the start date and asks for the reports. */
    private Activity query(Activity form) {
        Screens.tap(form.findViewById(R.id.rl_time_start));
        // The picker dialog is found by its title. Its DatePicker is then set with month 0, which
        // DatePicker counts as January.
        Dialog picker = Screens.dialogWith("开始日期");
        ((DatePicker) picker.findViewById(R.id.dp_report)).updateDate(2026, 0, 1);
        // Submitting the picker fixes the start date before 立即查看 asks for the list.
        Screens.tap(picker.findViewById(R.id.btn_submit));
        Screens.tap(form, "立即查看");
        return Screens.follow(InspectAndCheckActivity.class);
    }

    @Test
    public void aLabReportShowsItsRows() {
        Activity list = query(openForm());
        // The list shows exam reports until 检验报告 is tapped, as the exam test reads them without a
        // tap.
        Screens.tap(list, "检验报告");
        Screens.waitUntil("the lab reports", () -> Screens.find(list, "肝功能") != null);
        assertNull(Screens.find(list, "尿常规"));
        assertNull(Screens.find(list, "血糖"));
        Screens.tap(list, "血常规");
        Activity report = Screens.follow(CheckReportActivity.class);
        Screens.waitUntil("the result rows", () -> Screens.find(report, "11.2 \u2191") != null);
        assertNotNull(Screens.find(report, "118 \u2193"));
        // L2612010 is the report identifier shown on the detail.
        assertNotNull(Screens.find(report, "L2612010"));
    }

    @Test
    public void anExamReportShowsItsFindingsAndImage() {
        Activity list = query(openForm());
        Screens.waitUntil("the exam reports", () -> Screens.find(list, "腹部彩超") != null);
        assertNull(Screens.find(list, "头颅MRI"));
        // The image button of the exam report is the Zljy build's (sysCode 1001017).
        SaveDataGlobal.putString("sysCode", "1001017");
        Screens.tap(list, "胸部CT平扫");
        Activity report = Screens.follow(InspectReportActivity.class);
        Screens.waitUntil("the findings", () -> Screens.find(report, "胸部CT平扫未见明显异常。") != null);
        Screens.tap(report, "查看影像");
        WebView image = Screens.follow(CheckImageActivity.class).findViewById(R.id.site_view);
        // The image page loads the backend's file URL for 4a6fa5.png, as built by backend.fileUrl.
        assertEquals(backend.backend.fileUrl("4a6fa5.png"), shadowOf(image).getLastLoadedUrl());
    }

    /** A report reminder (as 我的消息 gives it) → 查看详情 → the microbiology report. */
    @Test
    public void aMicrobiologyReportShowsItsCultures() {
        GeiTuiMessage reminder = new GeiTuiMessage();
        // Type "12" with repType "3" routes 查看详情 to WeishengwuReportActivity, while repType "1" in
        // RemindTest opens InspectReportActivity.
        reminder.setType("12");
        reminder.setRepType("3");
        reminder.setHosId("1001");
        reminder.setRepId("G2612080");
        reminder.setRepTitle("痰培养+药敏");
        ArrayList<GeiTuiMessage> reminders = new ArrayList<GeiTuiMessage>();
        reminders.add(reminder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportNoticeActivity.class);
        // The list goes under reportMessageList, the extra from which ReportNoticeActivity builds
        // its reminders here.
        intent.putExtra("reportMessageList", reminders);
        Screens.tap(Screens.open(intent), "查看详情");
        Activity report = Screens.follow(WeishengwuReportActivity.class);
        // The culture row shows the organism followed by its grade; the resistance line ESBL阴性 is
        // checked separately.
        Screens.waitUntil("the culture", () -> Screens.find(report, "肺炎克雷伯菌 ++") != null);
        assertNotNull(Screens.find(report, "ESBL阴性"));
    }

    @Test
    public void anEmptyCardNumberIsAskedFor() {
        Activity form = openForm();
        ((EditText) form.findViewById(R.id.et_card_num)).setText("");
        // With the card field emptied after the default was filled, 立即查看 shows the 请输入就诊卡号 dialog.
        Screens.tap(form, "立即查看");
        Screens.dialogWith("请输入就诊卡号");
    }
}
