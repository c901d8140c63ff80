/*
 * Opens 我的收藏 through RelatedPersonTest.fromMe and scrolls the list to each seeded favourite doctor
 * and to one doctor's title.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's favourite doctors, from 我的. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void favouriteDoctorsAreListed() {
        Activity collect = RelatedPersonTest.fromMe("我的收藏", MyCollectActivity.class);
        Screens.scrollTo(collect, "王建华");
        Screens.scrollTo(collect, "主任医师");
        Screens.scrollTo(collect, "李芳");
    }
}
