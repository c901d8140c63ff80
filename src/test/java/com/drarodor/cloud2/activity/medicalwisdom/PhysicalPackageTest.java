/*
 * Robolectric tests of booking a physical-exam package against the backend store. The first test
 * goes from the area home through the notice, the package index and two searches to a package's
 * details, and orders it for a day with places. It then checks the stored order, the places left
 * and the order's detail. The second test picks a half-day with no places left and checks the
 * refusal. The static helpers stored and place read the store and are also used by
 * PhysicalOrderTest; fillAndSubmit drives the order form.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 体检预约 from the home grid → notice → packages, search → details → a day → the order, stored unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalPackageTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        // Runs before each test, so the order can be submitted for a logged-in user.
        Screens.logIn();
    }

    @Test
    public void aPackageFoundBySearchIsOrderedForADayWithPlaces() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaHomepageActivity.class);
        intent.putExtra("turnFrom", "main");
        Screens.tap(Screens.open(intent), "体检预约");
        Activity notice = Screens.follow(PhysicalExaminationNoticeActivity.class);
        Screens.waitUntil("the notice", () -> shadowOf((WebView) notice.findViewById(R.id.notice_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.notice_webview)).getLastLoadDataWithBaseURL().data.contains("体检须知"));
        Screens.tap(notice, "购买套餐");
        // Tapping 购买套餐 before agreeing only shows this toast. The test then ticks the agreement
        // and taps again.
        assertEquals("请阅读并同意声明", ShadowToast.getTextOfLatestToast());
        Screens.tap(notice, "我已阅读并同意以上声明");
        Screens.tap(notice, "购买套餐");

        Activity index = Screens.follow(PhysicalExaminationIndexActivity.class);
        Screens.waitUntil("the packages of both hospitals", () -> Screens.find(index, "中老年体检套餐") != null && Screens.find(index, "入职体检套餐") != null);
        // The search screen is opened from the index's img_backindex image.
        Screens.tap(index.findViewById(R.id.img_backindex));
        Activity search = Screens.follow(SearchPhysicalExaminationActivity.class);
        search(search, "中老年");
        Screens.waitUntil("the package found", () -> Screens.find(search, "中老年体检套餐") != null);
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        search(search, "入职");
        Screens.tap(search, "入职体检套餐（二院）");
        assertNull(Screens.find(search, "中老年体检套餐"));
        // The saved keywords put the latest search first: "入职" was searched after "中老年", so the
        // value is "入职,中老年".
        assertEquals("入职,中老年", SaveDataGlobal.getString("searchPhysicalExaminationNameText", null));
        // The （二院） tap is only checked for its packageCode, TJ2002, and its intent is not opened.
        // The next tap, on the first hospital's package, is the one that is followed (TJ1001, as
        // checked below).
        assertEquals("TJ2002", Screens.nextStarted().getStringExtra("packageCode"));
        Screens.tap(search, "入职体检套餐");

        Activity details = Screens.follow(PhysicalExaminationDetailsActivity.class);
        Screens.waitUntil("the items", () -> Screens.find(details, "血常规") != null);
        Screens.tap(details, "立即购买");
        Activity order = Screens.follow(PhysicalExaminationOrderActivity.class);
        fillAndSubmit(order, "2027/01/05");

        // After the order is submitted, the started intent carries the new order's platCheckupId,
        // which is used to look up the stored order.
        Intent detail = Screens.nextStarted();
        JSONObject stored = stored(backend, detail.getStringExtra("platCheckupId"));
        assertEquals("10", stored.getString("orderStatus"));
        assertEquals("TJ1001", stored.getString("packageCode"));
        assertEquals("1001", stored.getString("hosId"));
        // The booked half-day, hospital 1001 on 20270105 with ampm "1", has 4 places left after
        // the booking.
        assertEquals(4, place(backend, "1001", "20270105", "1").getIntValue("numRemain"));
        Activity shown = Screens.open(detail);
        Screens.waitUntil("the order unpaid", () -> Screens.find(shown, "未付费") != null);
    }

    @Test
    public void aFullDayIsRefused() {
        Activity index = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PhysicalExaminationIndexActivity.class));
        Screens.tap(index, "男士全面体检套餐");
        Activity details = Screens.follow(PhysicalExaminationDetailsActivity.class);
        Screens.waitUntil("the items", () -> Screens.find(details, "肝功能") != null);
        Screens.tap(details, "立即购买");
        // "下午" picks the row of the half-day whose place, 20270104 with ampm "2", has 0 places
        // left.
        fillAndSubmit(Screens.follow(PhysicalExaminationOrderActivity.class), "下午");

        Screens.waitUntil("the refusal", () -> "该时段已约满，请选择其他日期".equals(ShadowToast.getTextOfLatestToast()));
        // The refused booking adds no order, so the store still holds two.
        assertEquals(2, backend.backend.store.list("physicalOrders").size());
        assertEquals(0, place(backend, "1001", "20270104", "2").getIntValue("numRemain"));
    }

    /**
     * Types the keyword and sends the search action, as the keyboard's search key does.
     */
    private static void search(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Chooses the first marriage and pregnancy states, the row of the day that shows this text, and submits. */
    private static void fillAndSubmit(Activity order, String day) {
        Screens.tap(order, "婚否");
        // Confirming without moving the picker keeps its first entry.
        Screens.tap(Screens.find(Screens.dialogWith("确定").getWindow().getDecorView(), "确定"));
        Screens.tap(order, "是否怀孕");
        Screens.tap(Screens.find(Screens.dialogWith("确定").getWindow().getDecorView(), "确定"));
        Screens.tap(order, "体检日期");
        // The day chooser is opened by hand from the intent the form started, so that its result
        // can be handed back to the form below.
        Intent choose = Screens.nextStarted();
        Activity time = Screens.open(choose);
        Screens.tap(time, day);
        // Tapping a row must close the chooser; the result it set is then delivered with the
        // request intent.
        assertTrue(time.isFinishing());
        shadowOf(order).receiveResult(choose, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        Screens.tap(order, "提交订单");
    }

    /**
     * Fails the test through assertNotNull when no stored order has this platCheckupId.
     */
    static JSONObject stored(BackendRule backend, String platCheckupId) {
        JSONObject order = backend.backend.store.find("physicalOrders", "platCheckupId", platCheckupId);
        assertNotNull(order);
        return order;
    }

    /**
     * Returns the place of hospital hosId whose schDate equals day and whose ampm equals ampm. For
     * example, ("1001", "20270105", "1") gives the half-day booked above. If no place matches, it
     * throws an AssertionError that names the day.
     */
    static JSONObject place(BackendRule backend, String hosId, String day, String ampm) {
        JSONArray places = backend.backend.store.filter("physicalSchemes", "hosId", hosId);
        for (Object o : places) {
            JSONObject place = (JSONObject) o;
            if (day.equals(place.getString("schDate")) && ampm.equals(place.getString("ampm"))) {
                return place;
            }
        }
        throw new AssertionError("no place " + day);
    }
}
