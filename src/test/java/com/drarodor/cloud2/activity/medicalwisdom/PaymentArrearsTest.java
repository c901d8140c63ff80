/*
 * Robolectric tests of the arrears screens, using the records in BackendRule's store. The first
 * test goes from the open arrears to one bill's items, then to the paid arrears and a paid bill,
 * and ends by checking the intent that 去缴费 on the first list starts. The second test edits bill
 * 9301 in the store before opening its detail directly. The screens load their data after they
 * open, so each check waits with Screens.waitUntil before looking for text.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The user's arrears, the items of a bill, the arrears paid earlier; paying one ends at the cashier. */
@RunWith(RobolectricTestRunner.class)
public class PaymentArrearsTest {
    /**
     * The store reached through backend.backend is edited directly by the second test.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        // Runs before each test, so the arrears screens make their requests for a logged-in user.
        Screens.logIn();
    }

    @Test
    public void arrearsTheirItemsAndThosePaidEarlierAreShown() {
        // As the medical credit screen's 去缴费 opens it.
        Activity arrears = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PaymentArrearsActivity.class));
        ListView list = arrears.findViewById(R.id.lv_payment);
        Screens.waitUntil("the arrears", () -> Screens.find(list, "第二人民医院") != null);
        assertNotNull(Screens.find(list, "72.22元"));
        // The date of an earlier payment must not appear among the open arrears; it is looked for
        // again in the history list below.
        assertNull(Screens.find(list, "2026-08-20 09:00:00"));

        Screens.tap(Screens.find(list, "第一人民医院"));
        Activity detail = Screens.follow(PaymentArrearsDetailActivity.class);
        Screens.waitUntil("the bill's items", () -> Screens.find(detail, "静脉注射") != null);
        // Once 静脉注射 is shown the bill's items are loaded, so the other texts are asserted without
        // waiting again.
        for (String shown : new String[] {"71.02", "注射费", "11.20", "一次性注射器"}) {
            assertNotNull(shown, Screens.find(detail, shown));
        }

        Screens.tap(arrears.findViewById(R.id.iv_img));
        Activity history = Screens.follow(PaymentArrearsHistoryActivity.class);
        ListView paid = history.findViewById(R.id.lv_payment_history);
        Screens.waitUntil("the arrears paid", () -> Screens.find(paid, "2026-09-05 16:30:00") != null);
        Screens.tap(Screens.find(paid, "2026-08-20 09:00:00"));
        Activity paidDetail = Screens.follow(PaymentArrearsDetailActivity.class);
        Screens.waitUntil("the paid bill's items", () -> Screens.find(paidDetail, "雾化吸入") != null);

        // The first screen's list is used again after the detail and history screens were opened
        // from it; its 去缴费 must start ToPayWebActivity with orderId 9301.
        Screens.tap(Screens.find(list, "去缴费"));
        Intent cashier = Screens.nextStarted();
        assertEquals(ToPayWebActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("9301", cashier.getStringExtra("orderId"));
    }

    @Test
    public void aFeeTypeWithoutItemsLeavesTheNextTypeItsOwnItems() {
        JSONObject none = new JSONObject();
        none.put("typeCode", "06");
        none.put("typeName", "材料费");
        none.put("billList", new JSONArray());
        // Inserts a fee type with an empty billList at index 1 of bill 9301, so the types after it
        // move down one place. Tapping 西药费 must then still show that type's own item, 头孢克肟分散片.
        backend.backend.store.find("arrears", "billId", "9301").getJSONArray("billTypeList").add(1, none);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentArrearsDetailActivity.class);
        intent.putExtra("paymentArrearsBillId", "9301");
        // Opened directly with the bill id extra, without the list screen.
        Activity detail = Screens.open(intent);
        Screens.tap(detail, "西药费");
        Screens.waitUntil("the type's own items", () -> Screens.find(detail, "头孢克肟分散片") != null);
    }
}
