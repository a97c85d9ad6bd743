/*
 * Tests the timed test screen TestPractice together with Result, which scores and saves an
 * attempt, and TestView, which reviews it. Most tests run a chapter 3 topic test of five questions
 * in five minutes. finish() answers each page and ends the test, returning the Result intent so
 * the score, pass status and saved statistics can be checked. Further tests cover the countdown,
 * paging by both button pairs and the grid, the end and quit dialogs, the timeout on a rebuilt
 * screen, and that leaving by Back or Up resets stored user choices to f. One test checks that
 * DBHelper's query helpers return the same sizes when asked again.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestPracticeTest extends AppTest {

    /**
     * These are the extras a topic test reads: chapter 3, the time limit as hh:mm:ss, and five
     * questions.
     */
    static Intent topicIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), TestPractice.class).putExtra("ChId", 3).putExtra("time", "00:05:00").putExtra("testSize", 5);
    }

    static TestPractice topicTest() throws Exception {
        return start(TestPractice.class, topicIntent());
    }

    /**
     * Ticks an answer of the current page's question in the answer list ll.
     */
    static void answer(TestPractice p, boolean right) {
        tick(p.ll, p.questions.get(p.page).getqId(), right);
    }

    /**
     * Renders one grid cell through the adapter and reads its background, which must be a
     * ColorDrawable.
     */
    static int cellColor(android.widget.BaseAdapter adapter, android.widget.GridView grid, int position) {
        TextView cell = (TextView) adapter.getView(position, null, grid).findViewById(R.id.textView20);
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /** Answers the test's pages, right ones first, and ends it with Yes: the Result intent. */
    static Intent finish(TestPractice p, int right) {
        // Pages below right are answered right and the rest wrong, and next is clicked between
        // pages but not after the last; right 4 of 5 gives four right, one wrong and four clicks.
        for (int i = 0; i < p.questions.size(); i++) {
            answer(p, i < right);
            if (i + 1 < p.questions.size()) {
                p.next.performClick();
            }
        }
        // End test, then Yes; the started intent is the Result one.
        p.endTest.performClick();
        click(latestDialog(), R.id.button5);
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void topicTestTimesTicksAndEndsInResult() throws Exception {
        firstStart();
        TestPractice p = topicTest();
        assertEquals(5, p.questions.size());
        // Idling two seconds drives the countdown from 05:00 into 04:5x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(p, R.id.textView18).startsWith("Time left: 04:5"));

        int first = p.questions.get(0).getqId();
        answer(p, true);
        p.next.performClick();
        assertEquals("2/5", text(p, R.id.textView35));
        // next2 and previous2 move pages the same way next does.
        p.next2.performClick();
        assertEquals("3/5", text(p, R.id.textView35));
        p.previous2.performClick();
        assertEquals("2/5", text(p, R.id.textView35));
        // The answered first question's grid cell turns mainColor.
        assertEquals(p.getResources().getColor(R.color.mainColor), cellColor((android.widget.BaseAdapter) p.gridView.getAdapter(), p.gridView, 0));
        boolean ticked = false;
        for (Anserws a : db().getAnserws(first)) {
            // The tick is stored at once: one answer of the first question has user choice t.
            ticked |= a.getUserChoise().equals("t");
        }
        assertTrue(ticked);

        // End test, No keeps the test; Yes opens Result.
        p.endTest.performClick();
        click(latestDialog(), R.id.button12);
        assertFalse(p.isFinishing());
        p.endTest.performClick();
        click(latestDialog(), R.id.button5);
        Intent result = shadowOf(p).getNextStartedActivity();
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        // Result receives chId spelled in lowercase, unlike the ChId start extra.
        assertEquals(3, result.getIntExtra("chId", 0));
        assertEquals(5, result.getIntegerArrayListExtra("test").size());
        // The id list keeps page order.
        assertEquals(first, (int) result.getIntegerArrayListExtra("test").get(0));
        assertEquals(p.random, result.getLongExtra("random", 0));
        // time is the elapsed milliseconds: at least 1000 after the two idled seconds.
        assertTrue(result.getLongExtra("time", 0) >= 1000);
        assertTrue(p.isFinishing());
    }

    @Test
    public void quittingClearsTheChoices() throws Exception {
        firstStart();
        TestPractice p = topicTest();
        int first = p.questions.get(0).getqId();
        answer(p, false);
        // Up asks the quitTest question; Yes finishes and resets the answered question's choices
        // to f.
        p.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(p.getString(R.string.quitTest), text(latestDialog().getWindow().getDecorView(), R.id.textView32));
        click(latestDialog(), R.id.button5);
        assertTrue(p.isFinishing());
        for (Anserws a : db().getAnserws(first)) {
            assertEquals("f", a.getUserChoise());
        }

        TestPractice back = topicTest();
        first = back.questions.get(0).getqId();
        answer(back, false);
        // Back finishes at once, with no dialog, and resets the choices the same way.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        for (Anserws a : db().getAnserws(first)) {
            assertEquals("f", a.getUserChoise());
        }
    }

    @Test
    public void timeOutOpensResult() throws Exception {
        firstStart();
        // a screen rebuilt (e.g. turned) runs only its own timer
        ActivityController<TestPractice> screen = Robolectric.buildActivity(TestPractice.class, topicIntent()).setup();
        screen.recreate();
        TestPractice p = screen.get();
        // Five minutes and one second is just past the 00:05:00 limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        Intent result = shadowOf(p).getNextStartedActivity();
        // A second started activity would mean the timer of the replaced screen also ended the
        // test.
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("chId", 0));
        assertEquals(5, result.getIntegerArrayListExtra("test").size());
        assertEquals(p.random, result.getLongExtra("random", 0));
        assertTrue(p.isFinishing());
    }

    @Test
    public void resultScoresAgainstThePassMarkAndSaves() throws Exception {
        firstStart();
        // Topic 3 passes with 75%: 4 of 5 is 80%.
        Intent intent = finish(topicTest(), 4);
        Result result = start(Result.class, intent);
        assertEquals(result.getString(R.string.score) + ": 4/5", text(result, R.id.resultScore));
        assertEquals(result.getString(R.string.passed), text(result, R.id.resultStatus));
        // No looper time passes in finish(), and the shown duration is 00:00.
        assertEquals(result.getString(R.string.duration) + ": 00:00", text(result, R.id.resultDuration));
        List<Statistics> stats = db().getStatistics(3);
        assertEquals(1, stats.size());
        assertEquals(4, stats.get(0).getScore());
        assertEquals(5, stats.get(0).getCount());
        // Percentage is score over count times 100: 4 / 5 * 100 = 80.
        assertEquals(80f, stats.get(0).getPrecentage(), 0.01);
        assertEquals(1, stats.get(0).getStatus());
        // Dates are stored as yyyy-MM-dd HH:mm:ss.
        assertTrue(stats.get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Back without a review clears the choices.
        result.onBackPressed();
        for (int id : intent.getIntegerArrayListExtra("test")) {
            for (Anserws a : db().getAnserws(id)) {
                assertEquals("f", a.getUserChoise());
            }
        }

        // 3 of 5 is 60%: not passed.
        Result failed = start(Result.class, finish(topicTest(), 3));
        assertEquals(failed.getString(R.string.notPassed), text(failed, R.id.resultStatus));
        // The second saved row is the failed attempt, with status 0.
        assertEquals(0, db().getStatistics(3).get(1).getStatus());
        failed.findViewById(R.id.review).performClick();
        Intent review = shadowOf(failed).getNextStartedActivity();
        assertEquals(TestView.class.getName(), review.getComponent().getClassName());
        // Review hands the same id list and random value on to TestView.
        assertEquals(failed.test, review.getIntegerArrayListExtra("test"));
        assertEquals(failed.random, review.getLongExtra("random", 0));
    }

    @Test
    public void reviewMarksAnswersAndClearsOnBack() throws Exception {
        firstStart();
        Intent result = finish(topicTest(), 1);
        ArrayList<Integer> test = result.getIntegerArrayListExtra("test");
        TestView view = start(TestView.class, new Intent().putIntegerArrayListExtra("test", test).putExtra("random", result.getLongExtra("random", 0)));
        int green = view.getResources().getColor(R.color.mainGreen);
        int red = view.getResources().getColor(R.color.mainRed);

        // finish(…, 1) answered only the first page right, so it shows correct and the next page
        // shows wrong.
        assertEquals(view.getString(R.string.correct), text(view, R.id.textView17));
        checkMarks(view, test.get(0));

        view.next.performClick();
        assertEquals("2/5", text(view, R.id.textView35));
        assertEquals(view.getString(R.string.wrong), text(view, R.id.textView17));
        checkMarks(view, test.get(1));
        // Grid: the first question is right, the third wrong.
        assertEquals(green, cellColor((android.widget.BaseAdapter) view.gridView.getAdapter(), view.gridView, 0));
        assertEquals(red, cellColor((android.widget.BaseAdapter) view.gridView.getAdapter(), view.gridView, 2));
        // Item position 4 jumps to the last page, where next is disabled.
        view.gridView.performItemClick(null, 4, 4);
        assertEquals("5/5", text(view, R.id.textView35));
        assertFalse(view.next.isEnabled());
        view.previous.performClick();
        assertEquals("4/5", text(view, R.id.textView35));
        view.previous2.performClick();
        assertEquals("3/5", text(view, R.id.textView35));
        view.next2.performClick();
        assertEquals("4/5", text(view, R.id.textView35));

        // Back from the review clears every choice of the test to f.
        view.onBackPressed();
        for (int id : test) {
            for (Anserws a : db().getAnserws(id)) {
                assertEquals("f", a.getUserChoise());
            }
        }
    }

    @Test
    public void aHelperAskedAgainReturnsOnlyTheNewRows() throws Exception {
        firstStart();
        DBHelper db = db();
        // Asking twice returns the same sizes; the free test gets only the 2 demo questions though
        // 5 are asked for.
        assertEquals(5, db.getPracticeTest(3, 5).size());
        assertEquals(5, db.getPracticeTest(3, 5).size());
        assertEquals(20, db.getMockTest(1, 20).size());
        assertEquals(2, db.getFreeTest(5).size());
        assertEquals(2, db.getDemoQuestions().size());
        db.getTopicsInfo(3);
        // After chapter 3's info was asked for, chapter 4's info still holds only its own row.
        List<Topics> four = db.getTopicsInfo(4);
        assertEquals(1, four.size());
        assertEquals(db.getMockTopicsInfo(4).get(0).getCh_name(), four.get(0).getCh_name());
    }

    /** Right answers are green, the others red. */
    static void checkMarks(TestView view, int qId) {
        List<Anserws> answers = db().getAnserws(qId);
        for (int i = 0; i < view.ll.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) view.ll.getChildAt(i);
            CheckBox cb = (CheckBox) row.getChildAt(0);
            for (Anserws a : answers) {
                // Rows are paired with stored answers by text, not by index.
                if (a.getAnserw().contentEquals(cb.getText())) {
                    int color = view.getResources().getColor(a.getaCorrect().equals("t") ? R.color.mainGreen : R.color.mainRed);
                    assertEquals(color, ((ColorDrawable) row.getBackground()).getColor());
                    // The checkbox mirrors the stored user choice.
                    assertEquals(a.getUserChoise().equals("t"), cb.isChecked());
                }
            }
        }
    }
}
