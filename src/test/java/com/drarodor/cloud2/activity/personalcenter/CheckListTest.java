/*
 * Robolectric tests for 我的 → 检查单. When logged in, the screen opens a WebView on the backend host's
 * inpatient page, keyed by the user's id card. When logged out, a login prompt appears instead.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 检查单 loads the user's own inpatient page (by ID card) from the backend's host; it asks for login first. */
@RunWith(RobolectricTestRunner.class)
public class CheckListTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity home;

    @Before
    public void start() {
        home = Screens.home();
    }

    @Test
    public void inpatientPageLoadsFromTheBackendsHost() {
        Screens.logIn();
        Screens.tap(home, "我的");
        Screens.tap(Screens.follow(MyServiceActivity.class), "检查单");
        Activity page = Screens.follow(CheckListActivity.class);
        assertNotNull(Screens.find(page, "住院信息"));
        // The expected URL is the backend base URL with its services/f/ part removed, followed by
        // the page path and sfzh set to the logged-in user's id card.
        assertEquals(backend.backend.baseUrl().replace("services/f/", "") + "Fyqd/Index?sfzh=110101199003070011",
                shadowOf((WebView) page.findViewById(R.id.checklist_webView)).getLastLoadedUrl());
    }

    @Test
    public void askedForLoginFirst() {
        Screens.tap(home, "我的");
        Screens.tap(Screens.follow(MyServiceActivity.class), "检查单");
        // Without Screens.logIn, tapping 检查单 shows the login prompt dialog.
        Screens.dialogWith("您还未登录");
    }
}
