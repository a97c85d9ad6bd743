package com.example.userpc.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the mock test, chapter 1, with that chapter's time and size, then closes.
 */
public class MockTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Topics mock = new DBHelper(this).getMockTopicsInfo(1).get(0);
        Intent intent = new Intent(this, TestPractice.class);
        intent.putExtra("ChId", 1);
        intent.putExtra("time", mock.getCh_time());
        intent.putExtra("testSize", mock.getCh_questions());
        startActivity(intent);
        finish();
    }
}
