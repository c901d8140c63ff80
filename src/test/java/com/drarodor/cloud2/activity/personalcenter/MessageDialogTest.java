/*
 * Robolectric tests of the SMS check that appears when a medicare card is added at a hospital
 * whose medicare mode is 3. The setup logs in and sets that mode. It then answers the type picker
 * with a hand-made medicare card, saves a card number, and requests a code in the dialog. Each
 * test then enters the code stored in the backend, or a different one, and checks the backend's
 * verified flag on the smsCodes record.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SMS check (MessageDialogHelper) that adding a medicare card asks for where the hospital's medicare mode is "3". */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Set in openTheDialog, and both tests type into it.
     */
    private Dialog dialog;

    @Before
    public void openTheDialog() {
        Screens.logIn();
        // the hospital's setting, as the parameters (10010701) store it
        SaveDataGlobal.putString("MEDICARE_MODE", SaveDataGlobal.getString("hosId", ""), "3");
        Activity add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddAvisitingCardActivity.class).putExtra("isVisitCardSelfFlag", true));
        Screens.tap(add, "请选择");
        VisitCardBean medicare = new VisitCardBean();
        medicare.setCardType("6");
        medicare.setCardTypeName("医保卡");
        medicare.setHosId("1002");
        medicare.setHosName("第二人民医院");
        // Instead of opening the picker, the test answers its request with a medicare card (type
        // 6) at hospital 1002, just as the picker would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("visitCardBean", medicare));
        ((EditText) add.findViewById(R.id.card_num)).setText("100200009");
        Screens.tap(add, "保存");
        // Saving this card opens the SMS dialog rather than adding the card right away.
        dialog = Screens.dialogWith("获取验证码");
        Screens.tap(Screens.find(dialog.getWindow().getDecorView(), "获取验证码"));
        // The dialog checks the code under the message flow number that the answer brings, once it shows the code was sent.
        Screens.waitUntil("the code to be sent", () -> dialog.findViewById(R.id.tv_send_tip).isShown());
    }

    private void confirm(String code) {
        ((EditText) dialog.findViewById(R.id.et_verification_code)).setText(code);
        Screens.tap(Screens.find(dialog.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void theCodeSentToTheUsersPhoneIsAccepted() {
        // The code goes to the user's phone 13800000001. Acceptance shows up as the backend
        // marking that record verified.
        confirm(backend.backend.store.find("smsCodes", "phone", "13800000001").getString("code"));
        Screens.waitUntil("the code to be checked", () -> backend.backend.store.find("smsCodes", "phone", "13800000001").getBooleanValue("verified"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        String code = backend.backend.store.find("smsCodes", "phone", "13800000001").getString("code");
        // Picks a code that differs from the real one: 000000, unless that is the real code, in
        // which case 111111.
        confirm("000000".equals(code) ? "111111" : "000000");
        Screens.waitUntil("the error tip", () -> Screens.find(dialog.getWindow().getDecorView(), "验证码错误，请核对或重新获取。") != null);
        // A wrong code leaves the record unverified.
        assertEquals(false, backend.backend.store.find("smsCodes", "phone", "13800000001").getBooleanValue("verified"));
    }
}
