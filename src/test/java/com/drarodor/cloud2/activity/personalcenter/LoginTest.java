/*
 * Robolectric tests of logging in from the logged-out 我的 screen. A user who signed an older
 * agreement must accept the updated one. Only once that screen's result is returned does the login
 * finish and start 我的 with the user stored locally. A wrong password is refused and leaves no user
 * stored.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Log in from 我的, through the updated user agreement when the user signed an older one. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Opens 我的 while logged out and taps its prompt, which leads to the login screen.
     */
    private Activity loginFromMyService() {
        Activity mine = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class));
        Screens.tap(mine, "您还未登录");
        return Screens.follow(LoginActivity.class);
    }

    /**
     * Fills the id card and password, then taps 登录.
     */
    private static void type(Activity login, String idCard, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(idCard);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        Screens.tap(login, "登录");
    }

    @Test
    public void aUserWithAnOlderAgreementSignsTheNewOneAndIsLoggedIn() {
        Activity login = loginFromMyService();
        // This seeded user (psnId 5002) signed an older agreement, so login first starts the
        // agreement update.
        type(login, "110101198505050024", "pass5678");
        // the login stays open under the agreement until the user answers it
        Intent started = Screens.nextStarted();
        assertEquals(RegisterNoticeUpdateActivity.class.getName(), started.getComponent().getClassName());
        Activity notice = Screens.open(started);
        // The title loads from the backend, so the test waits for it before tapping 同意.
        Screens.waitUntil("the agreement", () -> "健康汇通用户协议".equals(((TextView) notice.findViewById(R.id.tv_titlebar)).getText().toString()));
        Screens.tap(notice, "同意");
        Screens.waitUntil("the agreement to be signed", notice::isFinishing);
        // Hands the agreement screen's result to the login screen by hand, because Robolectric
        // does not pass results between activities. Only after that does login go on to 我的.
        shadowOf(login).receiveResult(started, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());

        // Accepting the agreement stores consentVersion 2 on the user in the backend.
        assertEquals("2", backend.backend.store.find("users", "psnId", "5002").getString("consentVersion"));
        assertEquals(MyServiceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("李四", SaveDataGlobal.getString("name", ""));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Activity login = loginFromMyService();
        type(login, "110101199003070011", "wrong1");
        Screens.toastWith("用户名或密码错误");
        // A refused login leaves psnId empty.
        assertEquals("", SaveDataGlobal.getString("psnId", ""));
    }
}
