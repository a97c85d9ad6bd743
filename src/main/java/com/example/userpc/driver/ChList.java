package com.example.userpc.driver;

/**
 * Holds a single chId. The setter stores it unchanged, with no range check.
 */
public class ChList {
    int chId;

    public int getChId() {
        return chId;
    }

    public void setChId(int chid) {
        this.chId = chid;
    }
}
