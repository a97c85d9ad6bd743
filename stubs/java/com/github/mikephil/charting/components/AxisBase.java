// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** What both axes offer. Appearance setters that the stand-in does not draw do nothing. */
public class AxisBase extends ComponentBase {
    protected int textColor = 0xFF000000;
    protected float textSize = 10f;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisLineWidth(float width) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
