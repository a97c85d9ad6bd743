/*
 * Covers TopicPractice, the untimed practice of one chapter: checking an answer and moving on, and
 * the free question and cooldown each check spends. It also covers revisiting an answered question
 * without grading it again, the list of wrongly answered questions, learning a question by
 * answering it right twice, the guide popup, and the dialog that ends practice once no free
 * questions are left. The helpers tick answers by the on-screen qId, step with the next button and
 * jump through the grid, and each practice screen is started with a ChId extra.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;


@RunWith(RobolectricTestRunner.class)
public class TopicPracticeTest extends AppTest {

    static void answer(TopicPractice p, boolean right) {
        // Ticks an answer of the question on screen, identified by qId.
        tick(p.ll, p.qId, right);
    }

    static void next(TopicPractice p) {
        // imageButton2 first checks the answer and on the next click moves on; idle runs the work
        // posted to the main looper.
        p.findViewById(R.id.imageButton2).performClick();
        idle();
    }

    /**
     * Clicks the grid position holding qId, then checks the screen landed on it.
     */
    static void goTo(TopicPractice p, int qId) {
        for (int i = 0; i < p.questions.size(); i++) {
            if (p.questions.get(i).getqId() == qId) {
                p.gridView.performItemClick(null, i, i);
            }
        }
        assertEquals(qId, p.qId);
    }

    static TopicPractice practice(int chId) {
        return start(TopicPractice.class, new Intent().putExtra("ChId", chId));
    }

    @Test
    public void practiceChecksCountsAndLearns() throws Exception {
        Intent menuIntent = firstStart();
        start(Menu.class, menuIntent);
        TopicPractice p = practice(3);
        assertEquals(7, p.questions.size());
        for (Questions q : p.questions) {
            assertTrue(q.getqId() >= 101 && q.getqId() <= 107);
        }

        int first = p.qId;
        answer(p, true);
        next(p);
        assertEquals(View.VISIBLE, p.correctLayout.getVisibility());
        assertEquals(p.getString(R.string.correct), text(p, R.id.textView17));
        assertEquals(View.VISIBLE, p.findViewById(R.id.textView18).getVisibility());
        // Each checked answer spends one free question, 10 to 9, and sets the cooldown more than
        // 23 hours (82800000 ms) ahead.
        assertEquals(9, prefs().getInt("left", 0));
        assertTrue(prefs().getLong("cooldown", 0) > System.currentTimeMillis() + 23 * 3600000L);

        next(p);
        assertEquals("2/7", text(p, R.id.textView35));
        int second = p.qId;
        answer(p, false);
        next(p);
        assertEquals(p.getString(R.string.wrong), text(p, R.id.textView17));
        assertEquals(8, prefs().getInt("left", 0));
        // Going back to an answered question shows it again without grading it again; the
        // second pair of buttons moves too.
        goTo(p, first);
        assertEquals(p.getString(R.string.correct), text(p, R.id.textView17));
        // Revisiting spends no question and counts no second correct answer.
        assertEquals(8, prefs().getInt("left", 0));
        assertEquals(1, db().getStatusList(first).get(0).getCorrect());
        // imageButton12 and imageButton11 are a second next and previous pair.
        p.findViewById(R.id.imageButton12).performClick();
        assertEquals("2/7", text(p, R.id.textView35));
        p.findViewById(R.id.imageButton11).performClick();
        assertEquals("1/7", text(p, R.id.textView35));

        p.onBackPressed();
        assertTrue(p.isFinishing());
        DBHelper db = db();
        // Leaving resets the question state to 0 and the choices to f.
        assertEquals(0, db.getQuestionState(first));
        for (Anserws a : db.getAnserws(second)) {
            assertEquals("f", a.getUserChoise());
        }

        // The wrongly answered list holds the second question.
        TopicPractice wrong = practice(3);
        // Spinner position 1 limits the list to wrongly answered questions.
        wrong.spinner.setSelection(1);
        idle();
        assertEquals("1/1", text(wrong, R.id.textView35));
        assertEquals(second, wrong.qId);
        wrong.onBackPressed();

        // A question answered right a second time is learned, also after another question was
        // checked first on the same screen.
        TopicPractice again = practice(3);
        for (Questions q : again.questions) {
            if (q.getqId() != first) {
                goTo(again, q.getqId());
                break;
            }
        }
        answer(again, true);
        next(again);
        goTo(again, first);
        answer(again, true);
        next(again);
        Menu menu = start(Menu.class, menuIntent);
        // The first question, answered right twice, is learned; the second still counts as wrong.
        assertEquals("Learned 1 of 7, 1 wrong", text(MenuTest.row(menu, 0), R.id.topicProgress));

        // The guide explains the two lists; Up clears the done flags.
        again.getSupportActionBar().getCustomView().findViewById(R.id.imageView20).performClick();
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(again.getString(R.string.select), text(guide.getContentView(), R.id.textView57));
        // Up finishes and resets the question state just as Back does.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
        assertEquals(0, db.getQuestionState(first));
    }

    @Test
    public void freeQuestionLimitEndsPractice() throws Exception {
        start(Menu.class, firstStart());
        TopicPractice p = practice(0);
        // Each round checks and moves on, spending one question: ten rounds take left from 10 to 0
        // and raise the limit dialog.
        for (int i = 0; i < 10; i++) {
            assertFalse(latestDialog() != null && latestDialog().isShowing());
            answer(p, true);
            next(p);
            next(p);
        }
        assertEquals(0, prefs().getInt("left", -1));
        assertTrue(latestDialog().isShowing());
        assertEquals("No more free questions left, get full access or wait 24h", text(latestDialog().getWindow().getDecorView(), R.id.textView32));
        // No on the limit dialog ends practice.
        click(latestDialog(), R.id.button12);
        assertTrue(p.isFinishing());
    }
}
