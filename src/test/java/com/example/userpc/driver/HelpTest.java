/*
 * Robolectric tests that the help, about and category items of three screens' options menus open
 * Help, About and ChangeCat, that each page shows its downloaded text, and that the up arrow
 * closes Help. Each test begins with firstStart so the pages are already in the database.
 */
package com.example.userpc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTest {

    /**
     * Lets the screen inflate its menu into a fresh MenuBuilder, selects the item and returns the
     * class of the started activity. getNextStartedActivity removes that intent, so each call sees
     * only its own start.
     */
    static String opened(Activity screen, int item) {
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(item));
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optionsMenusOpenHelpAboutAndCategories() throws Exception {
        Intent menuIntent = firstStart();
        // The Menu is started with the intent firstStart returned, and the third screen is the one
        // TestPracticeTest.topicTest returns.
        Activity[] screens = {
                start(Menu.class, menuIntent),
                start(MockMore.class, new Intent()),
                TestPracticeTest.topicTest(),
        };
        for (Activity screen : screens) {
            assertEquals(Help.class.getName(), opened(screen, R.id.help));
            assertEquals(About.class.getName(), opened(screen, R.id.about));
            assertEquals(ChangeCat.class.getName(), opened(screen, R.id.change));
        }

        Help help = start(Help.class, new Intent());
        // The opening words tell apart pages 152, 153 and 154, so a screen that loaded the wrong
        // page fails.
        assertTrue(text(help, R.id.pageText).startsWith("Pick a topic in the menu."));
        assertTrue(text(start(About.class, new Intent()), R.id.pageText).startsWith("This app helps you"));
        assertTrue(text(start(ChangeCat.class, new Intent()), R.id.pageText).startsWith("The questions here are for category B"));
        // A menu item with android.R.id.home acts as the up arrow.
        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
    }

    @Test
    public void mockMoreHelpIconsOpenHelp() throws Exception {
        firstStart();
        MockMore more = start(MockMore.class, new Intent());
        // MockMore's help icon and help text are both checked, each consuming its own started
        // intent.
        more.findViewById(R.id.help).performClick();
        assertEquals(Help.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.helpText).performClick();
        assertEquals(Help.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
