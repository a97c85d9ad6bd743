// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.components;

/** A y axis. Without a maximum it spans the data's largest value. */
public class YAxis extends AxisBase {
    protected float axisMaximum = Float.NaN;

    public float getAxisMaxValue() {
        return axisMaximum;
    }

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
    }

    public void setStartAtZero(boolean startAtZero) {
    }
}
