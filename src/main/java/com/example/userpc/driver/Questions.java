/*
 * Carries one question's columns as plain fields with no checks, so nulls and any int values pass
 * through unchanged. Only the two ids and the five texts question, qFoto, qExplanation, qKetQ and
 * qAnsQuan have getters; correct, wrong, notAns and done can be set but not read back through this
 * class.
 */
package com.example.userpc.driver;

/**
 * Holder for one question row, filled by DBHelper. Setters store their argument unchanged.
 */
public class Questions {
    int qId, chId, correct, wrong, done;
    /**
     * notAns is a String here, while Status keeps a field of the same name as an int.
     */
    String question, qFoto, qExplanation, qKetQ, qAnsQuan, notAns;

    public int getqId() {
        return qId;
    }

    public void setqId(int qId) {
        this.qId = qId;
    }

    public int getChId() {
        return chId;
    }

    public void setChId(int chId) {
        this.chId = chId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getqFoto() {
        return qFoto;
    }

    public void setqFoto(String qFoto) {
        this.qFoto = qFoto;
    }

    public String getqExplanation() {
        return qExplanation;
    }

    public void setqExplanation(String qExplanation) {
        this.qExplanation = qExplanation;
    }

    public String getqKetQ() {
        return qKetQ;
    }

    public void setqKetQ(String qKetQ) {
        this.qKetQ = qKetQ;
    }

    public String getqAnsQuan() {
        return qAnsQuan;
    }

    public void setqAnsQuan(String qAnsQuan) {
        this.qAnsQuan = qAnsQuan;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setNotAns(String notAns) {
        this.notAns = notAns;
    }

    public void setDone(int done) {
        this.done = done;
    }
}
