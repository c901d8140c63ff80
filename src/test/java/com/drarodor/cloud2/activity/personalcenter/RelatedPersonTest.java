/*
 * Drives the related-person screens under Robolectric against the backend rule, then checks both
 * what the screens show and what the backend's "relatives" store holds afterwards. home() and
 * fromMe() give a path in from a logged-in home screen and are static so other tests can reuse
 * them. The other tests log in and open their screen directly. Each step that loads data waits on
 * a visible result before the next tap.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The related persons of the account: added, listed, shown with their card, edited, removed, picked. */
@RunWith(RobolectricTestRunner.class)
public class RelatedPersonTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Logs 张三 in and opens the home screen as the app's start does, which loads the parameters. */
    static Activity home() {
        Screens.logIn();
        // Set before the home screen is opened, so it is in place from the screen's first start.
        RCApplication.isGetParams = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaHomepageActivity.class);
        intent.putExtra("turnFrom", "main");
        Activity home = Screens.open(intent);
        // IF_COLLECT reading "0" is taken as the sign that the parameters have arrived; without
        // this wait a caller could tap 我的 before they load.
        Screens.waitUntil("the parameters", () -> "0".equals(SaveDataGlobal.getString("IF_COLLECT", "", "")));
        return home;
    }

    /** From the home screen to 我的 and the row there. */
    static Activity fromMe(String row, Class<? extends Activity> screen) {
        Screens.tap(home(), "我的");
        Screens.tap(Screens.follow(MyServiceActivity.class), row);
        return Screens.follow(screen);
    }

    private JSONObject stored(String name) {
        // Returns null when no person of that name is stored, which the removal test relies on.
        return backend.backend.store.find("relatives", "name", name);
    }

    @Test
    public void personAddedFromMeIsListedWithTheRelation() {
        Activity related = fromMe("就诊人管理", RelatedPersonActivity.class);
        // The list counts as loaded once 张建国 shows; tapping add earlier could race the load.
        Screens.waitUntil("the related persons", () -> Screens.find(related, "张建国") != null);
        Screens.tap(related, "添加就诊人");
        Activity add = Screens.follow(AddRelationPersonActivity.class);
        Screens.tap(add, "请选择");
        // The option is looked up in the dialog's own view tree, since it lives in the dialog
        // window and not the activity.
        Screens.tap(Screens.find(Screens.dialogWith("母亲").getWindow().getDecorView(), "母亲"));
        ((EditText) add.findViewById(R.id.username)).setText("王秀英");
        ((EditText) add.findViewById(R.id.tv_idcard)).setText("110101196505050022");
        ((EditText) add.findViewById(R.id.tv_phonenumber)).setText("13800000013");
        Screens.tap(add, "保存");
        Screens.waitUntil("the person to be added", add::isFinishing);
        // The new person is stored under the logged-in account's psnId, 5001.
        assertEquals("5001", stored("王秀英").getString("psnId"));

        // A second list screen is opened so the new person is looked for in a list built after the
        // save.
        Activity again = Screens.open(new Intent(related, RelatedPersonActivity.class));
        Screens.tap(Screens.scrollTo(again, "王秀英"));
        Activity info = Screens.follow(RelaPersonInfoActivity.class);
        assertEquals("母亲", ((TextView) info.findViewById(R.id.et_ship)).getText().toString());
        // Masking keeps the first 8 and last 4 of the 18 digits: 110101196505050022 becomes
        // 11010119******0022.
        assertEquals("11010119******0022", ((TextView) info.findViewById(R.id.tv_idCardNum)).getText().toString());
    }

    @Test
    public void personShowsTheirCardTakesANewPhoneAndIsRemoved() {
        Screens.logIn();
        Activity related = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RelatedPersonActivity.class));
        Screens.tap(Screens.scrollTo(related, "张建国"));
        Activity info = Screens.follow(RelaPersonInfoActivity.class);
        TextView card = info.findViewById(R.id.tv_accoutn_num);
        Screens.waitUntil("the person's card", () -> "100100002".equals(card.getText().toString()));

        info.findViewById(R.id.rl_edit_phoneNumber).performClick();
        // The app starts the phone editor; the test opens it by hand from the captured intent and
        // later hands its result back with giveResult.
        Intent toEdit = Screens.nextStarted();
        Activity edit = Screens.open(toEdit);
        ((EditText) edit.findViewById(R.id.et_user_edit)).setText("13900000011");
        Screens.tap(edit, "保存");
        Screens.giveResult(info, toEdit, edit);
        assertEquals("13900000011", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("13900000011", stored("张建国").getString("phone"));

        // The long press goes to the earlier list screen `related`, which is still open.
        Screens.pressLong(related, "张小米");
        Screens.tap(Screens.find(Screens.dialogWith("是否删除就诊人信息?").getWindow().getDecorView(), "是"));
        Screens.waitUntil("the person to leave the list", () -> Screens.find(related, "张小米") == null);
        assertNull(stored("张小米"));
    }

    @Test
    public void pickerHandsThePickedPersonBack() {
        Screens.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelativePersonActivity.class);
        // The picker gets the account's own id card, the one shown masked as 11010119******0011 on
        // the info screen.
        intent.putExtra("idCard", "110101199003070011");
        Activity picker = Screens.open(intent);
        Screens.tap(Screens.scrollTo(picker, "张小米"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("110101201505050028", picked.getStringExtra("idcard"));
        assertEquals("6002", picked.getStringExtra("patienId"));
        assertEquals("张小米", picked.getStringExtra("username"));
    }

    @Test
    public void relationIsAskedForFirst() {
        Screens.logIn();
        Activity add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddRelationPersonActivity.class));
        ((EditText) add.findViewById(R.id.username)).setText("王秀英");
        Screens.tap(add, "保存");
        assertEquals("请选择关系", ShadowToast.getTextOfLatestToast());
        // The store still has its two persons, so the refused save added no one.
        assertEquals(2, backend.backend.store.list("relatives").size());
    }
}
