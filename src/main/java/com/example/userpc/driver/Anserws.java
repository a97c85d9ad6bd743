/*
 * Mutable holder for one answer record: a done flag, the user's choice, the aId and qId numbers,
 * the anserw text and the aCorrect string. Each value is read and written through its own getter
 * and setter, which do no checks, so any value, null included, is stored as given.
 */
package com.example.userpc.driver;

public class Anserws {
    boolean done;
    String userChoise;
    int aId;
    int qId;
    String anserw;
    String aCorrect;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getUserChoise() {
        return userChoise;
    }

    public void setUserChoise(String userChoise) {
        this.userChoise = userChoise;
    }

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public int getqId() {
        return qId;
    }

    public void setqId(int qId) {
        this.qId = qId;
    }

    public String getAnserw() {
        return anserw;
    }

    public void setAnserw(String anserw) {
        this.anserw = anserw;
    }

    public String getaCorrect() {
        return aCorrect;
    }

    public void setaCorrect(String aCorrect) {
        this.aCorrect = aCorrect;
    }
}
