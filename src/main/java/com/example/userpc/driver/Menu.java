/*
 * Builds the main menu from DBHelper: one inflated row per chapter of category 4 with its counts
 * and buttons for practice (TopicPractice) and a test (TestPractice), then a line for all
 * questions. onResume runs on every return to the screen; each time it refills the free-question
 * allowance if due, shows or hides the full-access button, and rebuilds the topic list, so
 * progress changed elsewhere appears here. Tests get the chapter id, time and size as extras
 * through startTest, while practice gets only the chapter id. The SharedPreferences keys
 * "cooldown", "left", "freeQuestions" and "full" hold the allowance and purchase state.
 */
package com.example.userpc.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

import java.util.List;

/**
 * The main menu: the topics with their progress, practice and tests, the mock and free tests,
 * resetting progress and the full-access offer. Opening it refills the free questions once the
 * cooldown has passed.
 */
public class Menu extends ActionBarActivity {

    /**
     * showTopics lists the chapters of this category; nothing here changes it.
     */
    int category = 4;
    DBHelper dbHelper;
    SharedPreferences preferences;
    Typeface tf;
    /**
     * Both dialogs are kept in fields so their own button listeners can dismiss them.
     */
    CustomDialogs adialog;
    CustomDialogs2 buyDialog;
    LinearLayout topicList;
    TextView allProgress;
    Button fullAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainColor)));

        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // The tests' prefs() opens this same file name, so both read and write the same keys.
        preferences = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);
        dbHelper = new DBHelper(this);
        topicList = (LinearLayout) findViewById(R.id.topicList);
        allProgress = (TextView) findViewById(R.id.allProgress);
        allProgress.setTypeface(tf);

        findViewById(R.id.practiceAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, TopicPractice.class);
                // This button passes chapter id 0, while each topic row passes its own chapter id.
                intent.putExtra("ChId", 0);
                startActivity(intent);
            }
        });

        findViewById(R.id.mockTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Menu.this, MockMore.class));
            }
        });

        // The free test draws chapter 2's size from the demo questions.
        findViewById(R.id.freeTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(0) needs at least one topic row for chapter 2; that row supplies the test's
                // time and size.
                startTest(2, dbHelper.getMockTopicsInfo(2).get(0));
            }
        });

        findViewById(R.id.resetProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adialog = new CustomDialogs(Menu.this);
                adialog.SetContentText("Do you want to reset your progress?", tf);
                adialog.SetupPositiveButton(getString(R.string.button_yes), tf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // resetStats needs the db open.
                        dbHelper.openWithTrans();
                        dbHelper.resetStats();
                        dbHelper.closeDbWithTrans();
                        // The list is rebuilt only after the transaction is closed, so the counts
                        // read back are the reset ones.
                        showTopics();
                        adialog.dismiss();
                    }
                });
                adialog.SetupNegativeButton(getString(R.string.button_no), tf, null);
                adialog.show();
            }
        });

        fullAccess = (Button) findViewById(R.id.fullAccess);
        fullAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDialog = new CustomDialogs2(Menu.this);
                buyDialog.SetContentText("Get full access: practice as many questions as you like, with no waiting.");
                buyDialog.SetupPositiveButton("Buy", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the "full" flag is stored; onResume reads the same flag, so
                        // the button stays hidden on later visits too.
                        if (BillingService.purchase(Menu.this, "full_access")) {
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background.
                            preferences.edit().putBoolean("full", true).apply();
                            fullAccess.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(Menu.this, "The purchase was not completed", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes whether or not the purchase went through.
                        buyDialog.dismiss();
                    }
                });
                buyDialog.SetupNegativeButton("Cancel", null);
                buyDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the cooldown set by the last practised question has passed, the free questions are
        // full again.
        if (System.currentTimeMillis() >= preferences.getLong("cooldown", 0)) {
            // The allowance is set to "freeQuestions", not added to, so several resumes after the
            // cooldown leave it at the same value. A stored cooldown of 0 (the default) is always
            // in the past, so the first resume fills it; with no "freeQuestions" stored it becomes
            // 0.
            preferences.edit().putInt("left", preferences.getInt("freeQuestions", 0)).apply();
        }
        // Recomputed on every resume, so a purchase made while away also hides the button.
        fullAccess.setVisibility(preferences.getBoolean("full", false) ? View.GONE : View.VISIBLE);
        showTopics();
    }

    /**
     * Lists the topics of the category with their progress, then the progress of all questions.
     */
    public void showTopics() {
        // Old rows are removed first; without this each resume would append a second copy of every
        // topic.
        topicList.removeAllViews();
        List<ChList> ids = dbHelper.getChaptersIds(category);
        for (int i = 0; i < ids.size(); i++) {
            // Copied into final locals so each row's listeners keep their own chapter id and
            // topic.
            final int id = ids.get(i).getChId();
            List<Topics> topics = dbHelper.getTopicsInfo(id);
            // A chapter with no topic info gets no row at all.
            if (topics.isEmpty()) {
                continue;
            }
            // Only the first topic row is used: its name for the label, and its time and question
            // count for the test.
            final Topics topic = topics.get(0);

            // Inflating against topicList with attachToRoot false applies the parent's layout
            // params; the row is added at the end once filled.
            View row = getLayoutInflater().inflate(R.layout.menu_row, topicList, false);
            TextView name = (TextView) row.findViewById(R.id.topicName);
            TextView progress = (TextView) row.findViewById(R.id.topicProgress);
            name.setTypeface(tf);
            progress.setTypeface(tf);
            name.setText(topic.getCh_name());
            // For example 12 learned of 40 questions with 3 wrong shows "Learned 12 of 40, 3
            // wrong".
            progress.setText(progressText(dbHelper.getCorrectCount(id), dbHelper.getQuestionsCount(id), dbHelper.getWrongCount(id)));
            row.findViewById(R.id.topicPractice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Menu.this, TopicPractice.class);
                    intent.putExtra("ChId", id);
                    startActivity(intent);
                }
            });
            row.findViewById(R.id.topicTest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTest(id, topic);
                }
            });
            topicList.addView(row);
        }
        // The same format, built from the getAll* counts instead of one chapter's.
        allProgress.setText("All questions: " + progressText(dbHelper.getAllCorrectCount(), dbHelper.getAllQuestionsCount(), dbHelper.getAllWrongCount()));
    }

    String progressText(int learned, int count, int wrong) {
        return "Learned " + learned + " of " + count + ", " + wrong + " wrong";
    }

    /**
     * Sends the same three extras MockTest sends: "ChId", "time" from ch_time and "testSize" from
     * ch_questions.
     */
    void startTest(int chId, Topics topic) {
        Intent intent = new Intent(this, TestPractice.class);
        intent.putExtra("ChId", chId);
        intent.putExtra("time", topic.getCh_time());
        intent.putExtra("testSize", topic.getCh_questions());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each handled item starts its screen and then breaks out, so every item, handled or not,
        // returns the result of super's handling.
        switch (item.getItemId()) {
            case R.id.help:
                intent = new Intent(this, Help.class);
                startActivity(intent);
                break;
            case R.id.about:
                intent = new Intent(this, About.class);
                startActivity(intent);
                break;
            case R.id.change:
                intent = new Intent(this, ChangeCat.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
