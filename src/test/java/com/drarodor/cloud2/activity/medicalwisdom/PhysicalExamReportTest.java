/*
 * One Robolectric test follows a logged-in user from the home grid's 体检报告 through the hospital
 * chooser to the first hospital's report list, then to one report's results and its advice. Each
 * step waits for text that the screen loads from the backend before it checks or taps anything.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 体检报告 from the home grid → a hospital → its reports → one report's results and advice. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalExamReportTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aReportShowsItsResultsAndAdvice() {
        Screens.logIn();
        Screens.tapOnHome("体检报告");
        Screens.tap(Screens.follow(ChooseHospitalActivity.class), "第一人民医院");

        Activity list = Screens.follow(PhysicalExamReportListActivity.class);
        Screens.waitUntil("the reports of the hospital", () -> Screens.find(list, "体检日期：2025/11/15") != null);
        // The second hospital's package must be missing, so the list holds only the reports of the
        // chosen hospital.
        assertNull(Screens.find(list, "入职体检套餐（二院）"));
        Screens.tap(list, "入职体检套餐");

        Activity report = Screens.follow(PhysicalExamReportDetailActivity.class);
        // The list passes the tapped report's id, R1001, to the detail as the physicalExamReportId
        // extra.
        assertEquals("R1001", report.getIntent().getStringExtra("physicalExamReportId"));
        Screens.waitUntil("the results", () -> Screens.find(report, "白细胞计数") != null && Screens.find(report, "医生：赵医生") != null);
        // The advice radio button is clicked directly rather than found by its text. The advice
        // and the disclaimer are awaited together because both must be shown before the test ends.
        report.findViewById(R.id.rb_physical_exam_suggestion).performClick();
        Screens.waitUntil("the advice", () -> Screens.find(report, "低盐饮食，定期复查血压。") != null
                && ((TextView) report.findViewById(R.id.tv_disclaimer)).getText().toString().startsWith("免责声明：体检报告仅供参考，以医院纸质报告为准。"));
    }
}
