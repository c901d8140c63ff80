package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The future schedule of a department, by clinic category (第一人民医院) or by doctor (第二人民医院, with its calendar). */
@RunWith(RobolectricTestRunner.class)
public class FutureScheduleTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void start() {
        Screens.home();
    }

    /** The schedule of a department, as 预约挂号 on the notice opens it once the hospital and department are picked. */
    private Activity schedule(String hosId, String deptId, String deptName, Class<? extends Activity> screen) {
        SaveDataGlobal.putString("hosId", hosId);
        SaveDataGlobal.putString("deptid", deptId);
        SaveDataGlobal.putString("departName", deptName);
        Activity notice = Screens.open(new Intent(RuntimeEnvironment.getApplication(), YuyueNoticeActivity.class).putExtra("fromWhere", "area"));
        Screens.tap(notice.findViewById(R.id.agree_lay));
        Screens.tap(notice, "预约挂号");
        return Screens.follow(screen);
    }

    private static String day(int days, String pattern) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** The days shown in the row of a doctor. */
    private static String days(Activity screen, String doctor) {
        Screens.waitUntil(doctor, () -> Screens.find(screen, doctor) != null);
        View row = Screens.find(screen, doctor);
        while (row.findViewById(R.id.days) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.days)).getText().toString().trim();
    }

    @Test
    public void byClinicCategory() {
        Activity schedule = schedule("1001", "101", "内科", FutureScheduleActivity.class);
        assertEquals("可挂号:" + day(1, "MM/dd") + " " + day(2, "MM/dd"), days(schedule, "王建华"));
        assertEquals("可挂号:" + day(1, "MM/dd"), days(schedule, "张明"));
        assertNotNull(Screens.find(schedule, "专家门诊"));
        assertNotNull(Screens.find(schedule, "普通门诊"));
    }

    @Test
    public void byDoctorAndOnTheDatesChosen() {
        Activity schedule = schedule("1002", "201", "内科", FutureScheduleGroupByDoctorIdActivity.class);
        // the screen sorts the days by month and day, so their order turns at the year's end
        assertEquals(new HashSet<String>(Arrays.asList(day(1, "MM/dd"), day(4, "MM/dd"))),
                new HashSet<String>(Arrays.asList(days(schedule, "赵敏").substring("可挂号:".length()).split(" "))));
        assertEquals("可挂号:" + day(2, "MM/dd"), days(schedule, "陈刚"));

        Screens.tap(schedule, "日历");
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.tap(Screens.find(calendar.getContentView(), day(4, "MM-dd")));
        Screens.tap(Screens.find(calendar.getContentView(), "确定"));
        Screens.waitUntil("the schedule of that day", () -> Screens.find(schedule, "陈刚") == null);
        assertEquals("可挂号:" + day(4, "MM/dd"), days(schedule, "赵敏"));
        Screens.tap(schedule.findViewById(R.id.iv_backtitle)); // leaving clears the dates chosen, kept for the doctor's screen
    }
}
