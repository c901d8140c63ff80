/*
 * In @Before each test opens the verification screen and requests an SMS code. Through 100230 the
 * backend records an application and a code for 13800000001. The tests then enter either the right
 * code or a wrong one and check userAuthFlag in the store, where "0" means verified and "1" means
 * not.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Real-name verification by an SMS code to the phone left at the hospitals, and the hospitals where it can be done. */
@RunWith(RobolectricTestRunner.class)
public class UserVerifyTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity verify;

    @Before
    public void openVerify() {
        Screens.logIn();
        verify = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserVerifyActivity.class));
        // This screen masks the id card differently, keeping the first 6 and last 4 digits.
        assertNotNull(Screens.find(verify, "110101********0011"));
        Screens.tap(verify, "获取验证码");
        // 发送 is tapped inside the confirm dialog, which shows the reserved phone masked.
        Screens.tap(Screens.find(Screens.dialogWith("138*****0001").getWindow().getDecorView(), "发送"));
        Screens.toastWith("获取验证码成功，请注意查收短信");
    }

    private void verifyWith(String code) {
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(code);
        Screens.tap(verify, "认证");
    }

    @Test
    public void theUserIsVerifiedWithTheCode() {
        Screens.tap(verify, "建档医疗机构");
        Activity orgs = Screens.follow(UserVerifyOrganizationActivity.class);
        // The list fills after opening, so the test waits until it has two hospitals for the
        // user's system.
        Screens.waitUntil("the hospitals", () -> ((ListView) orgs.findViewById(R.id.lv_verify_organization)).getCount() == 2);
        assertNotNull(Screens.find(orgs, "机构名称：第二人民医院"));

        // The code is typed exactly as stored, since the 100231 handler compares it unhashed.
        verifyWith(backend.backend.store.find("smsCodes", "phone", "13800000001").getString("code"));
        Screens.waitUntil("the verification", () -> "0".equals(backend.backend.store.find("users", "psnId", "5001").getString("userAuthFlag")));
        Screens.waitUntil("the screen to close", verify::isFinishing);
        assertEquals("0", SaveDataGlobal.getString("userAuthFlag", ""));
    }

    @Test
    public void aWrongCodeIsRefused() {
        // If the stored code happens to be 000000 the test types 111111, otherwise 000000, so the
        // typed code always differs from it.
        verifyWith("000000".equals(backend.backend.store.find("smsCodes", "phone", "13800000001").getString("code")) ? "111111" : "000000");
        Screens.toastWith("验证码错误，请核对或重新获取");
        assertEquals("1", backend.backend.store.find("users", "psnId", "5001").getString("userAuthFlag"));
    }
}
