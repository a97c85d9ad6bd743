package com.example.userpc.driver;

import android.content.Context;
import android.view.View;

/**
 * View type for animated question pictures. TestPractice only declares a field of it.
 */
public class GifMovieView extends View {

    public GifMovieView(Context context) {
        super(context);
    }
}
