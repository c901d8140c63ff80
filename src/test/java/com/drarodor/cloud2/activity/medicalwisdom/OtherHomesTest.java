/*
 * Robolectric tests that start five home screens under different build keys against the backend
 * served by BackendRule and check the labels each one shows. Each test passes a build key, a
 * yes/no flag and the expected activity to Screens.launch, then checks visible text through
 * Screens.shows.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.widget.ImageView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screens of the other flavours, each reached from the launcher with its flavour's settings. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomesTest {
    /**
     * A new BackendRule for each test, so the screens' requests get answers from a backend no
     * earlier test has changed.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void singleHospitalGridWithItsIcons() {
        // The flag is "no" for the two single-hospital homes in this file and "yes" for the three
        // area homes.
        Activity home = Screens.launch("fy", "no", HomepageActivityGrid.class);
        Screens.shows(home, "预约挂号", "排队叫号", "更多服务");
        ImageView icon = home.findViewById(R.id.homepage_item_img1);
        // The icon is awaited rather than asserted at once because its drawable can be set after
        // the labels are already shown.
        Screens.waitUntil("the icon", () -> icon.getDrawable() != null);
    }

    @Test
    public void singleHospitalAutoHomeLaysOutTheServersXml() {
        // The labels come from the layout served for this build, so they prove the served layout
        // was applied.
        Screens.shows(Screens.launch("h301", "no", SingleHosAutoHomeActivity.class), "预约挂号", "医院导航", "健康资讯");
    }

    @Test
    public void entryChooserOpensTheAreaAutoHome() {
        Activity chooser = Screens.launch("sy", "yes", HomeActivity.class);
        // The chooser's parameters come first; a tap before them would cancel that request, as on a device.
        Screens.waitUntil("the chooser's parameters", () -> !RCApplication.isGetParams);
        // The tap starts the area home; Screens.follow then opens the activity it started, and its
        // labels are checked.
        Screens.tap(chooser, "智慧医疗");
        Screens.shows(Screens.follow(AreaHosAutoHomeActivity.class), "分诊平台", "科普资讯");
    }

    @Test
    public void jhAreaHome() {
        // The city name 金华市 checks the area header alongside two service items.
        Screens.shows(Screens.launch("jh", "yes", JhAreaHomepageActivity.class), "金华市", "预约挂号", "健康资讯");
    }

    @Test
    public void jyzdAreaHomeListsTheHospitals() {
        // The two hospital names check the list of hospitals under 医院导引.
        Screens.shows(Screens.launch("jyzd", "yes", JyzdAreaHomeActivity.class), "医院导引", "江阴市人民医院", "江阴市中医院");
    }
}
