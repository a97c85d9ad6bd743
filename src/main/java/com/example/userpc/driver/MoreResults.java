/*
 * Builds a results table in code: a header row of five string titles, then one row per Statistics
 * entry that DBHelper.getStatistics returns for the "chId" extra. addRow gives every cell a fifth
 * of the row and colours only the last one: black for the header, green for a pass (status 1) and
 * red otherwise. The up arrow in the action bar closes the screen.
 */
package com.example.userpc.driver;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Lists every result of a chapter ("chId"; 1 and 2 share one history) in MockMore's five columns.
 */
public class MoreResults extends ActionBarActivity {

    LinearLayout table;
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreresults);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainColor)));
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        table = (LinearLayout) findViewById(R.id.resultsTable);

        addRow(new String[]{getString(R.string.date), getString(R.string.duration), getString(R.string.score),
                getString(R.string.precentage), getString(R.string.result)}, R.color.mainBlack);

        // The intent must carry extras; a missing "chId" reads as 0.
        List<Statistics> stats = new DBHelper(this).getStatistics(getIntent().getExtras().getInt("chId"));
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // The duration in milliseconds is formatted as a clock time in GMT so no zone offset
        // shifts it: 95000 ms shows "01:35". An hour or more wraps, so 3700000 ms also shows
        // "01:40".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        for (int i = 0; i < stats.size(); i++) {
            Statistics stat = stats.get(i);
            boolean passed = stat.getStatus() == 1;
            // The space in "yyyy-MM-dd HH:mm:ss" becomes a line break so date and time stack in
            // the narrow cell; the percentage uses two decimals in the default locale, so 87.5
            // shows "87.50%".
            addRow(new String[]{stat.getDate().replace(" ", "\n"), sdf.format(new Date(stat.getTime())),
                    stat.getScore() + "/" + stat.getCount(), String.format("%.2f", stat.getPrecentage()) + "%",
                    getString(passed ? R.string.passed : R.string.notPassed)}, passed ? R.color.mainGreen : R.color.mainRed);
        }
    }

    /**
     * Adds a row of five equal cells. Only the last cell takes the given colour.
     */
    void addRow(String[] cells, int lastColor) {
        LinearLayout row = new LinearLayout(this);
        // Five cells of weight 0.20 add up to this sum of 1, so together they fill the row
        // exactly.
        row.setWeightSum(1f);
        for (int k = 0; k < cells.length; k++) {
            TextView text = new TextView(this);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.20f));
            text.setBackgroundResource(R.drawable.borders);
            text.setGravity(Gravity.CENTER);
            text.setTypeface(tf);
            text.setTextSize(12);
            // Every cell but the last is black; only the status column gets lastColor.
            text.setTextColor(getResources().getColor(k == cells.length - 1 ? lastColor : R.color.mainBlack));
            text.setText(cells[k]);
            row.addView(text);
        }
        table.addView(row);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
