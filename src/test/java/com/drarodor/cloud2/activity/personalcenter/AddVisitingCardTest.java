/*
 * Robolectric tests for adding a visiting card from the user's card list. chooseType walks the
 * list, the add screen and the type picker, and keeps each screen and intent in fields so that a
 * test can hand results back up the chain with Screens.giveResult. One test binds an existing card
 * number and another applies for a cloud card. A third covers a hospital that requires an SMS
 * code, and the last a number the hospital rejects. The backend's cards and smsCodes records are
 * read both to get codes and to check what was stored.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.data.SaveDataGlobal;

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

/** A visiting card added by its number, or a cloud card applied for, from the card list's 添加. */
@RunWith(RobolectricTestRunner.class)
public class AddVisitingCardTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * cards, toAdd and add are set by chooseType; tests reuse them to return the add screen's
     * result to the list.
     */
    private Activity cards;
    private Intent toAdd;
    private Activity add;

    /** From the user's card list: 添加, then the card type picked from the hospitals' card types. */
    private Activity chooseType(String hospital, String type) {
        cards = VisitCardListTest.myCards(VisitCardListActivity.class);
        Screens.tap(cards, "添加");
        toAdd = Screens.nextStarted();
        add = Screens.open(toAdd);
        Screens.tap(add.findViewById(R.id.rl_choose_card_type));
        Intent toTypes = Screens.nextStarted();
        Activity types = Screens.open(toTypes);
        TextView group = Screens.scrollTo(types, hospital);
        // The hospital group is tapped open only when the type is not yet found, so a group that
        // is already open is left as it is.
        if (Screens.find(types, type) == null) {
            Screens.tap(group);
        }
        Screens.tap(Screens.scrollTo(types, type));
        // A card type that finishes the picker at once needs no answer. If the picker is still
        // open, the cloud-card confirm dialog is showing, and answering 是 applies for the cloud
        // card.
        if (!types.isFinishing()) {
            Screens.tap(Screens.find(Screens.dialogWith("已在院内建档办卡请选择就诊卡进行绑定，是否未在院内建档并申请云卡？").getWindow().getDecorView(), "是"));
        }
        // Passes the picker's result to the add screen as if the picker had finished.
        Screens.giveResult(add, toTypes, types);
        return types;
    }

    private JSONObject stored(String cardNumber) {
        return backend.backend.store.find("cards", "cardNumber", cardNumber);
    }

    @Test
    public void cardAddedByItsNumberIsListedAsTheDefault() {
        Screens.logIn();
        chooseType("第一人民医院", "就诊卡");
        // The chosen hospital shows; the SMS code row only with a hospital that binds cards to the device.
        assertNotNull(Screens.find(add, "第一人民医院"));
        // Hospital 1001 does not bind cards to the device, so no code row is shown.
        assertNull(Screens.find(add, "验证码"));
        ((EditText) add.findViewById(R.id.card_num)).setText("100100004");
        Screens.tap(add, "保存");
        Screens.giveResult(cards, toAdd, add);
        Screens.scrollTo(cards, "100100004");
        assertEquals("5001", stored("100100004").getString("psnId"));
        // The new card becomes the default, and the seeded card 100100001 loses its default flag.
        assertEquals("1", stored("100100004").getString("defaultFlag"));
        assertEquals("0", stored("100100001").getString("defaultFlag"));
    }

    @Test
    public void cloudCardAppliedForIsBound() {
        Screens.logIn();
        Activity types = chooseType("第二人民医院", "云卡");
        // The cloud card is created by the application itself, so its number is the user's id
        // card. The picker's result carries it back without a save on the add screen.
        VisitCardBean applied = shadowOf(types).getResultIntent().getParcelableExtra("visitCardBean");
        assertEquals("110101199003070011", applied.getCardNum());
        assertEquals("17", stored("110101199003070011").getString("cardType"));
        assertEquals("1002", stored("110101199003070011").getString("hosId"));
        Screens.giveResult(cards, toAdd, add);
        Screens.scrollTo(cards, "110101199003070011");
    }

    @Test
    public void hospitalThatBindsCardsToTheDeviceAsksForTheSmsCode() {
        // The SMS path reads the phone state, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RelatedPersonTest.home();
        // hosId is set after RelatedPersonTest.home() so that the add screen sees hospital 1002.
        SaveDataGlobal.putString("hosId", "1002");
        chooseType("第二人民医院", "就诊卡");
        ((EditText) add.findViewById(R.id.card_num)).setText("100200002");
        Screens.tap(add, "获取验证码");
        // The code goes to the user's bound phone 13800000001, not to a typed number. The test
        // waits for that record before reading it.
        Screens.waitUntil("the SMS code", () -> backend.backend.store.find("smsCodes", "phone", "13800000001") != null);
        String code = backend.backend.store.find("smsCodes", "phone", "13800000001").getString("code");
        ((EditText) add.findViewById(R.id.et_captcha)).setText(code);
        Screens.tap(add, "保存");
        Screens.waitUntil("the card to be added", add::isFinishing);
        assertEquals("1002", stored("100200002").getString("hosId"));
    }

    @Test
    public void numberTheHospitalDoesNotKnowIsRefused() {
        Screens.logIn();
        chooseType("第一人民医院", "就诊卡");
        ((EditText) add.findViewById(R.id.card_num)).setText("100100999");
        Screens.tap(add, "保存");
        Screens.waitUntil("the refusal", () -> "医院未查询到该卡号，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected number leaves no card record behind.
        assertNull(stored("100100999"));
    }
}
