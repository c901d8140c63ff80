/*
 * Drives the family doctor screens as a user would and checks both what they show and the famSigns
 * records in the backend's Store. Each screen the app starts is opened through Screens.nextStarted
 * and Screens.open. Four of the five tests log in first, either as 王芳, who has no team yet, or as
 * the seeded 张三, and reach FamDocMainActivity through the home grid. The private helpers at the
 * end cover the steps the tests repeat: opening the family doctor, tapping a row and following
 * what it starts, answering a dialog, typing into a field and working out an age.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.FamilyDoctorActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ToPayWebActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing with a family doctor team (from the list, a search or a scanned code) and the family's members. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTest {
    /**
     * The rule's backend holds the Store that store() reads for the assertions on famSigns.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Runs the signing flow from the team list to the cashier. It requires signStatus "10" both
     * once the family is created and again after leaving the cashier without paying.
     */
    @Test
    public void aTeamFromTheListIsSignedAndWaitsAtTheCashier() {
        Activity main = openAsWangFang();
        Screens.tap(main, "去签约");
        Activity teams = Screens.open(Screens.nextStarted());
        // The list fills only after its request returns, so the test waits for one team before
        // checking the district label.
        Screens.waitUntil("the teams", () -> Screens.find(teams, "和平里家庭医生团队") != null);
        assertNotNull(Screens.find(teams, "西城区"));
        Activity team = tapRow(teams, "健康路家庭医生团队");
        assertNotNull(Screens.find(team, "团队长王立新（全科主任医师），成员李静（全科医师）、赵红（社区护士），服务健康路社区居民。"));
        Screens.tap(team, "立即签约");
        Activity notice = Screens.open(Screens.nextStarted());
        // The agreement is loaded into the WebView as data rather than as a URL, so the shadow's
        // last loadDataWithBaseURL is what holds its text.
        Screens.waitUntil("the agreement", () -> shadowOf((WebView) notice.findViewById(R.id.web_check_appointment_notice)).getLastLoadDataWithBaseURL().data.contains("签约服务期为一年"));
        Screens.tap(notice, "同意");

        Activity confirm = Screens.open(Screens.nextStarted());
        Screens.waitUntil("the packages", () -> Screens.find(confirm, "慢病管理包") != null);
        // Choosing a package starts no screen, so tapRow returns confirm itself, which then shows
        // the package's price.
        tapRow(confirm, "基础服务包");
        assertNotNull(Screens.find(confirm, "￥120.0"));
        type(confirm, R.id.address_edit, "北京市东城区和平里3号");
        type(confirm, R.id.contract_edit, "13800000003");
        Screens.tap(confirm, "创建&支付");
        // Two dialogs come in turn: the question to create and pay, then the success notice, whose
        // 去支付 starts the cashier.
        answer("现在创建家庭并支付套餐？", "确定");
        answer("创建家庭成功", "去支付");

        JSONObject sign = store().find("famSigns", "idCard", "110105199208150029");
        assertEquals("10", sign.getString("signStatus"));
        assertEquals("9001", sign.getString("comboId"));
        Activity cashier = Screens.open(Screens.nextStarted());
        // The cashier URL must carry the new signing's signId, joinType=1 and psnId 5003.
        assertTrue(shadowOf((WebView) cashier.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("payfamilycare.do?signId=" + sign.getString("signId") + "&joinType=1&psnId=5003"));

        // The back arrow on the cashier starts the signed-team screen, which marks the signing as
        // awaiting payment while the store keeps it at "10".
        Screens.tap(cashier.findViewById(R.id.iv_backtitle));
        Activity signed = Screens.open(Screens.nextStarted());
        Screens.waitUntil("the signing", () -> Screens.find(signed, "健康路家庭医生团队") != null);
        assertNotNull(Screens.find(signed, "签约待支付"));
        assertNotNull(Screens.find(signed, "待支付"));
        assertEquals("10", store().find("famSigns", "idCard", "110105199208150029").getString("signStatus"));
    }

    @Test
    public void aTeamIsFoundBySearchOrByItsCode() {
        Activity main = openAsWangFang();
        // The camera permission is granted before the scan icon is tapped, so that the capture
        // screen can be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.tap(main.findViewById(R.id.iv_img));
        Intent scan = Screens.nextStarted();
        Activity capture = Screens.open(scan);
        // The code's text is typed into the result field in place of a camera scan. Its teamId
        // 8003 names the team whose description is expected next.
        type(capture, R.id.et_scan_result, "https://jkhtw.example/famdoc?teamId=8003&teamName=康复路家庭医生团队");
        Screens.tap(capture, "确定");
        // Results are not routed between screens here, so the capture's result intent is handed to
        // main by hand.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Activity scanned = Screens.open(Screens.nextStarted());
        Screens.waitUntil("the scanned team", () -> Screens.find(scanned, "团队长刘洋（全科主任医师），成员吴芳（康复治疗师），负责康复路社区的签约居民。") != null);

        Screens.tap(main, "去签约");
        Screens.tap(Screens.open(Screens.nextStarted()), "搜索医生团队");
        Activity search = Screens.open(Screens.nextStarted());
        type(search, R.id.search_input, "和平里");
        Screens.waitUntil("the team found", () -> Screens.find(search, "和平里家庭医生团队") != null);
        // The team row found by the search opens its detail, recognised by its 立即签约 button.
        assertNotNull(Screens.find(tapRow(search, "和平里家庭医生团队"), "立即签约"));
    }

    /** A signed member shows no 解约, and a cancelled one no 删除: those buttons stay hidden. */
    @Test
    public void aMemberIsAddedCancelledAndSignedAgain() {
        Screens.logIn();
        Activity main = openFamilyDoctor();
        // The row label joins name, sex and an age worked out from the birth year, so it matches
        // in any year the test runs.
        Activity signed = tapRow(main, "张建国  男  " + age(1962) + "岁");
        assertNotNull(Screens.find(signed, "已签约"));
        assertNull(Screens.find(signed, "解约"));
        Screens.tap(main, "+ 添加家庭成员");
        Activity add = Screens.open(Screens.nextStarted());
        assertNotNull(Screens.find(add, "基础服务包"));
        type(add, R.id.name_edit, "张小米");
        type(add, R.id.idcard_edit, "110101201505050028");
        type(add, R.id.contract_edit, "13800000012");
        // Confirming creates a signing linked to the logged-in 张三 through masterIdCard.
        Screens.tap(add, "确认签约");

        Activity member = Screens.open(Screens.nextStarted());
        assertNotNull(Screens.find(member, "待支付"));
        assertEquals("110101199003070011", store().find("famSigns", "idCard", "110101201505050028").getString("masterIdCard"));
        Screens.tap(member, "取消");
        // Confirming the cancellation moves the signing to "80" and the screen to 已解约. Re-signing
        // afterwards returns it to "10".
        answer("取消此次签约吗？", "确定");
        Screens.waitUntil("the cancelled signing", () -> Screens.find(member, "已解约") != null);
        assertEquals("80", store().find("famSigns", "idCard", "110101201505050028").getString("signStatus"));
        assertNull(Screens.find(member, "删除"));
        Screens.tap(member, "重新签约");
        Activity again = Screens.open(Screens.nextStarted());
        Screens.tap(again, "确认签约");
        assertNotNull(Screens.find(Screens.open(Screens.nextStarted()), "待支付"));
        assertEquals("10", store().find("famSigns", "idCard", "110101201505050028").getString("signStatus"));
    }

    @Test
    public void aMemberWithAWrongIdCardIsRefused() {
        Screens.logIn();
        Activity main = openFamilyDoctor();
        Screens.tap(main, "+ 添加家庭成员");
        Activity add = Screens.open(Screens.nextStarted());
        type(add, R.id.name_edit, "张小米");
        // This ID card has only 16 digits.
        type(add, R.id.idcard_edit, "1101012015050500");
        type(add, R.id.contract_edit, "13800000012");
        Screens.tap(add, "确认签约");
        assertEquals("您输入的不是有效的身份证号", ShadowToast.getTextOfLatestToast());
        // Count of 2 = 张三's signings are still the ones seeded, so nothing was stored for the
        // refused member.
        assertEquals(2, store().filter("famSigns", "masterIdCard", "110101199003070011").size());
    }

    @Test
    public void theOtherFlavoursFamilyDoctorPageOpens() {
        // Opened directly, with no login, and only its title is checked.
        Activity page = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FamilyDoctorActivity.class));
        assertEquals("家庭医生", ((TextView) page.findViewById(R.id.tv_titlebar)).getText().toString());
    }

    private Store store() {
        return backend.backend.store;
    }

    /** 王芳, who has signed with no team yet, opens the family doctor. */
    private static Activity openAsWangFang() {
        Screens.logIn(Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "110105199208150029", "wang2468");
        Activity main = openFamilyDoctor();
        // Waiting for this text confirms both that the login took effect and that 王芳 has no team
        // yet.
        Screens.waitUntil("the sign status", () -> Screens.find(main, "您暂未签约家庭医生") != null);
        return main;
    }

    /** The home grid's 家庭医生, as the logged-in user taps it. */
    private static Activity openFamilyDoctor() {
        // tapOnHome clears the intents already started, so the next started intent is the one the
        // grid item starts.
        Screens.tapOnHome("家庭医生");
        Activity main = Screens.open(Screens.nextStarted());
        assertTrue(main instanceof FamDocMainActivity);
        return main;
    }

    /** Taps the list's row that shows the text and opens the screen it starts, if any. */
    private static Activity tapRow(Activity screen, String text) {
        Screens.tap(screen, text);
        // peek leaves the intent queued for nextStarted below. When the tap starts nothing, the
        // same screen is returned.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? screen : Screens.open(Screens.nextStarted());
    }

    /** Taps the button of the dialog that asks the question. */
    private static void answer(String question, String button) {
        // The button is searched in the dialog's own view tree, because the Activity overload of
        // find looks only in the screen's window.
        Screens.tap(Screens.find(Screens.dialogWith(question).getWindow().getDecorView(), button));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String age(int born) {
        // Subtracts the birth year from the current year, without regard to the birthday.
        return String.valueOf(java.time.Year.now().getValue() - born);
    }
}
