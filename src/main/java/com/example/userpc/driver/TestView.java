/*
 * Shows a finished practice test in review mode, one question at a time: the question text, an
 * optional image, the explanation and every answer coloured by whether it is correct and whether
 * the user chose it. The intent supplies an ordered list of question IDs and a shuffle seed. Every
 * way of moving (buttons, swipes, grid taps) changes page and calls Question, which reloads that
 * question and its answers from DBHelper and rebuilds the screen. GridAdapter draws one numbered
 * cell per question, green or red by result. Pressing back clears the stored user answers for
 * every question in the list.
 */
package com.example.userpc.driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TestView extends ActionBarActivity {

    LinearLayout linear, ll, correctLayout;
    CheckBox cb;
    /**
     * Question IDs in display order, read from the "test" intent extra; its size is the page
     * count.
     */
    ArrayList<Integer> test;
    /**
     * Answers of the question being drawn. Both Question and GridAdapter.getView overwrite this
     * field, so Question reloads it before each use.
     */
    List<Anserws> anserws = new ArrayList<Anserws>();
    List<Status> status = new ArrayList<Status>();
    DBHelper dbHelper;
    TextView questionTv, explainTv, pageTv, statusTv;
    TextView qCorrectTv;
    ImageButton next, next2, previous, previous2;
    ScrollView scrollView;
    GridView gridView;
    String[] qList;
    int qId, chId, tag, testStatus;
    Typeface tf, tf2;
    final String FORMAT = "%02d:%02d";
    /**
     * Seed for shuffling answers. A fresh Random with this seed gives the same order each time for
     * the same loaded list, so a question's answers keep their order between visits.
     */
    long random;
    TextView timerTv;
    CountDownTimer timer;
    /**
     * Zero-based index into test of the question on screen.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_test);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // A right swipe steps back and a left swipe steps forward. Each is ignored at the first or
        // last question, so page stays within 0 to test.size() - 1.
        scrollView.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                if (page > 0) {
                    page--;
                    Question();
                }
            }

            public void onSwipeLeft() {
                if (page + 1 < test.size()) {
                    page++;
                    Question();
                }
            }
        });

        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        tf2 = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");

        Intent intent = getIntent();
        // The launching intent must carry both extras. test is used below without a check and must
        // hold at least one ID, because Question reads test.get(page) from page 0.
        test = intent.getIntegerArrayListExtra("test");
        random = intent.getExtras().getLong("random");
        correctLayout = (LinearLayout) findViewById(R.id.correctLayout);

        qList = new String[test.size()];
        for (int i = 0; i < status.size(); i++) {
            qList[i] = String.valueOf(i + 1);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainColor)));

        dbHelper = new DBHelper(this);

        previous = (ImageButton) findViewById(R.id.imageButton);
        next = (ImageButton) findViewById(R.id.imageButton2);

        previous2 = (ImageButton) findViewById(R.id.imageButton11);
        next2 = (ImageButton) findViewById(R.id.imageButton12);

        // Renders page 0 first. The buttons fetched above must be assigned before this call,
        // because Question enables them and attaches their listeners.
        Question();
    }

    /**
     * Rebuilds the whole screen for the current page. It reads test.get(page) and
     * questions.get(0), so page must be in range and the question must have a database row.
     * Listeners are replaced with setOn...Listener on each call, so repeated calls do not add up
     * handlers.
     */
    public void Question() {
        scrollView.scrollTo(0, 0);
        int qId = test.get(page);
        List<Questions> questions = dbHelper.getQuestion(qId);
        anserws = dbHelper.getAnserws(qId);

        Collections.shuffle(anserws, new Random(random));
        Cache cache = new Cache(this);
        ImageView imageView = (ImageView)findViewById(R.id.imageView11);
        Bitmap bitmap = cache.getImageBitmap(questions.get(0).getqFoto());
        // A null bitmap means there is no image for this question. The view is hidden so it does
        // not keep showing the previous question's picture.
        if(bitmap == null) {
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }

        questionTv = (TextView) findViewById(R.id.textView14);
        explainTv = (TextView) findViewById(R.id.textView56);
        timerTv = (TextView) findViewById(R.id.textView18);
        // The timer and end button are hidden because this screen only reviews answers.
        timerTv.setVisibility(View.GONE);

        questionTv.setTypeface(tf);
        explainTv.setTypeface(tf);
        explainTv.setTextColor(Color.BLACK);

        ll = (LinearLayout) findViewById(R.id.linear);
        pageTv = (TextView) findViewById(R.id.textView35);
        pageTv.setTypeface(tf2);

        gridView = (ExpandableHeightGridView) findViewById(R.id.myId);

        questionTv.setText(questions.get(0).getQuestion());
        explainTv.setText(questions.get(0).getqExplanation());
        // The page label is one-based: page 2 of 10 questions shows "3/10".
        pageTv.setText((page + 1) + "/" + test.size());

        Button endView = (Button) findViewById(R.id.button10);
        endView.setVisibility(View.GONE);

        // A new adapter on each call makes every cell redraw, so the white highlight moves to the
        // new page.
        gridView.setAdapter(new GridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = position;
                Question();
            }
        });

        // Answer rows of the previous question are removed before the new ones are added.
        ll.removeAllViews();

        int matching = 0;
        for (int i = 0; i < anserws.size(); i++) {
            LinearLayout linear = new LinearLayout(this);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding);
            linear.setPadding(padding, padding, padding, padding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            int margin = getResources().getDimensionPixelOffset(R.dimen.margin);
            // Side margins are a fixed 30 pixels, while top and bottom use the margin dimension.
            params.setMargins(30, margin, 30, margin);

            linear.setLayoutParams(params);
            linear.setBackgroundColor(getResources().getColor(R.color.lightGray));
            cb = new CheckBox(this);
            // The checkbox only displays the stored choice and cannot be toggled.
            cb.setClickable(false);
            cb.setButtonDrawable(R.drawable.cbcorrect);

            if(anserws.get(i).getUserChoise().equals("t")) {
                cb.setChecked(true);
            }
            if(anserws.get(i).getaCorrect().equals("t")) {
                linear.setBackgroundColor(getResources().getColor(R.color.mainGreen));
            }
            else if(anserws.get(i).getaCorrect().equals("f") && anserws.get(i).getUserChoise().equals("t")) {
                linear.setBackgroundColor(getResources().getColor(R.color.mainRed));
                cb.setButtonDrawable(R.drawable.cbwrong);
            }

            // This sets red again for every incorrect answer, chosen or not. Only the cbwrong
            // checkbox image then marks an incorrect answer the user actually picked; correct
            // answers stay green.
            if(anserws.get(i).getaCorrect().equals("f")) {
                linear.setBackgroundColor(getResources().getColor(R.color.mainRed));
            }

            // Counts answers whose stored choice equals the correct flag. For example, 4 answers
            // with 3 matching give a count of 3, so the question is wrong.
            if(anserws.get(i).getaCorrect().equals(anserws.get(i).getUserChoise())) {
                matching++;
            }

            cb.setText(anserws.get(i).getAnserw());
            linear.addView(cb);
            ll.addView(linear);
        }

        qCorrectTv = (TextView) findViewById(R.id.textView17);
        ImageView qCorrectIV = (ImageView) findViewById(R.id.imageView10);
        correctLayout.setBackgroundResource(R.drawable.correct_layout);
        // The cast expects correct_layout to load as a GradientDrawable, so its fill colour can be
        // set below.
        GradientDrawable drawable = (GradientDrawable) correctLayout.getBackground();
        qCorrectTv.setTypeface(tf);

        // The question counts as correct only if every answer matches: all correct answers chosen
        // and no incorrect one chosen. With no answers, 0 equals 0 and it also counts as correct.
        if(matching == anserws.size()) {
            drawable.setColor(getResources().getColor(R.color.mainGreen));
            qCorrectTv.setText(getString(R.string.correct));
            qCorrectTv.setTextColor(getResources().getColor(R.color.mainWhite));
            qCorrectIV.setImageResource(R.drawable.ic_correctanserw);
        }
        else {
            drawable.setColor(getResources().getColor(R.color.mainRed));
            qCorrectTv.setText(getString(R.string.wrong));
            qCorrectIV.setImageResource(R.drawable.ic_wronganserw);
        }

        //Nustatome harbigus mygtukus
        previous.setEnabled(false);
        previous2.setEnabled(false);
        // Back buttons are enabled only after the first question, and forward buttons are disabled
        // on the last one, so the click handlers below never move page out of range.
        if (page > 0) {
            previous.setEnabled(true);
            previous2.setEnabled(true);
        }
        View.OnClickListener back = new View.OnClickListener() {
            public void onClick(View v) {
                page--;
                Question();
            }
        };
        previous.setOnClickListener(back);
        previous2.setOnClickListener(back);

        next.setEnabled(true);
        next2.setEnabled(true);
        // With a single question, page 0 is also the last page, so both directions stay disabled.
        if ((page + 1) == test.size()) {
            next.setEnabled(false);
            next2.setEnabled(false);
        }
        View.OnClickListener forward = new View.OnClickListener() {
            public void onClick(View v) {
                page++;
                Question();
            }
        };
        next.setOnClickListener(forward);
        next2.setOnClickListener(forward);
    }

    /**
     * Supplies one numbered cell per ID in test. A cell's item and ID are just its position, which
     * the click listener in Question uses as the new page.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return test.size();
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
        public View getView(int position, View v, ViewGroup parent) {
            final View vaizdas;
            if (v != null) vaizdas = v;
            else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(TestView.LAYOUT_INFLATER_SERVICE);
                vaizdas = inflater.inflate(R.layout.grid, null);
            }

            final TextView qListTv = (TextView) vaizdas.findViewById(R.id.textView20);

            // getColumnWidth needs API 16, so on those devices the cell is made square at the
            // column width; older devices keep the layout's size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int itemWidth = gridView.getColumnWidth();
                qListTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            }

            qListTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            qListTv.setTypeface(tf);

            int qid = test.get(position);

            //Sudedame specialioje klaseje visus atsakymus po klausimo ID
            anserws = dbHelper.getAnserws(qid);
            Collections.shuffle(anserws, new Random(random));
            qListTv.setText(String.valueOf(position + 1));

            // Uses the same rule as Question, where every answer must match, so a cell's colour
            // agrees with the verdict shown on that page.
            int matching = 0;
            for(int i = 0; i < anserws.size(); i++) {
                if(anserws.get(i).getaCorrect().equals(anserws.get(i).getUserChoise())) {
                    matching++;
                }
            }

            if(matching == anserws.size()) {
                qListTv.setBackgroundColor(getResources().getColor(R.color.mainGreen));
                qListTv.setTextColor(getResources().getColor(R.color.mainWhite));
            }
            else {
                qListTv.setBackgroundColor(getResources().getColor(R.color.mainRed));
                qListTv.setTextColor(getResources().getColor(R.color.mainWhite));
            }

            // The current page replaces its result colour with black text on white.
            if (page == position) {
                qListTv.setBackgroundColor(getResources().getColor(R.color.mainWhite));
                qListTv.setTextColor(getResources().getColor(R.color.mainBlack));
            }
            return vaizdas;
        }
    }


    /**
     * Runs after super.onBackPressed, so the activity is already finishing. The resets for all
     * question IDs happen between one transaction open and one close.
     */
    public void onBackPressed() {
        super.onBackPressed();

        dbHelper.openWithTrans();

        for (int i = 0; i < test.size(); i++) {
            dbHelper.resetUserAnserws(test.get(i));
        }

        dbHelper.closeDbWithTrans();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // Papildomu ikoneliu funkcionalas
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation only finishes the activity and does not go through onBackPressed,
                // so stored answers are not reset on this path.
                finish();
                return true;

            // Help, About and ChangeCat each start their screen, then fall through to the
            // superclass result.
            case R.id.help:
                intent = new Intent(TestView.this, Help.class);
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
