/*
 * Robolectric test of 更多 under 我的. It waits for the agreement title to load, opens 关于我们 and checks
 * its HTML content in a WebView. It then taps the agreement and checks the intent that opens it in
 * FreeDiagnosisActivity.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 更多 of 我的: about us and the terms of use. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aboutUsAndTheTermsAreShown() {
        Screens.tap(Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class)), "更多");
        // The test stays on this screen throughout and taps both rows on it.
        Activity more = Screens.follow(MoreInfoActivity.class);
        // The terms' title loads first; a tap before it would cancel that request, as on a device.
        Screens.waitUntil("the terms' title", () -> Screens.find(more, "健康汇通用户协议") != null);

        Screens.tap(more, "关于我们");
        Activity about = Screens.follow(DisclaimerActivity.class);
        assertNotNull(Screens.find(about, "关于我们"));
        // About us is loaded into the WebView as HTML data rather than a URL, so the data itself
        // is checked.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.health_content)).getLastLoadDataWithBaseURL().data.contains("一站服务"));

        // The agreement is not opened here; the test checks the intent's class, its title and that
        // its link ends in the agreement file.
        Screens.tap(more, "健康汇通用户协议");
        Intent terms = Screens.nextStarted();
        assertEquals(FreeDiagnosisActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("健康汇通用户协议", terms.getStringExtra("link_title"));
        assertTrue(terms.getStringExtra("link_url").endsWith("/files/yhxy.html"));
    }
}
