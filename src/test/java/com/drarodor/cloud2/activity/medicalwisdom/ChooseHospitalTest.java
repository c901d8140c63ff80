/*
 * Opens the hospital chooser directly, as the home grid's 预约挂号 would. A pick starts the
 * single-hospital department screen with fromWhere "1" and writes the hospital's id to
 * SaveDataGlobal under hosId, which the tests read back. The search path opens its own screen,
 * filters by name as text is typed, and hands its result back to the chooser through
 * receiveResult; the chooser then starts the departments itself.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The hospital list of the grid's 预约挂号 and the keyword search; a pick goes on to the departments. */
@RunWith(RobolectricTestRunner.class)
public class ChooseHospitalTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity choose;

    @Before
    public void openAsTheGridDoes() {
        // There is no login first; the hospital list loads without one.
        choose = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ChooseHospitalActivity.class));
    }

    @Test
    public void pickedHospitalGoesOnToItsDepartments() {
        Screens.waitUntil("the hospitals", () -> Screens.find(choose, "第一人民医院") != null);
        Screens.tap(choose, "第二人民医院");
        Intent next = Screens.nextStarted();
        assertEquals(SelectDeptBySingleHosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("fromWhere"));
        // The tapped second hospital's id is saved globally, where later screens can read it.
        assertEquals("1002", SaveDataGlobal.getString("hosId", ""));
    }

    @Test
    public void keywordSearchFiltersTheHospitalsByName() {
        Screens.waitUntil("the hospitals", () -> Screens.find(choose, "第二人民医院") != null);
        Screens.tap(choose, "搜索医院");
        Intent started = Screens.nextStarted();
        Activity search = Screens.open(started);
        ((EditText) search.findViewById(R.id.et_search)).setText("第一");
        Screens.waitUntil("the match", () -> Screens.find(search, "第一人民医院") != null);
        assertNull(Screens.find(search, "第二人民医院"));
        Screens.tap(search, "第一人民医院");
        // The search screen's result intent is passed on unchanged, so the chooser receives the
        // hospital that was picked there.
        shadowOf(choose).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(SelectDeptBySingleHosActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("1001", SaveDataGlobal.getString("hosId", ""));
    }
}
