/*
 * Covers the public-health portal reached from HomeActivity and the hospital platforms on the JYZD
 * area home. Both portal tests grant coarse location and enable the network provider. One then
 * gives LocationClient a position and runs MobileLocationService from the intent the portal
 * started; the other sends a bare LOCATION_ACTION broadcast. The agency list and its distance text
 * depend on which of the two happens. The JYZD tests tap a hospital and check either the web page
 * its platform loads or the refusal dialog.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.medicalwisdom.JyzdHosWebActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.service.MobileLocationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The public-health portal (banner, nearby agencies) and a JYZD hospital's third-party platforms. */
@RunWith(RobolectricTestRunner.class)
public class PublicHealthTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void portalShowsItsBannerAndTheNearbyAgencies() {
        // The device's network location is on and the app may use it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Sets the coordinates and city that LocationClient reports once the location service asks
        // for a fix.
        LocationClient.setPosition(41.79, 123.40, "沈阳市");
        Screens.tap(Screens.launch("sy", "yes", HomeActivity.class), "公共卫生");
        Activity portal = Screens.follow(PublicHealthActivity.class);
        // The device runs the location service that the portal starts.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run a started service by itself, so the test builds it from the
        // captured intent and calls onCreate and onStartCommand.
        Robolectric.buildService(MobileLocationService.class, service).create().startCommand(0, 1);
        Screens.waitUntil("the agencies", () -> Screens.find(portal, "和平区太原街社区卫生服务中心") != null);
        // The banner has two pages, and 和平区预防接种门诊 is not among the agencies shown.
        assertEquals(2, ((android.support.v4.view.ViewPager) portal.findViewById(R.id.vp)).getAdapter().getCount());
        assertNull(Screens.find(portal, "和平区预防接种门诊"));
    }

    @Test
    public void portalWithoutAFixShowsNoDistance() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Screens.tap(Screens.launch("sy", "yes", HomeActivity.class), "公共卫生");
        Activity portal = Screens.follow(PublicHealthActivity.class);
        // The location service finds no fix and says so without coordinates.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.Common.LOCATION_ACTION));
        Screens.shows(portal, "和平区太原街社区卫生服务中心");
        assertNotNull(Screens.find(portal, "未知"));
    }

    @Test
    public void hospitalsThirdPartyPlatformOpensItsPage() {
        Activity home = Screens.launch("jyzd", "yes", JyzdAreaHomeActivity.class);
        Screens.tap(home, "江阴市人民医院");
        Activity platforms = Screens.follow(JyzdThirdPartActivity.class);
        Screens.tap(platforms, "互联网医院");
        Activity web = Screens.follow(JyzdHosWebActivity.class);
        // The address carries a hosId query parameter.
        assertEquals("https://portal.example/hosws/jsp/internetHospital.htm?hosId=3201",
                shadowOf((WebView) web.findViewById(R.id.site_view)).getLastLoadedUrl());
    }

    @Test
    public void hospitalWithoutInformationIsRefused() {
        Screens.tap(Screens.launch("jyzd", "yes", JyzdAreaHomeActivity.class), "江阴市中医院");
        // Finding this dialog is the whole check.
        Screens.dialogWith("当前医院无信息，请选择其他医院！");
    }
}
