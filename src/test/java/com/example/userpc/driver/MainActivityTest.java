/*
 * Drives MainActivity's first start under Robolectric. It covers four paths: a successful download
 * that fills the database, the image files and the preferences before Menu opens; a failed
 * download that asks again and succeeds on retry; No on the download question; and an offline
 * start that keeps asking for the network until No finishes the activity. In every dialog button5
 * acts as Yes and button12 as No.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void firstStartDownloadsEverythingAndOpensMenu() throws Exception {
        // The intent returned by firstStart is the one started when the download ends, so its
        // target must be Menu.
        Intent menu = firstStart();
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());

        DBHelper db = db();
        // 20 questions of category 4; the two of another category are skipped.
        assertEquals(20, db.getAllQuestionsCount());
        assertEquals(7, db.getQuestionsCount(3));
        // Downloaded images are stored by name in the app's files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stop.jpg").isFile());
        // every 10th question: the 1st and the 11th
        assertEquals(2, db.getDemoQuestions().size());
        assertEquals(3, db.getAnserws(101).size());
        assertEquals(90, db.getTopicPart(1));
        assertEquals("00:05:00", db.getMockTopicsInfo(3).get(0).getCh_time());
        assertTrue(db.getText(152).contains("Practice"));
        assertEquals("https://twitter.com/exampleapp", db.getLink(157));
        // The interval is stored in milliseconds: 24 * 3600000 = 86400000, one day.
        assertEquals(24 * 3600000L, prefs().getLong("cooldownInterval", 0));
        assertEquals(10, prefs().getInt("freeQuestions", 0));
        // firstTime is cleared by a successful download; the retry test shows it stays true after
        // a failure.
        assertTrue(!prefs().getBoolean("firstTime", true));
    }

    @Test
    public void failedDownloadAsksAgainAndYesRetries() throws Exception {
        Path questions = data.resolve("klausimas.jsonl");
        Path aside = data.resolve("aside");
        // Without klausimas.jsonl the first download fails; moving the file back lets the retry
        // succeed.
        Files.move(questions, aside);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(latestDialog(), R.id.button5);
        // waitForDialog waits for the download question to come back after the failure instead of
        // Menu opening.
        Dialog again = waitForDialog(main.getString(R.string.download_info));
        assertTrue(prefs().getBoolean("firstTime", true));

        Files.move(aside, questions);
        click(again, R.id.button5);
        // The retry ends in Menu with the full 20 questions stored.
        assertEquals(Menu.class.getName(), waitForStart(main).getComponent().getClassName());
        assertEquals(20, db().getAllQuestionsCount());
    }

    @Test
    public void firstStartNoClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = (TextView) latestDialog().findViewById(R.id.textView32);
        assertEquals(main.getString(R.string.download_info), text.getText().toString());
        click(latestDialog(), R.id.button12);
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineDownloadAsksForTheNetworkAndNoCloses() {
        offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(latestDialog(), R.id.button5);
        TextView text = (TextView) latestDialog().findViewById(R.id.textView32);
        assertEquals(main.getString(R.string.network_state), text.getText().toString());
        // Yes asks again while the network is still down.
        click(latestDialog(), R.id.button5);
        assertEquals(main.getString(R.string.network_state), text.getText().toString());
        click(latestDialog(), R.id.button12);
        assertTrue(main.isFinishing());
    }

    /**
     * Clears the shadow ConnectivityManager's active network info, so getActiveNetworkInfo returns
     * null and the app sees no connection.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
