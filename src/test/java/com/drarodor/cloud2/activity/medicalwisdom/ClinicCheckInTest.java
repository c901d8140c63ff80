/*
 * Covers outpatient check-in. openVisits logs in, grants coarse location, opens the visit list and
 * waits for today's rows. Each test changes the backend store or the fixed device position before
 * or after that call, taps 报到 or 就诊凭据, and compares the visit's reportFlag with the toast or
 * dialog the screen shows. A refused check-in leaves reportFlag at "1" and a successful one sets
 * "0"; in every case tested the voucher still opens.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 门诊报到 on the home grid → today's visits → check in → the visit voucher. */
@RunWith(RobolectricTestRunner.class)
public class ClinicCheckInTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** 门诊报到 on the home grid, logged in, with the location allowed: today's visits. */
    private Activity openVisits() {
        Screens.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.tapOnHome("门诊报到");
        Activity visits = Screens.follow(ClinicReportActivity.class);
        Screens.waitUntil("today's visits", () -> Screens.find(visits, "眼科") != null);
        assertNull(Screens.find(visits, "皮肤科")); // tomorrow's visit at the second hospital
        return visits;
    }

    @Test
    public void aVisitIsCheckedInAndGivesItsVoucher() {
        Activity visits = openVisits();
        Screens.tap(visits, "报到");
        Screens.waitUntil("the check-in", () -> "报到成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The flag moves from "1" to "0" on success; the refusal tests find it still at "1".
        assertEquals("0", backend.backend.store.find("clinicVisits", "visitId", "R2612170").getString("reportFlag"));
        Screens.tap(visits, "就诊凭据");
        Activity voucher = Screens.follow(ClinicReportDetailActivity.class);
        TextView code = voucher.findViewById(R.id.tv_contract_no_value);
        Screens.waitUntil("the voucher", () -> "R2612170".equals(code.getText().toString()));
        assertEquals("内科", ((TextView) voucher.findViewById(R.id.tv_deptname_value)).getText().toString());
    }

    @Test
    public void aVisitAtAHospitalWithoutItsPlaceStillGivesItsVoucher() {
        // The hospital's coordinates are removed from the stored visit before the list loads, so
        // the voucher is shown to open without them.
        backend.backend.store.find("clinicVisits", "visitId", "R2612171").fluentRemove("hosGisLng").fluentRemove("hosGisLat");
        Screens.tap(openVisits(), "就诊凭据");
        Activity voucher = Screens.follow(ClinicReportDetailActivity.class);
        TextView code = voucher.findViewById(R.id.tv_contract_no_value);
        Screens.waitUntil("the voucher", () -> "R2612171".equals(code.getText().toString()));
    }

    @Test
    public void aHospitalWithoutAReportDistanceRefusesTheCheckInButGivesTheVoucher() {
        // Removing the distance parameter before the list opens leaves the screen nothing to
        // measure the check-in against.
        backend.backend.store.list("params").remove(backend.backend.store.find("params", "paramCode", "OUTPATIENT_REPORT_DISTANCE"));
        Activity visits = openVisits();
        Screens.tap(visits, "报到");
        // The check-in is refused, yet the voucher below still opens.
        Screens.toastWith("无法获取报到距离，无法报道！");
        assertEquals("1", backend.backend.store.find("clinicVisits", "visitId", "R2612170").getString("reportFlag"));
        Screens.tap(visits, "就诊凭据");
        Screens.follow(ClinicReportDetailActivity.class);
    }

    @Test
    public void aStaleTokenIsRenewedForTheNextTry() {
        Activity visits = openVisits();
        // Tokens expire only after the list has loaded, so the stale token is met by the check-in
        // request alone.
        backend.backend.expireTokens();
        String stale = SaveDataGlobal.getString("token", "");
        Screens.tap(visits, "报到");
        // The first tap ends with a new token stored rather than a check-in; the second tap uses
        // that token and succeeds.
        Screens.waitUntil("a new token", () -> !stale.equals(SaveDataGlobal.getString("token", "")));
        Screens.tap(visits, "报到");
        Screens.waitUntil("the check-in", () -> "报到成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCheckInFarFromTheHospitalIsRefused() {
        // The fixed device position is moved far away before the list opens, so the distance check
        // fails.
        LocationClient.setPosition(31.2304, 121.4737, "上海市");
        Activity visits = openVisits();
        Screens.tap(visits, "报到");
        Screens.dialogWith("您好，您距离医院较远，请尽快按照规定的时间前往医院点击报到取号！");
        assertEquals("1", backend.backend.store.find("clinicVisits", "visitId", "R2612170").getString("reportFlag"));
    }
}
