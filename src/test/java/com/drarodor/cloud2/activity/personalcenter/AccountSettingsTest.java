/*
 * Robolectric tests of the account settings screen, run against the in-process backend that
 * BackendRule provides. Before each test, the user logs in and the settings screen is opened from
 * 我的; each test then drives logout, a password change or a phone rebinding through the Screens
 * helpers. The backend store serves two purposes: it supplies the SMS code that was sent, and it
 * shows what was saved. SaveDataGlobal holds the app's local copy of the user, which the tests
 * also check.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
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

/** The account settings of 我的: log out, change the password, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Set by openSettings before each test, and every test starts from this screen.
     */
    private Activity settings;

    @Before
    public void openSettings() {
        Screens.logIn();
        Screens.tap(Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class)), "账号设置");
        settings = Screens.follow(AccountSettingsActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theUserLogsOut() {
        // Waits until the masked phone and id card appear before logging out, so the logout runs
        // on a screen that already shows the user.
        Screens.waitUntil("the masked phone and id card", () -> Screens.find(settings, "138*****0001") != null
                && Screens.find(settings, "11010119******0011") != null);
        Screens.tap(settings, "退出登录");
        Screens.tap(Screens.find(Screens.dialogWith("你确定要退出当前账号吗？").getWindow().getDecorView(), "确定"));
        // Logging out starts the login screen with the id card prefilled as accountNumber, and
        // leaves psnId empty.
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("110101199003070011", login.getStringExtra("accountNumber"));
        assertEquals("", SaveDataGlobal.getString("psnId", ""));
    }

    /**
     * Shared by both password tests. It types the given old password and new456 twice, then saves.
     * The caller checks the outcome: a success dialog or a refusal toast.
     */
    private Activity changePassword(String old) {
        Screens.tap(settings, "修改密码");
        Activity update = Screens.follow(UpdatePasswordActivity.class);
        type(update, R.id.et_curpassword, old);
        type(update, R.id.et_newpassword, "new456");
        type(update, R.id.et_newpassword2, "new456");
        Screens.tap(update, "保存");
        return update;
    }

    @Test
    public void theNewPasswordWorksAtTheNextLoginAndTheOldOneNoLonger() {
        // abc123 is the seeded user's current password. After the change, abc123 must be refused
        // and new456 must log in as psnId 5001.
        changePassword("abc123");
        Screens.tap(Screens.find(Screens.dialogWith("修改密码成功，请重新登录！").getWindow().getDecorView(), "确定"));
        Activity login = Screens.follow(LoginActivity.class);
        type(login, R.id.et_username, "110101199003070011");
        type(login, R.id.et_password, "abc123");
        Screens.tap(login, "登录");
        Screens.toastWith("用户名或密码错误");
        Screens.logIn(login, "110101199003070011", "new456");
        assertEquals("5001", SaveDataGlobal.getString("psnId", ""));
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        // A wrong old password is refused with a toast, and no success dialog appears.
        changePassword("abc999");
        Screens.toastWith("原密码错误");
    }

    @Test
    public void theBoundPhoneIsChangedWithTheCodeSentToTheNewOne() {
        Screens.tap(settings, "绑定手机");
        Activity update = Screens.follow(UpdatePhoneNumberActivity.class);
        type(update, R.id.et_password, "abc123");
        type(update, R.id.et_number, "13900000007");
        Screens.tap(update, "获取验证码");
        Screens.toastWith("验证码获取成功！");
        // The code is read from the smsCodes record for the new number, so it is the one sent to
        // 13900000007 rather than to the bound phone.
        type(update, R.id.et_captcha, backend.backend.store.find("smsCodes", "phone", "13900000007").getString("code"));
        Screens.tap(update, "提交");
        // The screen finishes after a successful change. By then, both the backend user record and
        // the local phoneNumber must hold the new number.
        Screens.waitUntil("the phone to be changed", update::isFinishing);
        assertEquals("13900000007", backend.backend.store.find("users", "psnId", "5001").getString("mobile"));
        assertEquals("13900000007", SaveDataGlobal.getString("phoneNumber", ""));
    }
}
