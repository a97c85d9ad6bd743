/*
 * Holds one stored result as plain fields with no checks. Result writes status 1 for a pass and 0
 * otherwise, and MoreResults colours its row from that value. precentage is score * 100 / count as
 * Result computes it, so 7 of 10 is stored as 70.0. chId has a setter but no getter here.
 */
package com.example.userpc.driver;

/**
 * Holder for one stored test result. The date is "yyyy-MM-dd HH:mm:ss" and the time is the test's
 * duration in milliseconds.
 */
public class Statistics {
    /**
     * count is the number of questions in the test and score how many of them were right.
     */
    int chId, status, count, score;
    String date;
    long time;
    float precentage;

    public void setChId(int chId) {
        this.chId = chId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getPrecentage() {
        return precentage;
    }

    public void setPrecentage(float precentage) {
        this.precentage = precentage;
    }
}
