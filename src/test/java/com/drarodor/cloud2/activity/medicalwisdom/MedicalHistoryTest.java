/*
 * Drives the four medical-history lists (allergies, past history, chronic diseases, recent drugs)
 * through add, edit and delete, and checks each change in the backend's Store. Each round trip
 * opens a list with openList, reaches the add form with next, saves, reloads with back, opens the
 * row's form with edit and removes the row with delete. The JSONObject found right after adding is
 * read again after the edit with no new lookup, so these tests expect an edit to change that
 * stored object in place. The last test checks that a past-history entry with no disease name is
 * refused and nothing is stored.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in user's allergies, past history, chronic diseases and recent drugs, each listed, added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    @Test
    public void allergiesAreAddedEditedAndDeleted() {
        // openList returns only once the seeded row 青霉素 is shown, so the second seeded row can be
        // asserted without waiting.
        ActivityController<?> list = openList(AllergicHistoryActivity.class, "青霉素");
        assertNotNull(Screens.find(list.get(), "花粉"));

        Activity add = next(list.get(), "添加");
        Screens.tap(add.findViewById(R.id.ll_allergic_resource));
        Dialog picker = Screens.dialogWith("选择过敏源");
        // The type wheel is turned before the resource wheel, each through spin, so any
        // value-change listener runs in the order a user's scrolls would trigger it.
        spin(picker.findViewById(R.id.np_allergic_type), "药物");
        spin(picker.findViewById(R.id.np_allergic_resource), "头孢类抗生素");
        Screens.tap(Screens.find(picker.getWindow().getDecorView(), "确定"));
        type(add, R.id.et_add_allergic_history_description, "荨麻疹");
        save(add);
        // The picked resource is stored with its code 1.3 and the logged-in user's psnId 5001.
        JSONObject stored = store().find("allergies", "anaphylactogenName", "头孢类抗生素");
        assertEquals("1.3", stored.getString("anaphylactogenCode"));
        assertEquals("5001", stored.getString("psnId"));

        // back waits for the new symptom text, which proves the reloaded list holds the added row
        // before edit looks for it.
        back(list, "荨麻疹");
        Activity edit = edit(list.get(), "头孢类抗生素");
        type(edit, R.id.et_add_allergic_history_description, "呼吸困难");
        save(edit);
        // The same JSONObject is read again; the save changed its symptom from 荨麻疹 to 呼吸困难.
        assertEquals("呼吸困难", stored.getString("symptom"));

        back(list, "呼吸困难");
        delete(list.get(), "头孢类抗生素", "是否删除过敏史信息?");
        assertNull(store().find("allergies", "anaphylactogenName", "头孢类抗生素"));
    }

    @Test
    public void pastHistoryIsAddedEditedAndDeleted() {
        ActivityController<?> list = openList(PastHistoryActivity.class, "阑尾炎");
        assertNotNull(Screens.find(list.get(), "肺炎"));

        Activity add = next(list.get(), "添加");
        type(add, R.id.et_add_past_history_diseaseName, "胆结石");
        type(add, R.id.et_add_past_history_description, "保守治疗");
        save(add);
        JSONObject stored = store().find("pastHistories", "diseaseName", "胆结石");
        assertEquals("保守治疗", stored.getString("treatment"));

        back(list, "胆结石");
        Activity edit = edit(list.get(), "胆结石");
        type(edit, R.id.et_update_past_history_diseaseName, "胆囊炎");
        save(edit);
        assertEquals("胆囊炎", stored.getString("diseaseName"));

        back(list, "胆囊炎");
        delete(list.get(), "胆囊炎", "是否删除既往史信息?");
        assertNull(store().find("pastHistories", "diseaseName", "胆囊炎"));
    }

    @Test
    public void chronicDiseasesAreAddedEditedAndDeleted() {
        ActivityController<?> list = openList(SlowHistoryActivity.class, "高血压");
        assertNotNull(Screens.find(list.get(), "高血脂"));

        Activity add = next(list.get(), "添加");
        Screens.tap(add.findViewById(R.id.tv_add_slow_history_diseaseName));
        // The chronic disease is chosen from a dialog list, and 糖尿病 is stored with diseaseCode 1.
        Screens.tap(Screens.find(Screens.dialogWith("糖尿病").getWindow().getDecorView(), "糖尿病"));
        type(add, R.id.et_add_slow_history_description, "注射胰岛素");
        save(add);
        JSONObject stored = store().find("chronicDiseases", "diseaseName", "糖尿病");
        assertEquals("1", stored.getString("diseaseCode"));

        back(list, "注射胰岛素");
        Activity edit = edit(list.get(), "糖尿病");
        type(edit, R.id.et_add_slow_history_description, "口服降糖药");
        save(edit);
        assertEquals("口服降糖药", stored.getString("description"));

        back(list, "口服降糖药");
        delete(list.get(), "糖尿病", "是否删除慢病史信息?");
        assertNull(store().find("chronicDiseases", "diseaseName", "糖尿病"));
    }

    @Test
    public void recentDrugsAreAddedEditedAndDeleted() {
        ActivityController<?> list = openList(RecentlyDrugHistoryActivity.class, "硝苯地平缓释片");
        assertNotNull(Screens.find(list.get(), "阿托伐他汀钙片"));

        Activity add = next(list.get(), "添加");
        type(add, R.id.et_drugname, "二甲双胍片");
        // Both date fields open the same 请选择 dialog, and confirming it unchanged accepts its
        // preset date.
        for (int field : new int[] {R.id.tv_start_time, R.id.tv_end_time}) {
            Screens.tap(add.findViewById(field));
            Screens.tap(Screens.find(Screens.dialogWith("请选择").getWindow().getDecorView(), "确定"));
        }
        Screens.tap(add.findViewById(R.id.tv_drug_time));
        // Picking 饭后 stores takeTimeCode 2.
        Screens.tap(Screens.find(Screens.dialogWith("饭后").getWindow().getDecorView(), "饭后"));
        type(add, R.id.et_drug_amount, "1片");
        save(add);
        JSONObject stored = store().find("recentDrugs", "drugName", "二甲双胍片");
        assertEquals("2", stored.getString("takeTimeCode"));

        back(list, "二甲双胍片");
        Activity edit = edit(list.get(), "二甲双胍片");
        type(edit, R.id.et_drug_amount, "2片");
        save(edit);
        assertEquals("2片", stored.getString("amount"));

        back(list, "2片");
        delete(list.get(), "二甲双胍片", "是否删除近期药物信息?");
        assertNull(store().find("recentDrugs", "drugName", "二甲双胍片"));
    }

    @Test
    public void aPastHistoryEntryWithoutANameIsRefused() {
        Activity add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddPastHistoryActivity.class));
        type(add, R.id.et_add_past_history_description, "保守治疗");
        Screens.tap(add, "保存");

        assertEquals("请输入病症名称", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The count for user 5001 stays at the seeded two, which shows the refused save wrote
        // nothing.
        assertEquals(2, store().filter("pastHistories", "psnId", "5001").size());
    }

    /**
     * Goes through the rule's backend, so each lookup sees the records the screens have just
     * written.
     */
    private Store store() {
        return backend.backend.store;
    }

    /** Opens a list screen as the health record does and waits for its rows. */
    private static ActivityController<?> openList(Class<? extends Activity> type, String shown) {
        // setup() runs the activity through create, start and resume, and the controller is
        // returned so back can pause and resume that same instance.
        ActivityController<?> list = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        Screens.waitUntil(shown, () -> Screens.find(list.get(), shown) != null);
        return list;
    }

    /** Comes back to the list screen, which loads its rows again. */
    private static void back(ActivityController<?> list, String shown) {
        // Reusing one controller keeps the same list activity that edit and delete later act on.
        list.pause().resume();
        Screens.waitUntil(shown, () -> Screens.find(list.get(), shown) != null);
    }

    /**
     * Taps the text, then opens and returns the activity that tap started.
     */
    private static Activity next(Activity screen, String text) {
        Screens.tap(screen, text);
        return Screens.open(Screens.nextStarted());
    }

    /** Turns the wheel to the value, as the user's scroll does, which tells its listener. */
    private static void spin(NumberPicker wheel, String value) {
        // The old value is kept so the listener is told of the change from old to new, as a real
        // scroll reports it.
        int old = wheel.getValue();
        // The position of the text among the displayed values is used as the wheel's value, which
        // matches the displayed text only when the wheel's minimum is 0.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(value));
        // NumberPicker.setValue does not notify its OnValueChangeListener, so the listener is
        // called by hand when one is set.
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A form that finishes signals that the backend accepted the save, so callers can check the
     * Store right after.
     */
    private static void save(Activity form) {
        Screens.tap(form, "保存");
        Screens.waitUntil("the save", form::isFinishing);
    }

    /** The list's row that shows the text. */
    private static View row(Activity list, String text) {
        // Walks up from the matched text to the child that sits directly under the ListView,
        // because performItemClick and getPositionForView need the row itself; the text must lie
        // inside the list for the walk to stop.
        View row = Screens.find(list, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the row, which opens its edit screen. */
    private static Activity edit(Activity list, String text) {
        View row = row(list, text);
        ListView rows = (ListView) row.getParent();
        // The row's position comes from getPositionForView; the id passed is 0, and only the click
        // listener's handling of the position opens the edit screen.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        return Screens.open(Screens.nextStarted());
    }

    /** Presses the row long and confirms; the list loads again without it. */
    private static void delete(Activity list, String text, String question) {
        // A long press raises the confirmation dialog, which is found by its question.
        row(list, text).performLongClick();
        Screens.tap(Screens.find(Screens.dialogWith(question).getWindow().getDecorView(), "是"));
        // The row goes only once the list has reloaded after the delete.
        Screens.waitUntil("the row to go", () -> Screens.find(list, text) == null);
    }
}
