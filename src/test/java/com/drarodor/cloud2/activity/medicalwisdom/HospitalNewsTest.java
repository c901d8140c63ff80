package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.TabActivity;
import android.webkit.WebView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.PublicHealthActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * News and bulletins by type, each tab's list or text, and a news item's detail or health-education page
 * (on a phone tall enough to show the three rows of each page of the home grid).
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalNewsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Activity home() {
        return Screens.launch("jkhtw", "yes", AreaHomepageActivity.class);
    }

    /**
     * Opens the tab screen from the item of a screen (turning the home grid's pages to it), waits for its tabs and
     * opens the current tab's screen, as the tab host does.
     */
    private static Activity tab(Activity from, String item, Class<? extends TabActivity> screen, String... tabs) {
        Screens.tapOnGrid(from, item);
        TabActivity tabbed = (TabActivity) Screens.follow(screen);
        for (String t : tabs) {
            Screens.waitUntil("the tab " + t, () -> Screens.find(tabbed, t) != null);
        }
        return Screens.open(shadowOf(shadowOf(tabbed.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    @Test
    public void healthNewsListOpensItsDetail() {
        Activity list = tab(home(), "健康资讯", HospitalInformationActivity.class, "健康科普", "疾病预防");
        assertNotNull(Screens.find(list, "春季养生小常识"));
        Screens.tap(list, "科学饮水");
        Activity detail = Screens.follow(ChooseDetailActivity.class);
        assertNotNull(Screens.find(detail, "科学饮水"));
        assertEquals("<p>成人每天饮水1500至1700毫升。</p>", shadowOf((WebView) detail.findViewById(R.id.wv_detail_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void inpatientServiceAndInformationShowTheirTexts() {
        Activity home = home();
        Activity service = tab(home, "住院服务", HospitalSericeActivity.class, "入院须知", "出院须知");
        assertEquals("<p>入院时请携带身份证、医保卡和预交金。</p>", shadowOf((WebView) service.findViewById(R.id.health_content)).getLastLoadDataWithBaseURL().data);
        Activity info = tab(home, "住院信息", HospitalizationInfoActivity.class, "医院新闻", "通知公告");
        assertEquals("<p>本周六举行专家义诊。</p>", shadowOf((WebView) info.findViewById(R.id.health_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void healthEducationOpensItsPage() {
        Screens.tap(Screens.launch("sy", "yes", HomeActivity.class), "公共卫生");
        Activity list = tab(Screens.follow(PublicHealthActivity.class), "健康宣教", HospitalInformationActivity.class, "健康宣教");
        Screens.tap(list, "糖尿病饮食指导");
        Activity page = Screens.follow(FreeDiagnosisActivity.class);
        assertNotNull(Screens.find(page, "健康宣教详情"));
        assertEquals("https://portal.example/hosws/jsp/healthEdu.htm?id=15", shadowOf((WebView) page.findViewById(R.id.site_view)).getLastLoadedUrl());
    }
}
