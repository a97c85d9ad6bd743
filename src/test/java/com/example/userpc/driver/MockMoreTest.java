/*
 * Exercises MockMore and what it leads to: a mock test started through MockTest into TestPractice
 * and saved under chapter 1, and the line and pie charts drawn from stored results. It also checks
 * a table of the last five results that links to MoreResults for all of them, and the outside
 * links with their fallbacks. results() writes test rows straight into the database so charts and
 * tables can be checked without running tests, and firstDuration() reads the duration out of the
 * nested table layout.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MockMoreTest extends AppTest {

    /**
     * Inserts one chapter 1 result per percentage, each of 20 questions lasting 600000 ms, with
     * status 1 from 90 up; 60 gives status 0 and 95 status 1.
     */
    static void results(float... precentages) {
        DBHelper db = db();
        db.openWithTrans();
        for (int i = 0; i < precentages.length; i++) {
            // The day part cycles with i % 9 + 1, so index 6, the seventh result, lands on day 7.
            db.insertTestResult(1, "2026-12-0" + (i % 9 + 1) + " 10:00:00", precentages[i] >= 90 ? 1 : 0, 0, 20, precentages[i], 600000);
        }
        db.closeDbWithTrans();
    }

    /** The duration shown in the first result row of the table. */
    static String firstDuration(MockMore more) {
        // Inside tableLL the first child holds the results block, whose first child is the table;
        // row 1 is the first result after the header, and its second cell holds the duration text.
        LinearLayout resultsLL = (LinearLayout) ((LinearLayout) more.findViewById(R.id.tableLL)).getChildAt(0);
        LinearLayout row = (LinearLayout) ((LinearLayout) resultsLL.getChildAt(0)).getChildAt(1);
        return ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    static MockMore mockMore() {
        return start(MockMore.class, new Intent());
    }

    @Test
    public void mockTestStartsTestPracticeAndSavesUnderChapterOne() throws Exception {
        firstStart();
        DBHelper db = db();
        db.openWithTrans();
        // 101 and 102 get different states, which decides where they fall in the mock test's
        // question order.
        db.updateQuestionState(101, 0, 1, 1);
        db.updateQuestionState(102, 2, 0, 1);
        db.closeDbWithTrans();

        MockMore more = mockMore();
        more.findViewById(R.id.button8).performClick();
        Intent mock = shadowOf(more).getNextStartedActivity();
        assertEquals(MockTest.class.getName(), mock.getComponent().getClassName());
        // MockTest only passes on: it starts TestPractice and finishes itself.
        MockTest mockTest = start(MockTest.class, mock);
        Intent test = shadowOf(mockTest).getNextStartedActivity();
        assertEquals(1, test.getIntExtra("ChId", 0));
        // A mock test runs as chapter 1 with 30 minutes and 20 questions.
        assertEquals("00:30:00", test.getStringExtra("time"));
        assertEquals(20, test.getIntExtra("testSize", 0));
        assertTrue(mockTest.isFinishing());

        TestPractice p = start(TestPractice.class, test);
        // the 18 unanswered first, then the wrong one, then the learned one
        assertEquals(20, p.questions.size());
        assertEquals(101, p.questions.get(18).getqId());
        assertEquals(102, p.questions.get(19).getqId());
        // Answering all 20 right saves a chapter 1 attempt of 100%.
        start(Result.class, TestPracticeTest.finish(p, 20));
        assertEquals(1, db.getLastChId());
        assertEquals(100f, db.getLastAtempt(), 0.01);
    }

    @Test
    public void chartsFollowTheResults() throws Exception {
        firstStart();
        results(60);
        MockMore one = mockMore();
        // With a single result the line chart stays hidden.
        assertEquals(View.GONE, one.findViewById(R.id.mockLineChart).getVisibility());

        results(95);
        MockMore two = mockMore();
        // The 600000 ms duration is shown as minutes and seconds, 10:00.
        assertEquals("10:00", firstDuration(two));
        LineChart line = (LineChart) two.findViewById(R.id.mockLineChart);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals(2, line.getData().getDataSet().getYVals().size());
        // Points follow insertion order, so the second point is the 95.
        assertEquals(95f, line.getData().getDataSet().getYVals().get(1).getVal(), 0.01);
        PieChart pie = (PieChart) two.findViewById(R.id.mockPieChart);
        // The centre shows the latest percentage with one decimal; the slice is green for the
        // passed 95 and turns red once the failed 50 is the latest.
        assertEquals("95.0%", pie.getCenterText().toString());
        assertEquals(two.getResources().getColor(R.color.mainGreen), pie.getData().getDataSet().getColor(0));

        results(50);
        PieChart failed = (PieChart) mockMore().findViewById(R.id.mockPieChart);
        assertEquals(two.getResources().getColor(R.color.mainRed), failed.getData().getDataSet().getColor(0));
    }

    @Test
    public void moreThanFiveResultsLinkToMoreResults() throws Exception {
        firstStart();
        results(10, 20, 30, 40, 50, 60, 95);
        MockMore more = mockMore();
        LinearLayout tableLL = (LinearLayout) more.findViewById(R.id.tableLL);
        LinearLayout resultsLL = (LinearLayout) tableLL.getChildAt(0);
        // the header and the last 5 results, then the link
        LinearLayout table = (LinearLayout) resultsLL.getChildAt(0);
        assertEquals(6, table.getChildCount());
        assertEquals("10:00", firstDuration(more));
        // The link to all results is the first child of the block's second child.
        View moreLink = ((LinearLayout) resultsLL.getChildAt(1)).getChildAt(0);
        moreLink.performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(MoreResults.class.getName(), intent.getComponent().getClassName());

        MoreResults all = start(MoreResults.class, intent);
        LinearLayout rows = (LinearLayout) all.findViewById(R.id.resultsTable);
        // There is a header plus all seven results; the last row is the seventh: day 7, 10:00,
        // 95.00% with two decimals, and the passed text.
        assertEquals(8, rows.getChildCount());
        LinearLayout last = (LinearLayout) rows.getChildAt(7);
        assertEquals("2026-12-07\n10:00:00", ((TextView) last.getChildAt(0)).getText().toString());
        assertEquals("10:00", ((TextView) last.getChildAt(1)).getText().toString());
        assertEquals("95.00%", ((TextView) last.getChildAt(3)).getText().toString());
        assertEquals(all.getString(R.string.passed), ((TextView) last.getChildAt(4)).getText().toString());
    }

    @Test
    public void linksOpenTheirPagesOrFallBack() throws Exception {
        firstStart();
        MockMore more = mockMore();
        more.findViewById(R.id.google).performClick();
        // No activity resolves the package-bound intent yet, so the click starts nothing.
        assertNull(shadowOf(more).getNextStartedActivity());
        // The registered intent must match MockMore's in action, data and package for the shadow
        // package manager to resolve it.
        Intent google = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/+exampleapp")).setPackage("com.google.android.apps.plus");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.google.android.apps.plus";
        info.activityInfo.name = "Plus";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(google, info);
        more.findViewById(R.id.google).performClick();
        assertEquals("https://plus.google.com/+exampleapp", shadowOf(more).getNextStartedActivity().getDataString());

        more.findViewById(R.id.twitter).performClick();
        // The other social links start their pages without any registered handler.
        assertEquals("https://twitter.com/exampleapp", shadowOf(more).getNextStartedActivity().getDataString());
        more.findViewById(R.id.fb).performClick();
        assertEquals("https://www.facebook.com/exampleapp", shadowOf(more).getNextStartedActivity().getDataString());

        more.findViewById(R.id.mail).performClick();
        assertEquals("mailto:info@exampleapp.example", shadowOf(more).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves, and the mail click answers with the emailError toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.findViewById(R.id.mail).performClick();
        assertEquals(more.getString(R.string.emailError), ShadowToast.getTextOfLatestToast());
    }
}
