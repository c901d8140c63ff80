/*
 * Robolectric tests open 随访中心 for the first hospital in @Before and work in its outpatient
 * questionnaire. chooseTheVisit picks a visit from the 就医合同 dialog and waits for the questions to
 * reload, so openForAVisit returns a questionnaire bound to a visit and its department. The first
 * test answers, submits and checks the stored followUpAnswers record, then reopens the
 * questionnaire and expects the saved answers checked. The second test covers the two toasts that
 * block a submit.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 随访中心 from the home grid → a hospital → the outpatient questionnaire of a visit, answered, then shown answered. */
@RunWith(RobolectricTestRunner.class)
public class VisitCenterTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity center;

    @Before
    public void openTheVisitCenter() {
        Screens.logIn();
        Screens.tapOnHome("随访中心");
        Activity choose = Screens.follow(ChooseHospitalActivity.class);
        Screens.tap(choose, "第一人民医院");
        center = Screens.follow(VisitCenterActivity.class);
    }

    @Test
    public void theAnswersToAVisitsQuestionnaireAreKeptAndShownAgain() {
        Activity questionnaire = openForAVisit();
        Screens.tap(questionnaire, "满意");
        Screens.tap(questionnaire, "就诊流程");
        Screens.tap(questionnaire, "提交");
        // The stored answer is read only after the submit finishes the activity.
        Screens.waitUntil("the questionnaire sent", questionnaire::isFinishing);
        // The visit number shown on the form is the order's hosOrderId, which is used below to
        // find its department.
        String visit = ((TextView) questionnaire.findViewById(R.id.tv_transact_num)).getText().toString();
        JSONObject answer = backend.backend.store.find("followUpAnswers", "questionId", "Q101");
        assertEquals("A1", answer.getJSONObject("values").getString("choice_id"));
        // The answer's deptId must resolve to the same department name as the chosen visit's
        // order, so answers are filed under the visit's department.
        assertEquals(backend.backend.store.find("orders", "hosOrderId", visit).getString("deptName"),
                backend.backend.store.find("departments", "deptId", answer.getString("deptId")).getString("deptName"));

        Activity again = openForAVisit();
        assertTrue(((RadioButton) Screens.find(again, "满意")).isChecked());
        assertTrue(((CheckBox) Screens.find(again, "就诊流程")).isChecked());
        // An option that was not chosen stays unchecked, so restoring marks only the saved
        // answers.
        assertFalse(((CheckBox) Screens.find(again, "就诊环境")).isChecked());
    }

    @Test
    public void aVisitAndTheMandatoryQuestionsAreAskedFor() {
        Screens.tap(center, "门诊患者满意度调查");
        Activity questionnaire = Screens.follow(VisitCenterDetailActivity.class);
        Screens.tap(questionnaire, "提交");
        // Submitting without a visit is refused first; only once a visit is chosen does the check
        // for unanswered required questions show its toast.
        assertEquals("请选择合同号", ShadowToast.getTextOfLatestToast());
        chooseTheVisit(questionnaire);
        Screens.tap(questionnaire, "提交");
        assertEquals("您还有未填写的选择项，请选择！", ShadowToast.getTextOfLatestToast());
        // Neither refused submit stored an answer.
        assertTrue(backend.backend.store.list("followUpAnswers").isEmpty());
    }

    /** The outpatient questionnaire, for the user's latest visit to the hospital. */
    private Activity openForAVisit() {
        Screens.tap(center, "门诊患者满意度调查");
        Activity questionnaire = Screens.follow(VisitCenterDetailActivity.class);
        Screens.waitUntil("the questions", () -> Screens.find(questionnaire, "您对医生的服务态度是否满意？") != null);
        chooseTheVisit(questionnaire);
        return questionnaire;
    }

    private static void chooseTheVisit(Activity questionnaire) {
        Screens.tap(questionnaire, "就医合同");
        // The visit dialog is confirmed with 完成 without changing its selection.
        Screens.tap(Screens.find(Screens.dialogWith("完成").getWindow().getDecorView(), "完成"));
        // The questions are asked for again, for the visit's department, while a progress dialog shows.
        Screens.waitUntil("the visit's questions", () -> !ShadowDialog.getLatestDialog().isShowing());
        // A non-empty department name shows that a visit was bound.
        assertTrue(((TextView) questionnaire.findViewById(R.id.tv_dept_name)).length() > 0);
    }
}
