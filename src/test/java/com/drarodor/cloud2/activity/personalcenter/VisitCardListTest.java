/*
 * Opens card-list screens as the app does, set up only through intent extras and SaveDataGlobal.
 * Each test checks the result handed back, the backend's "cards" store, or the next screen
 * started. myCards() is static so the QR code test can open the list the same way. In the elastic
 * tests a tap leads to a registration order instead of returning a card.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user's visiting cards: listed, made the default, removed, their balance, an elastic add-on slot. */
@RunWith(RobolectricTestRunner.class)
public class VisitCardListTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Opens a card list as 我的's card row does: the user's own cards, a tap hands the chosen one back. */
    static Activity myCards(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("isVisitCardSelfFlag", true);
        intent.putExtra("chooseCardType", 1);
        return Screens.open(intent);
    }

    private String defaultFlag(String id) {
        // defaultFlag "1" marks the default card and "0" any other.
        return backend.backend.store.find("cards", "id", id).getString("defaultFlag");
    }

    @Test
    public void tappedCardBecomesTheDefault() {
        Screens.logIn();
        Activity cards = myCards(VisitCardListActivity.class);
        Screens.tap(Screens.scrollTo(cards, "100200001"));
        // Choosing a card closes the list, so the asserts wait for it to finish first.
        Screens.waitUntil("the card list to close", cards::isFinishing);
        // The tapped card 100200001 is stored as 7002; making it the default clears the flag of
        // 7001.
        assertEquals("1", defaultFlag("7002"));
        assertEquals("0", defaultFlag("7001"));
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        VisitCardBean chosen = shadowOf(cards).getResultIntent().getParcelableExtra("visitCardBean");
        assertEquals("第二人民医院", chosen.getHosName());
    }

    @Test
    public void longPressRemovesACard() {
        Screens.logIn();
        Activity cards = myCards(VisitCardListActivity.class);
        Screens.pressLong(cards, "100200001");
        Screens.tap(Screens.find(Screens.dialogWith("你确定要删除此就诊卡吗?").getWindow().getDecorView(), "确定"));
        Screens.waitUntil("the card to leave the list", () -> Screens.find(cards, "100200001") == null);
        assertNull(backend.backend.store.find("cards", "id", "7002"));
        // The other card, 100100001, must still be listed after the removal.
        Screens.scrollTo(cards, "100100001");
    }

    @Test
    public void balanceOfEachCardIsShown() {
        Screens.logIn();
        Activity cards = myCards(Xy3MyVisitCardActivity.class);
        Screens.scrollTo(cards, "\u00A5 128.50");
        Screens.scrollTo(cards, "\u00A5 35.00");
    }

    /** As the hospital's department list opens it for the elastic clinic, after the hospital was chosen. */
    private Activity elasticCards() {
        Screens.logIn();
        // The order's hosId comes only from this saved value, so it must be put before the screen
        // opens.
        SaveDataGlobal.putString("hosId", "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitCardListActivity.class);
        intent.putExtra("signType", Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue());
        return Screens.open(intent);
    }

    @Test
    public void elasticSlotOfTheCardOpensItsOrder() {
        Screens.tap(Screens.scrollTo(elasticCards(), "100100001"));
        Intent order = Screens.nextStarted();
        assertEquals(RegistrationDetailActivity.class.getName(), order.getComponent().getClassName());
        // Card 100100001 has an elastic slot with order 9301, and the hosId saved earlier is
        // passed along with it.
        assertEquals("9301", order.getStringExtra("orderId"));
        assertEquals("1001", order.getStringExtra("hosId"));
    }

    @Test
    public void cardWithoutAnElasticSlotIsToldSo() {
        Screens.tap(Screens.scrollTo(elasticCards(), "100200001"));
        // A card without a slot only needs to bring up this dialog.
        Screens.dialogWith("未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！");
    }
}
