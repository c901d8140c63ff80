package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** I2: news and bulletins by type, each tab's list or text, and a news item's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HospitalNewsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity home;

    @Before
    public void start() {
        home = Screens.launch("jkhtw", "yes", AreaHomepageActivity.class);
    }

    /** Opens the tab screen from the home grid (swiping its pages to the item), waits for its tabs and opens the current tab's screen, as the tab host does. */
    private Activity tab(String item, Class<? extends TabActivity> screen, String... tabs) {
        ViewPager pages = home.findViewById(R.id.vp_);
        Screens.waitUntil("the grid", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        for (int page = 0; Screens.find(home, item) == null && page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        Screens.tap(home, item);
        TabActivity tabbed = (TabActivity) Screens.follow(screen);
        for (String t : tabs) {
            Screens.waitUntil("the tab " + t, () -> Screens.find(tabbed, t) != null);
        }
        return Screens.open(shadowOf(shadowOf(tabbed.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    @Test
    public void healthNewsListOpensItsDetail() {
        Activity list = tab("健康资讯", HospitalInformationActivity.class, "健康科普", "疾病预防");
        assertNotNull(Screens.find(list, "春季养生小常识"));
        Screens.tap(list, "科学饮水");
        Activity detail = Screens.follow(ChooseDetailActivity.class);
        assertNotNull(Screens.find(detail, "科学饮水"));
        assertEquals("<p>成人每天饮水1500至1700毫升。</p>", shadowOf((WebView) detail.findViewById(R.id.wv_detail_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void inpatientServiceAndInformationShowTheirTexts() {
        Activity service = tab("住院服务", HospitalSericeActivity.class, "入院须知", "出院须知");
        assertEquals("<p>入院时请携带身份证、医保卡和预交金。</p>", shadowOf((WebView) service.findViewById(R.id.health_content)).getLastLoadDataWithBaseURL().data);
        Activity info = tab("住院信息", HospitalizationInfoActivity.class, "医院新闻", "通知公告");
        assertEquals("<p>本周六举行专家义诊。</p>", shadowOf((WebView) info.findViewById(R.id.health_content)).getLastLoadDataWithBaseURL().data);
    }
}
