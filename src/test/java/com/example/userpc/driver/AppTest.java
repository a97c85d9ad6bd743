package com.example.userpc.driver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Stream;

import quizserver.QuizServer;

/**
 * Starts the quiz server stand-in over a copy of its data, reached through the proxy setting, and
 * drives the app from MainActivity as the manifest starts it.
 */
public abstract class AppTest {
    QuizServer server;
    Path data;
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("quizdata");
        Path source = Paths.get("stubs/quizserver/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // an offset that is not a whole hour, so a duration shown as a local clock time is off
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        server = new QuizServer(data, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        BillingService.setPaidForTest(false);
        TimeZone.setDefault(zone);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);
    }

    static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    static void click(Dialog dialog, int id) {
        View button = dialog.findViewById(id);
        button.performClick();
        idle();
    }

    /** Ticks the right answers shown in ll, or every answer for a wrong one. */
    static void tick(LinearLayout ll, int qId, boolean right) {
        List<Anserws> answers = db().getAnserws(qId);
        for (int i = 0; i < ll.getChildCount(); i++) {
            CheckBox cb = (CheckBox) ((LinearLayout) ll.getChildAt(i)).getChildAt(0);
            boolean correct = false;
            for (Anserws a : answers) {
                correct |= a.getAnserw().contentEquals(cb.getText()) && a.getaCorrect().equals("t");
            }
            cb.setChecked(!right || correct);
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity starts another one (the AsyncTasks and the start thread run on their own). */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Runs the main looper until a dialog shows a text that starts with the one given. */
    static Dialog waitForDialog(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Dialog dialog = latestDialog();
            TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.textView32);
            if (content != null && dialog.isShowing() && content.getText().toString().startsWith(text)) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog: " + text);
    }

    /** The first start, Yes to the download, up to the Menu that MainActivity starts. */
    Intent firstStart() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(latestDialog(), R.id.button5);
        return waitForStart(main);
    }

    /** Sets a field of the data row that holds key, and marks the row changed now. */
    void changeRow(String table, String key, String field, String value) throws Exception {
        Path file = data.resolve(table + ".jsonl");
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(file)) {
            if (line.contains(key)) {
                line = line.replaceAll("\"" + field + "\": (\"[^\"]*\"|\\d+)", "\"" + field + "\": " + value)
                        .replaceAll("\"changed\": \\d+", "\"changed\": " + (System.currentTimeMillis() + 1000));
            }
            out.append(line).append('\n');
        }
        Files.write(file, out.toString().getBytes());
    }

    /** Adds a data row, changed now. */
    void addRow(String table, String row) throws Exception {
        Files.write(data.resolve(table + ".jsonl"), (row.replace("}", ", \"changed\": " + (System.currentTimeMillis() + 1000) + "}") + "\n").getBytes(),
                java.nio.file.StandardOpenOption.APPEND);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }
}
