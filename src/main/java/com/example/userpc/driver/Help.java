/*
 * Shows one page of HTML text from DBHelper in a single TextView under a coloured action bar, with
 * an up arrow that closes the screen. Which page is loaded depends only on the field page, so
 * About and ChangeCat reuse this whole screen by changing that one number.
 */
package com.example.userpc.driver;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one downloaded page: page 152, the help. About and ChangeCat show their own pages.
 */
public class Help extends ActionBarActivity {

    /**
     * onCreate reads this field, so a subclass must set it in its constructor, which runs before
     * onCreate.
     */
    int page = 152;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainColor)));

        TextView pageText = (TextView) findViewById(R.id.pageText);
        pageText.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
        pageText.setText(Html.fromHtml(new DBHelper(this).getText(page)));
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
