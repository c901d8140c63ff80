package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.VerifyCodeTimeHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A forgotten password, reset by an SMS code to the bound phone, or after an identity check that binds a new phone. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity find;

    @Before
    public void openFindPassword() {
        // each test is a new start of the app: no code countdown left from an earlier one
        VerifyCodeTimeHolder.currentCountDownTime = 60;
        Screens.tap(Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "忘记密码？");
        Activity idCard = Screens.follow(UserRegisterActivity.class);
        type(idCard, R.id.et_idcard, "110101199003070011");
        Screens.tap(idCard, "下一步");
        find = Screens.follow(FindPasswordActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String code(String phone) {
        return backend.backend.store.find("smsCodes", "phone", phone).getString("code");
    }

    /** Sets the new password on a password screen, confirms the dialog, and logs in with it on the login screen it opens. */
    private void setPasswordAndLogIn(Activity screen) {
        type(screen, R.id.et_password, "new456");
        type(screen, R.id.et_password_sure, "new456");
        Screens.tap(screen, "提交");
        Screens.tap(Screens.find(Screens.dialogWith("找回密码成功，请重新登录!").getWindow().getDecorView(), "确定"));
        Screens.logIn(Screens.follow(LoginActivity.class), "110101199003070011", "new456");
        assertEquals("5001", SaveDataGlobal.getString("psnId", ""));
    }

    @Test
    public void theCodeSentToTheBoundPhoneResetsThePassword() {
        Screens.tap(find, "获取验证码");
        Screens.waitUntil("the masked phone", () -> Screens.find(find, "138*****0001") != null);
        type(find, R.id.et_verification_code, code("13800000001"));
        Screens.tap(find, "下一步");
        setPasswordAndLogIn(Screens.follow(SettingPswActivity.class));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Screens.tap(find, "获取验证码");
        Screens.waitUntil("the masked phone", () -> Screens.find(find, "138*****0001") != null);
        type(find, R.id.et_verification_code, "000000".equals(code("13800000001")) ? "111111" : "000000");
        Screens.tap(find, "下一步");
        Screens.dialogWith("验证码错误，请核对或重新获取");
    }

    /** Follows the link for a phone no longer in use and checks the identity of 张三's id card with this name and his bound phone. */
    private void checkIdentity(String name) {
        Screens.tap(find.findViewById(R.id.change_phone_text));
        Activity check = Screens.follow(CheckUserInfoActivity.class);
        type(check, R.id.name_edit, name);
        type(check, R.id.phone_edit, "13800000001");
        Screens.tap(check, "确定");
    }

    @Test
    public void aLostPhoneIsReplacedAfterTheIdentityCheck() {
        checkIdentity("张三");
        Activity change = Screens.follow(ChangePhoneActivity.class);
        type(change, R.id.phone_edit, "13900000009");
        Screens.tap(change, "获取验证码");
        Screens.waitUntil("the code to be sent", () -> backend.backend.store.find("smsCodes", "phone", "13900000009") != null);
        type(change, R.id.et_verification_code, code("13900000009"));
        Screens.tap(change, "下一步");
        setPasswordAndLogIn(Screens.follow(SettingPswByUserInfoActivity.class));
        assertEquals("13900000009", SaveDataGlobal.getString("phoneNumber", ""));
    }

    @Test
    public void anIdentityThatDoesNotMatchIsRefused() {
        checkIdentity("李四");
        Screens.dialogWith("身份信息核验未通过");
    }
}
