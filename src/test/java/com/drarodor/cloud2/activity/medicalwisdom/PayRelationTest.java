package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In the build of 市第三人民医院, 更多服务 → 门诊缴费 → 查看绑定: a related patient is chosen, his visiting card is found and
 * his bills are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRelationTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity relation;

    /** The form opens with the user himself and his default card. */
    @Before
    public void openTheForm() {
        Activity home = Screens.launch("xy3ey", "no", HomepageActivityGrid.class);
        Screens.logIn();
        Screens.tap(home, "更多服务");
        Screens.tap(Screens.follow(MoreServiceActivity.class), "门诊缴费");
        Activity input = Screens.follow(ExamSettlementInputActivity.class);
        Screens.shows(input, "110101199003070011");
        Screens.tap(input, "查看绑定");
        relation = Screens.follow(PayRelationInputActivity.class);
        Screens.shows(relation, "张三", "110101199003070011", "100100001");
    }

    /** Picks a related person on the list that the name row opens. */
    private void choose(String name) {
        Screens.tap(relation, "张三");
        Intent started = Screens.nextStarted();
        Activity persons = Screens.open(started);
        Screens.tap(persons, name);
        Screens.giveResult(relation, started, persons);
    }

    @Test
    public void billsOfTheRelatedPatientAreListed() {
        choose("张建国");
        Screens.shows(relation, "110101196203070019", "就诊卡", "100100002");
        Screens.tap(relation, "立即缴费");
        Activity list = Screens.follow(ExamSettlementListEdActivity.class);
        Screens.shows(list, "心内科", "29.60", "超声科", "180.00");
    }

    @Test
    public void aRelatedPatientWithoutACardIsAskedForOne() {
        choose("张小米");
        Screens.shows(relation, "110101201505050028");
        Screens.waitUntil("her cards (none)", () -> Screens.find(relation, "100100001") == null);
        Screens.tap(relation, "立即缴费");
        Screens.dialogWith("您好，请选择您的就诊卡类型！");
    }
}
