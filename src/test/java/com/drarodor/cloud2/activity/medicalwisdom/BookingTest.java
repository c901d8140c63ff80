package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 预约挂号 from the home grid, through hospital, department, notice, schedule, doctor and period, to the order. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Logged in, from the home grid's 预约挂号 through the hospital, its 内科 and the notice to the schedule screen. */
    static Activity schedule(String hospital, Class<? extends Activity> screen) {
        Screens.logIn();
        Screens.tap(Screens.home(), "预约挂号");
        Screens.tap(Screens.follow(ChooseHospitalActivity.class), hospital);
        Screens.tap(Screens.follow(SelectDeptBySingleHosActivity.class), "内科");
        Activity notice = Screens.follow(YuyueNoticeActivity.class);
        Screens.tap(notice.findViewById(R.id.agree_lay));
        Screens.tap(notice, "预约挂号");
        return Screens.follow(screen);
    }

    /** Logged in, from the home grid to the periods of 王建华's first half day at 第一人民医院, 内科. */
    private Activity periods() {
        Screens.tap(schedule("第一人民医院", FutureScheduleActivity.class), "王建华");
        Screens.tap(Screens.follow(DoctorSchemeAndMemo.class), "剩余3");
        Activity periods = Screens.follow(ChooseClinicPeriodActivity.class);
        Screens.waitUntil("the periods", () -> Screens.find(periods, "08:00~09:00") != null);
        return periods;
    }

    /** Confirms the order of the period tapped, as the user does once the patient is shown. */
    private Activity confirm(Activity periods) {
        Screens.tap(periods, "08:00~09:00");
        Activity confirm = Screens.follow(ConfirmMyOrderActivity.class);
        Screens.waitUntil("the patient", () -> "张三".equals(((TextView) confirm.findViewById(R.id.et_silk_person)).getText().toString()));
        Screens.tap(confirm, "立即挂号");
        Screens.tap(Screens.find(Screens.dialogWith("是").getWindow().getDecorView(), "是"));
        return confirm;
    }

    private JSONObject slot(String schId, int index) {
        return (JSONObject) backend.backend.store.find("schedules", "schId", schId).getJSONArray("slots").get(index);
    }

    @Test
    public void bookingTakesTheSlotAndMakesAnUnpaidOrder() {
        confirm(periods());
        Activity detail = Screens.follow(RegistrationDetailActivity.class);
        Screens.waitUntil("the order", () -> Screens.find(detail, "未付费") != null);
        assertNotNull(Screens.find(detail, "王建华"));
        JSONArray orders = backend.backend.store.list("orders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("10", order.getString("orderStatus"));
        assertEquals("3001", order.getString("schId"));
        assertEquals("5001", order.getString("psnId"));
        assertEquals(0, slot("3001", 0).getIntValue("numRemain"));

        Screens.tap(detail.findViewById(R.id.iv_backtitle));
        Activity mine = Screens.follow(MyRegisterSingleActivity.class);
        ListView list = mine.findViewById(R.id.lv_all_list);
        Screens.waitUntil("the registrations, the new one with them", () -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void theFeesAddUpToTheExactTotal() {
        backend.backend.store.find("schedules", "schId", "3001").fluentPut("regFee", "1.1").fluentPut("fee", "2.2");
        Screens.tap(periods(), "08:00~09:00");
        TextView fee = Screens.follow(ConfirmMyOrderActivity.class).findViewById(R.id.et_silk_fee);
        Screens.waitUntil("the total", () -> "3.3 ".equals(fee.getText().toString()));
    }

    @Test
    public void aSlotTakenMeanwhileIsRefused() {
        Activity periods = periods();
        int orders = backend.backend.store.list("orders").size();
        slot("3001", 0).put("numRemain", 0); // another patient takes it while the list is open
        confirm(periods);
        Screens.waitUntil("the refusal", () -> "该号源已被预约，请选择其他时段".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, backend.backend.store.list("orders").size());
    }

    /** A department search that matches nothing lists none of an earlier search's departments. */
    @Test
    public void aDepartmentSearchThatMatchesNothingListsNone() {
        Screens.logIn();
        Screens.tap(Screens.home(), "预约挂号");
        Screens.tap(Screens.follow(ChooseHospitalActivity.class), "第一人民医院");
        Activity depts = Screens.follow(SelectDeptBySingleHosActivity.class);
        Screens.shows(depts, "内科");
        Screens.tap(depts.findViewById(R.id.main_search_lay));
        Activity search = Screens.follow(SearchDepartActivity.class);
        EditText input = search.findViewById(R.id.search_input);
        input.append("骨"); // typed, as the search runs on edits of the shown text
        Screens.shows(search, "骨科");
        input.getText().replace(0, 1, "眼");
        assertEquals(0, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());
    }
}
