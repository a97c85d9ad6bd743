/*
 * Holds the counters for one question. Only correct and wrong can be read back; qId, chId and
 * notAns have setters but no getters.
 */
package com.example.userpc.driver;

/**
 * Holder for the progress counters of one question, filled by DBHelper.getStatusList.
 */
public class Status {
    /**
     * notAns is an int here but a String in Questions.
     */
    int qId, chId, correct, wrong, notAns;

    public void setqId(int qId) {
        this.qId = qId;
    }

    public void setChId(int chId) {
        this.chId = chId;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setNotAns(int notAns) {
        this.notAns = notAns;
    }
}
