/*
 * Robolectric tests of an unpaid physical-exam order's detail screen. Before each test, a copy of
 * stored order 9001 becomes unpaid order 9003 in the backend store, and its half-day's places are
 * set to 4. The order is then opened from the list on the home grid and kept in detail. One test
 * pays, which must leave the stored status at 10; the other cancels, which must set status 45 and
 * raise the places back to 5.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 体检订单 from the home grid → the list of stored orders → an unpaid order's detail: pay (cashier), cancel. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalOrderTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity detail;

    /** 张三 has ordered 男士全面体检套餐 for 2027/01/05 a moment ago, unpaid (as 102404 stores it), and opens it from the list. */
    @Before
    public void openTheUnpaidOrder() {
        Screens.logIn();
        // Writing the stored order out as a JSON string and parsing it back gives new objects, so
        // the edits below do not change order 9001 in the store.
        JSONObject order = JSONObject.parseObject(JSONObject.toJSONString(PhysicalPackageTest.stored(backend, "9001")));
        order.put("platCheckupId", "9003");
        order.put("packageCode", "TJ1002");
        order.put("packageName", "男士全面体检套餐");
        order.put("allprice", "680");
        order.put("resDate", "20270105");
        order.put("orderStatus", "10");
        order.put("createTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        backend.backend.store.list("physicalOrders").add(order);
        // Sets hospital 1001's place for 20270105 with ampm "1" to 4, as if this order had taken
        // one. Cancelling is expected to bring it back to 5.
        PhysicalPackageTest.place(backend, "1001", "20270105", "1").put("numRemain", 4);

        Screens.tapOnHome("体检订单");
        Activity list = Screens.follow(PhysicalOrderListActivity.class);
        // The list is tapped only after both the 已体检 and the 已取消 entries are shown, so the stored
        // orders have finished loading.
        Screens.waitUntil("the orders", () -> Screens.find(list, "已体检") != null && Screens.find(list, "已取消") != null);
        Screens.tap(list, "男士全面体检套餐");
        detail = Screens.follow(PhysicalOrderDetailActivity.class);
        Screens.waitUntil("the unpaid order", () -> Screens.find(detail, "未付费") != null && Screens.find(detail, "男士全面体检套餐") != null);
    }

    @Test
    public void payingEndsAtTheCashierAndTheOrderStaysUnpaid() {
        Screens.tap(detail, "立即支付");
        Activity cashier = Screens.follow(ToPayWebActivity.class);
        String url = shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl();
        // The cashier URL must carry the new order's id, 9003.
        assertTrue(url, url.contains("checkUpPay.do?orderId=9003&"));
        // Opening the cashier alone does not change the stored status, which stays 10 (unpaid).
        assertEquals("10", PhysicalPackageTest.stored(backend, "9003").getString("orderStatus"));
    }

    @Test
    public void cancellingFreesThePlace() {
        Screens.tap(detail, "取消预约");
        // The cancel asks for confirmation; its 确定 button is found inside the dialog's window.
        Screens.tap(Screens.find(Screens.dialogWith("确定").getWindow().getDecorView(), "确定"));
        Screens.waitUntil("the order cancelled", () -> Screens.find(detail, "已取消") != null);
        assertEquals("45", PhysicalPackageTest.stored(backend, "9003").getString("orderStatus"));
        // The freed place brings the half-day from the 4 set above to 5.
        assertEquals(5, PhysicalPackageTest.place(backend, "1001", "20270105", "1").getIntValue("numRemain"));
    }
}
