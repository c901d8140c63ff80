/*
 * Walks from the area home's 医生介绍 entry through the department picker to a department's doctor
 * list, its hospital and title filters, the name search and a doctor's detail. departments() is
 * the shared entry point: it taps on the home and follows into SelectDeptByAreaHosActivity. Each
 * later step follows the activity that the previous tap started.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.SpecialDoctorInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The area's doctors by standard department (医生介绍 on the area home): the department picker and its search,
 * the doctors of the area's hospitals near the user, filtered by hospital and title, and the search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaDoctorSearchTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void allowTheLocation() {
        // Granted through the application shadow before any screen opens, so permission checks
        // made when a screen is created already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Activity departments() {
        Screens.tapOnHome("医生介绍");
        return Screens.follow(SelectDeptByAreaHosActivity.class);
    }

    @Test
    public void aDepartmentsDoctorsAreFilteredAndSearchedByName() {
        Screens.tap(departments(), "普通内科");
        Activity experts = Screens.follow(ExpertIntroductionActivity.class);
        // Before filtering, all four of the department's doctors are listed.
        Screens.shows(experts, "王建华", "张明", "赵敏", "陈刚");

        Screens.tap(experts, "医院");
        Screens.tap(experts, "第一人民医院");
        // The hospital filter reloads asynchronously, so the test waits for 赵敏 to drop out before
        // asserting who remains.
        Screens.waitUntil("the hospital's doctors", () -> Screens.find(experts, "赵敏") == null);
        Screens.shows(experts, "王建华", "张明");
        Screens.tap(experts, "筛选");
        // The lookup is limited to flowLayout1, the filter's chip area.
        Screens.tap(Screens.find(experts.findViewById(R.id.flowLayout1), "主治医师"));
        Screens.tap(experts, "确定");
        // The title filter narrows the list that the hospital filter already narrowed: 王建华 drops
        // out and 张明 stays.
        Screens.waitUntil("the doctors of the title", () -> Screens.find(experts, "王建华") == null);
        Screens.shows(experts, "张明");

        // img_backindex opens the name search (SearchExpertActivity), as the follow on the next
        // line shows.
        Screens.tap(experts.findViewById(R.id.img_backindex));
        Activity search = Screens.follow(SearchExpertActivity.class);
        EditText name = search.findViewById(R.id.et_search);
        name.setText("陈");
        // The doctor search is triggered through the keyboard's search action.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.shows(search, "陈刚");
        // The partial name 陈 keeps 陈刚 and leaves out 赵敏.
        assertNull(Screens.find(search, "赵敏"));
        Screens.tap(search, "陈刚");
        Screens.shows(Screens.follow(SpecialDoctorInfoActivity.class), "副主任医师");
    }

    @Test
    public void aDepartmentFoundByItsNameListsItsDoctors() {
        Activity departments = departments();
        Screens.shows(departments, "普通内科");
        Screens.tap(departments, "搜索科室");
        Intent started = Screens.nextStarted();
        Activity search = Screens.open(started);
        ((EditText) search.findViewById(R.id.et_search)).setText("外科");
        Screens.shows(search, "普通外科");
        assertNull(Screens.find(search, "骨科"));
        Screens.tap(search, "普通外科");
        // Screens.giveResult hands the search's result to the picker that started it, and only
        // then does the picker open the department's doctor list.
        Screens.giveResult(departments, started, search);
        Screens.shows(Screens.follow(ExpertIntroductionActivity.class), "李芳");
    }
}
