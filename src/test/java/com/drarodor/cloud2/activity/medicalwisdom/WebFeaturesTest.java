/*
 * Opens web features from the area home's grid and checks three things for each one: which
 * activity the tap starts, that the item's label shows on it, and the URL its WebView last loaded.
 * start() launches the area home logged out before every test. open() opens the intent the tap
 * started and reads the URL through Robolectric's WebView shadow.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages that the home grid opens load their address and show their title. */
@RunWith(RobolectricTestRunner.class)
public class WebFeaturesTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity home;

    @Before
    public void start() {
        // Logged out at first, and the second test logs in only after the home is up.
        home = Screens.launch("jkhtw", "yes", AreaHomepageActivity.class);
    }

    /** Taps the grid item and opens the web page it starts; returns the address the page loads. */
    private String open(String item, Class<? extends Activity> page) {
        Screens.tap(home, item);
        Activity web = Screens.open(Screens.nextStarted());
        assertEquals(page, web.getClass());
        // The grid label shown on the web page is what the class comment calls its title.
        assertNotNull(Screens.find(web, item));
        return shadowOf((WebView) web.findViewById(R.id.site_view)).getLastLoadedUrl();
    }

    @Test
    public void triageAndSelfDiagnosisLoadTheirPages() {
        assertEquals("https://portal.example/hosws/jsp/findParts.htm?sourceType=1&sysCode=1001024",
                open("智能导诊", IntelligenceTriageActivity.class));
        assertEquals("https://portal.example/hosws/jsp/freeDiagnosis.htm?sourceType=1",
                open("自助诊疗", FreeDiagnosisActivity.class));
    }

    @Test
    public void commonPageTakesItsTitleFromEitherKey() {
        assertEquals("https://portal.example/hosws/jsp/healthMall.htm?sourceType=1", open("健康商城", CommenActivity.class));
        // Logging in before the tap adds the user's name and gender to the 智能问诊 address, and only
        // that part of the address is checked.
        Screens.logIn();
        assertTrue(open("智能问诊", CommenActivity.class).contains("&sysCode=1001024&model=1&hosId=0&name=张三&gender=男"));
    }
}
