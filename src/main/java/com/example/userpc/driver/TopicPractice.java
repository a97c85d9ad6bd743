/*
 * Runs a practice quiz over two question lists that DBHelper loads for one id, with the action-bar
 * spinner choosing which list is shown. formQuestion and formQuestion2 draw one page and rewire
 * the grid, the back and forward buttons and the swipe handlers for their list. test() lets the
 * user tick answers and saves each tick at once, and check() grades the page, records the result
 * and marks it done. Most state is shared through fields: curentPage, qId, done and anserws are
 * read and overwritten by the page builders, the grading code and the grid adapters, and one seed
 * makes every shuffle repeatable. A count of free questions in SharedPreferences goes down on each
 * first grading, and checkForFreeQuestionsLeft offers a dialog that closes the screen when none
 * are left. Leaving through Up, Back, the last page or that dialog clears the saved choices and
 * done states of the first list.
 */
package com.example.userpc.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TopicPractice extends ActionBarActivity {

    /**
     * Id read from the ChId intent extra and passed to both getQuestions calls.
     */
    int chId;
    /**
     * Id of the question on screen. The page builders set it before calling check() or test(), and
     * those methods read this field instead of taking a parameter.
     */
    int qId;
    /**
     * Displayed index of the checkbox last toggled in test(), used to find that answer's id.
     */
    int tag;
    int type = 0;
    ImageView imageView;
    ImageView qCorrectIV;
    /**
     * All three preference fields open the same file, so the "left", "cooldown",
     * "cooldownInterval" and "full" keys all live in one store whichever field reads or writes
     * them.
     */
    SharedPreferences freeQuestionsLeft;
    SharedPreferences cooldown;
    SharedPreferences cooldownInterval;
    TextView qCorrectTv;
    TextView questionTv;
    LinearLayout correctLayout;
    LinearLayout ll;
    DBHelper dbHelper;
    TextView pageTv;
    TextView qExplainTv;
    Typeface tf;
    Typeface tf2;
    /**
     * Rows from getStatusList; check() reads only the first row's correct count.
     */
    List<Status> status = new ArrayList<Status>();
    /**
     * Answers of some question, shared and overwritten by the page builders, check(), test() and
     * both grid adapters, so each user reloads it from the database before relying on it.
     */
    List<Anserws> anserws = new ArrayList<Anserws>();
    /**
     * Loaded with second argument 0 and shown at spinner position 0; questions2 is loaded with 1
     * and shown at position 1.
     */
    List<Questions> questions;
    List<Questions> questions2;

    /**
     * Last value read from getQuestionState: 0 means not yet graded, and check() stores 1. The
     * grid adapters overwrite it while drawing cells.
     */
    int done;
    int mode;
    long random;
    /**
     * Zero-based index into whichever list the spinner selects. Both lists share it, so a spinner
     * change must reset it to 0 before a page is drawn.
     */
    int curentPage = 0;
    CheckBox cb;
    Spinner spinner;
    CustomDialogs adialog;
    ScrollView scrollView;
    /**
     * Spinner labels; their positions match the list choice in the spinner listener.
     */
    static final String[] array = new String[]{"Not answered", "Wrongly answerd"};
    ExpandableHeightGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_mode);

        freeQuestionsLeft = this.getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);
        cooldown = this.getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);
        cooldownInterval = this.getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);
        // one seed per screen keeps every shuffle of the same list in the same order
        random = System.nanoTime();
        adialog = new CustomDialogs(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        tf2 = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");

        correctLayout = (LinearLayout) findViewById(R.id.correctLayout);
        qCorrectIV = (ImageView) findViewById(R.id.imageView10);
        questionTv = (TextView) findViewById(R.id.textView14);
        qCorrectTv = (TextView) findViewById(R.id.textView15);
        pageTv = (TextView) findViewById(R.id.textView35);
        ll = (LinearLayout) findViewById(R.id.linear);
        gridView = (ExpandableHeightGridView) findViewById(R.id.myId);
        imageView = (ImageView) findViewById(R.id.imageView9);

        // The launching intent must carry extras or getExtras() returns null and this call throws;
        // a missing ChId key reads as 0.
        chId = getIntent().getExtras().getInt("ChId");
        dbHelper = new DBHelper(this);
        questions = dbHelper.getQuestions(chId, 0);
        questions2 = dbHelper.getQuestions(chId, 1);
        // Each shuffle gets a fresh Random with the same seed, so the list orders stay fixed for
        // the life of this screen; lists of equal size receive the same permutation.
        Collections.shuffle(questions, new Random(random));
        Collections.shuffle(questions2, new Random(random));
        Collections.shuffle(questions, new Random(random));

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.mainColor)));
        }

        // Resolves the theme's action bar height to pixels so the spinner's drop-down can open
        // just below the bar; the attribute must resolve to a dimension resource, because only
        // tv.resourceId is used.
        final TypedValue tv = new TypedValue();
        this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);

        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        // The custom action bar view holds the list spinner and the guide icon, laid out full size
        // and aligned right.
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.spinner_ab, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        spinner = (Spinner) actionBarLayout.findViewById(R.id.spinner2);

        // setDropDownVerticalOffset exists only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setDropDownVerticalOffset(actionBarHeight);
        }

        if (actionBar != null) {
            actionBar.setCustomView(actionBarLayout, params);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spin_layout, R.id.textView33, array);
        dataAdapter.setDropDownViewResource(R.layout.spin_layout2);
        spinner.setAdapter(dataAdapter);

        // Any selection, including a change made by setSelection in this file, clears progress on
        // both lists and redraws from the first page.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                       long id) {
                // Runs before the reset, so with no free questions left the dialog opens on top of
                // whichever list is drawn next.
                checkForFreeQuestionsLeft();

                type = spinner.getSelectedItemPosition();

                // Both lists are cleared inside one transaction: every saved choice is reset and
                // every done state set back to 0, so the grid shows no colors after a switch.
                curentPage = 0;
                dbHelper.openWithTrans();
                for (int i = 0; i < questions.size(); i++) {
                    dbHelper.resetUserAnserws(questions.get(i).getqId());
                    dbHelper.updateDoneState(0, questions.get(i).getqId());
                }
                for (int i = 0; i < questions2.size(); i++) {
                    dbHelper.resetUserAnserws(questions2.get(i).getqId());
                    dbHelper.updateDoneState(0, questions2.get(i).getqId());
                }
                dbHelper.closeDbWithTrans();
                // Position 0 shows questions and position 1 shows questions2. An empty list flips
                // the spinner to the other entry, which calls this listener again; with both lists
                // empty it stays on entry 1.
                if (spinner.getSelectedItemPosition() == 0) {
                    if (questions.size() == 0) {
                        spinner.setSelection(1);
                    } else {
                        formQuestion();
                    }
                } else {
                    if (questions2.size() == 0) {
                        if (questions.size() != 0) spinner.setSelection(0);
                    } else {
                        formQuestion2();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // Draws the first list if it has questions; otherwise it moves the spinner to position 1,
        // and the listener draws the second list.
        if (questions.size() != 0) {
            formQuestion();
        } else {
            spinner.setSelection(1);
        }
        ImageView guide = (ImageView) actionBarLayout.findViewById(R.id.imageView20);
        // The guide icon opens a popup with two help strings below the icon, shifted 20 px left
        // and 20 px down.
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) TopicPractice.this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup, null);
                TextView select1 = (TextView) popupView.findViewById(R.id.textView57);
                TextView select2 = (TextView) popupView.findViewById(R.id.textView58);
                select1.setTextSize(20);
                select2.setTextSize(20);
                select1.setText(TopicPractice.this.getString(R.string.select));
                select2.setText(TopicPractice.this.getString(R.string.select2));
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A touch outside the popup reaches the interceptor as ACTION_OUTSIDE and
                // dismisses it; every other touch is passed on unhandled.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(TopicPractice.this.getResources().getColor(R.color.lightGray)));
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                popupWindow.showAsDropDown(guide, -20, 20);
            }
        });
    }


    /**
     * Inflates no menu; it only returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Help, About and ChangeCat start their screens and then fall through to the superclass; Up
     * closes this screen and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            case R.id.help:
                intent = new Intent(this, Help.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                // finish() only schedules the close, so the reset below still runs. It clears only
                // the first list, not questions2.
                finish();
                dbHelper.openWithTrans();
                for (int i = 0; i < questions.size(); i++) {
                    dbHelper.resetUserAnserws(questions.get(i).getqId());
                    dbHelper.updateDoneState(0, questions.get(i).getqId());
                }
                dbHelper.closeDbWithTrans();
                return true;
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

    /**
     * Draws page curentPage of questions: the image, the page counter, the grid, the answers and
     * the navigation handlers. It is called again after every page change, so each call replaces
     * the listeners set by the previous one.
     */
    public void formQuestion() {

        Cache cache = new Cache(this);
        correctLayout.setVisibility(View.GONE);

        // A null bitmap from the cache hides the image view, so questions without a picture take
        // no space.
        Bitmap bitmap = cache.getImageBitmap(questions.get(curentPage).getqFoto());
        if (bitmap == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
        // Addition runs left to right before the string join, so curentPage 2 of 10 questions
        // shows "3/10".
        pageTv.setText(curentPage + 1 + "/" + questions.size());
        pageTv.setTypeface(tf2);
        qExplainTv = (TextView) findViewById(R.id.textView18);
        qExplainTv.setTypeface(tf);
        qExplainTv.setText(questions.get(curentPage).getqExplanation());
        // The explanation stays hidden until check() shows it.
        qExplainTv.setVisibility(View.GONE);
        // A new adapter on each render makes the grid redraw every cell with the current colors
        // and the highlight of the new page.
        gridView.setAdapter(new GridAdapteris());
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curentPage = position;
                formQuestion();

            }
        });

        // qId must be set before check() or test(), which read it; done is then read again because
        // drawing grid cells may have overwritten it.
        qId = questions.get(curentPage).getqId();
        anserws = dbHelper.getAnserws(qId);
        Collections.shuffle(anserws, new Random(random));
        done = dbHelper.getQuestionState(questions.get(curentPage).getqId());
        // A page graded earlier opens read-only with its result; an ungraded one opens for
        // answering.
        if (done > 0) {
            check();
        } else {
            test();
        }
        questionTv.setText(questions.get(curentPage).getQuestion());
        questionTv.setTypeface(tf);
        ImageButton previous = (ImageButton) findViewById(R.id.imageButton);
        ImageButton previous2 = (ImageButton) findViewById(R.id.imageButton11);
        // On the first page both back buttons are disabled; otherwise a listener steps back one
        // page and redraws.
        if (curentPage == 0) {
            previous.setEnabled(false);
            previous2.setEnabled(false);
        } else {
            previous.setEnabled(true);
            previous2.setEnabled(true);
            View.OnClickListener back = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    curentPage--;
                    formQuestion();
                }
            };
            previous.setOnClickListener(back);
            previous2.setOnClickListener(back);
        }
        ImageButton next = (ImageButton) findViewById(R.id.imageButton2);
        ImageButton next2 = (ImageButton) findViewById(R.id.imageButton12);
        // Forward stays enabled on the last page, because the forward handler closes the screen
        // there instead of moving on.
        next.setEnabled(true);
        next2.setEnabled(true);
        View.OnClickListener forward = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read again on every tap, because the first tap's check() has changed the state
                // to 1 since the page was drawn; a state other than 0 or 1 matches no case and the
                // tap does nothing.
                done = dbHelper.getQuestionState(questions.get(curentPage).getqId());

                // an unanswered question is graded first, an answered one moves on
                switch (done) {
                    case 0:
                        check();
                        break;
                    case 1:
                        // On the last page, say curentPage 9 of 10 questions, 9 + 1 == 10, so
                        // progress is cleared and the screen closes.
                        if (curentPage + 1 == questions.size()) {
                            dbHelper.openWithTrans();
                            for (int i = 0; i < questions.size(); i++) {
                                dbHelper.resetUserAnserws(questions.get(i).getqId());
                                dbHelper.updateDoneState(0, questions.get(i).getqId());
                            }
                            dbHelper.closeDbWithTrans();
                            finish();
                        } else {
                            // The page advances whether or not the dialog opens; only the dialog's
                            // Close button ends the screen.
                            checkForFreeQuestionsLeft();
                            curentPage++;
                            formQuestion();
                        }
                        break;
                }
            }
        };
        next.setOnClickListener(forward);
        next2.setOnClickListener(forward);
        // Swipes on the scroll view mirror the buttons: a right swipe steps back, and a left swipe
        // grades or advances exactly as the forward tap does.
        scrollView.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeRight() {
                // Needed because swipes, unlike the back buttons, are never disabled on the first
                // page.
                if (curentPage > 0) {
                    curentPage--;
                    formQuestion();
                }
            }

            @Override
            public void onSwipeLeft() {
                if (curentPage < questions.size()) {
                    done = dbHelper.getQuestionState(questions.get(curentPage).getqId());
                    switch (done) {
                        case 0:
                            check();
                            break;
                        case 1:
                            if (curentPage + 1 == questions.size()) {
                                dbHelper.openWithTrans();
                                for (int i = 0; i < questions.size(); i++) {
                                    dbHelper.resetUserAnserws(questions.get(i).getqId());
                                    dbHelper.updateDoneState(0, questions.get(i).getqId());
                                }
                                dbHelper.closeDbWithTrans();
                                finish();
                            } else {
                                checkForFreeQuestionsLeft();
                                curentPage++;
                                formQuestion();

                            }
                            break;
                    }

                }
            }
        });
    }

    /**
     * Draws page curentPage of questions2 in the same steps as formQuestion, with its own grid
     * adapter and handlers that call this method.
     */
    public void formQuestion2() {

        Cache cache = new Cache(this);
        correctLayout.setVisibility(View.GONE);

        // Scrolls back to the top so a new page does not open at the previous page's scroll
        // position.
        scrollView.scrollTo(0, 0);
        Bitmap bitmap = cache.getImageBitmap(questions2.get(curentPage).getqFoto());
        if (bitmap == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
        pageTv.setText(curentPage + 1 + "/" + questions2.size());
        pageTv.setTypeface(tf2);
        gridView.setAdapter(new GridAdapteris2());
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curentPage = position;
                formQuestion2();

            }
        });
        qExplainTv = (TextView) findViewById(R.id.textView18);
        qExplainTv.setTypeface(tf);
        qExplainTv.setText(questions2.get(curentPage).getqExplanation());
        qExplainTv.setVisibility(View.GONE);
        // Set before check() or test(), which read qId; done is read again because grid cells may
        // have overwritten it.
        qId = questions2.get(curentPage).getqId();
        anserws = dbHelper.getAnserws(qId);
        Collections.shuffle(anserws, new Random(random));
        done = dbHelper.getQuestionState(questions2.get(curentPage).getqId());
        if (done > 0) {
            check();
        } else {
            test();
        }
        questionTv.setText(questions2.get(curentPage).getQuestion());
        questionTv.setTypeface(tf);
        ImageButton previous = (ImageButton) findViewById(R.id.imageButton);
        ImageButton previous2 = (ImageButton) findViewById(R.id.imageButton11);
        if (curentPage == 0) {
            previous.setEnabled(false);
            previous2.setEnabled(false);
        } else {
            previous.setEnabled(true);
            previous2.setEnabled(true);
            View.OnClickListener back = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    curentPage--;
                    formQuestion2();
                }
            };
            previous.setOnClickListener(back);
            previous2.setOnClickListener(back);
        }
        ImageButton next = (ImageButton) findViewById(R.id.imageButton2);
        ImageButton next2 = (ImageButton) findViewById(R.id.imageButton12);
        next.setEnabled(true);
        next2.setEnabled(true);
        View.OnClickListener forward = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                done = dbHelper.getQuestionState(questions2.get(curentPage).getqId());

                // State 0 grades the page; state 1 moves on or, on the last page, clears
                // questions2's progress and closes.
                switch (done) {
                    case 0:
                        check();
                        break;
                    case 1:
                        if (curentPage + 1 == questions2.size()) {
                            dbHelper.openWithTrans();
                            for (int i = 0; i < questions2.size(); i++) {
                                dbHelper.resetUserAnserws(questions2.get(i).getqId());
                                dbHelper.updateDoneState(0, questions2.get(i).getqId());
                            }
                            dbHelper.closeDbWithTrans();
                            finish();
                        } else {
                            // The page advances even if the free-question dialog opens.
                            checkForFreeQuestionsLeft();
                            curentPage++;
                            formQuestion2();
                        }
                        break;
                }
            }
        };
        next.setOnClickListener(forward);
        next2.setOnClickListener(forward);
        // Same swipe behavior as formQuestion, applied to questions2.
        scrollView.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeRight() {
                if (curentPage > 0) {
                    curentPage--;
                    formQuestion2();
                }
            }

            @Override
            public void onSwipeLeft() {
                if (curentPage < questions2.size()) {
                    done = dbHelper.getQuestionState(questions2.get(curentPage).getqId());
                    switch (done) {
                        case 0:
                            check();
                            break;
                        case 1:
                            if (curentPage + 1 == questions2.size()) {
                                dbHelper.openWithTrans();
                                for (int i = 0; i < questions2.size(); i++) {
                                    dbHelper.resetUserAnserws(questions2.get(i).getqId());
                                    dbHelper.updateDoneState(0, questions2.get(i).getqId());
                                }
                                dbHelper.closeDbWithTrans();
                                finish();
                            } else {
                                checkForFreeQuestionsLeft();
                                curentPage++;
                                formQuestion2();
                            }
                            break;
                    }

                }
            }
        });
    }

    /**
     * Grades the current question. It draws the answers read-only in the same order as test() and
     * marks the question done. Only the first check, while the question is not done yet, spends a
     * free question and records the result.
     */
    public void check() {

        // Read before the done state is set to 1 below; this order is what makes only the first
        // check spend a free question and record a result.
        boolean graded = dbHelper.getQuestionState(qId) > 0;
        ll.removeAllViews();
        // Reloaded and reshuffled with the shared seed so the rows appear in the same order as in
        // test(), and because grid cells may have replaced the field.
        anserws = dbHelper.getAnserws(qId);
        Collections.shuffle(anserws, new Random(random));

        for (int i = 0; i < anserws.size(); i++) {
            LinearLayout linear = new LinearLayout(this);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding);
            linear.setPadding(padding, padding, padding, padding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = getResources().getDimensionPixelOffset(R.dimen.margin);
            params.setMargins(20, margin, 20, margin);
            linear.setLayoutParams(params);
            cb = new CheckBox(this);
            // Checkboxes here cannot be clicked, so a graded page cannot change the saved choices.
            cb.setClickable(false);
            cb.setTypeface(tf);
            cb.setTextSize(18);
            cb.setButtonDrawable(R.drawable.cbcorrect);
            // The saved choice is shown as a tick; only the exact value "t" counts here.
            if (anserws.get(i).getUserChoise().equals("t")) {
                cb.setChecked(true);
            }

            // A correct answer gets a green row. A wrong answer gets a red row, and if it was
            // chosen its box also takes the cbwrong drawable. For example, correct "f" with choice
            // "t" gives red with cbwrong, and correct "f" with choice "f" gives red with the
            // normal box.
            if (anserws.get(i).getaCorrect().equals("t")) {
                linear.setBackgroundColor(this.getResources().getColor(R.color.mainGreen));
            } else if (anserws.get(i).getaCorrect().equals("f") && anserws.get(i).getUserChoise().equals("t")) {
                linear.setBackgroundColor(this.getResources().getColor(R.color.mainRed));
                cb.setButtonDrawable(R.drawable.cbwrong);
            }
            // Any wrong answer ends red, whatever the user chose.
            if (anserws.get(i).getaCorrect().equals("f")) {
                linear.setBackgroundColor(this.getResources().getColor(R.color.mainRed));
            }

            cb.setText(anserws.get(i).getAnserw());
            linear.addView(cb);
            ll.addView(linear);
        }
        // Stored in its own transaction before the answers are read again for grading.
        dbHelper.openWithTrans();
        dbHelper.updateDoneState(1, qId);
        dbHelper.closeDbWithTrans();

        // the question counts as correct only if every answer matches the user's choice
        anserws = dbHelper.getAnserws(qId);
        // With correct values t, f, f and choices t, f, t, two answers match, 2 != 3, and the
        // question is graded wrong.
        int matching = 0;
        for (int i = 0; i < anserws.size(); i++) {
            if (anserws.get(i).getaCorrect().equals(anserws.get(i).getUserChoise())) {
                matching++;
            }
        }

        // Reopening an answered question spends nothing. A missing count reads as 0 and is stored
        // as -1.
        if (!graded) {
            int newLeft = freeQuestionsLeft.getInt("left", 0) - 1;
            // The cooldown ends the stored interval after now; if no interval is stored it ends
            // now.
            long newcooldown = System.currentTimeMillis() + cooldownInterval.getLong("cooldownInterval", 0);
            freeQuestionsLeft.edit().putInt("left", newLeft).apply();
            cooldown.edit().putLong("cooldown", newcooldown).apply();
        }

        correctLayout.setVisibility(View.VISIBLE);
        qExplainTv.setVisibility(View.VISIBLE);
        qCorrectTv = (TextView) findViewById(R.id.textView17);
        correctLayout.setBackgroundResource(R.drawable.correct_layout);
        // The cast needs correct_layout to be a shape drawable, or it throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) correctLayout.getBackground();
        qCorrectTv.setTypeface(tf);

        // A question with no answers gives 0 == 0 and is shown as correct.
        if (matching == anserws.size()) {
            drawable.setColor(this.getResources().getColor(R.color.mainGreen));
            qCorrectTv.setText(this.getString(R.string.correct));
            qCorrectTv.setTextColor(getResources().getColor(R.color.mainWhite));
            qCorrectIV.setImageResource(R.drawable.ic_correctanserw);
            if (!graded) {
                // getStatusList must return at least one row, or get(0) throws.
                status = dbHelper.getStatusList(qId);
                int correct = status.get(0).getCorrect();
                // A correct result passes the stored count plus one; the last argument is 1 when
                // that count was already above 0 and 0 when it was 0.
                if (correct > 0) {
                    dbHelper.openWithTrans();
                    dbHelper.updateQuestionState(qId, correct + 1, 0, 1);
                    dbHelper.closeDbWithTrans();
                } else {
                    dbHelper.openWithTrans();
                    dbHelper.updateQuestionState(qId, correct + 1, 0, 0);
                    dbHelper.closeDbWithTrans();
                }
            }
        } else {
            drawable.setColor(this.getResources().getColor(R.color.mainRed));
            qCorrectTv.setText(this.getString(R.string.wrong));
            qCorrectIV.setImageResource(R.drawable.ic_wronganserw);
            // A wrong result passes 0 and 1 for the two counts and 1 as the last argument.
            if (!graded) {
                dbHelper.openWithTrans();
                dbHelper.updateQuestionState(qId, 0, 1, 1);
                dbHelper.closeDbWithTrans();
            }
        }
    }

    /**
     * Draws the current question's answers as checkboxes the user can tick. Each row's tag is its
     * shuffled position, which the change listener maps back to an answer id.
     */
    public void test() {
        ll.removeAllViews();
        anserws = dbHelper.getAnserws(qId);

        Collections.shuffle(anserws, new Random(random));


        for (int i = 0; i < anserws.size(); i++) {
            LinearLayout linear = new LinearLayout(this);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding);
            linear.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelOffset(R.dimen.margin);
            params.setMargins(10, margin, 10, margin);
            linear.setLayoutParams(params);
            linear.setBackgroundColor(getResources().getColor(R.color.lightGray));
            linear.setTag(i);
            cb = new CheckBox(this);
            cb.setTypeface(tf);
            cb.setLayoutParams(params2);
            cb.setTextSize(18);
            cb.setButtonDrawable(R.drawable.cbcorrect);
            cb.setTag(i);
            cb.setText(anserws.get(i).getAnserw());
            // Restores the saved choice before the listener is attached, so this setChecked does
            // not write it back to the database.
            if (anserws.get(i).getUserChoise().contains("t")) {
                cb.setChecked(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // reshuffle with the same seed so the tag maps to the displayed answer
                    anserws = dbHelper.getAnserws(qId);
                    Collections.shuffle(anserws, new Random(random));
                    tag = (Integer) buttonView.getTag();
                    String uChoose;
                    if (buttonView.isChecked()) {
                        uChoose = "t";
                    } else {
                        uChoose = "f";
                    }
                    // The answer id is taken from the reshuffled list at the tag's index, which
                    // matches the row the user ticked as long as getAnserws returns the same
                    // answers in the same order.
                    int aId = anserws.get(tag).getaId();
                    // Each tick or untick is saved at once in its own transaction, so check()
                    // later grades what is stored, not the view state.
                    dbHelper.openWithTrans();
                    dbHelper.updateUserAnserw(uChoose, aId);
                    dbHelper.closeDbWithTrans();
                }
            });

            ll.addView(linear);
            linear.addView(cb);
        }
    }

    /**
     * super.onBackPressed() already finishes the activity, so the reset below still runs; it
     * clears the first list's progress only.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbHelper.openWithTrans();
        for (int i = 0; i < questions.size(); i++) {
            dbHelper.resetUserAnserws(questions.get(i).getqId());
            dbHelper.updateDoneState(0, questions.get(i).getqId());
        }
        dbHelper.closeDbWithTrans();
        finish();
    }

    /**
     * Offers the dialog when the "full" flag is not set and the stored count is below 1; the
     * stored cooldown time is not read here.
     */
    public void checkForFreeQuestionsLeft() {
        SharedPreferences preferences = this.getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("full", false)) {
            // A missing count reads as 0, so the dialog opens unless "left" has been written with
            // a positive value.
            if (freeQuestionsLeft.getInt("left", 0) < 1) {
                adialog.SetContentText("No more free questions left, get full access or wait 24h", tf);
                adialog.HidePositiveBtn();
                // The dialog has only this button. It clears the first list's progress, finishes
                // the screen and dismisses the dialog.
                adialog.SetupNegativeButton("Close", tf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dbHelper.openWithTrans();
                        for (int i = 0; i < questions.size(); i++) {
                            dbHelper.resetUserAnserws(questions.get(i).getqId());
                            dbHelper.updateDoneState(0, questions.get(i).getqId());
                        }
                        dbHelper.closeDbWithTrans();
                        finish();
                        adialog.dismiss();
                    }
                });
                adialog.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Grid cells for questions2: numbered from 1, green when all answers match the choices, red
     * when any differs, and white with black text on the current page.
     */
    private class GridAdapteris2 extends BaseAdapter {
        @Override
        public int getCount() {
            return questions2.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position; getView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) TopicPractice.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid, null);
            }

            int id;
            int matching = 0;
            TextView qListTv = (TextView) view.findViewById(R.id.textView20);
            // On API 16 and later each cell is sized to a square the width of a grid column, since
            // getColumnWidth exists only from that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int itemWidth = gridView.getColumnWidth();
                qListTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            }
            qListTv.setText(String.valueOf(position + 1));
            qListTv.setGravity(Gravity.CENTER);
            qListTv.setTypeface(tf);

            id = questions2.get(position).getqId();
            // Writes the activity's shared done and anserws fields, which is why page code reloads
            // both before use.
            done = dbHelper.getQuestionState(id);
            if (done > 0) {
                anserws = dbHelper.getAnserws(id);
                for (int i = 0; i < anserws.size(); i++) {
                    if (anserws.get(i).getaCorrect().equals(anserws.get(i).getUserChoise())) {
                        matching++;
                    }
                }
                if (matching == anserws.size()) {
                    qListTv.setBackgroundColor(TopicPractice.this.getResources().getColor(R.color.mainGreen));
                    qListTv.setTextColor(TopicPractice.this.getResources().getColor(R.color.mainWhite));
                } else {
                    qListTv.setBackgroundColor(TopicPractice.this.getResources().getColor(R.color.mainRed));
                    qListTv.setTextColor(TopicPractice.this.getResources().getColor(R.color.mainWhite));
                }
            }
            // The current page's highlight is applied last, so it overrides green or red.
            if (position == curentPage) {
                qListTv.setBackgroundColor(TopicPractice.this.getResources().getColor(R.color.mainWhite));
                qListTv.setTextColor(TopicPractice.this.getResources().getColor(R.color.mainBlack));
            }

            return view;
        }
    }

    /**
     * Grid cells for questions, drawn with the same rules as GridAdapteris2 and writing the same
     * shared fields.
     */
    private class GridAdapteris extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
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
            View view;

            if (convertView != null) {
                view = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) TopicPractice.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid, null);
            }

            int id;
            int matching = 0;
            TextView qListTv = (TextView) view.findViewById(R.id.textView20);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int itemWidth = gridView.getColumnWidth();
                qListTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            }
            qListTv.setText(String.valueOf(position + 1));
            qListTv.setGravity(Gravity.CENTER);
            qListTv.setTypeface(tf);

            id = questions.get(position).getqId();
            done = dbHelper.getQuestionState(id);
            // Only graded questions get a color; a graded question whose answers all match the
            // choices turns green.
            if (done > 0) {
                anserws = dbHelper.getAnserws(id);
                for (int i = 0; i < anserws.size(); i++) {
                    if (anserws.get(i).getaCorrect().equals(anserws.get(i).getUserChoise())) {
                        matching++;
                    }
                }
                if (matching == anserws.size()) {
                    qListTv.setBackgroundColor(TopicPractice.this.getResources().getColor(R.color.mainGreen));
                    qListTv.setTextColor(TopicPractice.this.getResources().getColor(R.color.mainWhite));
                } else {
                    qListTv.setBackgroundColor(TopicPractice.this.getResources().getColor(R.color.mainRed));
                    qListTv.setTextColor(TopicPractice.this.getResources().getColor(R.color.mainWhite));
                }
            }
            if (position == curentPage) {
                qListTv.setBackgroundColor(TopicPractice.this.getResources().getColor(R.color.mainWhite));
                qListTv.setTextColor(TopicPractice.this.getResources().getColor(R.color.mainBlack));
            }

            return view;
        }

    }

}
