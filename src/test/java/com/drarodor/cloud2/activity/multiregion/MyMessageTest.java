/*
 * Pushes messages through Screens.push for the logged-in user and for one other user. It then
 * checks the notifications posted, the unread count on the home screen and the list on
 * MyMessageActivity grouped by type. Each push carries a type code, a time and key–value extras.
 * The list shows one group per type with its newest message and unread count, and leaves out
 * messages with another psnId.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages are stored and notified; 消息 on the home screen lists them by type with the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void pushedMessagesAreNotifiedAndListedByType() {
        Screens.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // The list is checked empty before anything is pushed.
        Screens.shows(Screens.open(new Intent(app, MyMessageActivity.class)), "暂无消息");
        // The two type-1 pushes are two minutes apart, so the newest one (李芳) is the one the list
        // shows for that group.
        long now = System.currentTimeMillis();
        Screens.push("1", now - 120000, "psnId", "5001", "orderId", "4001", "hosId", "1001", "message", "您已预约第一人民医院内科王建华医生");
        Screens.push("3", now - 60000, "psnId", "5001", "queuingBean", Collections.singletonMap("beforeNum", "5"));
        Screens.push("1", now, "psnId", "5001", "orderId", "4004", "hosId", "1001", "message", "您已预约第一人民医院外科李芳医生");
        // Another user's message is not this user's.
        Screens.push("12", now, "psnId", "5002", "message", "李四的报告已出");

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // All four pushes post a notification, the other user's included; the psnId only matters
        // in the home count and the list.
        assertEquals(4, posted.size());
        assertEquals("您已预约第一人民医院内科王建华医生", posted.get(0).tickerText.toString());
        // contentView is a RemoteViews; applying it inflates the custom layout so its title
        // TextView can be read.
        View shown = posted.get(0).contentView.apply(app, null);
        assertEquals("预约挂号提醒", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());

        Activity home = Screens.home();
        // The count is 3: two type-1 messages plus one type-3, with the psnId 5002 message left
        // out.
        assertEquals("3", ((TextView) home.findViewById(R.id.all_count)).getText().toString());
        Screens.tap(home, "消息");
        Activity messages = Screens.follow(MyMessageActivity.class);
        // 2 and 1 are the unread counts of the two groups, and the queue text is built from
        // beforeNum 5.
        Screens.shows(messages, "预约挂号提醒", "您已预约第一人民医院外科李芳医生", "2", "排队叫号提醒", "1",
                "您好，你前面的就诊人数还有5人，请安排时间至相应就诊区就诊！");
        assertNull(Screens.find(messages, "报告提醒"));
    }
}
