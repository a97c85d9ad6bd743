/*
 * Checks what MainActivity does on a start after the first one: with nothing changed, with changed
 * rows and either button of the update dialog, with the server stopped and while offline. Each
 * test calls firstStart, then builds a fresh MainActivity and checks that waitForStart reports
 * Menu as the next screen. The two update tests call changeData between these steps, so the served
 * rows differ from the stored ones when the later start checks them.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    @Test
    public void laterStartWithNothingChangedOpensMenu() throws Exception {
        firstStart();
        // The dialog from the first start is kept so that the final assertion passes either when
        // no new dialog appeared or when the latest one is already closed.
        Dialog before = latestDialog();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Menu.class.getName(), waitForStart(main).getComponent().getClassName());
        assertTrue(latestDialog() == before || !latestDialog().isShowing());
    }

    @Test
    public void changedRowsAreStoredAfterOk() throws Exception {
        firstStart();
        changeData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog must appear. Clicking button5 should store the served changes before
        // Menu opens.
        click(waitForDialog("Please update"), R.id.button5);
        assertEquals(Menu.class.getName(), waitForStart(main).getComponent().getClassName());

        DBHelper db = db();
        assertEquals("Changed question", db.getQuestion(102).get(0).getQuestion());
        assertEquals("New question", db.getQuestion(121).get(0).getQuestion());
        // 21 is the 20 questions that the cancel test still finds after the first start, plus
        // question 121 that changeData adds.
        assertEquals(21, db.getAllQuestionsCount());
        assertEquals("Changed answer", db.getAnserws(101).get(0).getAnserw());
        assertEquals("Signs", db.getMockTopicsInfo(3).get(0).getCh_name());
        // stored rows count as changed only after this update
        assertTrue(prefs().getLong("lastUpdate", 0) > 0);
    }

    @Test
    public void cancelOpensMenuWithoutStoring() throws Exception {
        firstStart();
        changeData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // button12 must open Menu and leave question 102's first-start text and the count of 20
        // unchanged.
        click(waitForDialog("Please update"), R.id.button12);
        assertEquals(Menu.class.getName(), waitForStart(main).getComponent().getClassName());
        assertEquals("What does a triangular sign with a red border do?", db().getQuestion(102).get(0).getQuestion());
        assertEquals(20, db().getAllQuestionsCount());
    }

    @Test
    public void serverDownAtLaterStartKeepsThePagesAndOpensMenu() throws Exception {
        firstStart();
        // The server is stopped only after the first start, so the pages and the freeQuestions
        // value of 10 can come only from what that start stored.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Menu.class.getName(), waitForStart(main).getComponent().getClassName());
        assertTrue(db().getText(152).contains("Practice"));
        assertEquals(10, prefs().getInt("freeQuestions", 0));
    }

    @Test
    public void offlineLaterStartOpensMenu() throws Exception {
        firstStart();
        MainActivityTest.offline();
        Dialog before = latestDialog();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Menu.class.getName(), waitForStart(main).getComponent().getClassName());
        // This is stricter than the first test: offline, no dialog may be shown at all, not even
        // one that is closed again.
        assertTrue(latestDialog() == before);
    }

    void changeData() throws Exception {
        // The row is found by a text fragment. Its trailing comma keeps "kla_id": 102 from also
        // matching ids such as 1020.
        changeRow("klausimas", "\"kla_id\": 102,", "kla_tekstas", "\"Changed question\"");
        addRow("klausimas", "{\"kla_id\": 121, \"kla_testas_id\": 5, \"kla_tekstas\": \"New question\", \"kla_foto\": \"\", "
                + "\"kla_paaiskinimas\": \"\", \"kla_ket_kl\": \"\", \"kla_mark_answer_quantity\": \"1\", \"kla_category\": 4}");
        changeRow("atsakymai", "\"ats_id\": 1010,", "ats_atsakymas", "\"Changed answer\"");
        changeRow("skyrius", "\"sky_id\": 3,", "sky_pavadinimas", "\"Signs\"");
    }
}
