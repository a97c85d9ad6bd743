/*
 * Checks the Menu screen after a first-start download. It covers one row per topic with its
 * progress text, and the buttons that open topic practice, topic tests, the free test, practice of
 * everything and the mock test screen. It also covers the refill of free questions guarded by the
 * cooldown time in preferences, the progress reset dialog and the full-access purchase. Each test
 * begins with firstStart so the database and preferences hold downloaded data.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTest {

    /**
     * Rows are the children of topicList in topic order; index 0 is chapter 3 and index 1 chapter
     * 4, as the started intents show.
     */
    static View row(Menu menu, int i) {
        return ((LinearLayout) menu.findViewById(R.id.topicList)).getChildAt(i);
    }

    @Test
    public void listsTheTopicsOfTheCategoryWithProgress() throws Exception {
        Menu menu = start(Menu.class, firstStart());
        LinearLayout list = (LinearLayout) menu.findViewById(R.id.topicList);
        assertEquals(3, list.getChildCount());
        assertEquals("Road signs", text(row(menu, 0), R.id.topicName));
        assertEquals("Right of way", text(row(menu, 1), R.id.topicName));
        // Progress reads the learned and wrong counts out of the topic's question count.
        assertEquals("Learned 0 of 7, 0 wrong", text(row(menu, 0), R.id.topicProgress));
        assertEquals("Learned 0 of 6, 0 wrong", text(row(menu, 2), R.id.topicProgress));
        assertEquals("All questions: Learned 0 of 20, 0 wrong", text(menu, R.id.allProgress));
        // Opening the menu after the first download fills the free questions.
        assertEquals(10, prefs().getInt("left", 0));
    }

    @Test
    public void rowsAndButtonsStartPracticeAndTests() throws Exception {
        Menu menu = start(Menu.class, firstStart());
        row(menu, 0).findViewById(R.id.topicPractice).performClick();
        Intent practice = shadowOf(menu).getNextStartedActivity();
        assertEquals(TopicPractice.class.getName(), practice.getComponent().getClassName());
        assertEquals(3, practice.getIntExtra("ChId", -1));

        row(menu, 1).findViewById(R.id.topicTest).performClick();
        Intent test = shadowOf(menu).getNextStartedActivity();
        assertEquals(TestPractice.class.getName(), test.getComponent().getClassName());
        assertEquals(4, test.getIntExtra("ChId", -1));
        // Time and size come from the topic's info: chapter 4 gives five minutes and five
        // questions, and TestPractice draws exactly that many, all from chapter 4.
        assertEquals("00:05:00", test.getStringExtra("time"));
        assertEquals(5, test.getIntExtra("testSize", -1));
        TestPractice topicTest = start(TestPractice.class, test);
        assertEquals(5, topicTest.questions.size());
        for (Questions q : topicTest.questions) {
            assertEquals(4, q.getChId());
        }

        menu.findViewById(R.id.freeTest).performClick();
        Intent free = shadowOf(menu).getNextStartedActivity();
        // The free test asks for chapter 2, ten minutes and ten questions, yet only the two demo
        // questions exist to fill it.
        assertEquals(2, free.getIntExtra("ChId", -1));
        assertEquals("00:10:00", free.getStringExtra("time"));
        assertEquals(10, free.getIntExtra("testSize", -1));
        TestPractice freeTest = start(TestPractice.class, free);
        // the demo questions: the 1st and the 11th
        assertEquals(2, freeTest.questions.size());

        menu.findViewById(R.id.practiceAll).performClick();
        // practiceAll passes chapter id 0 instead of a topic's id.
        assertEquals(0, shadowOf(menu).getNextStartedActivity().getIntExtra("ChId", -1));
        menu.findViewById(R.id.mockTest).performClick();
        assertEquals(MockMore.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeQuestionsRefillOnlyAfterTheCooldown() throws Exception {
        Intent intent = firstStart();
        // left 0 with a cooldown one hour (3600000 ms) ahead: opening Menu must not refill.
        prefs().edit().putInt("left", 0).putLong("cooldown", System.currentTimeMillis() + 3600000).apply();
        start(Menu.class, intent);
        assertEquals(0, prefs().getInt("left", -1));

        // A cooldown 1 ms in the past lets the next Menu start refill left to 10.
        prefs().edit().putLong("cooldown", System.currentTimeMillis() - 1).apply();
        start(Menu.class, intent);
        assertEquals(10, prefs().getInt("left", -1));
    }

    @Test
    public void resetProgressYesClearsNoKeeps() throws Exception {
        Intent intent = firstStart();
        DBHelper db = db();
        // The writes are bracketed by openWithTrans and closeDbWithTrans before Menu is started to
        // read them.
        db.openWithTrans();
        // With 101 at 2, 0, 1 and 102 at 0, 1, 1, the row reads Learned 1 of 7, 1 wrong: one
        // question learned, one wrong.
        db.updateQuestionState(101, 2, 0, 1);
        db.updateQuestionState(102, 0, 1, 1);
        db.closeDbWithTrans();
        Menu menu = start(Menu.class, intent);
        assertEquals("Learned 1 of 7, 1 wrong", text(row(menu, 0), R.id.topicProgress));

        menu.findViewById(R.id.resetProgress).performClick();
        // No keeps both the stored counts and the row text.
        click(latestDialog(), R.id.button12);
        assertEquals(1, db.getCorrectCount(3));
        assertEquals("Learned 1 of 7, 1 wrong", text(row(menu, 0), R.id.topicProgress));

        menu.findViewById(R.id.resetProgress).performClick();
        // Yes zeroes the correct and wrong counts and redraws the row at once.
        click(latestDialog(), R.id.button5);
        assertEquals(0, db.getCorrectCount(3));
        assertEquals(0, db.getWrongCount(3));
        assertEquals("Learned 0 of 7, 0 wrong", text(row(menu, 0), R.id.topicProgress));
    }

    @Test
    public void fullAccessOnlyWhenPaid() throws Exception {
        Menu menu = start(Menu.class, firstStart());
        menu.findViewById(R.id.fullAccess).performClick();
        // While unpaid, buy stores nothing, shows a toast and leaves fullAccess visible.
        click(latestDialog(), R.id.buy);
        assertFalse(prefs().getBoolean("full", false));
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.fullAccess).getVisibility());

        BillingService.setPaidForTest(true);
        menu.findViewById(R.id.fullAccess).performClick();
        // Once paid, buy sets full and hides the button.
        click(latestDialog(), R.id.buy);
        assertTrue(prefs().getBoolean("full", false));
        assertEquals(View.GONE, menu.findViewById(R.id.fullAccess).getVisibility());

        // With full access, no free questions left shows no limit.
        prefs().edit().putInt("left", 0).apply();
        TopicPractice practice = start(TopicPractice.class, new Intent().putExtra("ChId", 3));
        // instanceof is false for null, so the check also passes when no dialog was shown at all.
        assertFalse(latestDialog() instanceof CustomDialogs && latestDialog().isShowing());
        assertEquals("1/7", text(practice, R.id.textView35));
    }
}
