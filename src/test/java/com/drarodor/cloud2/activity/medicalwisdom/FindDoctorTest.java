/*
 * Drives the doctor-finding screens of the single-hospital home launched with "fy". Native
 * graphics are on, so the QR card's image is really drawn and Screens.readCode can read it back.
 * fromDepartmentMenu walks 更多服务 and 科室导航 to one of its entries; profile goes on from there to a
 * doctor's page; expertsWeek and firstDay open the week's tabs and the first day's page. Bookmarks
 * are checked on screen and in the store's collects through favourite, and the experts' week is
 * altered through the app's cached copy rather than the backend.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyCollectActivity;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find a doctor of the hospital by department, by name or by the experts' week, his page and bookmark;
 * the doctor's QR card, whose code reads as his address with the icon drawn over it, and its share (from the
 * single-hospital home, 更多服务 → 科室导航).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindDoctorTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** 科室导航 among the single hospital's further services, then one of its two entries. */
    private static Activity fromDepartmentMenu(String entry, Class<? extends Activity> screen) {
        // Every path starts from a fresh launch of the home grid.
        Screens.tap(Screens.launch("fy", "no", HomepageActivityGrid.class), "更多服务");
        Screens.tap(Screens.follow(MoreServiceActivity.class), "科室导航");
        Screens.tap(Screens.follow(DoctorDepartmentActivity.class), entry);
        return Screens.follow(screen);
    }

    /** A doctor's page from his department's list, once it shows his title. */
    private static Activity profile(String dept, String doctor, String title) {
        Activity depts = fromDepartmentMenu("医生介绍", DoctorIntroduceActivity.class);
        Screens.tap(depts, dept);
        Activity doctors = Screens.follow(SelectSpecialDoctorActivity.class);
        // Both doctors of the department have to be listed before one is tapped.
        Screens.shows(doctors, "孙立", "周静");
        Screens.tap(doctors, doctor);
        Activity profile = Screens.follow(SpecialDoctorInfoActivity.class);
        Screens.shows(profile, title);
        return profile;
    }

    private JSONObject favourite(String docId) {
        // Scans this user's bookmarks for the doctor id; it returns null when none matches, which
        // is how a dropped bookmark is detected.
        for (Object o : backend.backend.store.filter("collects", "psnId", "5001")) {
            if (docId.equals(((JSONObject) o).getString("docId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void aDoctorOfADepartmentIsBookmarkedAndDropped() {
        Activity profile = profile("呼吸内科", "孙立", "主任医师");
        // The page is loaded from a URL that carries the doctor's and the hospital's ids.
        assertEquals("https://portal.example/hosws/jsp/docIntro.htm?sysCode=1001003&docId=2006&hosId=3001",
                shadowOf((WebView) profile.findViewById(R.id.web_doc_info)).getLastLoadedUrl());
        // Tapped while logged out, the bookmark leads to the login, and after login the app goes
        // on to the bookmark list.
        Screens.tap(profile.findViewById(R.id.save_doctor));
        Screens.logIn(Screens.follow(LoginActivity.class), "110101199003070011", "abc123");
        Screens.follow(MyCollectActivity.class);

        // Now logged in, this tap adds the bookmark and the next one removes it, so the button
        // toggles.
        Screens.tap(profile.findViewById(R.id.save_doctor));
        Screens.toastWith("您已成功收藏该医生");
        // The stored bookmark keeps the department of the page it was made from.
        assertEquals("呼吸内科", favourite("2006").getString("deptName"));
        Activity mine = Screens.open(new Intent(profile, MyCollectActivity.class));
        // Scrolls until the row appears, since it may sit below the visible part of the list.
        Screens.scrollTo(mine, "孙立");

        Screens.tap(profile.findViewById(R.id.save_doctor));
        Screens.toastWith("您已取消收藏该医生");
        assertNull(favourite("2006"));
    }

    @Test
    public void aDoctorIsFoundByName() {
        Activity depts = fromDepartmentMenu("医生介绍", DoctorIntroduceActivity.class);
        Screens.tap(depts, "搜索");
        // An empty name is refused with a toast, and no search screen starts.
        Screens.toastWith("请输入医生名字!");
        ((EditText) depts.findViewById(R.id.et_special_name)).setText("周");
        Screens.tap(depts, "搜索");
        Activity found = Screens.follow(SearchSepcialDocActivity.class);
        Screens.shows(found, "周静");
        // The search matches on part of the name: one character finds one doctor and not the
        // other.
        assertNull(Screens.find(found, "孙立"));
        Screens.tap(found, "周静");
        Screens.shows(Screens.follow(SpecialDoctorInfoActivity.class), "副主任医师");
    }

    /** The experts' week, once its tabs are made from the hospital's answer (kept in the app's cache). */
    private static TabActivity expertsWeek() {
        TabActivity week = (TabActivity) fromDepartmentMenu("专家排班", SpecialArrangementActivity.class);
        // The tab host has no current tab until the hospital's answer has built the tabs, so this
        // wait guards every later use of the week.
        Screens.waitUntil("the week's tabs", () -> shadowOf(week.getTabHost()).getCurrentTabSpec() != null);
        return week;
    }

    /** The page of the week's first day, as its tab starts it. */
    private static Activity firstDay(TabActivity week) {
        // The first day's page is started from the intent its tab holds.
        return Screens.open(shadowOf(shadowOf(week.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    @Test
    public void theExpertsWeekShowsTheDoctorsOfItsFirstDay() {
        Activity day = firstDay(expertsWeek());
        Screens.tap(day, "呼吸内科");
        Screens.shows(day, "孙立", "周静");
        // A doctor scheduled on another day is not listed for the first day.
        assertNull(Screens.find(day, "吴强"));
        Screens.tap(day, "周静");
        Screens.shows(Screens.follow(SpecialDoctorInfoActivity.class), "副主任医师");
    }

    @Test
    public void aDepartmentWithNoDoctorThatDayLeavesTheNextItsDoctors() throws Exception {
        TabActivity week = expertsWeek();
        // The first day's one department (呼吸内科) after one that has no doctor that day.
        org.json.JSONObject first = RamDataGrobal.getSpecialArrange("specialarrange3001.dat").getJSONArray("list").getJSONObject(0);
        // The argument is evaluated before put replaces the list, so the new list holds an empty
        // department followed by the day's original first department; the page opened next has to
        // still show that department's doctors.
        first.put("list", new org.json.JSONArray("[{\"deptName\": \"急诊科\", \"list\": []}]").put(first.getJSONArray("list").get(0)));
        Activity day = firstDay(week);
        Screens.tap(day, "呼吸内科");
        Screens.shows(day, "孙立", "周静");
    }

    @Test
    public void theDoctorsCardDrawsItsCodeAndItsShareFindsNoQq() {
        Activity profile = profile("呼吸内科", "孙立", "主任医师");
        Screens.tap(profile.findViewById(R.id.img_find_doctor_info));
        Intent started = Screens.nextStarted();
        // The URL doubles as the failure message; it has to end with the doctor page's path and
        // his id.
        assertTrue(started.getStringExtra("downloadurl"), started.getStringExtra("downloadurl").endsWith("/files/doctor.html?id=2006"));
        Activity card = Screens.open(started);
        Screens.shows(card, "孙立", "主任医师", "市中心医院 - 呼吸内科");
        // The code drawn on the card decodes to exactly the URL the card was started with.
        assertEquals(started.getStringExtra("downloadurl"), Screens.readCode(card.findViewById(R.id.img_doctor_qrcode)));

        Screens.tap(card, "分享医生");
        Dialog share = Screens.dialogWith("分享到");
        Screens.tap(share.findViewById(R.id.img_share_qq));
        // The chosen share target is not installed, and the share reports error -1 as a toast.
        Screens.toastWith("-1: QQ not installed");
    }
}
