/*
 * Shows the summary screen for mock tests. onCreate loads the results stored under id 1 through
 * DBHelper into the shared stats field, draws a percentage line chart when there are at least two,
 * and builds a five-column results table out of nested LinearLayouts. It then calls testchart,
 * which draws a ring chart of the last attempt from separate DBHelper queries. The order of steps
 * matters: lineChart reads stats before onCreate may swap it for the shorter latest-results list.
 * The rest wires buttons to the mock test, help, social links and mail.
 */
package com.example.userpc.driver;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MockMore extends ActionBarActivity{

    /**
     * Labels from the inflated layout, all restyled in onCreate with the shared typeface; yAxis
     * carries the fixed "100%" caption beside the line chart because the chart's own left-axis
     * labels are turned off.
     */
    TextView result, practiceHeader, practiceMore, yAxis, aboutTest, aboutTestText;
    LineChart lineChart;
    PieChart testChart;
    Typeface tf;
    /**
     * Created in onCreate and used by the click listeners for link lookups, then replaced by a
     * fresh instance in setPieData; listeners read the field when clicked, so they use whichever
     * instance is current.
     */
    DBHelper dbHelper;
    /**
     * Scratch value written only inside the setLineData loop; it holds the last percentage read
     * and carries no meaning between calls.
     */
    float val;
    /**
     * Holds the full result list for id 1 after onCreate's first query, then is overwritten with
     * dbHelper.getLastStatistics(1) when there are more than five; lineChart has already read the
     * full list by then.
     */
    List<Statistics> stats = new ArrayList<Statistics>();
    /**
     * Labels for the two pie slices; setPieData picks them with i % mTest.length, so a count above
     * two would repeat "Last", "Other".
     */
    protected String[] mTest = new String[] {
            "Last", "Other"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mockmore);

        // Loaded once here and applied to the button, labels, table cells and charts; testchart
        // loads it again and reassigns this field.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar shows no title but offers the up arrow, which onOptionsItemSelected
        // handles as android.R.id.home by finishing.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainColor)));

        result = (TextView) findViewById(R.id.textView54);
        practiceHeader = (TextView) findViewById(R.id.textView49);
        practiceMore = (TextView) findViewById(R.id.textView50);
        yAxis = (TextView) findViewById(R.id.textView51);
        aboutTest = (TextView) findViewById(R.id.textView52);
        aboutTestText = (TextView) findViewById(R.id.textView53);
        final LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableLL);
        lineChart = (LineChart) findViewById(R.id.mockLineChart);
        testChart = (PieChart) findViewById(R.id.mockPieChart);
        dbHelper = new DBHelper(this);

        Button mock = (Button) findViewById(R.id.button8);
        mock.setBackgroundResource(R.color.mainColor);
        mock.setTextColor(getResources().getColor(R.color.mainWhite));
        mock.setText("Start Mock Test");
        mock.setTypeface(tf);
        mock.setTextSize(20);
        mock.setAllCaps(false);

        mock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockMore.this, MockTest.class);
                startActivity(intent);
                // finish() removes this screen, so backing out of MockTest does not land on this
                // stale summary; returning here means recreating it, which reruns every query in
                // onCreate.
                finish();
            }
        });

        ImageView help = (ImageView) findViewById(R.id.help);
        ImageView helptext = (ImageView) findViewById(R.id.helpText);
        ImageView fb = (ImageView) findViewById(R.id.fb);
        ImageView google = (ImageView) findViewById(R.id.google);
        ImageView twiter = (ImageView) findViewById(R.id.twitter);
        ImageView mail = (ImageView) findViewById(R.id.mail);

        // The icon and its caption image both open Help, so either can be tapped.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockMore.this, Help.class);
                startActivity(intent);
            }
        });

        helptext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MockMore.this, Help.class);
                startActivity(intent);
            }
        });

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link 158 from the database goes through newFacebookIntent, which picks the app
                // or browser form depending on whether the app package is installed.
                startActivity(newFacebookIntent(getPackageManager(), dbHelper.getLink(158)));
            }
        });

        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dbHelper.getLink(156)) );
                // Restricting the intent to the Google+ package means only that app may open link
                // 156; if resolveActivity finds nothing, the tap silently does nothing.
                intent.setPackage("com.google.android.apps.plus");
                if (intent.resolveActivity(getPackageManager()) != null ) {
                    startActivity(intent);
                }
            }
        });

        twiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                try {
                    // getPackageInfo throws NameNotFoundException when the Twitter app is missing;
                    // the catch then switches to the web link 157, so the app URI is only used
                    // when the package exists.
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=exampleapp"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dbHelper.getLink(157)));
                }
                // startActivity sits outside the try, so whichever intent was chosen above is
                // launched here.
                startActivity(intent);
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("message/rfc822");
                    intent.setData(Uri.parse("mailto:info@exampleapp.example"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // startActivity is inside the try, so when no mail app handles the mailto URI
                    // the resulting exception is caught and the toast below is shown.
                    startActivity(intent);
                }
                catch (Exception e){
                    Toast toast = Toast.makeText(MockMore.this, getString(R.string.emailError), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        practiceHeader.setTypeface(tf);
        practiceMore.setTypeface(tf);
        yAxis.setTypeface(tf);
        aboutTest.setTypeface(tf);
        aboutTestText.setTypeface(tf);
        result.setTypeface(tf);

        practiceHeader.setText(getString(R.string.test));
        practiceHeader.setTextColor(getResources().getColor(R.color.mainColor));
        practiceHeader.setTextSize(25);

        practiceMore.setText(getString(R.string.more));
        practiceMore.setTextSize(20);

        result.setTextColor(Color.GRAY);
        result.setText(getString(R.string.last));
        result.setTextSize(20);

        yAxis.setText("100%");
        yAxis.setTextColor(getResources().getColor(R.color.mainColor));

        aboutTest.setText(getString(R.string.about_mock));
        aboutTest.setTextSize(25);

        // Results for id 1; the same id is passed as "chId" to MoreResults below, so both screens
        // read the same set.
        stats = dbHelper.getStatistics(1);
        // Exactly one result, or none, hides both the chart and its "100%" caption, leaving no
        // empty chart area.
        if(stats.size() > 1){
            lineChart();
        } else{
            // a line chart needs at least two results
            lineChart.setVisibility(View.GONE);
            yAxis.setVisibility(View.GONE);
        }

        // settext
        String mocktext = dbHelper.getText(151);
        // The text stored under id 151 is treated as HTML, so its tags become styled text rather
        // than showing literally.
        aboutTestText.setText(Html.fromHtml(mocktext));

        // One LayoutParams object with 10 px margins on every side, shared by resultsLL and the
        // "More results" row.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);

        // layout for whole result table
        LinearLayout resultsLL = new LinearLayout(this);
        resultsLL.setOrientation(LinearLayout.VERTICAL);
        resultsLL.setLayoutParams(layoutParams);
        // resultLL is the bordered table body; the border drawable set last replaces the plain
        // white colour set just before it, so that is the background seen.
        final LinearLayout resultLL = new LinearLayout(this);
        resultLL.setBackgroundColor(getResources().getColor(R.color.mainWhite));
        resultLL.setOrientation(LinearLayout.VERTICAL);
        resultLL.setBackgroundResource(R.drawable.borders2);

        // With no results nothing is added to tableLayout, so the table, header row included, is
        // absent.
        if (stats != null && stats.size() > 0) {
            LinearLayout tableLL = new LinearLayout(this);
            tableLL.setOrientation(LinearLayout.HORIZONTAL);
            tableLL.setWeightSum(1);
            tableLL.setBackgroundColor(getResources().getColor(R.color.mainWhite));
            tableLL.setBackgroundResource(R.drawable.borders);
            TextView dateTv = new TextView(this);
            TextView durationTv = new TextView(this);
            TextView scoreTv = new TextView(this);
            TextView precentageTv = new TextView(this);
            TextView resultTv = new TextView(this);

            dateTv.setTextColor(Color.BLACK);
            durationTv.setTextColor(Color.BLACK);
            scoreTv.setTextColor(Color.BLACK);
            precentageTv.setTextColor(Color.BLACK);
            resultTv.setTextColor(Color.BLACK);

            // Weight 0.20 for each of the five header cells against the row's weightSum of 1 gives
            // each cell a fifth of the width; one params object serves all five cells.
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.20f);
            dateTv.setLayoutParams(linLayoutParam);
            durationTv.setLayoutParams(linLayoutParam);
            scoreTv.setLayoutParams(linLayoutParam);
            precentageTv.setLayoutParams(linLayoutParam);
            resultTv.setLayoutParams(linLayoutParam);

            // first row in result
            dateTv.setText(getString(R.string.date));
            durationTv.setText(getString(R.string.duration));
            scoreTv.setText(getString(R.string.score));
            precentageTv.setText(getString(R.string.precentage));
            resultTv.setText(getString(R.string.result));

            dateTv.setBackgroundResource(R.drawable.borders);
            durationTv.setBackgroundResource(R.drawable.borders);
            scoreTv.setBackgroundResource(R.drawable.borders);
            precentageTv.setBackgroundResource(R.drawable.borders);
            resultTv.setBackgroundResource(R.drawable.borders);

            dateTv.setTypeface(tf);
            durationTv.setTypeface(tf);
            scoreTv.setTypeface(tf);
            precentageTv.setTypeface(tf);
            resultTv.setTypeface(tf);

            dateTv.setTextSize(16);
            durationTv.setTextSize(16);
            scoreTv.setTextSize(16);
            precentageTv.setTextSize(16);
            resultTv.setTextSize(16);

            dateTv.setGravity(Gravity.CENTER);
            durationTv.setGravity(Gravity.CENTER);
            scoreTv.setGravity(Gravity.CENTER);
            precentageTv.setGravity(Gravity.CENTER);
            resultTv.setGravity(Gravity.CENTER);

            tableLL.addView(dateTv);
            tableLL.addView(durationTv);
            tableLL.addView(scoreTv);
            tableLL.addView(precentageTv);
            tableLL.addView(resultTv);
            resultLL.addView(tableLL);
            // resultsLL is attached now, but resultLL (header plus rows) is only added to
            // resultsLL after its rows are built in the branch below.
            tableLayout.addView(resultsLL);
            // end
            // with more than 5 results show only the latest ones here and link to the results page
            if(stats.size() > 5) {
                // After this the table uses the shorter list; the line chart built at 193 already
                // holds its own entries from the full list, so it is unaffected.
                stats = dbHelper.getLastStatistics(1);
                // set result table
                for (int j = 0; j < stats.size(); j++) {
                    // row in table
                    LinearLayout ll = new LinearLayout(this);
                    ll.removeAllViews();
                    // Five cells of weight 0.20 fill this sum of 1 exactly, keeping every row's
                    // columns aligned with the header.
                    ll.setWeightSum(1f);
                    // k picks the column: 0 date and time, 1 duration, 2 score, 3 percentage, 4
                    // pass status, matching the header order.
                    for (int k = 0; k < 5; k++) {
                        // column in table
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setBackgroundResource(R.drawable.borders);
                        LinearLayout.LayoutParams linLayoutParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.20f);
                        // param weight 0.20 for 5 columns the same width
                        linearLayout.setLayoutParams(linLayoutParam2);
                        linearLayout.setGravity(Gravity.CENTER);
                        // content in cell
                        final TextView text = new TextView(this);
                        text.setTextSize(12);
                        linearLayout.addView(text);
                        ll.addView(linearLayout);

                        final String date, duration, testtime, percents;

                        switch(k) {
                            case 0: String startDateString = stats.get(j).getDate();
                                // The stored date is split on spaces: "A B" shows "A" above "B". A
                                // value with no space gives a one-element array, so strings[1]
                                // throws ArrayIndexOutOfBoundsException; any parts after the
                                // second are dropped.
                                String[] strings = startDateString.split(" ");
                                date = strings[0];
                                testtime = strings[1];
                                text.setText(date + "\n" + testtime);
                                text.setTypeface(tf);
                                text.setLines(2);
                                text.setGravity(Gravity.CENTER);
                                break;

                            // getTime is formatted as a Date in GMT, so only minutes and seconds
                            // show, and a duration of an hour or more wraps round. 125000 ms shows
                            // "02:05", and 3725000 ms also shows "02:05".
                            case 1: SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                duration = sdf.format(new Date(stats.get(j).getTime()));
                                text.setText(duration);

                                text.setLines(2);
                                text.setGravity(Gravity.CENTER);
                                break;

                            // Shows correct answers over question count, for example score 18 and
                            // count 25 give "18/25".
                            case 2: text.setText(stats.get(j).getScore() + "/" + stats.get(j).getCount());
                                text.setLines(2);
                                text.setGravity(Gravity.CENTER);
                                break;

                            // "%.2f" uses the default locale, so 72.5 shows as "72.50%" and, in
                            // locales with a decimal comma, as "72,50%".
                            case 3: percents = String.format("%.2f", stats.get(j).getPrecentage());
                                text.setText(percents + "%");
                                text.setGravity(Gravity.CENTER);
                                text.setLines(2);
                                break;

                            // Only status 1 counts as passed and is green; any other value shows
                            // the not-passed text in red.
                            case 4: if (stats.get(j).getStatus() == 1) {
                                text.setText(getString(R.string.passed));
                                text.setTextColor(getResources().getColor(R.color.mainGreen));
                                text.setGravity(Gravity.CENTER);
                                text.setLines(2);
                            } else {
                                text.setText(getString(R.string.notPassed));
                                text.setTextColor(getResources().getColor(R.color.mainRed));
                                text.setGravity(Gravity.CENTER);
                                text.setLines(2);
                            }
                                break;
                        }
                    }
                    resultLL.addView(ll);
                }
                // The table body goes in only after every row is built, and the "More results"
                // link is added after it so it sits below the table.
                resultsLL.addView(resultLL);
                // Text more result->
                LinearLayout moreResult = new LinearLayout(this);
                moreResult.setOrientation(LinearLayout.HORIZONTAL);
                moreResult.setGravity(Gravity.RIGHT);

                TextView moreResultTv = new TextView(this);
                moreResultTv.setTypeface(tf);
                moreResultTv.setText("More results >");
                moreResultTv.setTextSize(18);
                moreResult.setLayoutParams(layoutParams);
                moreResultTv.setTextColor(getResources().getColor(R.color.mainColor));

                moreResult.addView(moreResultTv);
                moreResultTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MockMore.this, MoreResults.class);
                        // Passes the same id 1 used for getStatistics, so MoreResults can list the
                        // full set hidden here.
                        intent.putExtra("chId", 1);
                        startActivity(intent);
                    }
                });
                resultsLL.addView(moreResult);
            } else{
                // Five or fewer results show every row from the full list, with no "More results"
                // link; cells match the branch above except the column layout's centre gravity.
                for (int j = 0; j < stats.size(); j++) {
                    // row in table
                    LinearLayout ll = new LinearLayout(this);
                    ll.removeAllViews();
                    ll.setWeightSum(1f);
                    for (int k = 0; k < 5; k++) {
                        // column in table
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setBackgroundResource(R.drawable.borders);
                        LinearLayout.LayoutParams linLayoutParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.20f);
                        // param weight 0.20 for 5 columns the same width
                        linearLayout.setLayoutParams(linLayoutParam2);
                        // content in cell
                        final TextView text = new TextView(this);
                        text.setTextSize(12);
                        linearLayout.addView(text);
                        ll.addView(linearLayout);
                        final String date, duration, testtime, percents;

                        switch(k) {
                            case 0: String startDateString = stats.get(j).getDate();
                                String[] strings = startDateString.split(" ");
                                date = strings[0];
                                testtime = strings[1];
                                text.setText(date + "\n" + testtime);
                                text.setTypeface(tf);
                                text.setLines(2);
                                text.setGravity(Gravity.CENTER);
                                break;

                            case 1: SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                duration = sdf.format(new Date(stats.get(j).getTime()));
                                text.setText(duration);

                                text.setLines(2);
                                text.setGravity(Gravity.CENTER);
                                break;

                            case 2: text.setText(stats.get(j).getScore() + "/" + stats.get(j).getCount());
                                text.setLines(2);
                                text.setGravity(Gravity.CENTER);
                                break;

                            case 3: percents = String.format("%.2f", stats.get(j).getPrecentage());
                                text.setText(percents + "%");
                                text.setGravity(Gravity.CENTER);
                                text.setLines(2);
                                break;

                            case 4: if (stats.get(j).getStatus() == 1) {
                                text.setText(getString(R.string.passed));
                                text.setTextColor(getResources().getColor(R.color.mainGreen));
                                text.setGravity(Gravity.CENTER);
                                text.setLines(2);
                            } else {
                                text.setText(getString(R.string.notPassed));
                                text.setTextColor(getResources().getColor(R.color.mainRed));
                                text.setGravity(Gravity.CENTER);
                                text.setLines(2);
                            }
                                break;
                        }
                    }
                    resultLL.addView(ll);
                }
                resultsLL.addView(resultLL);
            }
        }
        // Runs whatever the number of results, since the ring chart reads the last attempt through
        // its own queries and not from stats.
        testchart();
    }// end of method create

    //------------------------------------------------------------------------------------Linechart
    public void lineChart(){

        // Touch, drag and zoom are all off, so the chart is display-only and needs no gesture
        // handling.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription("");
        lineChart.setDescriptionColor(getResources().getColor(R.color.mainColor));
        lineChart.setGridBackgroundColor(getResources().getColor(R.color.lightGray));
        XAxis x = lineChart.getXAxis();
        x.setDrawGridLines(true);
        x.setTypeface(tf);

        x.setEnabled(true);

        x.setTextSize(15f);
        x.setAvoidFirstLastClipping(true);
        x.setTypeface(tf);

        x.setTextColor(getResources().getColor(R.color.mainColor));

        YAxis y = lineChart.getAxisLeft();
        // Values are percentages, so the left axis is capped at 100; with setStartAtZero below it
        // spans 0 to 100 regardless of the data.
        y.setAxisMaxValue(100f);
        // Labels are hidden here; the separate yAxis TextView shows "100%" instead.
        y.setDrawLabels(false);
        y.setDrawTopYLabelEntry(true);
        y.setEnabled(true);

        YAxis yRight = lineChart.getAxisRight();
        yRight.setEnabled(false);
        y.setStartAtZero(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Zero-width axis lines leave only the grid and the plotted line visible.
        x.setAxisLineWidth(0f);
        y.setAxisLineWidth(0f);

        // Data must be set before animateXY and invalidate so there is something to animate and
        // draw.
        setLineData();

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        lineChart.animateXY(2000, 2000);


        lineChart.invalidate();
    }

    /**
     * Turns stats into one entry per result: x labels are the 1-based positions and values are the
     * percentages. For percentages 40 and 80 it makes labels "1", "2" and entries (40, index 0)
     * and (80, index 1), drawn as a filled orange line from left to right in list order.
     */
    private void setLineData(){
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < stats.size(); i++) {
            xVals.add(""+(i + 1));
        }

        ArrayList<Entry> vals1 = new ArrayList<Entry>();

        for (int i = 0; i < stats.size(); i++) {
            val = stats.get(i).getPrecentage();

            vals1.add(new Entry(val, i));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");

        set1.setValueFormatter(new ValueFormatter());
        set1.setDrawCubic(false);
        set1.setDrawFilled(true);
        set1.setDrawCircles(true);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setColor(getResources().getColor(R.color.mainOrange));
        set1.setFillColor(0xFF007aff);
        set1.setDrawFilled(true);
        set1.setCircleColor(getResources().getColor(R.color.mainOrange));
        set1.setCircleColorHole(Color.WHITE);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawVerticalHighlightIndicator(false);

        // The labels are matched to entries by index, so both lists are built from the same
        // stats.size().
        LineData data = new LineData(xVals, set1);
        data.setValueTypeface(tf);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        data.setDrawValues(true);

        // set data
        lineChart.setData(data);

    }
    //----------------------------------------------------------------------------------PIE CHART
    public void testchart(){

        // With percent values on, each slice shows its share of the total; since the two slices
        // always sum to 100 (range), share and raw value match.
        testChart.setUsePercentValues(true);
        testChart.setDescription("");
        testChart.setExtraOffsets(5, 10, 5, 5);
        testChart.setDragDecelerationFrictionCoef(0.95f);


        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");


        testChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
        // Placeholder text only; setPieData overwrites it with the real percentage before the
        // first draw.
        testChart.setCenterText("0%");

        testChart.setDrawHoleEnabled(true);
        testChart.setHoleColorTransparent(true);

        testChart.setTransparentCircleColor(Color.WHITE);
        testChart.setTransparentCircleAlpha(110);

        // A 75 percent hole turns the pie into a thin ring, leaving room for the large centre
        // text.
        testChart.setHoleRadius(75f);
        testChart.setTransparentCircleRadius(0f);

        testChart.setDrawCenterText(true);

        testChart.setRotationAngle(0);
        // disable rotation of the chart with a finger
        testChart.setRotationEnabled(false);
        // Tapping a slice does not highlight it, keeping the ring static like the line chart.
        testChart.setHighlightPerTapEnabled(false);

        // Two slices out of a total of 100: the last attempt and the remainder.
        setPieData(2, 100f);

        testChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = testChart.getLegend();
        l.setEnabled(false);

    }

    /**
     * Builds the two-slice ring from the database rather than from stats: the last attempt's
     * percentage and what is left up to range. Its colour depends on the pass mark read for the
     * last topic id, so it reflects the most recent attempt the database reports, not necessarily
     * one from the table above.
     */
    private void setPieData(int count, float range) {
        // Replaces the DBHelper created in onCreate; later listener taps use this instance.
        dbHelper = new DBHelper(this);
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        float lastAtempt = dbHelper.getLastAtempt();
        int lastChid = dbHelper.getLastChId();
        int chPart = dbHelper.getTopicPart(lastChid);



        // The grey remainder slice: with range 100 and a last attempt of 65, max is 35.
        float max = range - lastAtempt;

        yVals1.add(new Entry(lastAtempt, 1));
        yVals1.add(new Entry(max, 1));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(mTest[i % mTest.length]);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(8f);

        // The pass mark comes from getTopicPart for the last topic id; at or above it the attempt
        // slice is green, below it red, and the remainder is grey either way. With a mark of 70,
        // an attempt of 65 is red and 70 is green.
        if(lastAtempt >= chPart) {
            ArrayList<Integer> colors = new ArrayList<Integer>();
            colors.add(getResources().getColor(R.color.mainGreen));
            colors.add(getResources().getColor(R.color.mainGray));
            dataSet.setColors(colors);
        } else {
            ArrayList<Integer> colors = new ArrayList<Integer>();
            colors.add(getResources().getColor(R.color.mainRed));
            colors.add(getResources().getColor(R.color.mainGray));
            dataSet.setColors(colors);
        }

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        // Text size 0 hides the per-slice labels; the percentage appears only as the centre text
        // set below.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);
        testChart.setData(data);

        // String.valueOf on a float always keeps a decimal part, so 65 shows as "65.0%".
        testChart.setCenterText( String.valueOf(lastAtempt)+"%");
        testChart.setCenterTextTypeface(tf);
        testChart.setCenterTextColor(Color.GRAY);
        testChart.setCenterTextSize(30f);
        // undo all highlights
        testChart.highlightValues(null);
        // Forces a redraw so the new data and centre text appear.
        testChart.invalidate();
    }
//---------------------------------------------------------------------------------------MENU
    //menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // menu item select
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen and reports the item handled; the other items start their
        // screen, then break out to the superclass call, which produces the return value.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.help:
                Intent intent = new Intent(MockMore.this, Help.class);
                startActivity(intent);
                break;
            case R.id.about:
                Intent intent2 = new Intent(MockMore.this, About.class);
                startActivity(intent2);
                break;
            case R.id.change:
                Intent intent3 = new Intent(MockMore.this, ChangeCat.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }//end
    // facebook
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri;
        try {
            pm.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
