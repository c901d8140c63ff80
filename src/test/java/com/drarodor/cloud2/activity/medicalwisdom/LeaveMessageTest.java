/*
 * Tests the pre-visit message screen opened from a registration's detail, for order 4002 in the
 * test backend. The @Before step logs in, goes home and opens RegistrationDetailActivity directly
 * with the order's extras, keeping it in detail. Each test taps 我要留言 there and follows to
 * LeaveMessageActivity. The tests check four cases. Answers are stored and loaded again, fewer
 * stored answers than questions still fill their fields, and a failed submit keeps the screen and
 * its text. An all-blank message is refused before anything is stored.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A pre-visit message left for a registration from its detail, and shown again when the message is opened anew. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity detail;

    @Before
    public void openARegistration() {
        Screens.logIn();
        Screens.home();
        // The detail is started directly with the extras it reads, for order 4002 at hospital
        // 1002, without going through a registration list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class);
        intent.putExtra("orderId", "4002");
        intent.putExtra("flag", "1");
        intent.putExtra("takeCode", "T4002");
        intent.putExtra("hosId", "1002");
        detail = Screens.open(intent);
    }

    /**
     * findViewById's generic return type lets the field be returned as an EditText without a cast.
     */
    private static EditText answer(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void messageIsStoredAndShownAgain() {
        Screens.tap(detail, "我要留言");
        Activity message = Screens.follow(LeaveMessageActivity.class);
        answer(message, R.id.et_leave_message_1).setText("咳嗽三天");
        answer(message, R.id.et_leave_message_3).setText("青霉素过敏");
        Screens.tap(message, "提交");
        // The screen finishes only after a successful submit, so waiting for isFinishing marks the
        // end of the request.
        Screens.waitUntil("the message to be left", message::isFinishing);
        assertEquals("留言成功！", ShadowToast.getTextOfLatestToast());
        // Five entries are stored for the order although only two answers were typed, so blank
        // answers are stored as well.
        assertEquals(5, backend.backend.store.filter("leaveMessages", "orderId", "4002").size());

        Screens.tap(detail, "我要留言");
        Activity again = Screens.follow(LeaveMessageActivity.class);
        Screens.waitUntil("the answers left", () -> answer(again, R.id.et_leave_message_1).getText().toString().equals("咳嗽三天"));
        assertEquals("青霉素过敏", answer(again, R.id.et_leave_message_3).getText().toString());
        // The question left blank comes back empty.
        assertEquals("", answer(again, R.id.et_leave_message_2).getText().toString());
    }

    @Test
    public void fewerAnswersThanQuestionsAreShown() {
        // A single stored answer, for question 1, stands for a message saved with fewer answers
        // than the screen has questions.
        JSONObject left = new JSONObject();
        left.put("orderId", "4002");
        left.put("messageQuestionNum", "1");
        left.put("messageContent", "咳嗽三天");
        backend.backend.store.list("leaveMessages").add(left);
        Screens.tap(detail, "我要留言");
        Activity message = Screens.follow(LeaveMessageActivity.class);
        Screens.waitUntil("the answer left", () -> answer(message, R.id.et_leave_message_1).getText().toString().equals("咳嗽三天"));
        // The progress dialog must close even when the stored answers run out before the questions
        // do.
        assertFalse("the query's progress dialog closes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSubmitKeepsTheAnswers() {
        Screens.tap(detail, "我要留言");
        Activity message = Screens.follow(LeaveMessageActivity.class);
        // Waits until the query for earlier answers has finished, so what it loads does not
        // replace the answer typed next.
        Screens.waitUntil("the answers left", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The registration is withdrawn at the hospital while the answers are typed.
        backend.backend.store.list("orders").remove(backend.backend.store.find("orders", "orderId", "4002"));
        answer(message, R.id.et_leave_message_1).setText("咳嗽三天");
        Screens.tap(message, "提交");
        Screens.toastWith("未找到该挂号记录");
        assertFalse(message.isFinishing());
        assertEquals("咳嗽三天", answer(message, R.id.et_leave_message_1).getText().toString());
    }

    @Test
    public void emptyMessageIsRefused() {
        Screens.tap(detail, "我要留言");
        Activity message = Screens.follow(LeaveMessageActivity.class);
        // A field holding only spaces still counts as empty. The submit is refused with a toast
        // and nothing is stored.
        answer(message, R.id.et_leave_message_2).setText("  ");
        Screens.tap(message, "提交");
        assertEquals("提交时留言不能都为空", ShadowToast.getTextOfLatestToast());
        assertFalse(message.isFinishing());
        assertTrue(backend.backend.store.filter("leaveMessages", "orderId", "4002").isEmpty());
    }
}
