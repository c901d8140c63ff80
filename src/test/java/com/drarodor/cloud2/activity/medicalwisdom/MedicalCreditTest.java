/*
 * Drives the medical-credit screens in Robolectric against the backend that BackendRule provides,
 * with a user logged in before each test. One test starts from the home grid's 信用就医 tile, waits
 * for the not-opened state, then follows 信用就医介绍 and checks the HTML the introduction's WebView
 * loaded. The other opens MedicalCreditActivity directly by Intent.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Medical credit, opened from the home grid in the mode that the system parameter gives, with its introduction. */
@RunWith(RobolectricTestRunner.class)
public class MedicalCreditTest {
    /**
     * As a JUnit rule it wraps every test method, so each test runs with the backend in place.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    @Test
    public void theGridOpensTheMedicalCreditOfItsModeWithItsIntroduction() {
        Screens.tapOnHome("信用就医");
        Activity credit = Screens.open(Screens.nextStarted());
        // The class check pins which of the two credit screens the grid chose, here
        // JhMedicalCreditActivity rather than MedicalCreditActivity.
        assertEquals(JhMedicalCreditActivity.class, credit.getClass());
        // The credit state comes back from the backend after the screen opens, so the test polls
        // for it instead of asserting at once.
        Screens.waitUntil("the credit state", () -> Screens.find(credit, "您尚未开通医疗信用") != null);
        assertNotNull(Screens.find(credit, "立即开通"));

        Screens.tap(credit, "信用就医介绍");
        Activity introduction = Screens.follow(MedicalCreditIntroductionActivity.class);
        WebView page = introduction.findViewById(R.id.web_introduction);
        // The page is set through loadDataWithBaseURL, so a non-null last call on the shadow marks
        // the moment the fetched introduction has arrived.
        Screens.waitUntil("the introduction", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>信用就医：先诊疗，后付费。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theSingleHospitalScreenShowsThatCreditIsNotOpened() {
        // Opened straight from an Intent with no grid, so this checks only the screen's own
        // loading of the state and its link.
        Activity credit = Screens.open(new Intent(app, MedicalCreditActivity.class));
        Screens.waitUntil("the credit state", () -> Screens.find(credit, "您尚未开通医疗信用") != null);
        assertNotNull(Screens.find(credit, "信用就医介绍"));
    }
}
