package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exam appointments (the screens' own sample rows; nothing starts the list) → 手动添加预约 for the area's
 * first hospital and the user's default card; an appointment's detail → its notice, agreed to.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAppointmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity list;

    @Before
    public void openTheList() {
        Screens.logIn();
        list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CheckAppointmentListActivity.class));
        Screens.waitUntil("the appointments", () -> Screens.find(list, "核磁共振") != null);
    }

    @Test
    public void anAppointmentIsAddedForTheHospitalAndTheDefaultCard() {
        Screens.tap(list, "+ 手动添加预约");
        Intent started = Screens.nextStarted();
        Activity add = Screens.open(started);
        Screens.waitUntil("the hospital and the card", () -> Screens.find(add, "第一人民医院") != null && Screens.find(add, "100100001") != null);
        // The screen asks no backend: it answers one of three ways at random, so the user adds until it is taken.
        while (!add.isFinishing()) {
            Screens.tap(add, "添加");
            if (!add.isFinishing()) {
                Screens.tap(Screens.find(Screens.dialogWith("关闭").getWindow().getDecorView(), "关闭"));
            }
        }
        shadowOf(list).receiveResult(started, shadowOf(add).getResultCode(), null);
        assertEquals("刷新列表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppointmentsNoticeIsAgreedTo() {
        Screens.tap(list, "CT");
        Activity detail = Screens.follow(CheckAppointmentDetailActivity.class);
        Screens.tap(detail, "立即预约");
        Intent started = Screens.nextStarted();
        Activity notice = Screens.open(started);
        assertEquals("暂无", shadowOf((WebView) notice.findViewById(R.id.web_check_appointment_notice)).getLastLoadDataWithBaseURL().data);
        Screens.tap(notice, "同意");
        shadowOf(detail).receiveResult(started, shadowOf(notice).getResultCode(), null);
        Screens.tap(detail, "返回");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
