/*
 * Taps home-grid items on AreaHomepageActivity opened as from the splash (turnFrom "main") and
 * checks the intent each tap starts, read from Robolectric's started-activity queue. A feature
 * that needs a login shows a 请登录！ dialog whose confirm starts LoginActivity and leaves a value
 * under the SaveDataGlobal key "0000". The back key raises an exit dialog, and cancelling it must
 * leave the grid usable.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A tap on a home grid item opens its feature's screen, after the login screen where it asks for login. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity home;

    @Before
    public void openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaHomepageActivity.class);
        // The same extra that UpdateCheckTest uses to open the home as from the splash.
        intent.putExtra("turnFrom", "main");
        home = Screens.open(intent);
    }

    @Test
    public void hospitalGuideOpensTheHospitalChoice() {
        Screens.tap(home, "医院介绍");
        Intent started = Screens.nextStarted();
        assertEquals(ChooseHospitalActivity.class.getName(), started.getComponent().getClassName());
        // formWhere is the key as spelt here, so renaming it on either side breaks this check.
        assertEquals("hospitalGuide", started.getStringExtra("formWhere"));
    }

    @Test
    public void myRegistrationsAsksForLoginFirst() {
        Screens.tap(home, "我的挂号");
        Screens.tap(Screens.find(Screens.dialogWith("请登录！").getWindow().getDecorView(), "确定"));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The tapped item leaves 1007 under key 0000 when the login screen is started.
        assertEquals("1007", SaveDataGlobal.getString("0000", ""));
    }

    @Test
    public void cancellingTheExitDialogStillLoadsTheGrid() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.tap(Screens.find(Screens.dialogWith("你确定要退出应用吗?").getWindow().getDecorView(), "取消"));
        // Only the cancelled exit dialog comes between opening and this tap, so a failure here
        // points at the cancel path skipping the grid's loading.
        Screens.tapOnGrid(home, "医院介绍");
        assertEquals(ChooseHospitalActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
