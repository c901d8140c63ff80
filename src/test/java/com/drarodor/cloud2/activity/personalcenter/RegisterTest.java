/*
 * Robolectric tests of registering from the login screen. The setup fills the form for a new user,
 * asks for an SMS code and ticks the agreement. One test enters the code stored in the backend and
 * checks that the user is created and logged in. The other enters a wrong code and checks that no
 * user is created.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen with an SMS code, read the agreement, and be logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity register;

    @Before
    public void openRegister() {
        Screens.tap(Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "注册账号");
        register = Screens.follow(UserRegistersActivity.class);
        // The agreement title comes from the backend, and the form is filled only once its link
        // text shows.
        Screens.waitUntil("the agreement's title", () -> Screens.find(register, "我已阅读并同意《健康汇通用户协议》") != null);
        type(R.id.et_username, "王五");
        type(R.id.et_card, "110101200001010016");
        type(R.id.et_phonenumber, "13900000003");
        type(R.id.et_password, "wang123");
        type(R.id.et_confirmpassword, "wang123");
        // Asking for a code stores an smsCodes record for 13900000003, which the success test
        // reads back.
        Screens.tap(register, "获取验证码");
        Screens.toastWith("获取验证码成功，请注意查收短信");
        // Ticks the agreement box, so both tests register with the agreement accepted.
        Screens.tap(register.findViewById(R.id.isAgree_btn));
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUserRegistersAndIsLoggedIn() {
        // Opens the agreement and checks that it loads the agreement file; the register screen
        // stays underneath, so typing continues there.
        Screens.tap(register, "我已阅读并同意《健康汇通用户协议》");
        Activity notice = Screens.follow(RegisterNoticeActivity.class);
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.web_register_notice)).getLastLoadedUrl().endsWith("/files/yhxy.html"));

        type(R.id.et_captcha, backend.backend.store.find("smsCodes", "phone", "13900000003").getString("code"));
        Screens.tap(register, "立即注册");
        // After registering, the user is logged in: the login screen starts 我的, and the name 王五 is
        // stored in the backend and locally.
        Screens.follow(LoginActivity.class);
        assertEquals(MyServiceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("王五", backend.backend.store.find("users", "idCard", "110101200001010016").getString("name"));
        assertEquals("王五", SaveDataGlobal.getString("name", ""));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        // Picks a code that differs from the real one: 000000, unless that is the real code, in
        // which case 111111.
        type(R.id.et_captcha, "000000".equals(backend.backend.store.find("smsCodes", "phone", "13900000003").getString("code")) ? "111111" : "000000");
        Screens.tap(register, "立即注册");
        Screens.toastWith("验证码错误，请核对或重新获取");
        // No user record exists for the id card after the refusal.
        assertNull(backend.backend.store.find("users", "idCard", "110101200001010016"));
    }
}
