/*
 * Reads the chapter, question ids, duration and shuffle seed from the intent, scores every
 * question against the answers and choices stored by DBHelper, and judges pass or fail by the
 * chapter's pass mark. It saves the result only on a fresh start and then shows score, percentage,
 * status and duration. Leaving with Back resets the stored choices of every question in the test,
 * while the review button hands the same ids and seed to TestView and closes this screen.
 */
package com.example.userpc.driver;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Scores a finished test, saves it to the statistics and shows it. The review opens TestView with
 * the same questions and shuffle seed.
 */
public class Result extends ActionBarActivity {

    DBHelper dbHelper;
    /**
     * Ids of the test's questions, in the order they were asked.
     */
    ArrayList<Integer> test;
    int chId;
    long time;
    /**
     * Never used here for scoring, only passed on to TestView.
     */
    long random;
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainColor)));
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        Intent intent = getIntent();
        chId = intent.getExtras().getInt("chId");
        // This extra must be present, since the scoring loop calls size() on it.
        test = intent.getIntegerArrayListExtra("test");
        time = intent.getExtras().getLong("time");
        random = intent.getExtras().getLong("random");
        dbHelper = new DBHelper(this);

        // A question is right only when every answer matches the user's choice.
        int score = 0;
        for (int i = 0; i < test.size(); i++) {
            List<Anserws> anserws = dbHelper.getAnserws(test.get(i));
            int matching = 0;
            for (int j = 0; j < anserws.size(); j++) {
                // Both values are compared as strings; a question with four answers of which three
                // match gets no point.
                if (anserws.get(j).getaCorrect().equals(anserws.get(j).getUserChoise())) {
                    matching++;
                }
            }
            if (matching == anserws.size()) {
                score++;
            }
        }
        int count = test.size();
        // For example 7 right of 10 gives 70.0; with a pass mark of 70 the >= below counts it as
        // passed.
        float precentage = score * 100f / count;
        // ch_part is the pass mark in percent.
        int status = precentage >= dbHelper.getTopicPart(chId) ? 1 : 0;

        // A screen rebuilt after a configuration change has saved its result already.
        if (savedInstanceState == null) {
            // Same format that MoreResults splits at the space, taken in the device's local time.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            dbHelper.openWithTrans();
            dbHelper.insertTestResult(chId, date, status, score, count, precentage, time);
            dbHelper.closeDbWithTrans();
        }

        show(R.id.resultScore, getString(R.string.score) + ": " + score + "/" + count);
        show(R.id.resultPrecentage, getString(R.string.precentage) + ": " + String.format("%.2f", precentage) + "%");
        TextView statusTv = show(R.id.resultStatus, getString(status == 1 ? R.string.passed : R.string.notPassed));
        statusTv.setTextColor(getResources().getColor(status == 1 ? R.color.mainGreen : R.color.mainRed));
        // Same GMT formatting as MoreResults, so a duration of 95000 ms shows "01:35".
        SimpleDateFormat duration = new SimpleDateFormat("mm:ss");
        duration.setTimeZone(TimeZone.getTimeZone("GMT"));
        show(R.id.resultDuration, getString(R.string.duration) + ": " + duration.format(new Date(time)));

        Button review = (Button) findViewById(R.id.review);
        review.setTypeface(tf);
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TestView clears the stored choices when it is left.
                Intent intent = new Intent(Result.this, TestView.class);
                intent.putIntegerArrayListExtra("test", test);
                intent.putExtra("random", random);
                startActivity(intent);
                // Closing here means Back from TestView does not return to this result.
                finish();
            }
        });
    }

    /**
     * Returns the view so a caller such as the status line can colour it afterwards.
     */
    TextView show(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setTypeface(tf);
        textView.setText(text);
        return textView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clears the choices that scoring read; all ids are reset inside one open/close pair, as
        // in Menu's reset.
        dbHelper.openWithTrans();
        for (int i = 0; i < test.size(); i++) {
            dbHelper.resetUserAnserws(test.get(i));
        }
        dbHelper.closeDbWithTrans();
    }
}
