package com.example.userpc.driver;

/**
 * Formats the line chart's values, which are test percentages, as whole percents: 87.5 shows
 * "88%".
 */
public class ValueFormatter implements com.github.mikephil.charting.formatter.ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + "%";
    }
}
