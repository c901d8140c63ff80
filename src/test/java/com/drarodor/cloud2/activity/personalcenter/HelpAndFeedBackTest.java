/*
 * Robolectric tests for help and feedback, each run after the user logs in. One test reads a help
 * question's answer and then sends feedback from the help screen's feedback tab. Another sends
 * feedback from FeedBackActivity opened through 我的, and the last checks that blank feedback is
 * refused. Each sent message is read back from the backend's feedbacks record for psnId 5001.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Help and feedback: the help questions and their answers, and feedback stored from both feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedBackTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        Screens.logIn();
    }

    /**
     * The content field id et_conent is shared by both feedback screens, so one helper serves
     * both.
     */
    private void sendFeedback(Activity screen, String content) {
        ((EditText) screen.findViewById(R.id.et_conent)).setText(content);
        Screens.tap(screen, "提交");
    }

    /**
     * Reads the stored content for the logged-in user; callers wait or check for the record first.
     */
    private String storedFeedback() {
        return backend.backend.store.find("feedbacks", "psnId", "5001").getString("content");
    }

    @Test
    public void theHelpAnswersAQuestionAndTheFeedbackTabSendsFeedback() {
        // as the password recovery's help link opens it
        Activity help = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedBackActivity.class));
        ListView questions = (ListView) help.findViewById(R.id.elv_help);
        // The questions load from the backend, and two are expected before one is looked up.
        Screens.waitUntil("the help questions", () -> questions.getCount() == 2);
        TextView question = Screens.find(help, "忘记密码怎么办？");
        // Clicks through the ListView so its item listener receives the row's position.
        questions.performItemClick(question, questions.getPositionForView(question), 0);
        Activity answer = Screens.follow(HelpForQuestionActivity.class);
        assertNotNull(Screens.find(answer, "忘记密码怎么办？"));

        help.findViewById(R.id.rb_feedback).performClick();
        // Waits until the feedback input exists in the view tree after the tab switch.
        Screens.waitUntil("the feedback tab", () -> help.findViewById(R.id.et_conent) != null);
        sendFeedback(help, "预约页面加载较慢");
        Screens.waitUntil("the feedback to be stored", () -> backend.backend.store.find("feedbacks", "psnId", "5001") != null);
        assertEquals("预约页面加载较慢", storedFeedback());
    }

    @Test
    public void feedbackIsSentFromMyService() {
        Screens.tap(Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class)), "帮助与反馈");
        Activity feedback = Screens.follow(FeedBackActivity.class);
        sendFeedback(feedback, "希望增加夜间门诊");
        // The success dialog follows the backend's answer, so the record can be read without
        // waiting.
        Screens.dialogWith("意见反馈提交成功");
        assertEquals("希望增加夜间门诊", storedFeedback());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        Activity feedback = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // Content of only spaces is refused just as empty content would be.
        sendFeedback(feedback, "  ");
        Screens.toastWith("请输入反馈内容");
    }
}
