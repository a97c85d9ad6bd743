package com.example.userpc.driver;

/**
 * Shows page 154, the driving-licence categories.
 */
public class ChangeCat extends Help {

    public ChangeCat() {
        page = 154;
    }
}
