/*
 * Follows the hospital guide's tabs in the jkhtw area build and the xy3ey single-hospital build,
 * with all data taken from the test backend. The tab helper clicks a radio button and waits for
 * that page's view, so a test can rely on a page's view only once tab has returned it. Two tests
 * edit the backend's params before launching, to change the tabs 第二人民医院 gets. The map test grants
 * location permission, enables the network provider and fixes a Baidu position. It then runs
 * MobileLocationService by hand so that the walking route gets drawn.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.service.MobileLocationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hospital guide's tabs: the introduction, the floors and their plan, the medical technology (each hospital's own) and the map. */
@RunWith(RobolectricTestRunner.class)
public class HospitalGuideTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Taps the guide's tab and waits for the view of its page. */
    private static <T extends View> T tab(Activity guide, int tab, int view) {
        // Returns the view only once it exists, since the page can be built after the click. The
        // generic return type lets callers take a WebView or an ImageView without a cast.
        guide.findViewById(tab).performClick();
        Screens.waitUntil("the tab's page", () -> guide.findViewById(view) != null);
        return guide.findViewById(view);
    }

    @Test
    public void guideShowsTheChosenHospitalItsFloorsTechnologyAndWalkingRoute() {
        Screens.tap(Screens.launch("jkhtw", "yes", AreaHomepageActivity.class), "医院介绍");
        Activity hospitals = Screens.follow(ChooseHospitalActivity.class);
        Screens.tap(hospitals, "第一人民医院");
        Activity guide = Screens.follow(HospitalGuideTyActivity.class);
        Screens.shows(guide, "第一人民医院", "三级甲等", "010-60000001", "北京市东城区健康路1号", "取号地点：门诊楼一层挂号处");

        guide.findViewById(R.id.rb_floors_guide).performClick();
        Screens.shows(guide, "1号楼", "门诊楼", "2号楼", "住院楼");
        ImageView plan = guide.findViewById(R.id.floor_img);
        // Waits for a decoded bitmap before tapping, so the large view is opened from a plan that
        // has finished loading.
        Screens.waitUntil("the site plan", () -> plan.getDrawable() instanceof BitmapDrawable);
        Screens.tap(plan);
        ImageView large = Screens.follow(ImageDetailActivity.class).findViewById(R.id.image_view);
        Screens.waitUntil("the plan shown large", () -> large.getDrawable() instanceof BitmapDrawable);

        WebView technology = tab(guide, R.id.rb_medical_technology, R.id.health_content);
        Screens.waitUntil("the medical technology", () -> shadowOf(technology).getLastLoadData() != null);
        assertEquals("<p>检验科位于门诊楼二层，提供血常规等检验。</p>", shadowOf(technology).getLastLoadData().data);

        // The walking route from the device's position, 600 m away, once the location service has run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) guide.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationClient.setPosition(39.92, 116.408, "北京市");
        WebView map = tab(guide, R.id.rb_map, R.id.webView_map);
        assertEquals("file:///android_asset/nearbymap.html", shadowOf(map).getLastLoadedUrl());
        Screens.tap(guide.findViewById(R.id.iv_walk));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself. The service the walk button started
        // is therefore created here and given one start command.
        Robolectric.buildService(MobileLocationService.class, service).create().startCommand(0, 1);
        Screens.waitUntil("the walking route", () -> shadowOf(map).getLastLoadedUrl().startsWith("javascript:showCustomWalk("));
        // The route's arguments are the device's longitude and latitude (116.408 and 39.92, as set
        // above), then the hospital's (116.404 and 39.915), longitude first in each pair.
        assertEquals("javascript:showCustomWalk('116.408','39.92','116.404','39.915')", shadowOf(map).getLastLoadedUrl());

        // Each hospital's medical technology is its own.
        Screens.tap(hospitals, "第二人民医院");
        WebView second = tab(Screens.follow(HospitalGuideTyActivity.class), R.id.rb_medical_technology, R.id.health_content);
        Screens.waitUntil("its medical technology", () -> shadowOf(second).getLastLoadData() != null);
        assertEquals("<p>放射科位于医技楼一层，提供X线和CT检查。</p>", shadowOf(second).getLastLoadData().data);
    }

    @Test
    public void aHospitalWithNoGuideTypesShowsTheDefaultTabs() {
        // 第二人民医院's guide types ("1,3,4") taken away, as a hospital that never set them.
        backend.backend.store.list("params").remove(backend.backend.store.find("params", "paramValue", "1,3,4"));
        Screens.tap(Screens.launch("jkhtw", "yes", AreaHomepageActivity.class), "医院介绍");
        Screens.tap(Screens.follow(ChooseHospitalActivity.class), "第二人民医院");
        Screens.shows(Screens.follow(HospitalGuideTyActivity.class), "第二人民医院", "三级乙等", "010-60000002");
    }

    @Test
    public void aGuideWithoutItsIntroductionOpensTheMapAtTheHospital() {
        // 第二人民医院's guide types with the map first, as a hospital that shows no introduction.
        backend.backend.store.find("params", "paramValue", "1,3,4").put("paramValue", "3,4");
        Screens.tap(Screens.launch("jkhtw", "yes", AreaHomepageActivity.class), "医院介绍");
        Screens.tap(Screens.follow(ChooseHospitalActivity.class), "第二人民医院");
        Activity guide = Screens.follow(HospitalGuideTyActivity.class);
        // The view and its loaded URL are checked in one condition, since the map view can exist
        // before it has loaded the page.
        Screens.waitUntil("the map", () -> guide.findViewById(R.id.webView_map) != null
                && "file:///android_asset/nearbymap.html".equals(shadowOf((WebView) guide.findViewById(R.id.webView_map)).getLastLoadedUrl()));
    }

    @Test
    public void singleHospitalGuideShowsItsRouteBesideTheMap() {
        Screens.tap(Screens.launch("xy3ey", "no", HomepageActivityGrid.class), "医院导航");
        Activity guide = Screens.follow(HospitalGuideActivity.class);
        Screens.shows(guide, "市第三人民医院", "0710-3000001", "市解放路3号");
        // In this build the map tab's view is bmapView, not a WebView, and the route text is shown
        // next to it.
        tab(guide, R.id.rb_map, R.id.bmapView);
        Screens.shows(guide, "乘3路公交车到解放路站下车");
    }
}
