/*
 * Holds one topic's data as plain fields: a name, a time text, a visibility text, a question count
 * and a part number. Each field has a matching getter and setter. No method checks or converts the
 * values, so every field keeps exactly what was last set.
 */
package com.example.userpc.driver;

public class Topics {

    String  ch_name, ch_time, ch_visible;
    int ch_questions, ch_part;

    public String getCh_name() {
        return ch_name;
    }

    public void setCh_name(String ch_name) {
        this.ch_name = ch_name;
    }

    public int getCh_part() {
        return ch_part;
    }

    public void setCh_part(int ch_part) {
        this.ch_part = ch_part;
    }

    public int getCh_questions() {
        return ch_questions;
    }

    public void setCh_questions(int ch_questions) {
        this.ch_questions = ch_questions;
    }

    public String getCh_time() {
        return ch_time;
    }

    public void setCh_time(String ch_time) {
        this.ch_time = ch_time;
    }

    public String getCh_visible() {
        return ch_visible;
    }

    public void setCh_visible(String ch_visible) {
        this.ch_visible = ch_visible;
    }
}
