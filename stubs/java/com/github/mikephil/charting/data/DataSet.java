// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Entries (their label is not drawn), their colours and the formatter of their value labels. */
public class DataSet {
    protected final List<Entry> entries;
    protected List<Integer> colors = new ArrayList<Integer>();
    protected ValueFormatter valueFormatter;

    public DataSet(List<Entry> entries, String label) {
        this.entries = entries;
        colors.add(0xFF8CEAFF);
    }

    public List<Entry> getYVals() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    /** The colour of entry i; the colours repeat when there are fewer of them than entries. */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
