/*
 * Robolectric tests open the public health portal, launched as "sy", at a fixed device position.
 * They check that agencies and vaccination clinics are listed nearest first with distances, or
 * with 未知 when no position is known. The @Before method grants coarse location, enables the
 * network provider and sets the position before the portal starts. Every screen that asks for a
 * location then needs locate() to run the service it started. Two tests take the no-position path:
 * one broadcasts LOCATION_ACTION with no coordinates, the other disables the provider and returns
 * from location settings cancelled.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.activity.multiregion.PublicHealthActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.service.MobileLocationService;

import org.junit.Before;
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

/** The service agencies and the vaccination clinics of the portal's division, by distance from the device, and their map. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAgenciesTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity portal;

    /** The device runs the location service that the screen started. */
    private static void locate() {
        // The next started service intent, the one the screen just issued, is taken and
        // MobileLocationService runs once with it; the screen gets a position only when a test
        // calls this.
        Robolectric.buildService(MobileLocationService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    @Before
    public void openThePortalNearTheAgencies() {
        // Permission and an enabled network provider come first, so the screens go straight to
        // locating; the last test disables the provider to take the settings path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Distances such as 0.56千米 and 1.49千米 are measured from this fixed position.
        LocationClient.setPosition(41.79, 123.40, "沈阳市");
        Screens.tap(Screens.launch("sy", "yes", HomeActivity.class), "公共卫生");
        portal = Screens.follow(PublicHealthActivity.class);
        // The portal started its own location request, which must be run before its nearest agency
        // can show.
        locate();
        Screens.shows(portal, "和平区太原街社区卫生服务中心");
    }

    @Test
    public void agencyListByDistanceOpensItsDetailAndMap() {
        Screens.tap(portal, "查看全部");
        Activity list = Screens.follow(ServiceAgenciesListActivity.class);
        // The list starts a new location request, so locate() runs again for it.
        locate();
        Screens.shows(list, "和平区太原街社区卫生服务中心", "0.56千米", "和平区南市场社区卫生服务中心", "1.02千米");
        // The order is checked through the adapter: item 0 is the agency 0.56 km away, ahead of
        // the one at 1.02 km.
        assertEquals("和平区太原街社区卫生服务中心", ((MedicalAndHealthServiceInstitutionsInfo) ((ListView) list.findViewById(R.id.lv_service_agenices)).getItemAtPosition(0)).getHosName());
        // The agency list leaves out vaccination clinics.
        assertNull(Screens.find(list, "和平区预防接种门诊"));
        Screens.tap(list, "和平区太原街社区卫生服务中心");
        Activity detail = Screens.follow(ServiceAgenciesDetailsActivity.class);
        Screens.shows(detail, "地址：和平区太原北街2号", "简介：社区卫生服务中心，提供家庭医生签约和慢病管理服务。");
        Screens.tap(detail, "查看地图");
        Activity map = Screens.follow(WebBaiduMapActivity.class);
        Screens.waitUntil("the map page", () -> map.findViewById(R.id.webView_map) != null);
        // The map screen loads a local asset page rather than a remote URL.
        assertEquals("file:///android_asset/nearbymap.html", shadowOf((WebView) map.findViewById(R.id.webView_map)).getLastLoadedUrl());
    }

    @Test
    public void agencyListWithoutAFixShowsNoDistance() {
        Screens.tap(portal, "查看全部");
        Activity list = Screens.follow(ServiceAgenciesListActivity.class);
        // The location service finds no fix and says so without coordinates.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.Common.LOCATION_ACTION));
        Screens.shows(list, "和平区太原街社区卫生服务中心");
        assertNotNull(Screens.find(list, "未知"));
    }

    @Test
    public void vaccinationClinicsByDistanceOpenTheirMap() {
        Screens.tap(portal, "预防接种");
        Activity clinics = Screens.follow(ImmunizationActivity.class);
        locate();
        // Clinics are listed nearest first, 1.49 km then 3.34 km, with opening hours; agencies are
        // absent from this list.
        Screens.shows(clinics, "和平区妇幼保健院接种门诊", "1.49千米", "和平区预防接种门诊", "3.34千米", "08:00-11:30");
        assertNull(Screens.find(clinics, "和平区太原街社区卫生服务中心"));
        Screens.tap(clinics, "和平区预防接种门诊");
        Activity map = Screens.follow(WebBaiduMapActivity.class);
        assertNotNull(Screens.find(map, "地图导航"));
        Screens.waitUntil("the map page", () -> map.findViewById(R.id.webView_map) != null);
        assertEquals("file:///android_asset/nearbymap.html", shadowOf((WebView) map.findViewById(R.id.webView_map)).getLastLoadedUrl());
    }

    @Test
    public void vaccinationClinicsWithoutAPositionShowNoDistance() {
        // For this test alone the provider is disabled after the @Before method set it on, so the
        // clinics screen cannot locate.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Screens.tap(portal, "预防接种");
        Activity clinics = Screens.follow(ImmunizationActivity.class);
        // Back from the location settings with location still off: the clinics load without a position.
        shadowOf(clinics).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null);
        Screens.shows(clinics, "和平区妇幼保健院接种门诊", "和平区预防接种门诊", "未知");
    }
}
