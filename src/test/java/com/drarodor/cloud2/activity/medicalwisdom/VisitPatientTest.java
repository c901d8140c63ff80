/*
 * Drives the visit-patient list and its add screen under Robolectric against the backend that
 * BackendRule provides, and asserts both on the screens and on the rule's store. Each test logs in
 * through Screens first. patients(flag) then opens the list with a "flag" extra: with null the
 * list adds and removes patients, and with "1" tapping a row closes the list and saves the choice
 * into SaveDataGlobal. Results are read back through stored(name), which looks up a record by
 * patientName in the visitPatients collection.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The visit patients of the user: listed, added, removed, picked. */
@RunWith(RobolectricTestRunner.class)
public class VisitPatientTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own BackendRule
     * from this field initializer.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private Activity patients(String flag) {
        Screens.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitPatientActivity.class);
        intent.putExtra("flag", flag);
        return Screens.open(intent);
    }

    private JSONObject stored(String name) {
        // A miss returns null, and the removal check below relies on that.
        return backend.backend.store.find("visitPatients", "patientName", name);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void patientIsAddedAndRemoved() {
        Activity patients = patients(null);
        // Brings an existing patient into view first, so the list is showing before 添加就诊人 is
        // tapped.
        Screens.scrollTo(patients, "张建国");
        Screens.tap(patients, "添加就诊人");
        Activity add = Screens.follow(AddVisitPatientActivity.class);
        type(add, R.id.tv_patient_card, "110101196505050022");
        type(add, R.id.tv_username, "王秀英");
        type(add, R.id.tv_phonenumber, "13800000013");
        type(add, R.id.tv_visit_card, "100100004");
        type(add, R.id.tv_visit_relation, "母子");
        Screens.tap(add, "保存");
        // The add screen is expected to finish only after the success dialog is confirmed.
        Screens.tap(Screens.find(Screens.dialogWith("成功").getWindow().getDecorView(), "确定"));
        assertTrue(add.isFinishing());
        // The stored userCode differs from the typed ID card 110101196505050022, so the owner code
        // is not taken from that field.
        assertEquals("110101199003070011", stored("王秀英").getString("userCode"));

        Screens.pressLong(patients, "张小米");
        Screens.tap(Screens.find(Screens.dialogWith("确定删除这条记录吗?").getWindow().getDecorView(), "确定"));
        // The row leaves the list asynchronously, so the test polls until it is gone before it
        // checks the store.
        Screens.waitUntil("the patient to leave the list", () -> Screens.find(patients, "张小米") == null);
        assertNull(stored("张小米"));
        // The patient added earlier is still listed after the removal.
        Screens.scrollTo(patients, "王秀英");
    }

    @Test
    public void pickedPatientIsHandedOn() {
        Activity patients = patients("1");
        // In picking mode, tapping a row closes the list and writes that row's ID card and visit
        // card under visit_patient_card_id and visit_patient_card.
        Screens.tap(Screens.scrollTo(patients, "张建国"));
        assertTrue(patients.isFinishing());
        assertEquals("110101196203070019", SaveDataGlobal.getString("visit_patient_card_id", null));
        assertEquals("100100002", SaveDataGlobal.getString("visit_patient_card", null));
    }

    @Test
    public void idCardIsAskedForFirst() {
        Screens.logIn();
        Activity add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddVisitPatientActivity.class));
        type(add, R.id.tv_username, "王秀英");
        Screens.tap(add, "保存");
        Screens.dialogWith("您输入身份证号");
        // The store still holds two records, so saving with only a name wrote nothing.
        assertEquals(2, backend.backend.store.list("visitPatients").size());
    }
}
