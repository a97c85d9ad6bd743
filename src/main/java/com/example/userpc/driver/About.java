package com.example.userpc.driver;

/**
 * Shows page 153, about the app.
 */
public class About extends Help {

    public About() {
        page = 153;
    }
}
