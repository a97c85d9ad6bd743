// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.formatter;

/** Turns a data value into the label that the chart draws beside it. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
