/*
 * Runs a timed test screen: onCreate loads the question list for the chosen test type, parses the
 * allowed time and starts a countdown, and Question redraws the page for the current index held in
 * page. Each answer is shown as a checkbox, and ticking it writes a "t" or "f" choice straight to
 * the database through DBHelper. Answers are shuffled with one seed kept for the whole screen, so
 * a question's answers keep the same order on every redraw and checkbox tags stay valid indexes.
 * Ending the test or running out of time opens Result with the question ids, elapsed time and
 * seed. Leaving by back or home instead resets the stored choices.
 */
package com.example.userpc.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TestPractice extends ActionBarActivity {
   ImageButton previous;
   ImageButton next;
    ImageButton previous2;
    ImageButton next2;
    Button endTest;
    LinearLayout ll;
    Typeface tf;
    TextView pageTv;
    TextView timerTv;
    ScrollView sView;
    TextView questionTv;
    CheckBox cb;
    TextView explainTv;
    GifMovieView gifView;

    /**
     * Answers of a single question. Question, the checkbox listener and GridAdapter.getView all
     * reassign it, so its content depends on whichever of them ran last.
     */
    List<Anserws> anserws = new ArrayList<Anserws>();
    List<Status> status = new ArrayList<Status>();
    List<Questions> questions = new ArrayList<Questions>();
    ExpandableHeightGridView gridView;

    Typeface tf2;
    DBHelper dbHelper;
    /**
     * Labels "1" to n, one per question; its length sets the grid's cell count.
     */
    String qList[];

    CountDownTimer timer;
    CustomDialogs customDialogs;
    /**
     * Allowed test duration in milliseconds, parsed from the "time" extra; it keeps its default 0
     * if parsing fails.
     */
    long timeMillis;
    final String FORMAT = "%02d:%02d";
    /**
     * Elapsed milliseconds since the countdown began, updated on each tick and sent to Result.
     */
    long testTime;
    int tag;
    String time;
    CustomDialogs adialog;
    int testSize;
    int chId;
    /**
     * Shuffle seed fixed for this screen, so a new Random(random) gives the same permutation each
     * time the same answer list is shuffled.
     */
    long random;
    /**
     * Set only by GridAdapter.getView, to the id of the last cell it drew.
     */
    int qId;
    /**
     * Zero-based index of the question on screen; swipes, arrows and grid clicks change it and
     * then call Question.
     */
    int page = 0;
    int testStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_test);

        customDialogs = new CustomDialogs(this);
        adialog = new CustomDialogs(this);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.mainColor)));

        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        tf2 = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");

        // ChId picks the question source below, testSize is the number of questions requested, and
        // time is an "HH:mm:ss" duration.
        chId = getIntent().getExtras().getInt("ChId");
        time = getIntent().getExtras().getString("time");
        testSize = getIntent().getExtras().getInt("testSize");
        random = System.nanoTime();


        endTest = (Button)findViewById(R.id.button10);
        endTest.setTypeface(tf);
        endTest.setAllCaps(false);
        endTest.setTextSize(20);

        explainTv = (TextView)findViewById(R.id.textView56);
        explainTv.setTypeface(tf);
        explainTv.setVisibility(View.GONE);

        sView = (ScrollView)findViewById(R.id.scrollView);
        // Swipes move one question at a time and stop at the first and last index, so page never
        // leaves the list.
        sView.setOnTouchListener(new OnSwipeTouchListener(this) {

            public void onSwipeRight() {
                if (page > 0) {
                    page--;
                    Question();
                }
            }

            public void onSwipeLeft() {
                if (page < questions.size() - 1) {
                    page++;
                    Question();
                }
            }
        });


        questionTv = (TextView)findViewById(R.id.textView14);
        questionTv.setTypeface(tf);


        LinearLayout correct = (LinearLayout)findViewById(R.id.correctLayout);
        correct.setVisibility(View.GONE);

        timerTv = (TextView)findViewById(R.id.textView18);
        timerTv.setTextColor(Color.BLACK);
        timerTv.setTypeface(tf2);

        ll = (LinearLayout)findViewById(R.id.linear);

        pageTv = (TextView)findViewById(R.id.textView35);
        pageTv.setTypeface(tf2);

        gridView = (ExpandableHeightGridView)findViewById(R.id.myId);


        // Parsing in GMT makes the resulting Date equal to the duration since the epoch, e.g.
        // "00:30:00" gives 1,800,000 ms with no local offset.
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d;

        try {
            d = formatter.parse(time);
            timeMillis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        dbHelper = new DBHelper(this);

        // ChId 1 loads a mock test and 2 a free test; any other value is treated as a chapter id
        // for a practice test.
        if (chId == 1) {
            questions = dbHelper.getMockTest(chId, testSize);
        }
        else if (chId == 2){
            questions = dbHelper.getFreeTest(testSize);
        }
        else{
            questions = dbHelper.getPracticeTest(chId, testSize);
        }

        qList = new String[questions.size()];
        for (int i = 0; i < questions.size(); i++){
            qList[i] = String.valueOf(i+1);
        }

        previous = (ImageButton)findViewById(R.id.imageButton);
        next = (ImageButton)findViewById(R.id.imageButton2);
        previous2 = (ImageButton)findViewById(R.id.imageButton11);
        next2 = (ImageButton)findViewById(R.id.imageButton12);


        // startTimer only builds the countdown, so start must follow it, and the first page is
        // drawn before time begins.
        Question();
        startTimer(timeMillis, 1000);
        timer.start();


    }



    /**
     * Redraws the whole page for the current index, loading its answers and rebinding every
     * listener and the grid adapter on each call.
     */
    public void Question(){

        sView.smoothScrollTo(0, 0);

        int qId = questions.get(page).getqId();
        anserws = dbHelper.getAnserws(qId);

        // Uses the fixed seed, so reopening a question shows its answers in the same order as
        // before.
        Collections.shuffle(anserws, new Random(random));

        Cache cache = new Cache(this);
        ImageView imageView = (ImageView) findViewById(R.id.imageView11);

        // The question's photo is looked up through Cache; the image view is hidden when no bitmap
        // comes back.
        Bitmap image = cache.getImageBitmap(questions.get(page).getqFoto());
        if (image == null){
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
        }

        questionTv.setText(questions.get(page).getQuestion());
        pageTv.setText((page + 1) + "/" + questions.size());


        // Asks for confirmation and, on Yes, opens Result with the ids of all questions, the
        // elapsed time and the seed; stored choices are kept, unlike the back and home paths.
        endTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogs.SetContentText("Do you want to end this test? Current test results will be saved to statistics", tf);
                customDialogs.SetupPositiveButton("Yes", tf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TestPractice.this, Result.class);
                        List<Integer> test = new ArrayList<Integer>();
                        for(int i = 0; i < questions.size(); i++){
                            test.add(questions.get(i).getqId());
                        }

                        intent.putExtra("chId", chId);
                        intent.putIntegerArrayListExtra("test", (ArrayList<Integer>) test);
                        intent.putExtra("time",testTime);
                        intent.putExtra("random", random);
                        finish();
                        startActivity(intent);
                        timer.cancel();
                    }
                });

                customDialogs.SetupNegativeButton("No", tf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogs.dismiss();
                    }
                });

                customDialogs.show();
            }
        });


        // A new adapter on every redraw recolours the grid, including the highlight of the current
        // page.
        gridView.setAdapter(new GridAdapter());
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = position;
                Question();
            }
        });

        // Clears the previous question's rows before adding this one's.
        ll.removeAllViews();

        for (int i = 0; i < anserws.size(); i++) {
            LinearLayout linear = new LinearLayout(this);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding);
            linear.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = getResources().getDimensionPixelOffset(R.dimen.margin);
            // Horizontal margins are a fixed 30 pixels; only the vertical margin comes from
            // resources.
            params.setMargins(30, margin, 30, margin);
            linear.setLayoutParams(params);
            // Both the row and the checkbox carry the answer's index in the shuffled list, which
            // the listener uses to find the answer id.
            linear.setTag(i);
            linear.setBackgroundColor(getResources().getColor(R.color.lightGray));


            cb = new CheckBox(this);
            cb.setLayoutParams(params);
            cb.setTypeface(tf);
            cb.setTextSize(16);
            cb.setButtonDrawable(R.drawable.cbcorrect);
            cb.setTag(i);
            cb.setText(anserws.get(i).getAnserw());
            // Restoring the saved tick happens before the listener is attached, so redrawing a
            // page does not write the choice back to the database.
            if (anserws.get(i).getUserChoise().contains("t")){
                cb.setChecked(true);
            }


            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Reloads and reshuffles with the same seed because the field may have been
                    // replaced by the grid adapter; the same permutation makes tag point at the
                    // answer this checkbox shows, e.g. tag 2 is the third row.
                    anserws = dbHelper.getAnserws(qId);
                    Collections.shuffle(anserws, new Random(random));


                    tag = (int) buttonView.getTag();


                    String uChoose;
                    // The stored choice is "t" for ticked and "f" for unticked; the grid and the
                    // redraw read it back from the database.
                    if (buttonView.isChecked()) {
                        uChoose = "t";

                    } else {
                        uChoose = "f";
                    }

                    int aId = anserws.get(tag).getaId();

                    // Each tick or untick is saved at once inside its own open and close
                    // transaction pair.
                    dbHelper.openWithTrans();
                    dbHelper.updateUserAnserw(uChoose, aId);
                    dbHelper.closeDbWithTrans();
                }

            });
            ll.addView(linear);



            linear.addView(cb);
        }



        // Back arrows are off on the first page; with 10 questions, page 9 makes page + 1 equal
        // the size and turns the next arrows off.
        previous.setEnabled(false);
        previous2.setEnabled(false);
        if (page > 0) {
            previous.setEnabled(true);
            previous2.setEnabled(true);
        }

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page--;
                Question();
            }
        };
        previous.setOnClickListener(back);
        previous2.setOnClickListener(back);

        next.setEnabled(true);
        next2.setEnabled(true);
        if (page + 1 == questions.size()) {
            next.setEnabled(false);
            next2.setEnabled(false);
        }

        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                Question();
            }
        };
        next.setOnClickListener(forward);
        next2.setOnClickListener(forward);



    }


    /**
     * Builds, but does not start, the countdown; the long parameter time hides the String field of
     * the same name.
     */
    private void startTimer(long time, long interval) {
        timer = new CountDownTimer(time, interval) {

            public void onTick(long millisUntilFinished) {

                timerTv.setTextColor(getResources().getColor(R.color.mainColor));
                timerTv.setTextSize(20);
                // Shows minutes and seconds within the hour, e.g. 3,725,000 ms left gives 62 − 60
                // = 2 minutes and 3725 − 3720 = 5 seconds, "02:05"; whole hours are not shown.
                timerTv.setText("Time left: " + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
               // Elapsed time is the full duration minus what is left, so it is never more than
               // the duration.
               testTime = time - millisUntilFinished;

            }

            public void onFinish() {
                // On timeout the same extras as the end-test dialog are sent, so Result gets one
                // format from either way of finishing.
                Intent intent = new Intent(TestPractice.this, Result.class);
                List<Integer> test = new ArrayList<Integer>();
                for(int i = 0; i < questions.size(); i++){
                    test.add(questions.get(i).getqId());
                }
                intent.putIntegerArrayListExtra("test", (ArrayList<Integer>) test);
                intent.putExtra("chId", chId);
                intent.putExtra("time", testTime);
                intent.putExtra("random", random);
                startActivity(intent);
                finish();
            }

        };

    }



    // A screen rebuilt, e.g. on rotation, starts its own timer, so this one must not run on.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Backing out cancels the countdown and wipes every question's stored choice in one
        // transaction, so a left test leaves no answers behind.
        super.onBackPressed();
        timer.cancel();

        dbHelper.openWithTrans();
        for (int i = 0; i < questions.size(); i++) {
            dbHelper.resetUserAnserws(questions.get(i).getqId());
        }
        dbHelper.closeDbWithTrans();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // ABOUT AND HELP BUTTONS//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Help, About and ChangeCat open on top without stopping the timer; only home asks before
        // quitting.
        switch(item.getItemId())
        {
            case R.id.help:
                Intent intent = new Intent(this, Help.class);
                startActivity(intent);
                break;
            case R.id.about:
                Intent intent1 = new Intent(this, About.class);
                startActivity(intent1);
                break;
            case R.id.change:
                Intent intent2 = new Intent(this, ChangeCat.class);
                startActivity(intent2);
                break;
            // Confirming quits the same way as the back button: timer cancelled, choices reset,
            // screen finished.
            case android.R.id.home:
                adialog.SetContentText(getResources().getString(R.string.quitTest), tf);
                adialog.SetupPositiveButton("Yes", tf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timer.cancel();

                        dbHelper.openWithTrans();
                        for (int i = 0; i < questions.size(); i++){
                            dbHelper.resetUserAnserws(questions.get(i).getqId());
                        }
                        dbHelper.closeDbWithTrans();

                        finish();
                    }
                });

                adialog.SetupNegativeButton("No", tf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adialog.dismiss();
                    }
                });

                adialog.show();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies one numbered cell per question; the item and item id are both just the position.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return qList.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vaizdas = convertView;


            // A recycled cell view is reused; only a missing one is inflated.
            if (vaizdas == null){
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vaizdas = vi.inflate(R.layout.grid, null);
            }


            TextView qListTv = (TextView)vaizdas.findViewById(R.id.textView20);
            // On Jelly Bean and later, where the column width can be read, each cell is made
            // square at that width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int itemWidth = gridView.getColumnWidth();
                qListTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            }
            qListTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            qListTv.setTypeface(tf);

            // Overwrites the shared qId and anserws fields for the question at this cell.
            qId = questions.get(position).getqId();
            anserws = dbHelper.getAnserws(qId);
            Collections.shuffle(anserws, new Random(random));

            qListTv.setText(qList[position]);

            for (int i = 0; i<anserws.size(); i++){

                // A cell turns mainColor when any of its answers is stored as ticked.
                if (anserws.get(i).getUserChoise().equals("t")){

                    qListTv.setTextColor(getResources().getColor(R.color.mainWhite));
                    qListTv.setBackgroundColor(getResources().getColor(R.color.mainColor));
                }

            }
            // The current page's cell is drawn last in white, so it stands out even when the
            // question is answered.
            if (page == position){

                qListTv.setBackgroundColor(getResources().getColor(R.color.mainWhite));
                qListTv.setTextColor(getResources().getColor(R.color.mainBlack));
            }




            return vaizdas;
        }
    }
}
